/*
 * Downloads one URL by HTTP GET into a given file, and lets another caller stop it midway.
 * download opens the connection, keeps it in the shared connection field and streams the body
 * through copyStream into a temporary file. cancel sets the shared canceled flag, which copyStream
 * and download both check, and disconnects that same connection. download gives the finished file,
 * or null when canceled, when copying fails or on any error.
 */
package com.dalrivik.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class FileDownloader {
	
	private static final String TAG = FileDownloader.class.getSimpleName();
	
	protected String url = null;
	/**
	 * Set only to true, by cancel, and never reset here, so a later download call on a canceled
	 * instance also gives null.
	 */
	protected Boolean canceled = false;
	/**
	 * Stays null until download opens a connection, so cancel before that only sets the flag.
	 */
	protected HttpURLConnection connection = null;
	private File outputFile = null;
	private String cookie = null;
	
	public FileDownloader(String cookie, String url, File outputFile) {
		this.cookie = cookie;
		this.url    = url;
		this.outputFile = outputFile;
	}
	
	/**
	 * Gives true both at end of stream and when the flag stopped the loop, so callers must check
	 * canceled themselves to tell the two apart.
	 */
	private boolean copyStream(InputStream is, OutputStream os) {
		final int bufferSize = 1024;
		try {
			byte[] bytes = new byte[bufferSize];
			for (;;) {
				int count = is.read(bytes, 0, bufferSize);
				// The canceled flag is checked between 1024-byte reads. A read or write error ends
				// the copy and gives false.
				if (count == -1 || canceled) {
					break;
				}
				os.write(bytes, 0, count);
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	public void cancel() {
		Log.w(TAG, "download canceled: " + this.url);
		this.canceled = true;
		if (this.connection != null) {
			this.connection.disconnect();
			Log.w(TAG, "connection disconnect");
		}
	}
	
	public final File download() {
	
		try {
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url.openConnection();
			// A cookie, when given, takes the place of the User-Agent header; the two are never
			// sent together.
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			} else {
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
			}
			// Connecting may wait 10 * 1000 = 10000 ms; each read may wait 30000 ms before
			// failing.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			InputStream is = connection.getInputStream();
			// Data goes to "<name>.tmp" first, so outputFile is only renamed into place after a
			// whole, uncanceled copy.
			File tmpOutputFile = new File(outputFile.getAbsolutePath() + ".tmp");
			OutputStream os = new FileOutputStream(tmpOutputFile);
			boolean copied = copyStream(is, os);
			// Checked again here because copyStream returns true when it stopped on the flag.
			if (this.canceled || !copied) {
				os.close();
				tmpOutputFile.delete();
				return null;
			}
			os.close();
			tmpOutputFile.renameTo(outputFile);
			return this.outputFile;
		} catch (FileNotFoundException ferr) {
			try {
				Log.e(TAG, "http response code:" + connection.getResponseCode());
				Log.e(TAG, "message: " + connection.getResponseMessage());
				InputStream is = connection.getErrorStream();
				byte[] buffer = new byte[1000];
				// One read of at most 1000 bytes; a missing or empty error body logs an empty
				// message.
				int length = is != null ? is.read(buffer, 0, 1000) : -1;
				Log.e(TAG, "Error message:" + (length > 0 ? new String(buffer, 0, length) : ""));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (SocketException serr) {
			Log.w(TAG, "Socket is closed.");
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (this.connection != null) {
				this.connection.disconnect();
			}
		}
		return null;
		
	}
	
}
