/*
 * Turns a list of organizations into rows built from the imagetj layout, each showing a shortened
 * group name, a vip image when isPlusV is not "0", and a logo. getView builds each row once per
 * position and caches it in viewMap. Image id 0 shows the bundled logo; any other id loads from a
 * URL made by getNewImageUrl. postData and its two AsyncTask wrappers send an empty-form POST off
 * the main thread; isWifi and compressImage are standalone helpers.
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
import com.telsanix.ResponseBean.OrganizationResponse;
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

public class orgjoinadpter extends ArrayAdapter<OrganizationResponse.Organization>
{
	private long exitTime = 0;
	Context con;
	String flag;
	int good = 0;
	int bad = 0;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	protected ImageLoader imageLoaders = ImageLoader.getInstance();

	// 缓存。
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	/**
	 * The list goes only to the superclass; rows read items back through getItem.
	 */
	public orgjoinadpter(Activity activity, ArrayList<OrganizationResponse.Organization> newsList)
	{
		super(activity, 0, newsList);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Rows are cached by position and convertView is ignored; a built row is returned
		// unchanged even if the item at that position changes.
		View rowView = viewMap.get(position);
		if (rowView == null)
		{
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.imagetj, null);
			OrganizationResponse.Organization fr = getItem(position);

			TextView nametx = (TextView) rowView.findViewById(R.id.image_name);
			ImageView vip = (ImageView) rowView.findViewById(R.id.vip);
			// Any isPlusV value other than "0" shows the vip image.
			if (fr.isPlusV.equals("0"))
			{
				vip.setVisibility(View.GONE);
			} else
			{
				vip.setVisibility(View.VISIBLE);
			}

			String nickname = fr.groupName;
			// A 9-character name such as "abcdefghi" becomes "abcdef..", its first 6 characters
			// plus two dots; names of 8 or fewer stay whole.
			if (fr.groupName.length() > 8)
			{
				nickname = nickname.substring(0, 6) + "..";
			}
			System.out.println("nick------------>" + nickname);
			nametx.setText(nickname);
			ImageView ima = (ImageView) rowView.findViewById(R.id.image);


			// imageId is numeric here, so 0, not a string, marks an organization with no image of
			// its own.
			if (fr.imageId == 0)
			{
				ima.setBackgroundResource(R.drawable.logo);
			} else
			{
				// Disk caching is on and memory caching is off, with the logo on failure; the
				// second displayer call replaces the first, giving a 200 ms fade-in.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.logo).cacheOnDisc(true)
						.resetViewBeforeLoading(false).delayBeforeLoading(20).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
						.displayer(new SimpleBitmapDisplayer()).displayer(new FadeInBitmapDisplayer(200)).handler(new Handler()).build();
				// The static getNewImageUrl builds the address from the numeric id.
				String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(fr.imageId);
				System.out.println("url---------------------->" + url);
				ImageLoader.getInstance().displayImage(url, ima, options);
			}
			viewMap.put(position, rowView);
		}
		return rowView;
	}

	/**
	 * True only when an active network exists and is Wi-Fi; with no active network the result is
	 * false.
	 */
	public static boolean isWifi(Context mContext)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)

		{
			return true;
		}

		return false;
	}

	/**
	 * Encodes the bitmap as JPEG at quality 5 out of 100 and decodes it back, returning a new,
	 * lower-quality bitmap.
	 */
	private Bitmap compressImage(Bitmap image)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG quality
		int options = 5;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Convert the baos to bitmap
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Runs postData off the main thread; onPostExecute only calls the superclass, so the response
	 * goes nowhere.
	 */
	class asy_giveb extends AsyncTask<Void, Void, String>
	{

		String url;

		public asy_giveb(String url)
		{
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... arg0)
		{
			String re = postData(url);
			return re;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

		}

	}

	/**
	 * Works like asy_giveb, and onPostExecute drops the response.
	 */
	class asy_giveg extends AsyncTask<Void, Void, String>
	{

		String url;

		public asy_giveg(String url)
		{
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... arg0)
		{
			String re = postData(url);
			return re;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		}

	}

	/**
	 * POST请求URL获取内容
	 */
	private String postData(String url)
	{
		// Sends a POST with an empty UTF-8 form body and returns the body text only for status
		// 200; other statuses and exceptions give null.
		String destUrl = url;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String strResult = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e)
		{
			System.out.println("error occurs");
		} finally
		{
			// Shutting down in finally releases connections either way; each call creates its own
			// client.
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

}
