/*
 * Fetches JSON over HTTP GET and turns it into response beans with Gson, or into a GeoPoint with
 * org.json. Every parser goes through readJsonStream, which returns the body of a 200 reply, an
 * empty string for any other status, and null when the URL is null or not http/https, or when
 * NetworkStateUtil.isNetworkEnable reports false. Each parser maps null or empty to its own
 * fallback: null for most, an empty list, an empty City, or a thrown JSONException. The two
 * geocoding methods build their own request URLs for the Baidu geocoder, while
 * jsonParseRestaurants and parseResponseMessage also accept a JSON body in place of a URL.
 */
package com.telsanix.util;

import android.content.Context;
import android.location.Location;
import android.net.Proxy;
import android.util.Log;
import android.webkit.URLUtil;

import com.baidu.mapapi.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telsanix.ResponseBean.City;
import com.telsanix.ResponseBean.CommentResponse;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.Restaurant;
import com.telsanix.ResponseBean.SearchRestaurantName;
import com.telsanix.ResponseBean.SearchResultsRestaurant;
import com.telsanix.ResponseBean.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds no state but the Context, so one instance can serve many calls, and each call
 * opens and shuts down its own HttpClient.
 */
public class JsonUtil {

	private static final String TAG = "JsonUtil";
	/**
	 * Used only by readJsonStream, for the network-availability and APN checks.
	 */
	private Context mContext;

	public JsonUtil(Context context) {
		mContext = context;
	}

	/*
	 * 获取餐馆附近经纬度
	 */
	public GeoPoint getGeoPoint(String url) throws JSONException, IOException {
		Double gLatitude = 0.0;
		Double gLongitude = 0.0;
		final String API = "http://api.map.baidu.com/geocoder?"
				+ "output=json";
		final String KEY = "YOUR_BAIDU_MAP_KEY";
		// Text after the first 号 is dropped and index+1 keeps the 号 itself, so "A路12号B座" is sent
		// as "A路12号".
		int index = url.indexOf("号");
		if (index != -1) {
			url = url.substring(0, index+1);
			Log.i(TAG, "JsonUtil getGeoPoint ---->" + url);
		}
		// The trimmed address is URL-encoded as UTF-8 so that Chinese text survives in the query
		// string.
		url = API + "&address=" + URLEncoder.encode(url.trim(), "UTF-8") + "&key=" + KEY;
		/*
		 * 调用地址解析API
		 */
		String pJSONDString = readJsonStream(url);
		Log.i(TAG, "JsonUtil getGeoPoint ---->" + pJSONDString);
		/*
		 * 使用JSON读取
		 */
		if (pJSONDString != null && pJSONDString.length() > 0) {
			JSONObject json = new JSONObject(pJSONDString);
			if (json.getString("status").equals("OK")) {
				// lng and lat sit under result.location, and getDouble throws JSONException when
				// either one is absent.
				json = json.getJSONObject("result").getJSONObject("location");
				gLongitude = json.getDouble("lng");
				gLatitude = json.getDouble("lat");
			}
		}
		// GeoPoint takes microdegrees: latitude 31.234567 becomes 31234567, and the int cast
		// truncates toward zero. No reply or a status other than "OK" finds no point, and throws
		// JSONException as a reply without a status does.
		if (gLatitude == 0 && gLongitude == 0) {
			throw new JSONException("no point for the address");
		}
		return new GeoPoint((int) (gLatitude * 1E6), (int) (gLongitude * 1E6));
	}

	/**
	 * 获取APP的升级信息
	 * 
	 * @param updateUrl
	 * @return
	 * @throws IOException
	 */
	public UpdateInfo getUpdateInfo(String updateUrl) throws IOException {
		String pUpdateInfoString = readJsonStream(updateUrl);

		UpdateInfo updateInfo;

		// A null result (offline or not a URL) and an empty body (a non-200 reply) both yield
		// null, while malformed JSON throws Gson's JsonSyntaxException.
		if (pUpdateInfoString != null && !pUpdateInfoString.equals("")) {
			Gson gson = new Gson();
			updateInfo = gson.fromJson(pUpdateInfoString, UpdateInfo.class);
		} else {
			updateInfo = null;
		}

		return updateInfo;
	}

