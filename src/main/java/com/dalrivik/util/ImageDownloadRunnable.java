package com.dalrivik.util;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dalrivik.AppVersion;
import com.dalrivik.SessionUtil;

import java.io.File;

/**
 * Downloads the file for one request, then passes decoding to the loader's file executor.
 */
final class ImageDownloadRunnable implements Runnable {
	private ImageLoader loader;
	private ImageRequest request;
	
	ImageDownloadRunnable(ImageLoader loader, ImageRequest request) {
		this.loader = loader;
		this.request = request;
	}
	
	@Override
	public final void run() {
		// do not load image if view is already reused for another one.
		if (loader.isViewReused(request)) {
			Log.w(ImageLoader.TAG, "imageView is reused for others. ignore imageView.");
			return;
		}
		try {
			File file = loader.diskCache.fileFor(request.url);
			// set cookie
			String authCookie = null;
			// The auth cookie is sent only to URLs whose host is the server's host. Other hosts get a
			// null cookie.
			if (Uri.parse(SessionUtil.getServerUrl(loader.context)).getHost().equalsIgnoreCase(Uri.parse(request.url).getHost())) {
				// authcookie is set to all server requests
				authCookie = AppVersion.getAuthCookie(loader.context);
			}
			// SafeFileDownloader is used above API 10 (GINGERBREAD_MR1), and FileDownloader on API
			// 10 and below.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				request.task =	new SafeFileDownloader(authCookie, request.url, file);
			else
				request.task =	new FileDownloader(authCookie, request.url, file);

							
			// A null result ends the request here, and no decode task is queued.
			if (request.task.download() != null) {
				// File download completed. load image
				loader.fileExecutor.submit(new ImageLoadTask(loader, request));
			}
		} catch (Exception e) {
			Log.e(ImageLoader.TAG, "Fail to download imagefile");
			e.printStackTrace();
		}
	}
}
