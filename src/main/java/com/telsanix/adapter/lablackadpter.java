/*
 * Turns a list of image items into rows, each showing a shortened name and an avatar. getView
 * builds each row once per position from the imagelb layout and caches it in viewMap. The item's
 * image id picks a bundled drawable or an avatar loaded over the network. With type 1, each row's
 * delete icon is shown unless the user id is "-". Two AsyncTask classes run postData, which sends
 * an empty-form POST and returns the response body; isWifi and compressImage are standalone
 * helpers.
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

import com.bean.image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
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

public class lablackadpter extends ArrayAdapter<image>
{
	private long exitTime = 0;
	Context con;
	String flag;
	int good = 0;
	int bad = 0;
	int type;

	private com.telsanix.imageload.ImageLoader mImageLoader;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	List<image> ls;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();

	// 缓存。
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	/**
	 * Keeps the list in ls and the type that getView checks; only type 1 changes delete icon
	 * visibility.
	 */
	public lablackadpter(Activity activity, List<image> newsList, int type)
	{
		super(activity, 0, newsList);
		ls = newsList;
		this.type = type;
	}

	/**
	 * Passes the list only to the superclass, so type stays 0 and getView leaves each delete icon
	 * as the layout inflates it.
	 */
	public lablackadpter(Activity activity, List<image> newsList, String flag)
	{
		super(activity, 0, newsList);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Rows are looked up by position and convertView is ignored; viewMap is only added to, so
		// a built row is returned unchanged on later calls even if the item at that position
		// changes.
		View rowView = viewMap.get(position);
		if (rowView == null)
		{
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.imagelb, null);
			image im = getItem(position);

			TextView nametx = (TextView) rowView.findViewById(R.id.image_name);
			String nickname = im.getNickName();
			// Names over 8 characters become their first 6 plus "..": "abcdefghij" shows as
			// "abcdef..", while an 8-character name is kept whole.
			if (im.getNickName().length() > 8)
			{
				nickname = nickname.substring(0, 6) + "..";
			}
			// An empty nickname falls back to getFirst(); an empty name is never truncated, so the
			// test matches the shown text.
			if (im.getNickName().equals(""))
			{
				nametx.setText(im.getFirst());
			} else
			{
				nametx.setText(nickname);
			}

			ImageView ima = (ImageView) rowView.findViewById(R.id.image);
			ImageView detimg = (ImageView) rowView.findViewById(R.id.chatgroup_memitem_iv_delicon);

			// Image id "0" selects the default avatar, "-" the minus drawable with the name
			// hidden, and any other id is fetched over the network.
			if (im.getImageid().equals("0"))
			{
				ima.setBackgroundResource(R.drawable.avatar_default);
			} else if(im.getImageid().equals("-"))
			{
				ima.setBackgroundResource(R.drawable.chatgroup_mem_minus);
				nametx.setVisibility(View.GONE);
			}else
			{
				// Disk caching is on and memory caching is off, with the default avatar on
				// failure; the second displayer call replaces the first, so images fade in over
				// 200 ms.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.avatar_default).cacheOnDisc(true)
						.resetViewBeforeLoading(false).delayBeforeLoading(20).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).displayer(new FadeInBitmapDisplayer(200)).handler(new Handler()).build();
				// The image id is appended as-is to the request's query string.
				ImageLoader.getInstance().displayImage("http://api.example:148/Service.svc/GetAvatarImageByID?&imageID=" + im.getImageid(), ima, options);
			}

			TextView imid = (TextView) rowView.findViewById(R.id.image_id);
			imid.setText(im.getImageid());
			TextView useridtx = (TextView) rowView.findViewById(R.id.user_id);
			useridtx.setText(im.getUserid());
			
			//删除图标
			if (type == 1)
			{
				// Reached only for type 1: a user id of "-" hides the delete icon, any other shows
				// it.
				if(im.getUserid().equals("-"))
				{
					detimg.setVisibility(View.GONE);
				}else
				{
					detimg.setVisibility(View.VISIBLE);
				}
			}
			viewMap.put(position, rowView);
		}
		return rowView;
	}

	/**
	 * True only when an active network exists and its type is Wi-Fi; with no active network,
	 * getActiveNetworkInfo returns null and the result is false.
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
	 * Encodes the bitmap as JPEG at quality 5 out of 100 and decodes those bytes back, returning a
	 * new, lower-quality bitmap.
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
	 * Runs postData for its URL off the main thread; onPostExecute only calls the superclass, so
	 * the response goes nowhere.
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
	 * Works like asy_giveb: postData runs in the background and onPostExecute drops the result.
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
		// Sends a POST with an empty UTF-8 form body and returns the response text only for status
		// 200; other statuses and any exception yield null.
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
			// Shutting down in finally releases connections on success and failure alike; each
			// call builds a fresh client.
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

}