	/**
	 * 获取登陆信息
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public Login2Message getLoginMessage(String url) throws IOException {

		String orderInformationString = readJsonStream(url);

		Login2Message pLoginMessage;

		// Same rule as getUpdateInfo: no body gives null, not an empty Login2Message.
		if (orderInformationString != null
				&& !orderInformationString.equals("")) {

			Gson pGson = new Gson();
			pLoginMessage = pGson.fromJson(orderInformationString,
					Login2Message.class);
		} else {
			pLoginMessage = null;
		}

		return pLoginMessage;

	}

	/**
	 * 获取评论
	 * 
	 * @param comments
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public CommentResponse parseComments(String comments)
			throws ClientProtocolException, IOException {
		// The argument is fetched as a URL, so a string that is not a network URL gives null
		// instead of being parsed.
		String commentStr = readJsonStream(comments);
		CommentResponse commentResponse = null;
		if (commentStr != null && !commentStr.equals("")) {
			Gson pGson = new Gson();
			commentResponse = pGson.fromJson(commentStr, CommentResponse.class);
		}
		return commentResponse;
	}

	/**
	 * 根据位置获取城市信息
	 * 
	 * @param location
	 * @return
	 * @throws IOException
	 * @throws JsonSyntaxException
	 */
	public City getCityNameString(Location location) throws IOException,
			JsonSyntaxException {
		City cityBean;
		final String API = "http://api.map.baidu.com/geocoder?"
				+ "output=json";
		final String KEY = "YOUR_BAIDU_MAP_KEY";
		double gLatitude = location.getLatitude();
		double gLongitude = location.getLongitude();
		// Sends the coordinates as a location parameter in decimal degrees, lat first, e.g.
		// location=31.2,121.5, where getGeoPoint sends an address.
		String urlString = API + "&location=" + gLatitude + "," + gLongitude
				+ "&" + "key=" + KEY;
		String pJSONDString = readJsonStream(urlString);

		if (pJSONDString != null && pJSONDString.length() > 0) {
			Gson gson = new Gson();
			cityBean = gson.fromJson(pJSONDString, City.class);
			// A reply whose status is not OK is replaced by a fresh City with an empty city name,
			// so callers get a non-null City either way.
			if (cityBean == null || !cityBean.status.equals("OK")) {
				cityBean = new City();
				cityBean.result.addressComponent.city = "";
			}
		} else {
			// The same fallback is used when nothing was read, so callers see no-network and
			// non-OK replies the same way.
			cityBean = new City();
			cityBean.result.addressComponent.city = "";
		}
		return cityBean;
	}

	/**
	 * 获取餐馆类别然后搜索餐馆
	 * 
	 * @param urlPath
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public SearchResultsRestaurant jsonParseRestaurants(String urlPath)
			throws ClientProtocolException, IOException {
		String pJSONDString = readJsonStream(urlPath);
		// A urlPath that is not a URL is parsed as JSON itself, so a caller may pass a JSON body
		// instead of a URL.
		if (pJSONDString == null && !URLUtil.isNetworkUrl(urlPath)) {
			pJSONDString = urlPath;
		}
		// Gson returns null for a null or empty string, so an unread network URL or a non-200
		// reply ends as null.
		Gson gson = new Gson();
		SearchResultsRestaurant searchResultsRestaurant = null;
		Log.i(TAG, "JsonUtil jsonParseRestaurants ----->" + pJSONDString);
		// Only IllegalStateException is swallowed, leaving null; Gson's JsonSyntaxException still
		// reaches the caller.
		try {
			searchResultsRestaurant = gson.fromJson(pJSONDString,
					SearchResultsRestaurant.class);
		} catch (java.lang.IllegalStateException e) {
		}
		return searchResultsRestaurant;

	}
	/**
	 * 获取餐馆详细信息
	 * @param urlPath
	 * @return
	 * @throws IOException
	 */
	public Restaurant parseRestaurants(String urlPath) throws IOException {
		String pJSONDString = readJsonStream(urlPath);
		Restaurant searchResultsRestaurant = null;

		// Unlike jsonParseRestaurants, a non-URL argument is not parsed as JSON here; it returns
		// null.
		if (pJSONDString == null) {
			return searchResultsRestaurant;
		}

		Gson gson = new Gson();
		Log.i(TAG, "JsonUtil jsonParseRestaurants ----->" + pJSONDString);
		try {
			searchResultsRestaurant = gson.fromJson(pJSONDString,
					Restaurant.class);
		} catch (java.lang.IllegalStateException e) {
		}
		return searchResultsRestaurant;
	}

