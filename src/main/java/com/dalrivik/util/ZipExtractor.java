/*
 * Extracts the files of a ZIP archive into a destination folder, keeping each entry's relative
 * path. The constructor creates the destination; unzip then walks entries in archive order, making
 * folders, writing files, skipping entries whose resolved path leaves the destination, and
 * optionally collecting names of written files. Any exception stops the whole extraction and is
 * only logged, leaving files already written in place.
 */
package com.dalrivik.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor {

	private String zipPath;
	private String destDir;

	/**
	 * コンストラクタ
	 * 解凍先ディレクトリが存在しなければ作成する。
	 * 
	 * @param zipPath
	 *            ZIPファイル絶対パス
	 * @param destDir
	 *            解凍先ディレクトリ
	 */
	public ZipExtractor(final String zipPath, final String destDir) {
		this.zipPath = zipPath;
		this.destDir = destDir;

		ensureDirectory("");
	}

	/**
	 * 必要であればディレクトリを作成する
	 * 
	 * @param path
	 *            パス
	 */
	private void ensureDirectory(final String path) {
		// An empty path gives destDir + "/", the destination itself; mkdirs also creates missing
		// parent folders.
		final File d = new File(this.destDir + "/" + path);
		if (!d.isDirectory()) {
			d.mkdirs();
		}
	}

	/**
	 * ZIPファイルを解凍する
	 * 
	 * @param cacheFilenameList
	 *            解凍したファイル名リスト。 不要のときはNullを渡す。
	 */
	public void unzip(final List<String> cacheFilenameList) {
		try {

			final BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(this.zipPath));
			final ZipInputStream zip = new ZipInputStream(bis);
			ZipEntry ze = zip.getNextEntry();
			// The trailing separator makes the prefix test exact: with destDir "/d/out", entry
			// "../out2/a" resolves to "/d/out2/a", which does not start with "/d/out/" and is
			// skipped.
			final String destRoot = new File(this.destDir).getCanonicalPath()
					+ File.separator;

			while (ze != null) {
				// Entry bytes are copied in chunks of up to 1024 bytes until read returns a
				// negative count.
				final byte[] buffer = new byte[1024];

				final File target = new File(this.destDir + "/" + ze.getName());
				if (!target.getCanonicalPath().startsWith(destRoot)) {
					// 解凍先ディレクトリ外を指すエントリは展開しない
					zip.closeEntry();
				} else if (ze.isDirectory()) {// ディレクトリ
					ensureDirectory(ze.getName());
				} else {
					// ファイル
					// An entry may come without its folder's own entry, so the folder is made here.
					target.getParentFile().mkdirs();
					final BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(this.destDir + "/"
									+ ze.getName()));
					int count;
					while (true) {
						count = zip.read(buffer, 0, 1024);
						if (count < 0) {
							break;
						}
						bos.write(buffer, 0, count);
					}
					// Only regular files are listed, by entry name, in archive order.
					if (cacheFilenameList != null) {
						cacheFilenameList.add(ze.getName());
					}
					zip.closeEntry();
					bos.close();
				}
				ze = zip.getNextEntry();
			}
			zip.close();
		} catch (final Exception e) {
			Log.e(ImageFileUtils.TAG, "unzip", e);
		}
	}
}
