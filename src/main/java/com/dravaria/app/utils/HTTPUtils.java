/*
 * Sends HTTP requests and returns the response body as a string in three styles:
 * HttpsURLConnection for a GET and a form POST, plain HttpURLConnection for a form POST and a JSON
 * POST, and Apache's DefaultHttpClient for two GETs that differ only in timeouts. Failures are
 * logged, not thrown; the URLConnection helpers return whatever body was read, often empty, and
 * the Apache ones return null. Each call overwrites the static status, request, response and
 * client fields, so concurrent callers share them and a status must be read right after its own
 * request.
 */
package com.dravaria.app.utils;

import android.util.Log;

import com.ca.wrapper.CSDataProvider;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HTTPUtils {

	/**
	 * The last HttpGet built by either Apache helper, replaced on every call.
	 */
	static HttpGet lastGetRequest ;
	/**
	 * Doubles as the Apache helpers' return value and is set to null on any failure.
	 */
	static String lastResponseBody;
	/**
	 * Status of the last Apache GET that got a reply; a failed call leaves the previous value in
	 * place.
	 */
	public static int statusCodeGet;
	private static String logTag = "ServerResponse";
	/**
	 * Set by getResponseFromURLGET only after the input stream opens; an error status makes
	 * getInputStream throw first, so this keeps its old value then.
	 */
	public static int statusGetCode;

	/**
	 * Private, and replaced by a new client on each Apache call before it is used.
	 */
	private static DefaultHttpClient httpClient;

	public static String getResponseFromURLGET(String requestURL) {

		Log.i(logTag, "Response from server is request " + requestURL);

		try {
			// When the login id lacks a leading '+', every encoded plus "%2B" is stripped from the
			// URL, so "...?n=%2B123" becomes "...?n=123". An empty id makes charAt(0) throw, and
			// the catch then leaves the URL unchanged.
			String loginId = CSDataProvider.getLoginID();
			if(loginId != null && loginId.charAt(0) != '+')
			{
				Log.i(logTag, "url request username " + loginId);
				requestURL = requestURL.replace("%2B", "");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		String httpResponce = "";

		// Install an SSL context that uses the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, new java.security.SecureRandom());
			// The factory becomes the default for every later HttpsURLConnection in the process,
			// not only this one; if setup fails, the previous default stays.
			HttpsURLConnection
			.setDefaultSSLSocketFactory(sc.getSocketFactory());
			Log.i(logTag, "Trust manager");
		} catch (Exception e) {
			Log.i(logTag, "SSL Error");
		}

		// Taken from the current default, so setting it below only pins that default on this
		// connection.
		HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

		HttpsURLConnection connection = null;
		InputStream is = null;
		try {
			// The cast needs an https URL; an http one fails with ClassCastException, which the
			// catch turns into an empty result.
			connection = (HttpsURLConnection) new URL(requestURL).openConnection();
			connection.setRequestMethod("GET");
			// Only the read timeout is set; connecting waits as long as the platform default
			// allows.
			connection.setReadTimeout(60000);
			connection.setHostnameVerifier(hv);
			connection.connect();

			is = connection.getInputStream();
			statusGetCode = connection.getResponseCode();
			StringBuffer buffer = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			// readLine drops line endings and each line gets "\n" back, so any non-empty body ends
			// with a newline and "\r\n" arrives as "\n".
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "\n");
			}
			httpResponce = buffer.toString();
			Log.i(logTag, "Response from server is " + httpResponce);


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) connection.disconnect();
		}
		return httpResponce;
	}


	public static String getResponseFromURLPOST(String vURLLink, String params) {


		// params.toString() runs before any try block, so a null params throws
		// NullPointerException to the caller.
		Log.i(logTag, "Response from server is request " + vURLLink
				+ " Params are " + params.toString());

		StringBuffer response = new StringBuffer();

		// Install an SSL context that uses the platform's default trust managers
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection
			.setDefaultSSLSocketFactory(sc.getSocketFactory());
			Log.i(logTag, "Trust manager");
		} catch (Exception e) {
			Log.i(logTag, "SSL Error");
		}

		HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

		HttpsURLConnection connection = null;
		try {
			//Create connection
			URL url = new URL(vURLLink);
			connection = (HttpsURLConnection)url.openConnection();
			connection.setHostnameVerifier(hv);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");

			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("charset", "utf-8");
			// The length counts bytes in the default charset, while writeBytes sends only the low
			// byte of each char. The params must therefore be ASCII for the two to agree;
			// "a=1&b=2" is 7 bytes either way.
			connection.setRequestProperty("Content-Length", "" + Integer.toString(params.toString().getBytes().length));

			connection.setUseCaches (false);
			connection.setReadTimeout(60000);
			//Send request
			DataOutputStream wr = new DataOutputStream (connection.getOutputStream ());
			wr.writeBytes (params.toString());
			wr.flush ();
			wr.close ();

			//Get Response
			InputStream is = null;
			// Any non-200 reply is read from the error stream, so error bodies come back like
			// normal ones. When there is no error body, that stream is null and the reader's
			// constructor throws, leaving the result empty.
			if (connection.getResponseCode() != 200) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}
			InputStreamReader dis = new InputStreamReader(is, "UTF-8");
			int x = 0;
			// The body is read as UTF-8, one char at a time.
			while ((x = dis.read()) != -1 )
			{
				response.append ((char)x);
			}
			dis.close ();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnect, whether or not the request went through
			if (connection != null) connection.disconnect();
		}
		return response.toString();

	}



	/**
	 * Apache client GET with 10 s connect and read timeouts. Returns the body, or null after any
	 * failure, such as a connection, timeout, unknown-host or read error.
	 */
	public static String makeGetRequestJSONResponse(String paramURL) {

		try {
			Log.i(logTag, "makeGetRequestJSONResponse URL " + paramURL);
			 
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			httpClient = new DefaultHttpClient(params);
			

			lastGetRequest = new HttpGet(paramURL);
			
			
			
			HttpResponse httpResponse = httpClient.execute(lastGetRequest);
			// The status is stored before the body is read, and any status, 404 included, still
			// returns the body.
			statusCodeGet = httpResponse.getStatusLine().getStatusCode();

			HttpEntity httpEntity = httpResponse.getEntity();
			// A reply with no entity makes EntityUtils.toString throw IllegalArgumentException,
			// which the final catch turns into null.
			lastResponseBody = EntityUtils.toString(httpEntity);
		} catch (HttpHostConnectException E) {
			E.printStackTrace();
			Log.e(logTag, "network connection Exception");
			lastResponseBody = null;
		} catch (SocketTimeoutException e) {
			Log.e(logTag, "Socket Exception");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, "connectin timeout");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			lastResponseBody = null;
			Log.e(logTag, "UnknownHostException");
		} catch (ClientProtocolException e) {
			Log.e(logTag, "ClientProtocolException in valid  responce");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (IOException e) {
			Log.e(logTag, "IOException");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (Exception e) {
			e.printStackTrace();
			lastResponseBody = null;
		}
		return lastResponseBody;
	}
	
	public static String HTTPRequestPost(String paramSpecUrl, String params) {

		StringBuffer response = new StringBuffer();

		try {
			Log.i(logTag, "URL parameters " + params);
			Log.i(logTag, "URL string " + paramSpecUrl);

			URL url = new URL(paramSpecUrl);
			// No timeouts are set, so the platform defaults apply. An https URL also works here,
			// because HttpsURLConnection is a subclass.
			HttpURLConnection  connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("charset", "utf-8");
			connection.setRequestProperty("Content-Length", Integer.toString(params.toString().getBytes().length));

			connection.setDoInput(true);
			connection.setDoOutput(true);

						//Send request
			DataOutputStream wr = new DataOutputStream (connection.getOutputStream ());
			wr.writeBytes (params.toString());
			wr.flush ();
			wr.close ();

			//Get Response
			InputStream is = null;
			// Same stream choice as in getResponseFromURLPOST; the disconnect below runs only when
			// reading succeeds.
			if (connection.getResponseCode() != 200) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}
			InputStreamReader dis = new InputStreamReader(is, "UTF-8");
			int x = 0;
			while ((x = dis.read()) != -1 )
			{
				response.append ((char)x);
			}
			dis.close ();
			// Disconnect
			connection.disconnect ();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logged and returned even after a failure, so an empty or partial body can come back with
		// no sign of error.
		Log.i(logTag, "new Voucher resposne " + response.toString());
		return response.toString();

	}

	/**
	 * Same flow as HTTPRequestPost, but params are sent as a JSON body in UTF-8.
	 */
	public static String HTTPRequestPostForRaw(String paramSpecUrl, String params) {

		StringBuffer response = new StringBuffer();

		try {
			Log.i(logTag, "URL parameters " + params);
			Log.i(logTag, "URL string " + paramSpecUrl);

			URL url = new URL(paramSpecUrl);
			HttpURLConnection  connection;
			
			// Both branches store the same openConnection result and differ only in the cast. The
			// test matches "https" anywhere in the URL, so an http URL carrying that text
			// elsewhere fails the cast and returns empty.
			if (url.toString().contains("https")) {
				connection =  (HttpsURLConnection)url.openConnection();
			} else {
				connection =  (HttpURLConnection)url.openConnection();
			}
			
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("charset", "utf-8");
			// Length and body both use UTF-8 bytes, so they agree for any text: {"n":"é"} is 9
			// chars but 10 bytes.
			connection.setRequestProperty("Content-Length", Integer.toString(params.toString().getBytes("UTF-8").length));

			connection.setDoInput(true);
			connection.setDoOutput(true);

						//Send request
			DataOutputStream wr = new DataOutputStream (connection.getOutputStream ());
			wr.write (params.toString().getBytes("UTF-8"));
			wr.flush ();
			wr.close ();

			//Get Response
			InputStream is = null;
			if (connection.getResponseCode() != 200) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}
			InputStreamReader dis = new InputStreamReader(is, "UTF-8");
			int x = 0;
			while ((x = dis.read()) != -1 )
			{
				response.append ((char)x);
			}
			dis.close ();
			// Disconnect
			connection.disconnect ();

			Log.i(logTag, "URL response " +  response.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(logTag, "new Voucher resposne in HTTPRequestPostForRaw" + response.toString());
		return response.toString();

	}

	/**
	 * Same flow and shared fields as makeGetRequestJSONResponse, but with 60 s connect and read
	 * timeouts; its result overwrites lastResponseBody and statusCodeGet from any earlier call.
	 */
	public static String makeGetRequestPaypalJSONResponse(String paramURL) {

		try {
			Log.i(logTag, "makeGetRequestJSONResponse URL " + paramURL);
			 
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			httpClient = new DefaultHttpClient(params);
			

			lastGetRequest = new HttpGet(paramURL);
			
			
			
			HttpResponse httpResponse = httpClient.execute(lastGetRequest);
			statusCodeGet = httpResponse.getStatusLine().getStatusCode();

			HttpEntity httpEntity = httpResponse.getEntity();
			lastResponseBody = EntityUtils.toString(httpEntity);
		} catch (HttpHostConnectException E) {
			E.printStackTrace();
			Log.e(logTag, "network connection Exception");
			lastResponseBody = null;
		} catch (SocketTimeoutException e) {
			Log.e(logTag, "Socket Exception");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (ConnectTimeoutException e) {
			Log.e(logTag, "connectin timeout");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			lastResponseBody = null;
			Log.e(logTag, "UnknownHostException");
		} catch (ClientProtocolException e) {
			Log.e(logTag, "ClientProtocolException in valid  responce");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (IOException e) {
			Log.e(logTag, "IOException");
			e.printStackTrace();
			lastResponseBody = null;
		} catch (Exception e) {
			e.printStackTrace();
			lastResponseBody = null;
		}
		return lastResponseBody;
	}
}
