/*
 * Sends one DbRequest to the server and reports the outcome to a Receiver. The constructor seeds
 * the DbRequest with the app's version name. The URL, cookie, operation name and optional
 * ResponseHandler must then be set before fire. fire reads the whole reply and parses it into a
 * DbResponse. Timeouts and other I/O errors become ServerFailure calls on the receiver instead of
 * exceptions.
 */
package com.dalrivik.gson;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import java.net.HttpURLConnection;

/**
 * Posts one DbRequest as UTF-8 JSON over HTTP(S) to the server URL plus the method name, then
 * delivers the parsed reply.
 */
public class JsonRequest<T> implements Request<T> {
	private DbRequest dbRequest;
	private String cookie;
	private ResponseHandler responseHandler;
	private URL serverUrl;
	private final Context context;
	private static final String TAG = JsonRequest.class.getSimpleName();

	public JsonRequest(Context context) {
		this.context = context;
		this.dbRequest = new DbRequest();
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version name is read once here, so every request built from this context carries the
		// installed app's version.
		dbRequest.setApkVersion( packageInfo.versionName );
	}
	private HttpURLConnection openConnection(String serviceName) throws IOException {
		URI uri = null;
		try {
			uri = serverUrl.toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// The operation name is appended as a further path segment under the base path. A base
		// path of /instacutJson/ with operation createPost therefore reaches a path ending in
		// createPost on the same host.
		URL url = uri.resolve( uri.getPath() + "/" + serviceName).toURL();

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Reads wait up to 15 seconds and connecting up to 20 seconds. Exceeding either throws
		// SocketTimeoutException, which fire reports as a server timeout.
		connection.setReadTimeout( 15000 );
		connection.setConnectTimeout( 20000 );
		connection.setRequestMethod( "POST");
		connection.setDoInput( true );
		connection.setDoOutput( true );		
		// The session cookie from setCookie is attached to every call.
		connection.setRequestProperty( "Cookie", cookie );

		return connection;	
	}

	@Override
	public void fire(){
		// Without a receiver, the request is still sent and the reply read, but the result is
		// dropped and failures are only printed.
		fire(null);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void fire( Receiver<? super T> receiver ) {		
		OutputStream outputStream = null;
		InputStream inputStream = null;
		String jsonString = "";
		try {			
			// The URL segment comes from the operation name currently in dbRequest, so it must be
			// set before firing.
			HttpURLConnection connection = openConnection(dbRequest.getMethod());			
			String jsonRequest = dbRequest.toJson();
			outputStream = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( outputStream, "UTF-8"));
			writer.write( jsonRequest  );
			writer.flush();
			writer.close();

			inputStream = connection.getInputStream();
			BufferedReader reader = new BufferedReader( new InputStreamReader( inputStream, "UTF-8" ));
			StringBuilder sb = new StringBuilder();
			String inputLine = null;
			// readLine strips line breaks, so each line gets a newline added back. A one-line
			// reply comes out as that line followed by a single newline.
			while( (inputLine = reader.readLine()) != null ) {
				sb.append( inputLine + "\n" );
			}

			reader.close();
			inputStream.close();
			connection.disconnect();
			outputStream.close();

			if ( receiver != null ) {
				jsonString = sb.toString();
				// A null parse result counts as a failure and puts the raw reply text into the
				// message. Success is not reported in that case.
				Object response = DbResponse.fromString(jsonString);
				if ( response == null ) {					
					receiver.onFailure( new ServerFailure( "Fail to parse response: " + jsonString ));
					return;
				} else if ( responseHandler != null ) {
					response = responseHandler.handle((DbResponse) response);
				}
				// The cast to T is unchecked and erased at run time. A mismatch between the
				// handler's result and the receiver's type shows up as ClassCastException inside
				// the receiver's typed onSuccess, which is logged with the operation name and
				// rethrown.
				try {
					receiver.onSuccess( (T) response);
				} catch (ClassCastException e) {
					Log.e(TAG, String.format("dbResponse fail for method :%s  "
							, dbRequest.getMethod()));
					throw e;
				}

			}
		} catch (SocketTimeoutException e ) {
			// This catch sits ahead of the IOException one because SocketTimeoutException is its
			// subclass and would otherwise be unreachable.
			e.printStackTrace();
			if ( receiver != null ) {
				receiver.onFailure(new ServerFailure("Server response timeout."));
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (receiver != null) {
				// jsonString is filled only after the whole reply has been read and a receiver is
				// present. An error while connecting, writing or reading therefore leaves it empty
				// and produces the "response is empty." failure.
				if (jsonString.isEmpty())
					{receiver.onFailure(new ServerFailure("response is empty."));}
				else {

					DbResponse response = DbResponse.fromString(jsonString);
				 
				receiver.onFailure(new ServerFailure( response.getMessage()));
				}
			}
		}
	}

	/**
	 * Hands out the live DbRequest, which Instacut2DBRequest fills in field by field.
	 */
	public DbRequest getDbRequest() {
		return dbRequest;
	}

	public void setCookie( String cookie ) {
		this.cookie = cookie;
	}

	public void setMethod(String methodName) {
		this.dbRequest.setMethod(methodName);
	}

	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;

	}

	/**
	 * An unparsable URL throws before the assignment, leaving serverUrl unchanged.
	 */
	public void setServerUrl( String url ) throws MalformedURLException {
		serverUrl = new URL(url);
	}
}
