/*
 * Shows common friends as name-and-avatar cells in an ArrayAdapter. getView builds a row the first
 * time a position is asked for and keeps it in viewMap under that position, ignoring convertView,
 * so later calls return the same View. Avatars are fetched with Universal Image Loader from a
 * service URL built from avatarimageID, or drawn from the default avatar when the id is 0. The
 * class also offers a static Wi-Fi check, a JPEG recompression helper, and two AsyncTasks that
 * POST an empty form to a URL on a background thread.
 */
package com.telsanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.CommonFriendResponse;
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

public class Friadpter extends ArrayAdapter<CommonFriendResponse.CommonFriend> {
	Context con;
	private long exitTime = 0;
	int good = 0;
	int bad = 0;
	String flag;

	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private com.telsanix.imageload.ImageLoader mImageLoader;
	/**
	 * Rows are cached per position and never removed. If the backing list changes, each position
	 * keeps returning the row built for its old item.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public Friadpter(Activity activity, ArrayList<CommonFriendResponse.CommonFriend> newsList) {
		super(activity, 0, newsList);
	}

	public Friadpter(Activity activity, List<CommonFriendResponse.CommonFriend> newsList, String flag) {
		super(activity, 0, newsList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This cache lookup takes the place of convertView recycling, so each position is inflated
		// at most once.
		View rowView = viewMap.get(position);
		if (rowView == null) {
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.imagetj, null);
			CommonFriendResponse.CommonFriend fr = getItem(position);
			TextView nametx = (TextView) rowView.findViewById(R.id.image_name);
			String nickname = fr.nickName;
			// Names longer than 8 characters are cut to their first 6 plus "..", so "abcdefghi"
			// becomes "abcdef.." (8 characters); names of 8 or fewer characters are shown whole.
			if (fr.nickName.length() > 8) {
				nickname = nickname.substring(0, 6) + "..";
			}
			nametx.setText(nickname);
			ImageView ima = (ImageView) rowView.findViewById(R.id.image);
			if (fr.avatarimageID == 0) {
				ima.setBackgroundResource(R.drawable.avatar_default);
			} else {
				 // Caches on disk but not in memory, and downsamples by powers of two. On a failed
				 // load it falls back to the default avatar. The later displayer call replaces the
				 // earlier one in the builder, so images fade in over 200 ms.
				 DisplayImageOptions options = new
						DisplayImageOptions.Builder()
				 .showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.avatar_default)
				 .cacheOnDisc(true)
				 .resetViewBeforeLoading(false)
				 .delayBeforeLoading(20)
				 .cacheInMemory(false)
				 .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				 .bitmapConfig(Bitmap.Config.ARGB_8888)
				 .displayer(new SimpleBitmapDisplayer())
				 .displayer(new FadeInBitmapDisplayer(200)).handler(new
				 Handler()).build();
				 imageLoaders.displayImage(
				 "http://www.service.example:148/Service.svc/GetAvatarImageByID?&imageID="
				 + fr.avatarimageID, ima, options);
			}
			
			viewMap.put(position, rowView);
		}
		return rowView;
	}

	/**
	 * Returns true only when an active network exists and its type is Wi-Fi; with no active
	 * network it returns false.
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Encodes the bitmap as JPEG at quality 5 out of 100 and decodes the bytes back, returning a
	 * new, heavily degraded bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 5, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Sends a POST with an empty form body encoded as UTF-8. The response body is returned only
	 * for status 200; any other status, or any exception, yields null. The client's connection
	 * manager is shut down in finally, so each call releases its own connections.
	 */
	private String postData(String url) {
		String destUrl = url;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		String strResult = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));// Set
																				// coding

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			System.out.println("error occurs");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/**
	 * Runs postData off the main thread; onPostExecute does nothing with the returned body.
	 */
	class asy_giveg extends AsyncTask<Void, Void, String> {
		String url;

		public asy_giveg(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String s = postData(url);
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Same as asy_giveg: posts to the given URL in the background and discards the result.
	 */
	class asy_giveb extends AsyncTask<Void, Void, String> {
		String url;

		public asy_giveb(String url) {
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String s = postData(url);
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
