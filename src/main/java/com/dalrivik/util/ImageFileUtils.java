/*
 * Static helpers for images on the device. They decode a bitmap from a content Uri down to a
 * bounded size, write bitmaps as PNG or JPEG, and build timestamped paths under the public
 * Pictures directory. Those paths are registered with the media store or the media scanner, and
 * bundled drawables and assets are copied out to them. Most path helpers first check that external
 * storage is mounted writable; otherwise they return null or an empty array, or throw.
 * decodeSampledBitmap is the heaviest path: a bounds-only decode, a sampled and density-scaled
 * decode, an exact rescale, a rotation and a final copy, each recycling the bitmap it replaces.
 * installDefaultAssets writes the drawables on every call but copies the asset directories only
 * until a shared-preference flag is set.
 */
package com.dalrivik.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;

import com.dalrivik.R;
import com.dalrivik.AppVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class ImageFileUtils {
	final static String TAG = ImageFileUtils.class.getSimpleName();

	/**
	 * Counts the entries of the sysfs cpu directory that CpuDirFilter accepts. Any exception,
	 * including the NullPointerException when listFiles gives null, keeps the default of 1.
	 */
	public static int countCpuCores() {
		int cores = 1;
		try {
			File cpuDir = new File("/sys/devices/system/cpu/");
			File[] cpuFiles = cpuDir.listFiles(new CpuDirFilter());
			cores = cpuFiles.length;
		}
		catch(Exception e) { 
		} 
		return cores;
	}

	/**
	 * Returns an ARGB_8888 bitmap whose longer side is at most about reqMaxDim, rotated by
	 * BitmapUtils.getImageRotation, and mutable when reqMutable is set. It returns null when
	 * reqMaxDim is not positive, the Uri cannot be opened, a decode yields nothing or memory runs
	 * out.
	 */
	public static Bitmap decodeSampledBitmap(Context cont, Uri uri, int reqMaxDim, boolean reqMutable) {
		Bitmap bitmap = null;
		if (reqMaxDim <= 0) return bitmap;

		ContentResolver cr = cont.getContentResolver();
		InputStream is = null;
		try {
			is = cr.openInputStream(uri);
		} catch (FileNotFoundException e1) {
			Log.w(TAG, "Can't find file: " + uri);
			return null;
		}

		//decode image size
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This pass reads only the dimensions. The stream is closed and opened again below for
		// the real decode.
		opts.inJustDecodeBounds = true; //Decode image size only				
		BitmapFactory.decodeStream(is, null, opts);
		try {
			is.close();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		int origW = opts.outWidth;
		int origH = opts.outHeight;
		int sizeMax = Math.max(origW, origH);
		// never scale up
		float ratio = Math.max((float) sizeMax / reqMaxDim, 1.0f);
		// Truncating the ratio keeps the sampled decode at least as large as the target. For
		// example, a 3000x2000 image with reqMaxDim 800 gives ratio 3.75, sampleSize 3, rw 800 and
		// rh 533, while a 600x400 image keeps ratio 1.
		int sampleSize = (int) ratio;
		int rh = (int) (origH / ratio);
		int rw = (int) (origW / ratio);
		// A very thin image can truncate one side to zero: 1000x1 with reqMaxDim 100 gives ratio
		// 10 and rh 0. Such images return null here, before the second open.
		if (rw <= 0 || rh <= 0) return bitmap;

		opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Scale by density while decoding so the result is close to the target width.
		opts.inDensity = origW;
		// The decoder scales its output by inTargetDensity/inDensity, which here is
		// rw*sampleSize/origW. For the 3000-wide example, sampling by 3 gives 1000 pixels, and
		// 2400/3000 scales that to 800, which is rw.
		opts.inTargetDensity = rw * sampleSize;
		opts.inDither = true;
		try {
			is = cr.openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "Can't find file: " + uri);
			return null;
		}

		try {
			Bitmap bmDecode = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			if (bmDecode == null) {
				Log.e(TAG, "bitmap decodeStream failed");
				return bitmap;
			}
			
			int outW = bmDecode.getWidth();
			int outH = bmDecode.getHeight();
			// Density 0 clears the density the scaled decode assigned, so the bitmap is not
			// rescaled again when drawn.
			bmDecode.setDensity(0);
			Bitmap bmFinal;		
			// When density scaling did not land exactly on rw, the bitmap is rescaled to rw x rh
			// with filtering. The source is recycled only if a new bitmap was made, since
			// createScaledBitmap can return the same instance.
			if (outW != rw) {
				try {
					bmFinal = Bitmap.createScaledBitmap(bmDecode, rw, rh, true);
				} catch (IllegalArgumentException exception) {
					return null;
				}
				if (!bmDecode.getConfig().equals(Bitmap.Config.ARGB_8888)) {
					Log.w(TAG, "bmFinal format: " + bmDecode.getConfig().name());
				}
				if (bmFinal != bmDecode) {
					bmDecode.recycle();		
				}
			} else {
				bmFinal = bmDecode;
			}

			// rotateBitmap may also hand back its input, so the old bitmap is recycled only when a
			// different one comes back.
			int rotate = BitmapUtils.getImageRotation(cont, uri);
			if (rotate != 0) {
				Bitmap rotated = BitmapUtils.rotateBitmap(bmFinal, rotate);
				if(rotated != bmFinal) {
					bmFinal.recycle();
					bmFinal = rotated;
				}
			}
			
			if (bmFinal == null) return bitmap;
			// The bitmap is returned as is only when it is already ARGB_8888 and mutability is
			// either not requested or already present. A null config, or any other config, falls
			// through to the copy.
			if (bmFinal.getConfig() != null 
					&& bmFinal.getConfig().equals(Bitmap.Config.ARGB_8888)) {
				if (!reqMutable || bmFinal.isMutable()) {
					return bmFinal;
				}
			}
			// The copy is always mutable ARGB_8888; the previous bitmap is recycled once it has
			// been replaced.
			Bitmap mutableFinal = bmFinal.copy(Bitmap.Config.ARGB_8888, true);
			if (mutableFinal != bmFinal) {
				bmFinal.recycle();
				bmFinal = mutableFinal;
			}
			return bmFinal;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e(TAG, "Memory error" + e.toString());
		} catch (IOException e) {
			// could not close input stream
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Wraps the mutable decoded bitmap in a BitmapDrawable. Gives null for a null Uri or a failed
	 * decode.
	 */
	public static Drawable createLimitedDrawable(Context cont, Uri uri, int reqMaxDim) {
		Drawable loadedDrawable = null;
		if (uri != null) {
			Bitmap decoded = decodeSampledBitmap(cont, uri, reqMaxDim, true);
			if (decoded != null)
				loadedDrawable = new BitmapDrawable(decoded);	
		}
		return loadedDrawable;
	}
	
	/**
	 * Inserts a row with the file name as title, a fixed bucket name and a description into the
	 * external images table, and returns the resolver's new content Uri. The absolute path goes
	 * into the DATA column only below Android 10.
	 */
	private static Uri insertImageToMediaStore(Context con, File imageFile) {
		// Update media store and get updated Uri.
		ContentValues values = new ContentValues();
		String fileName = imageFile.getName();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		// The name of the bucket the image is stored in
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "AThumbCut");
		values.put(MediaStore.Images.Media.DESCRIPTION, "AThumbCut generated image.");
		// Since Android 10 the media store places the file itself and refuses a path.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
		ContentResolver cr = con.getContentResolver();
		Uri imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return imageUri;
	}
	
	/**
	 * Timestamped PNG path in the patch subdirectory; the file itself is not created.
	 */
	public static File getPatchFile(Context con) {
		return getTimestampedFile(con, "AThumbCut_patch/", "png");
	}	
	
	/**
	 * Resolves a name inside the app's internal cache directory, but still throws IOException when
	 * external storage is not writable. The file is not created.
	 */
	public static File getCacheFile(Context cont, String filename) throws IOException {
		File outfile =  null;
		if (!isExternalStorageWritable()) {
			throw new IOException("Storage is not ready.");
		}
		File cacheDir = cont.getCacheDir();
		outfile = new File(cacheDir, filename);
		return outfile;
	}
	
	/**
	 * Builds the Pictures path as subdirname, then a fixed prefix, then filename, so subdirname
	 * must end with a slash. The subdirectory is made when missing. A media scan of the path is
	 * requested only when a context is given, and null is returned when storage is not writable.
	 */
	private static File getPicturesFile(Context con, String subdirname, String filename) {
		File file = null;
		
		if (isExternalStorageWritable()) {
			File picturedir = getPicturesDir();
			String fullname = subdirname + "AThumbCut_" + filename;
			file = new File(picturedir, fullname);
			
			File aDirectory = new File(picturedir, subdirname);
			if (!aDirectory.exists()) {
				// mkdir creates only one level, which is enough because getPicturesDir has already
				// made the parent.
				aDirectory.mkdir();
				Log.w(TAG, "directory does not exist. create new.");
			}
			
			// Tell the media scanner about the new file so that it is immediately available to the user.
			if (con == null) {
				Log.e(TAG, "input is null");
			} else {
				try {
					MediaScannerConnection.scanFile(con, 
							new String[] {file.toString() }, 
							null, new MediaScanListener());
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "media scanner error: " + e.toString());
				} 				
			}
		}
		return file;
	}
	
	/**
	 * Returns false for a null bitmap or when opening, flushing or closing the file throws. PNG
	 * compression is lossless, so the quality value 80 has no effect.
	 */
	public static boolean saveAsPng(Bitmap bitmap, File file) {
		if (bitmap == null) {
			Log.e(TAG, "null bitmap.");
			return false;
		}
		boolean success = false;
		try {
			OutputStream  os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
			os.flush();
			os.close();
			success = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Log.e(TAG, "Error in opening file:" + file);
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Writes JPEG at quality 95. Returns false when the file cannot be opened or when flushing or
	 * closing it fails.
	 */
	public static boolean saveAsJpeg(Bitmap bitmap, File file) {
		boolean success = false;
		try {
			OutputStream  os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
			os.flush();
			os.close();
			success = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Log.e(TAG, "Error in opening file:" + file);
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Gives an empty array when storage is not writable. Otherwise it creates the subdirectory
	 * tree if needed and returns File.listFiles for it.
	 */
	public static File[] listPictureFiles(String reqSubdirname) {
		File[] files;
		if (!isExternalStorageWritable()) {
			files = new File[0];
		} else {
			File picturedir = getPicturesDir();
			File aDirectory = new File(picturedir, reqSubdirname);
			if (!aDirectory.exists()) {
				aDirectory.mkdirs();
			}
			files = aDirectory.listFiles();
		}
		return files;
	}

	/**
	 * A file uri gives its path; a content uri the DATA column of its row, or null.
	 */
	public static String getRealPathFromUri(Context con, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the DATA column of the first row is read; the cursor is closed whether or not a row
		// exists.
		Cursor cursor = con.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static Uri getFileUri(Context con, String filename) {
		File file = getExternalFile(con, filename);
		return Uri.fromFile(file);
	}

	/**
	 * Same location as getFileUri but as a content Uri from FileProvider. FileProvider throws
	 * IllegalArgumentException if the file lies outside the paths configured for that authority.
	 */
	public static Uri getProviderUri(Context con, String filename) {
		File file = getExternalFile(con, filename);
		/*
		 * Get a content URI for a file, using FileProvider
		 */
		return FileProvider.getUriForFile(con, "com.dalrivik.fileprovider", file);
	}
	

	public static File getBackgroundFile(Context con) {
		return getTimestampedFile(con, "AThumbCut_bg/", "jpg");
	}
	
	private static File getTimestampedFile(Context con, String subdirectory, String extension) {
		// The name has second resolution, so two calls within one second return the same path.
		CharSequence now = DateFormat.format("yyMMdd-kkmmss", new Date());
		String filename = now.toString() + "." + extension;	

		return getPicturesFile(con, subdirectory, filename);
	}

	/**
	 * Public Pictures directory, created with its parents when missing.
	 */
	private static File getPicturesDir() {
		File picturedir;
		picturedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!picturedir.exists()) {
		    picturedir.mkdirs();
		}			
		return picturedir;
	}

	/**
	 * Null when storage is not writable; otherwise the name is resolved under getExternalFilesDir
	 * for pictures.
	 */
	private static File getExternalFile(Context con, String filename) {
	    File picturedir = null;
		if (isExternalStorageWritable()) {
		    // Get the directory for the app's private pictures directory. 
		    picturedir = con.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		    picturedir = new File(picturedir, filename);
		}
		return picturedir;		
	}
	
	/* Checks if external storage is available for read and write */
	private static boolean isExternalStorageWritable() {
	    // Only MEDIA_MOUNTED counts as writable; read-only and every other state give false and
	    // log an error.
	    boolean state = false;
	    String extStorageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
	        state = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
	        state = false;
	    }
	    if (state == false) Log.e(TAG, "External storage is not writerable.");
	    return state;
	}
	
	/**
	 * Registers a timestamped JPEG path in the main subdirectory with the media store. Nothing is
	 * written to the file here.
	 */
	public static Uri getNewImageUri(Context con) {
		File imageFile = ImageFileUtils.getTimestampedFile(con, "AThumbCut/", "jpg");
		return insertImageToMediaStore(con, imageFile);		
	}

	// Returns the MD5 hash of a file as a hex string.
	public static String computeFileMd5(String filepath) throws IOException, NoSuchAlgorithmException {
		// md5Digest reads the stream to the end and closes it.
		InputStream inStream = new FileInputStream(filepath);
		byte[] byteDigest = md5Digest(inStream);
	    String md5Str = toHexString(byteDigest);
	    return md5Str;
	}
	
	/**
	 * Each byte becomes two lowercase hex digits, so an MD5 gives 32 characters. For example, 0x0A
	 * gives 10+256=266, which is "10a", cut to "0a"; the byte -1 masks to 255, which gives 511,
	 * "1ff", then "ff".
	 */
	private static String toHexString(byte[] digest) {
		String str = "";
		for (int i = 0; i < digest.length; i++) {
			str += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
		}
		return str;
	}

	/**
	 * Copies through a channel transfer from position 0 for the source's full size.
	 * FileOutputStream creates or truncates the destination.
	 */
	public static void copyFile(File src, File dst) throws IOException {
	    FileInputStream inStream = new FileInputStream(src); 
	    FileOutputStream outStream = new FileOutputStream(dst); 
	    FileChannel inChannel = inStream.getChannel();
	    FileChannel outChannel = outStream.getChannel();
	    inChannel.transferTo(0, inChannel.size(), outChannel);
	    outChannel.close();
	    inChannel.close();
	    outStream.close();
	    inStream.close();
	}
	
	/**
	 * Copies in 1 KB chunks until end of stream; neither stream is closed here.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
	    byte[] buffer = new byte[1024]; 
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1) {
	        output.write(buffer, 0, bytesRead);
	    }
	}

	/**
	 * Return understandable file name in destination directory.
	 */
	public static String sanitizeFileName(String name) {
		return name.replace(" ", " ").replace("\r", " ");
	}

	/**
	 * A read of 0 bytes adds nothing and the loop ends only at -1. The stream is closed before the
	 * digest is taken.
	 */
	private static byte[] md5Digest(InputStream iStream) throws IOException, NoSuchAlgorithmException {
		byte[] buf = new byte[1024];
		MessageDigest digest = MessageDigest.getInstance("MD5");
		int nBytesRead = -1;
		do {
			nBytesRead = iStream.read(buf);
			if (nBytesRead > 0)
				digest.update(buf, 0, nBytesRead);
		} while (nBytesRead != -1);
		iStream.close();
		return digest.digest();
	}
	
	/**
	 * Same as decodeSampledBitmap with a mutable result.
	 */
	public static Bitmap decodeBitmap(Context cont, Uri uri, int reqMaxDim) {
		return decodeSampledBitmap(cont, uri, reqMaxDim, true);
	}
	
	/**
	 * The file path behind a file Uri, or the DATA column of a media Uri; null if there is none.
	 */
	public static String getPath(Context con, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = con.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Timestamped JPEG path in the background subdirectory, registered with the media store.
	 */
	public static Uri getBackgroundUri(Context con) {
		File imageFile = getBackgroundFile(con);
		return insertImageToMediaStore(con, imageFile);
	}

	/**
	 * On every call, each bundled background drawable is scaled through BitmapUtils and saved as a
	 * PNG in the background subdirectory, overwriting earlier copies. After that, three asset
	 * directories are copied out once.
	 */
	public static void installDefaultAssets(Context con) {
		final int[] defaultBackground = new int[] { 
			R.drawable.bg_black, 
			R.drawable.bg_blue
		};
		
		for (int filecount = 0; filecount < defaultBackground.length; filecount++) {
			File outfile =  null;
			if (!isExternalStorageWritable()) {
			} else {
				File picturesDir = getPicturesDir();
				// "%2d" pads the index to two characters with a space, so index 0 yields " 0" in
				// the name.
				String filename = "AThumbCut_bg/AThumbCut_" + String.format("%2d", filecount) + ".png";
				File dir = new File(picturesDir, "AThumbCut_bg/");
				// mkdir is tried only when the directory is missing. If it fails, outfile stays
				// null and that drawable is skipped.
				if (!dir.exists() && !dir.mkdir()) {
					Log.e(TAG, "Fail to create a output directory: " + dir.toString());
				} else {
					outfile = new File(picturesDir, filename);
				}
			}

			if (outfile == null) {
				Log.e(TAG, "Fail to get defaultBackgroundFile");
				continue;
			}
			
			Bitmap bm = BitmapUtils.drawableToScaledBitmap(
					con.getResources().getDrawable(defaultBackground[filecount]), 100, false);
			if (bm == null || outfile == null) continue;
			saveAsPng(bm, outfile);
		}
		
		// install sample patch
		final String prefName = "defaultAssetsInstalled";
		SharedPreferences prefs = AppVersion.getPrefs(con);
		// The flag defaults to false, so the first call copies. It is set after the three copies
		// return, even if some files failed, because copyAssetDir only logs errors.
		boolean needInstall = !prefs.getBoolean(prefName, false);
		if (needInstall) {
			copyAssetDir(con, "bg", "AThumbCut_bg/");
			copyAssetDir(con, "patch", "AThumbCut_patch/");
			copyAssetDir(con, "sample-patch", "AThumbCut_sample/");
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean(prefName, true);
			ed.commit();
		}
	}
	
	/**
	 * Copies every top-level file of an asset directory into Pictures under saveDirName. The null
	 * context means getPicturesFile requests no media scan for these files, and a failure on one
	 * file is logged while the loop continues.
	 */
	private static void copyAssetDir(Context con, String assetDirName, String saveDirName) {

		AssetManager assetManager = con.getAssets();
		String[] filelist = null;
		try {
		    filelist = assetManager.list(assetDirName);
		} catch (IOException e) {
		    Log.e("tag", e.getMessage());
		}
		
		InputStream in = null;
		OutputStream out = null;
		for(int i = 0; i < filelist.length; i++) {
		    try {
		        in = assetManager.open(assetDirName + "/" + filelist[i]);
		    	
				File aDstFile = getPicturesFile(null, saveDirName, filelist[i]);
		    	aDstFile.createNewFile();
		    	
		        out = new FileOutputStream(aDstFile);
		        copyStream(in, out);
		        in.close();
		        in = null;
		        out.flush();
		        out.close();
		        out = null;
		    } catch(Exception e) {
		    	e.printStackTrace();
		        Log.e(TAG, "Error in copyAssets" + e.getMessage());
		    }
		}
	}
}
