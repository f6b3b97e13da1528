/*
 * Binds each images item to a row inflated from the imagetj_tj layout. Each row holds a display
 * name, an avatar loaded through the shared Universal Image Loader instance, the image id, the
 * user id, and a reason line that starts with a fixed label. getView builds the row for a position
 * once and stores it in viewMap, so every later request for that position returns the same view.
 * Alongside the adapter are a static Wi-Fi check, a JPEG re-encoding helper and a blocking HTTP
 * POST helper, which the two AsyncTask inner classes run on a background thread.
 */
package com.telsanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.images;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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

public class ImageAdapter_tj extends ArrayAdapter<images> {
       protected ImageLoader imageLoaders=ImageLoader.getInstance();
	    Context con;
		private long exitTime = 0;int good = 0;int bad = 0;
		/**
		 * Maps a list position to the row built for it. Entries are only added, in getView, so the
		 * map holds one view for every position shown so far.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		String flag;
		 private AsyncImageLoader imageLoader = new AsyncImageLoader();
		 private com.telsanix.imageload.ImageLoader mImageLoader;
		   
		public ImageAdapter_tj(Activity context, List<images> list) {
			super(context, 0, list);
		}
		  public ImageAdapter_tj(Activity context, List<images> list,String flag) {
				super(context, 0, list);
			
		}
		@Override
		public View getView(int position, View v, final ViewGroup parent) {
			// The recycled view v is not used. A stored row is returned as it is, so the item at
			// that position is read only the first time its row is built.
			View row = viewMap.get(position);
			if (row == null) {
				row = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.imagetj_tj, null);
				final images im = getItem(position);
				        TextView reason=(TextView)row.findViewById(R.id.image_reason);
						TextView nametx = (TextView) row.findViewById(R.id.image_name);  
				    	  String nickname=im.getNickName();
				  		// An empty nickname falls back to the value from getFirst().
				  		if(im.getNickName().equals("")){
				  			nametx.setText(im.getFirst());
				  		}else{
				  			nametx.setText(nickname);
				  		}  
						ImageView ima = (ImageView) row
								.findViewById(R.id.image);
					
						// Image id "0" gets the default avatar as a background and makes no
						// request. Any other id is appended as the imageID query value of the
						// avatar service URL.
						if(im.getImageid().equals("0")){
							   ima.setBackgroundResource(R.drawable.avatar_default);
						   }
							 else{
						  String imageurl="http://avatars.example:148/Service.svc/GetAvatarImageByID?&imageID="+ im.getImageid();
						  // With these options an empty URI shows the launcher icon and a failed
						  // load shows the default avatar. Bitmaps are cached in memory as
						  // RGB_565, which uses two bytes per pixel instead of four. The view is
						  // cleared before loading so an earlier picture does not stay visible,
						  // and corners are rounded with radius 100.
						  DisplayImageOptions options = new DisplayImageOptions.Builder()
						    .showImageForEmptyUri(R.drawable.ic_launcher)
						    .showImageOnFail(R.drawable.avatar_default)
						    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)   
						   .resetViewBeforeLoading(true)
						   .displayer(new RoundedBitmapDisplayer(100))
						      .build(); 
						   ImageLoader.getInstance().displayImage(imageurl ,ima, options);
							 }
			        TextView imid = (TextView) row
							.findViewById(R.id.image_id);
			       imid.setText(im.getImageid());
			       TextView useridtx = (TextView) row
							.findViewById(R.id.user_id);
			       useridtx.setText(im.getUserid());
			       
			       // An empty reason still gets the label, followed by a fixed placeholder text
			       // instead of a blank.
			       if(im.getReason().equals("")){
			    	   reason.setText("推荐理由："+"无");  
			       }else{
			    	   reason.setText("推荐理由："+im.getReason());  
			       }
			      
				// Storing the row here is what makes later calls for this position skip the
				// inflate and binding above.
				viewMap.put(position, row);
			}
			return row;
		}
	
		/**
		 * 判断当前网络是否为 wifi
		 *
		 * @param context
		 * @return
		 */
		public static boolean isWifi(Context context) {
			// Returns true only when an active network exists and its type is Wi-Fi. With no
			// active network, getActiveNetworkInfo gives null and the method returns false.
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null
					&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
			return false;
		}
		
		
		/**
		 * Re-encodes the bitmap as JPEG at quality 5 out of 100 into memory and decodes the bytes
		 * back. The result has the same dimensions but heavy compression loss.
		 */
		private Bitmap compressImage(Bitmap image) {  
	         ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	         image.compress(Bitmap.CompressFormat.JPEG, 5, baos);//质量压缩方法，把压缩后的数据存放到baos中  
	         ByteArrayInputStream isBm= new ByteArrayInputStream(baos.toByteArray());
	         Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
	         return bitmap;  
	     }
		
		/**
		 * Sends a POST with an empty UTF-8 form body to url and blocks the calling thread until it
		 * finishes. It returns the response body only for status 200; any other status or any
		 * exception gives null. Each call makes a new client and shuts its connection manager down
		 * in finally, so no connection outlives the call.
		 */
		private String postData(String url) {
			String destUrl=	url;
			HttpPost httpRequest = new HttpPost(destUrl);
			String strResult = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				// 完成 http post 请求
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// 判断是否请求成功
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 获得相应信息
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
		 * Runs postData for the stored url in doInBackground, off the UI thread. The body, or
		 * null, is handed to onPostExecute, which only calls the superclass.
		 */
		class asy_giveb extends AsyncTask<Void, Void, String> {
			
			String url;
			public asy_giveb(String url)
			{
				this.url = url;
			}
		
			@Override
			protected String doInBackground(Void... params) {
				String rs=postData(url);
				return rs;	
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}
		/**
		 * Same shape as asy_giveb: it posts to url on a background thread and passes the body or
		 * null to onPostExecute.
		 */
		class asy_giveg extends AsyncTask<Void, Void, String> {
			
			String url;
			public asy_giveg(String url)
			{
				this.url = url;
			}
		
			@Override
			protected String doInBackground(Void... params) {
				String rs=postData(url);
				return rs;	
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		}
}
