/*
 * Builds the rows of a list of imagea items from the imagelb layout, each showing a shortened
 * name, an avatar and an icon whose visibility depends on the constructor's flag. getView builds
 * each position's row once, stores it in viewMap and returns that stored row on every later call,
 * so an item's data is read only when its row is first built. The image id picks the avatar: "0"
 * and "+" use local drawables, "-" hides the row's contents, and any other id is loaded from a
 * remote avatar service through Universal Image Loader. The other members are helpers: a static
 * Wi-Fi check, a JPEG recompression routine, and a blocking HTTP POST that the two AsyncTask inner
 * classes run off the main thread.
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
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.imagea;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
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

public class adminadpter extends ArrayAdapter<imagea>{
	private long exitTime = 0;
	private com.telsanix.imageload.ImageLoader mImageLoader; 
	private ArrayList<OrgPerson> orgPerson;
	Context con;
	String flag;String userid;
		  int good=0,bad=0;
		  private AsyncImageLoader imageLoader=new AsyncImageLoader();
		  protected com.nostra13.universalimageloader.core.ImageLoader imageLoaders = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
		/**
		 * Holds one inflated row per adapter position; getView adds entries and never removes
		 * them, so convertView is not used and each position keeps its first row for the adapter's
		 * lifetime.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>(); 
		/**
		 * Same list object that is passed to the superclass; getView reads its size when a "-"
		 * item is shown.
		 */
		List<imagea>ls;
		private SharedPreferences preferences;
	/**
	 * A flag of "1" makes the chatgroup_memitem_iv_delicon icon visible on ordinary rows; id is
	 * stored in userid, which getView only prints.
	 */
	public adminadpter(Activity context,List<imagea> result,String flag,String id)
	{
		super(context, 0,result);
		this.flag=flag;ls=result;userid=id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// If a row was already built for this position, all binding is skipped and that row is
		// returned as it is.
		View rowView = viewMap.get(position);  
	    if (rowView == null) {  
	        rowView = ((Activity) getContext()).getLayoutInflater()  
	                .inflate(R.layout.imagelb, null);  
	    final imagea im=getItem(position);
	    TextView nametx=(TextView) rowView.findViewById(R.id.image_name);
		ImageView min=(ImageView) rowView.findViewById(R.id.chatgroup_memitem_iv_delicon);
		 String nick=im.getNickName();
   	     // An empty nickname falls back to getFirst(); a name longer than six characters keeps its
   	     // first five plus "..", so "Alexander" (9) becomes "Alexa.." while a six-character name
   	     // is shown whole.
   	     if(nick.equals("")) nick=im.getFirst();
   	     if(nick.length()>6) nick=nick.substring(0, 5)+".."; 
   	     nametx.setText(nick);
		
		// This is set before the image-id checks so that the "+" and "-" cases below can still
		// hide the icon.
		if(flag.equals("1"))
			min.setVisibility(View.VISIBLE);
			else min.setVisibility(View.GONE);
		
		ImageView ima=(ImageView) rowView.findViewById(R.id.image);
		// "0" shows the default avatar and "+" shows the add drawable with name and icon hidden;
		// for "-" the image, name and icon are hidden whatever ls.size() is, because both branches
		// set the same three views to GONE.
		if(im.getImageid().equals("0")) ima.setBackgroundResource(R.drawable.avatar_default);
		else if(im.getImageid().equals("+")){ ima.setBackgroundResource(R.drawable.chatgroup_mem_add);nametx.setVisibility(View.GONE);min.setVisibility(View.GONE);}
		else if(im.getImageid().equals("-")) 
			{
			if(ls.size()<3) {
				ima.setVisibility(View.GONE);nametx.setVisibility(View.GONE);min.setVisibility(View.GONE);}
			else{ima.setVisibility(View.GONE);nametx.setVisibility(View.GONE);min.setVisibility(View.GONE);
			}}
		else{
			// For any other id: an empty URI shows ic_launcher, a failed load shows the default
			// avatar, results are cached on disc but not in memory, loading starts after 20 ms,
			// decoding subsamples by powers of two, and the bitmap fades in over 200 ms; new
			// Handler() binds to the thread running getView.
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
		// The image id is appended to the service query; the loader fetches asynchronously and
		// sets the bitmap into ima when done.
		ImageLoader.getInstance().displayImage("http://www.avatars.example:148/Service.svc/GetAvatarImageByID?&imageID="+im.getImageid(), ima, options);   
		}
		
		// The image id and user id are written into the row's own views, so they stay with the
		// cached row.
		TextView imid=(TextView) rowView.findViewById(R.id.image_id);
		imid.setText(im.getImageid());
		TextView useridtx=(TextView) rowView.findViewById(R.id.user_id);
		useridtx.setText(im.getUserid());
		System.out.println("type=======>"+im.getType()+"userid--->"+userid);
		// The row is stored only after it is fully bound, so the next call for this position
		// returns this exact view.
		viewMap.put(position, rowView);
	    }  
		return rowView;
	}
	
    /**
     * Returns true only when an active network exists and its type is Wi-Fi; with no active
     * connection getActiveNetworkInfo returns null and the result is false.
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
	 * Encodes the bitmap as JPEG at quality 5 of 100 into memory and decodes it back, giving a
	 * heavily lossy copy at the same pixel size.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 5, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;

	}

	/**
	 * Sends a POST with an empty UTF-8 form body and returns the response body only for HTTP 200;
	 * any other status, or any exception (which is only printed), gives null. The call blocks, so
	 * it has to run off the main thread.
	 */
	private String postData(String url){
		String destUrl=url;
		String strResult = null;   
		HttpEntityEnclosingRequestBase httpRequest =new HttpPost(destUrl);    
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {     
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));   
		
		HttpResponse httpResponse = httpClient.execute(httpRequest);    
			if(httpResponse.getStatusLine().getStatusCode() == 200){     
			   strResult = EntityUtils.toString(httpResponse.getEntity());   
			} 
		}     
		catch (Exception e) {  
			 System.out.println("error occurs");
		} finally {
			// A new client is created on each call, so its connection manager is shut down here on
			// every path.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	/**
	 * Runs postData(url) on a background thread; onPostExecute only calls super, so the returned
	 * body goes no further.
	 */
	class asy_giveb extends AsyncTask<Void, Void, String>{
		String url;
		public asy_giveb(String url){this.url=url;}
		@Override
		protected String doInBackground(Void... arg0) {
			String s= postData(url);
			return s;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Works the same way as asy_giveb: one background POST to url, with no handling of the result
	 * beyond super.
	 */
	class asy_giveg extends AsyncTask<Void, Void, String>{
		String url;
		public asy_giveg(String url){this.url=url;}
		@Override
		protected String doInBackground(Void... arg0) {
			String s= postData(url);
			return s;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
}