	/**
	 * 获取首页，城市下的商圈以及商圈下的餐馆
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */

	public ArrayList<SearchRestaurantName> parseDistrictAndRestaurant(String url)
			throws IOException {

		String orderInformation = readJsonStream(url);

		// Starts as an empty list so that a missing body gives an empty list rather than null.
		ArrayList<SearchRestaurantName> districtAndRestaurantList = new ArrayList<SearchRestaurantName>();
		if (orderInformation != null && !orderInformation.equals("")) {
			Gson pGson = new Gson();
			// The anonymous TypeToken subclass keeps the element type, which ArrayList.class would
			// lose to erasure, so Gson builds SearchRestaurantName items instead of generic maps.
			Type districtProvinceType = new TypeToken<ArrayList<SearchRestaurantName>>() {
			}.getType();
			districtAndRestaurantList = pGson.fromJson(orderInformation,
					districtProvinceType);
		}
		return districtAndRestaurantList;
	}

	/**
	 * 解析string成ResponseMessage
	 * 
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public ResponseMessage parseResponseMessage(String url)
			throws ClientProtocolException, IOException {
		String orderInformationString;

		ResponseMessage pResponseMessage;
		// A network URL is fetched; any other string, such as a JSON reply already in hand, is
		// parsed directly. isNetworkUrl is false for null, so null falls to the else branch and
		// yields null.
		if (URLUtil.isNetworkUrl(url)) {
			orderInformationString = readJsonStream(url);
		} else {
			orderInformationString = url;
		}

		if (orderInformationString != null
				&& !orderInformationString.equals("")) {

			Gson pGson = new Gson();
			pResponseMessage = pGson.fromJson(orderInformationString,
					ResponseMessage.class);
		} else {
			pResponseMessage = null;
		}

		return pResponseMessage;

	}

	/**
	 * 通用函数读取网络资源 读取地址为urlPath的數據
	 * 
	 * @param urlPath
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String readJsonStream(String urlPath) throws ClientProtocolException,
			IOException {
		Log.i(TAG, "====readJsonStream=" + urlPath);
		Log.i(TAG, "====readJsonStream=" + URLUtil.isNetworkUrl(urlPath));
		// 网络stream
		if (urlPath != null && NetworkStateUtil.isNetworkEnable(mContext) && URLUtil.isNetworkUrl(urlPath)) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			HttpClient pClient = new DefaultHttpClient();

			// On a WAP APN, requests go through a proxy: the system default host and port when
			// both are known, or else a fixed fallback host on port 80.
			if (NetworkStateUtil.getAPNtype(mContext) == NetworkStateUtil.APN_WAP) {
				Log.i(TAG, "================网络类型为WAP方式采用代理模式=================");
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort = Proxy.getDefaultPort();

				HttpHost proxy;
				if ((proxyHost != null) && (proxyPort != -1)) { // 代理模式
					proxy = new HttpHost(proxyHost, proxyPort);
				} else {
					proxy = new HttpHost("10.0.0.172", 80);
				}
				pClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}

			HttpGet pGet = new HttpGet(urlPath);

			try {
				HttpResponse pResponse = pClient.execute(pGet);
				int statusCode = pResponse.getStatusLine().getStatusCode();
				Log.i(TAG, "statusCode=" + statusCode);
				// Only 200 yields a body; any other status returns an empty string, which the
				// parsers treat like no data.
				if (statusCode == 200) {
					HttpEntity pHttpEntity = pResponse.getEntity();

					InputStream pInputStream = pHttpEntity.getContent();

					// Copies the entity in 1 KB chunks, so the whole body is held in memory before
					// it is returned, and toString decodes it with the platform default charset.
					byte[] buffer = new byte[1024];

					int len = 0;

					while ((len = pInputStream.read(buffer)) != -1) {

						outStream.write(buffer, 0, len);
					}

					pInputStream.close();

					String readDate = outStream.toString();
					Log.i(TAG, "JsonUtil readJsonStream---->" + readDate);
					// abort releases the connection before returning. Errors from execute or read
					// skip it, but they still pass through the finally shutdown and propagate as
					// IOException.
					pGet.abort();
					return readDate;
				} else {
					pGet.abort();
					return "";
				}
			} finally {
				pClient.getConnectionManager().shutdown();
			}
		} else {
			return null;
		}

	}
}
