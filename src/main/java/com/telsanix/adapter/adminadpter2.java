/*
 * Builds the rows of a list of imagea items from the imagelb layout, showing each member's type,
 * shortened name and avatar, plus an icon controlled by the constructor's flag. getView builds
 * each position's row once, caches it in viewMap and returns that cached row on every later call,
 * so an item's data is read only on the first build. The image id decides the avatar: "0" and "+"
 * use local drawables, "-" shows a minus drawable or hides the row depending on list size, and
 * other ids are fetched remotely through Universal Image Loader. A static Wi-Fi check, a JPEG
 * recompression helper and a blocking POST run by two AsyncTask classes make up the rest.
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

public class adminadpter2 extends ArrayAdapter<imagea>{
	private long exitTime = 0;
	private com.telsanix.imageload.ImageLoader mImageLoader; 
	private ArrayList<OrgPerson> orgPerson;
	Context con;
	String flag;String userid;
		  int good=0,bad=0;
		  private AsyncImageLoader imageLoader=new AsyncImageLoader();
		  protected com.nostra13.universalimageloader.core.ImageLoader imageLoaders = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
		/**
		 * Holds one inflated row per position; entries are only added, so each position keeps its
		 * first row and convertView is not used.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>(); 
		/**
		 * Same list object that is passed to the superclass; its size decides how a "-" item is
		 * drawn.
		 */
		List<imagea>ls;
		private SharedPreferences preferences;
	/**
	 * A flag of "1" shows the chatgroup_memitem_iv_delicon icon on ordinary rows, except at
	 * position 0.
	 */
	public adminadpter2(Activity context,java.util.List<imagea> result,String flag,String id)
	{
		super(context, 0,result);
		this.flag=flag;ls=result;userid=id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row that is already cached is returned without rebinding.
		View rowView = viewMap.get(position);  
	    if (rowView == null) {  
	        rowView = ((Activity) getContext()).getLayoutInflater()  
	                .inflate(R.layout.imagelb, null);  
	    final imagea im=getItem(position);
	    TextView typetx=(TextView) rowView.findViewById(R.id.user_type);
	    TextView nametx=(TextView) rowView.findViewById(R.id.image_name);
	    // The item's type is shown in the row's user_type view.
	    typetx.setText(im.getType());
		ImageView min=(ImageView) rowView.findViewById(R.id.chatgroup_memitem_iv_delicon);
		 String nick=im.getNickName();
   	     // An empty nickname falls back to getFirst(); names over six characters become their
   	     // first five plus "..", for example "Jonathan" (8) becomes "Jonat..".
   	     if(nick.equals("")) nick=im.getFirst();
   	     if(nick.length()>6) nick=nick.substring(0, 5)+".."; 
   	     nametx.setText(nick);
		
		// This is set before the image-id checks so that the "+" and "-" cases can override it.
		if(flag.equals("1"))
			min.setVisibility(View.VISIBLE);
			else min.setVisibility(View.GONE);
		
		ImageView ima=(ImageView) rowView.findViewById(R.id.image);
		// "0" shows the default avatar and "+" shows the add drawable with name and icon hidden.
		if(im.getImageid().equals("0")) ima.setBackgroundResource(R.drawable.avatar_default);
		else if(im.getImageid().equals("+")){ ima.setBackgroundResource(R.drawable.chatgroup_mem_add);nametx.setVisibility(View.GONE);min.setVisibility(View.GONE);}
		else if(im.getImageid().equals("-")) 
			{
			// With three or fewer items a "-" entry hides image, name and icon; with four or more
			// it shows the minus drawable and hides only name and icon. For example, 3 items gives
			// a hidden entry and 4 items shows the minus.
			if(ls.size()<=3) {
				ima.setVisibility(View.GONE);nametx.setVisibility(View.GONE);min.setVisibility(View.GONE);}
			else{ima.setBackgroundResource(R.drawable.chatgroup_mem_minus);min.setVisibility(View.GONE);nametx.setVisibility(View.GONE);}}
		else{
			// Other ids are loaded remotely: an empty URI shows ic_launcher, a failure shows the
			// default avatar, results are cached on disc only, loading starts after a 20 ms delay
			// with power-of-two subsampling, and the bitmap fades in over 200 ms.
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
		// The image id goes at the end of the query; the loader fills ima asynchronously.
		ImageLoader.getInstance().displayImage("http://www.avatars.example:148/Service.svc/GetAvatarImageByID?&imageID="+im.getImageid(), ima, options);   
		}
		
		// The image and user ids are kept in the row's own views alongside the cached row.
		TextView imid=(TextView) rowView.findViewById(R.id.image_id);
		imid.setText(im.getImageid());
		TextView useridtx=(TextView) rowView.findViewById(R.id.user_id);
		useridtx.setText(im.getUserid());
		// This runs after the flag and image-id choices, so the first row never shows the icon,
		// even when flag is "1".
		if(position==0) min.setVisibility(View.GONE);
		// The row is cached only after all binding, so later calls return it unchanged.
		viewMap.put(position, rowView);
	    }  
		return rowView;
	}
	
    /**
     * Returns true only if there is an active network and it is Wi-Fi; no active connection gives
     * null info and false.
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
	 * Round-trips the bitmap through JPEG at quality 5 of 100 in memory, returning a strongly
	 * degraded copy of the same size.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 5, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;

	}

	/**
	 * Posts an empty UTF-8 form to url and returns the body only on HTTP 200; other statuses and
	 * any exception return null, and the exception is only printed. The call is blocking and
	 * belongs on a background thread.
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
			// Each call creates its own client, so it is shut down here whether the request
			// succeeds or fails.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	/**
	 * Calls postData(url) in the background; onPostExecute passes the result only to super.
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
	 * Identical in behaviour to asy_giveb: a single background POST whose body is not used after
	 * onPostExecute.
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
