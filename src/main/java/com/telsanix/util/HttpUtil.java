package com.telsanix.util;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs the app's POST requests (SubmitDoPost) and the fire-and-forget GETs (Logout). Like
 * JsonUtil.readJsonStream it checks the network first and goes through the WAP proxy when the APN
 * asks for one.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/**
	 * Executes the prepared POST and returns the response body decoded as UTF-8 (unless the
	 * response names another charset). Returns null when there is no network or the status is not
	 * 200, so that Gson gives callers a null bean.
	 */
	public static String getResponseString(HttpPost httpPost, Context context)
			throws ClientProtocolException, IOException {
		if (!NetworkStateUtil.isNetworkEnable(context)) {
			Log.i(TAG, "no network, POST not sent: " + httpPost.getURI());
			return null;
		}
		HttpClient client = getHttpClient(context);
		try {
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "POST " + httpPost.getURI() + " statusCode=" + statusCode);
			if (statusCode == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			httpPost.abort();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sends a GET and returns the body as a stream, or null when there is no network, the status
	 * is not 200 or the request fails. The body is read fully before returning, so the connection
	 * is already released.
	 */
	public static InputStream getInputStream(String url, Context context) {
		if (!NetworkStateUtil.isNetworkEnable(context)) {
			Log.i(TAG, "no network, GET not sent: " + url);
			return null;
		}
		HttpGet httpGet = new HttpGet(url);
		HttpClient client = getHttpClient(context);
		try {
			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "GET " + url + " statusCode=" + statusCode);
			if (statusCode == 200) {
				byte[] body = EntityUtils.toByteArray(response.getEntity());
				return new ByteArrayInputStream(body);
			}
			httpGet.abort();
		} catch (IOException e) {
			e.printStackTrace();
			httpGet.abort();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	private static HttpClient getHttpClient(Context context) {
		HttpClient client = new DefaultHttpClient();
		if (NetworkStateUtil.getAPNtype(context) == NetworkStateUtil.APN_WAP) {
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			HttpHost proxy;
			if (proxyHost != null && proxyPort != -1) {
				proxy = new HttpHost(proxyHost, proxyPort);
			} else {
				proxy = new HttpHost("10.0.0.172", 80);
			}
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return client;
	}
}
