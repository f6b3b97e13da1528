/*
 * Binds a list of sub-group entries to adapter rows, each showing a shortened root group name and
 * an image, or a local logo when the image id is 0. The image URL is built from the id and loaded
 * through the Universal Image Loader singleton. Built rows are kept in a map keyed by position and
 * returned unchanged on later calls, so convertView is never reused. The class also holds a static
 * Wi-Fi check, a JPEG re-compression helper, and a blocking POST helper that two AsyncTask
 * subclasses run on a worker thread.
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
import android.view.LayoutInflater;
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
import com.telsanix.ResponseBean.FriendSubOrgList;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Orgimagesadpter extends ArrayAdapter<FriendSubOrgList.SubGroup> {
	Context con;
    private long exitTime = 0;
		 int good=0;
		 int bad=0;
		 String flag;
		 private AsyncImageLoader imageLoader = new AsyncImageLoader();
		 protected ImageLoader imageLoaders = ImageLoader.getInstance();
		 private com.telsanix.imageload.ImageLoader mImageLoader;
	public Orgimagesadpter(Activity activityContext,
			ArrayList<FriendSubOrgList.SubGroup> objects) {
		super(activityContext, 0, objects);

	}
	/**
	 * Row cache keyed by position. An entry is added on a position's first getView and never
	 * removed, so a row keeps the item it was first built for.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// On a cache hit the stored row is returned without rebinding, so both convertView and any
		// later change to the item at that position are ignored.
		View rowView = viewMap.get(position);
		if (rowView == null) {
			// The constructor only accepts an Activity and passes it to the superclass, so
			// getContext() returns that Activity and the cast holds.
			final Activity activityContext = (Activity) getContext();
			LayoutInflater inflater =activityContext.getLayoutInflater();
	         rowView = inflater.inflate(R.layout.imagetj, null);	
	       
		    final FriendSubOrgList.SubGroup im = getItem(position);
		      TextView nametx=(TextView) rowView.findViewById(R.id.image_name);
		     String nickname = im.rootGroupName;
				// The length test uses the trimmed name but the cut uses the raw one. A
				// 10-character name "abcdefghij" becomes "abcdef.." (6 characters plus two dots),
				// while names of up to 8 trimmed characters are shown whole. rootGroupName must be
				// non-null here.
				if (im.rootGroupName.trim().length() > 8) {
					nickname = nickname.substring(0, 6) + "..";
				}
		     nametx.setText(nickname);
		     
			ImageView ima=(ImageView)rowView.findViewById(R.id.image);
			// An imageId of 0 means there is no remote image, so the logo is set as the background
			// and no load starts.
			if(im.imageId==0){
				ima.setBackgroundResource(R.drawable.logo);
			}else{
				
				// Failed loads show avatar_default. Images are cached on disk but not in memory,
				// decoded at a power-of-two subsample in ARGB_8888, and loading starts after a 20
				// ms delay.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.avatar_default)
					.cacheOnDisc(true)
					.resetViewBeforeLoading(false)
					.delayBeforeLoading(20)
					.cacheInMemory(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer())
					.displayer(new FadeInBitmapDisplayer(200))
					.handler(new Handler())
					.build();
				String url=com.telsanix.imageload.ImageLoader.getNewImageUrl(im.imageId);//通过id获取图片地址
				// displayImage works asynchronously and fills the view when the bitmap arrives.
				ImageLoader.getInstance().displayImage(url, ima,options);
		    }	   
			viewMap.put(position, rowView);
		
		}		
		return rowView;
	}
	/**
	 * Runs postData for the given URL on a background thread, and onPostExecute adds nothing
	 * beyond the base class. asy_giveg below has the same shape.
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
	
	
	// check network
	public static boolean isWifi(Context mContext) {
		// Returns true only when an active network exists and its type is Wi-Fi. With no active
		// network, getActiveNetworkInfo gives null and the method returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	// 压缩方法
	private Bitmap compressImage(Bitmap image) {

		// Re-encodes the bitmap as JPEG at quality 5 out of 100 and decodes the bytes back, giving
		// a heavily degraded bitmap of the same pixel size. The input bitmap is not recycled.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 5, baos);// 质量压缩方法，把压缩后的数据存放到baos中

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;
	}
	
	
	//向服务器发送POST请求，返回响应内容
		private String postData(String url) {
			String destUrl = url;

			// Sends a POST with an empty URL-encoded form body to the given URL and blocks until
			// the reply arrives, so it must run off the main thread, as the AsyncTasks above do.
			HttpPost httpRequest = new HttpPost(destUrl);
			// Post运作传送变数必须用NameValuePair[]阵列储存
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A fresh client is created per call, and its connection manager is shut down in the
			// finally block, so no connection outlives the request.
			DefaultHttpClient httpClient = new DefaultHttpClient();

			try {
				// 发出http请求
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 取得http响应
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// 若状态码为200 ok
				 String strResult=null;
				// Only status 200 yields the body text. Any other status returns null, and so does
				// any exception, which is caught and only printed.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 取出响应字符串
					strResult = EntityUtils.toString(httpResponse.getEntity());
				} 

				return strResult;
			} catch (Exception e) {
				System.out.println("error occurs");
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

	}
