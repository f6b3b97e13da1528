/*
 * Shows zhufu.Contents entries as rows of the itme_co layout, writing each item's content into its
 * titles view. Rows are built once per position and stored in viewMap instead of being recycled
 * through convertView. The class also holds a WiFi check, a JPEG recompression helper and two
 * AsyncTasks. Each task's background step POSTs an empty form to a URL through postData.
 */
package com.telsanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bean.imagea;
import com.bean.zhufu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.util.AsyncImageLoader;
import com.evlario.activity.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Conadpter extends ArrayAdapter<zhufu.Contents> {
	private long exitTime = 0;
	Context con;
	int good = 0;
	int bad = 0;
	String flag;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private ArrayList<OrgPerson> orgPerson;
	String userid;

	private SharedPreferences preferences;
	List<imagea> ls;
	private com.telsanix.imageload.ImageLoader mImageLoader;


	/**
	 * Passes 0 as the layout resource because getView inflates its own layout.
	 */
	public Conadpter(Activity activity, List<zhufu.Contents> newsList) {
		super(activity, 0, newsList);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// A cached row is returned unchanged, so a row is not rebound if the item at that position
		// later changes. Each position seen keeps its view in the map.
		View rowView = viewMap.get(position);
		if (rowView == null) {
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.itme_co, null);
			final zhufu.Contents co = getItem(position);
			
			
			TextView imid = (TextView) rowView.findViewById(R.id.titles);
			imid.setText(co.getContent());

			viewMap.put(position, rowView);
		}
		return rowView;
	}

	



	/**
	 * 判断是否是wifi连接
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false, and any active type other than TYPE_WIFI also gives
		// false.
		return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 5 on the 0 to 100 scale. Decoding the bytes back gives a bitmap with the same
		// pixel dimensions and heavy JPEG artifacts, so its memory does not shrink and any
		// transparency is lost.
		image.compress(Bitmap.CompressFormat.JPEG, 5, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}



	
	/**
	 * Runs postData off the UI thread; onPostExecute does nothing with the returned string.
	 */
	class asy_giveb extends AsyncTask<Void, Void, String> {
		String url;

		public asy_giveb(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = postData(url);
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Same steps as asy_giveb: a background POST to the given URL with the result left unused.
	 */
	class asy_giveg extends AsyncTask<Void, Void, String> {
		String url;

		public asy_giveg(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = postData(url);
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	private String postData(String url) {
		String destUrl = url;
		String strResult = null;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		// The list stays empty, so the request body is an empty form.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DefaultHttpClient client = new DefaultHttpClient();
		try {

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = client
					.execute(httpRequest);
			// A status other than 200 leaves strResult null, and so does any exception caught
			// below.
			if (httpResponse.getStatusLine().getStatusCode() == 200) { // 默认返回200为连接成功
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {

			System.out.println("error occurs");
		} finally {
			// The connection manager is shut down in finally, so each call uses a fresh client and
			// no connection is reused between calls.
			client.getConnectionManager().shutdown();
		}
		return strResult;
	}

}
