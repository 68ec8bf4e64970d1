/*
 * Scan-completion callback for the media scanner that ignores each result.
 */
package com.dalrivik.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements
	MediaScannerConnection.OnScanCompletedListener {
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
