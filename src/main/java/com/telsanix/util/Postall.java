package com.telsanix.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A POST whose parameters all travel in the URL's query. Callers wrap the returned JSON object in
 * "[" and "]" and read "status" and "result" from it. It does network I/O, so it must run off the
 * main thread.
 */
public class Postall {

	/**
	 * Posts an empty UTF-8 form body to url. Returns the response text (UTF-8 unless the response
	 * names another charset) on HTTP 200, and null for any other status or any exception.
	 */
	public String postData(String url) {
		HttpPost httpRequest = new HttpPost(url);
		String strResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
}
