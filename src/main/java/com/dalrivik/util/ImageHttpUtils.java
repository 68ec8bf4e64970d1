/*
 * HTTP helpers for the session's image server. They build image and post URLs from the stored
 * server URL, download a URL to a file with or without the session auth cookie, and upload image
 * files as a multipart POST. The upload response maps each file's MD5 to an image key. Both
 * downloads write to "<target>.tmp" and rename only after a complete copy; a failed copy or any
 * exception returns null instead of the file. uploadImageUnit links uploadFiles,
 * readUploadResponse and parseKeyPairs for a single file.
 */
package com.dalrivik.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dalrivik.SessionUtil;
import com.dalrivik.gson.ImageUnitProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageHttpUtils {
	private static final String TAG = ImageHttpUtils.class.getSimpleName();

	/**
	 * Smallest bucket not below reqSize, capped at 800, and 0 means no resize. For example, 150
	 * gives 200, 800 gives 800 and 1000 gives 800.
	 */
	private static int nearestBucketSize(int reqSize) {
		int[] sizes = { 100, 200, 400, 800};
		if (reqSize == 0) return 0;

        for (int size : sizes) {
        	if (reqSize <= size) {
        		return size;
        	}
        }
        return sizes[sizes.length - 1];
	}

	/**
	 * Fetches urlStr with the stored auth cookie and returns filename, or null on any exception.
	 * Data goes to "<name>.tmp" and is renamed only after a whole copy.
	 */
	public static File downloadWithCookie(Context context, String urlStr, File filename) {
        try {
        	URL url = new URL(urlStr);
        	String authCookie = SessionUtil.getAuthCookie(context);
                
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Cookie", authCookie);
            // The same 30-second limit applies to connecting and to each read.
            int timeoutMsec = 30000;
            urlConnection.setConnectTimeout(timeoutMsec);
            urlConnection.setReadTimeout(timeoutMsec);
            // HttpURLConnection does not follow a redirect that switches between http and https,
            // so such a response is not followed here.
            urlConnection.setInstanceFollowRedirects(true);
            InputStream is = urlConnection.getInputStream();
            OutputStream os;
        	File tmpfile = new File(filename.getAbsolutePath() + ".tmp");
        	os = new FileOutputStream(tmpfile);

        	boolean copied = copyStream(is, os);
 			os.close();
 			if (!copied) return null;
 			// Rename to target name
 			tmpfile.renameTo(filename);
        } catch (Exception e) {
        	e.printStackTrace();
			return null;
        }
        return filename;	
	}
	
	// Follows at most 5 redirects, and only to http or https URLs.
	public static File download(String urlStr, File filename) {
        try {
        	URL url = new URL(urlStr);
 
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
 
            int responseCode = -1;
            boolean	redirect = false;

        	int timeoutMsec = 30000;
        	int redirectCount = 0;
        	do {
        		urlConnection.setConnectTimeout(timeoutMsec);
        		urlConnection.setReadTimeout(timeoutMsec);
        		/* In the default implementation, this parameter is shared by all classes 
        		 * that extend HttpURLConnection and is set to ture by default.*/
        		urlConnection.setInstanceFollowRedirects(true);
        		// This static setter changes the default for every HttpURLConnection created
        		// afterwards in the process.
        		HttpURLConnection.setFollowRedirects(true);
        		
        		InputStream is = urlConnection.getInputStream();
 
        		// The code is read after getInputStream, which already throws for error statuses;
        		// the catch below turns that into null.
        		responseCode = urlConnection.getResponseCode();
        	
        		redirect = false;
        		// Codes 300 to 307, except 304 and 306, count as redirects, so a 302 or 307 with a
        		// Location header is followed by hand. A 304 goes to the copy branch.
        		if (responseCode >= 300 && responseCode <= 307 && responseCode != 306 &&
        				responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
        			// redirect case
        			URL base = urlConnection.getURL();
        			String loc = urlConnection.getHeaderField("Location");
        			URL target = null;
        			if (loc != null) {
        				// A relative Location is resolved against the connection's current URL.
        				target = new URL(base, loc);
        			}
        			urlConnection.disconnect();
        			// redirect only to http or https
        			if (target != null && (target.getProtocol().equals("http") 
        					|| target.getProtocol().equals("https") ) 
        					&& redirectCount < 5) {
        				redirectCount++;
        				redirect = true;
        				// The loop re-applies the timeouts and reads again on this new connection.
        				urlConnection = (HttpURLConnection) target.openConnection();
        			} else
        				throw new SecurityException("illegal URL redirect");
        		} else {
        			// fetch file content URL connection with redirect.
        			OutputStream os;
        			// Same temporary-file-then-rename scheme as downloadWithCookie.
        			File tmpfile = new File(filename.getAbsolutePath() + ".tmp");
        			os = new FileOutputStream(tmpfile);
        			boolean copied = copyStream(is, os);
        			os.close();
        			if (!copied) return null;
        			// Rename to target name
        			tmpfile.renameTo(filename);
        		}
        	} while (redirect);
        } catch (Exception e) {
        	e.printStackTrace();
			return null;
        }
        return filename;
	}		

	// Uploads the file and stores the image key returned for it in the imageUnit.
	public static String uploadImageUnit(Context context, ImageUnitProxy imgUnit, File file, String postURI,
			Bitmap.CompressFormat imgFormat) throws IOException {
		ArrayList<ImageUnitProxy> imageUnits = new ArrayList<ImageUnitProxy>();
		imageUnits.add(imgUnit);
		ArrayList<File> updateFiles = new ArrayList<File>();
		updateFiles.add(file);
		String response = uploadFiles(context, updateFiles, postURI, imgFormat);
		
		Map<String, String> keyPairs = parseKeyPairs(response);
		// Attach the matching imageKey to the imageUnit
		String strImageKey = keyPairs.get(imgUnit.getMd5());
		
		// An empty response, which is what a failed upload gives, parses to an empty map, so the
		// unit keeps its current key.
		if (strImageKey != null) {
			imgUnit.setStrImageKey(strImageKey);
		}
		return response;
	}
	
	public static String getPostUrl(Context con, String postId) {
		// Result has the form "<server>/v/post/<postId>".
		return SessionUtil.getServerUrl(con) + "/v/post/" + postId;
	}
	
	public static String getImageUrl(Context con, String imgKey) {
		return getResizedImageUrl(con, imgKey, 0);
	}
	
	/**
	 * Appends the bucket as a suffix. For example, reqSize 150 gives ".../v/ri/<key>/200px"; 0
	 * gives no suffix, which is what getImageUrl uses.
	 */
	public static String getResizedImageUrl(Context con, String imgKey, int reqSize) {
		String baseurl = SessionUtil.getServerUrl(con);
		String resizedUrl = baseurl + "/v/ri/" + imgKey;

		int bucketSize = nearestBucketSize(reqSize);
		if (bucketSize > 0)
			resizedUrl += "/" + bucketSize + "px";
		return resizedUrl;
	}  
	
	public static String uploadFiles(Context context, List<File> files, String url, Bitmap.CompressFormat imgFormat)
			throws IOException {
		MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);  
		
		// PNG maps to image/png, and every other format, JPEG or WEBP, is sent as image/jpeg.
		String mimeType = (imgFormat == Bitmap.CompressFormat.PNG) ? "image/png" : "image/jpeg";
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			// Every file goes in under the same part name, "filename".
			mpEntity.addPart("filename", new FileBody(file, 
					file.getName(), mimeType, "")); 
		}
		HttpPost postRequest = new HttpPost(url);
		postRequest.setEntity(mpEntity);
		String authCookie = SessionUtil.getAuthCookie(context);
		postRequest.setHeader("Cookie", authCookie);
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse;
		String response = "";
		// Each call creates a new DefaultHttpClient; network failures propagate as IOException.
		httpResponse = httpClient.execute(postRequest);
		response = readUploadResponse(httpResponse);
		return response;
	}
	
	// returns the body of a successful upload response, or an empty string.
	private static String readUploadResponse (HttpResponse httpResponse) {
		StatusLine status = httpResponse.getStatusLine();
		StringBuilder sb = new StringBuilder();
		if (status.getStatusCode() == HttpURLConnection.HTTP_OK) {
			try {
				HttpEntity entity = httpResponse.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				// Lines are joined without separators, so line breaks in the body are dropped.
				while((line = reader.readLine()) != null) {
					sb.append(line);
			    }
			}catch(Exception e) {
				Log.e(TAG, e.toString());
			}
		} else {
			Log.e(TAG, "response is not ok.");
		}
		return sb.toString();
	}

	// parses a string of key-value pairs seperated by a comma. (e.g., key1:value0, key2:value1)
	public static Map<String, String> parseKeyPairs(String response) {
		Map<String, String> retMap = new HashMap<String, String>();
		String[] keypairs = response.split(",");
		for (String pair : keypairs) {
			// A pair is kept only with exactly one colon: "a:b" is kept, while "a" or "a:b:c" is
			// logged and skipped. Whitespace is not trimmed, so in "k1:v, k2:w" the second key is
			// " k2".
			String[] keyValue = pair.split(":");
			if (keyValue.length != 2) {
				Log.e(TAG, "Incorrect hashKey pair." + pair);
				continue;
			}
			String key = keyValue[1];
			retMap.put(keyValue[0], key);
		}
		return retMap;
	}

	public static void dropPatch(Activity con, String id) {
		// Fires the drop-from-my-list request for id through the request factory from SessionUtil.
		SessionUtil.getRequestFactory(con).instacut2DBRequest().dropPatchFromMyList(null, id).fire();
	}
	
	/**
	 * Any exception ends the copy and gives false, so the caller does not rename the partial file
	 * into place.
	 */
	private static boolean copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
