/*
 * Builds the rows of a group member grid from imagea items using the imagelb layout: a type label,
 * a display name, an avatar, a delete icon and text views holding the image id and user id.
 * getView builds each position once and caches it in viewMap. notifyDataSetChanged empties that
 * cache so every row is rebuilt from the current list. The image id selects the avatar cell, and
 * the "-" tile also depends on the list size and the item type. Background POST tasks, a Wi-Fi
 * check and a JPEG recompression helper sit alongside.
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class admingladpter extends ArrayAdapter<imagea>{

	Context con;
	private ArrayList<OrgPerson> orgPerson;
	
	private long exitTime = 0;	
	int good=0;
	int bad=0;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private SharedPreferences preferences;
	/**
	 * One row per position, built once and reused until the data set changes.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * "1" shows the delete icon on rows before the image id check; the "+" and "-" branches then
	 * hide it again.
	 */
	String flag;
	/**
	 * Same list object given to the superclass; getView reads its size to decide whether the minus
	 * tile is shown.
	 */
	List<imagea> ls;
	String userid;
	
	
	/**
	 * Resource id 0 is passed because getView inflates imagelb itself instead of using
	 * ArrayAdapter's default row.
	 */
	public admingladpter(Activity context, List<imagea> result, String flags,String id) {
		
		super(context, 0, result);
		flag=flags;
		ls=result;
		userid=id;
		
	}

	/**
	 * Posts to the given URL on a background thread; onPostExecute only calls the superclass, so
	 * the reply is not used.
	 */
	class asy_giveb extends AsyncTask<Void,Void,String>{
	      String url;
	      public asy_giveb(String url){
	    	  this.url=url;
	      }
		@Override
		protected String doInBackground(Void... arg0) {
			String result=postData(url);
			return result;
		}
		protected void onPostExecute(String result) {
		
			super.onPostExecute(result);
	
		}

	}
	/**
	 * Same as asy_giveb: a background POST whose reply is dropped.
	 */
	class asy_giveg extends AsyncTask<Void,Void,String>{
	      String url;
	      public asy_giveg(String url){
	    	  this.url=url;
	      }
		@Override
		protected String doInBackground(Void... arg0) {
			String result=postData(url);
			return result;
		}
		protected void onPostExecute(String result) {
		
			super.onPostExecute(result);
	
		}

	}

	/**
	 * A cached row is returned unchanged; otherwise a new row is inflated, filled from
	 * getItem(position) and cached. convertView is never used.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View rowView = viewMap.get(position);
		if(rowView == null)
        {			
			 // The context is the Activity passed to the constructor, so the cast holds for views
			 // built here.
			 rowView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.imagelb, null);
			
			 imagea im=this.getItem(position);
			
			 TextView nametx=(TextView)rowView.findViewById(R.id.image_name);
			
			 ImageView min=(ImageView)rowView.findViewById(R.id.chatgroup_memitem_iv_delicon); 
			 
			TextView typetx=(TextView)rowView.findViewById(R.id.user_type);
			 
			 typetx.setText(im.getType());
			 String nick = im.getNickName();
			
			 // Empty nickname falls back to the first name, e.g. "" with first name "abc" shows
			 // "abc".
			 if (nick.equals("")) {
				 nick = im.getFirst();
			}
			 nametx.setText(nick);
			
		if(flag.equals("1")){
			min.setVisibility(View.VISIBLE);
		}else{
			 min.setVisibility(View.GONE);
		}
		
		 ImageView ima=(ImageView)rowView.findViewById(R.id.image);
		 // "0" gives the default avatar, "+" gives the add tile, "-" is handled by list size and
		 // type, and any other value is downloaded as an avatar.
		 if(im.getImageid().equals("0")){
			 ima.setBackgroundResource(R.drawable.avatar_default);
		 }else if(im.getImageid().equals("+")){
			 ima.setBackgroundResource(R.drawable.chatgroup_mem_add);
			 nametx.setVisibility(View.GONE);
			  min.setVisibility(View.GONE);
			  // Repeats the two hides just above, so a type "1" add tile looks the same as any
			  // other add tile.
			  if(im.getType().equals("1")){
					 nametx.setVisibility(View.GONE);
					 min.setVisibility(View.GONE);
				 }
		 }else if(im.getImageid().equals("-")){
			 // With exactly three items the whole minus tile is hidden; e.g. with 3 items it
			 // disappears, while with 4 it shows unless the type is "1".
			 if(ls.size()==3){
				 ima.setVisibility(View.GONE);
				 nametx.setVisibility(View.GONE);
				 min.setVisibility(View.GONE);
			 }else{
				 // A type "1" minus item gets no drawable and keeps the layout's own background,
				 // while other types get the minus tile; both hide the name and icon.
				 if(im.getType().equals("1")){
					 nametx.setVisibility(View.GONE);
					 min.setVisibility(View.GONE);
				 }else{
					 ima.setBackgroundResource(R.drawable.chatgroup_mem_minus);
					 min.setVisibility(View.GONE);
					 nametx.setVisibility(View.GONE);
				 }
			 }
			
		 }else{
			
			 // Built anew for each row: disk cache on, memory cache off, power-of-two subsampling;
			 // the later displayer call overrides SimpleBitmapDisplayer, giving a 200 ms fade-in.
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
			 // The loader downloads asynchronously and sets ima when done; an empty URI shows the
			 // launcher icon and a failed load shows the default avatar.
			 ImageLoader.getInstance().displayImage("http://www.service-host.example:148/Service.svc/GetAvatarImageByID?&imageID="+im.getImageid(), ima,options);
		 }
		 // Both ids are written into the row's own views, including rows whose image is hidden.
		 TextView imid=(TextView)rowView.findViewById(R.id.image_id);
		 imid.setText(im.getImageid());
		 TextView useridtx=(TextView)rowView.findViewById(R.id.user_id);
		 useridtx.setText(im.getUserid());
		 
		 // Stored once the row is complete, so this position is not rebuilt until the data changes.
		 viewMap.put(position, rowView);
         }
		 return rowView;
	}
	
	/**
	 * The cache is cleared before super notifies observers, so when the list asks for views again
	 * every position is rebuilt from current data instead of a stale stored row.
	 */
	@Override
	public void notifyDataSetChanged() {
		viewMap.clear();
		super.notifyDataSetChanged();
	}
	
	/**
	 * True only for an active Wi-Fi connection; a null active network, or any other network type,
	 * returns false.
	 */
	public static boolean isWifi(Context mContext) {
	    ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Round-trips the bitmap through JPEG at quality 5: same pixel dimensions, much lower
	 * fidelity, and a new bitmap returned.
	 */
	private Bitmap compressImage(Bitmap image) {  
	  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 5, baos);//质量压缩方法，把压缩后的数据存放到baos中  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
        return bitmap;  
    }
	
	//以post方式发送请求
	private String postData(String url){
		
		// Remains null on any non-200 status or exception, so callers must handle null.
		String strResult = null;  
	    String destUrl = url;  
	    HttpPost httpRequest =new HttpPost(destUrl);  
	    // Never filled, so an empty form body is sent and the URL alone carries the request data.
	    List<NameValuePair> params=new ArrayList<NameValuePair>();  
	    
	    //取得默认的HttpClient  
	    HttpClient httpclient=new DefaultHttpClient();  
	    try  
	    {  
	        //设置字符集  
	        httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
	        //取得HttpResponse  
	        HttpResponse httpResponse=httpclient.execute(httpRequest);  
	        //HttpStatus.SC_OK表示连接成功  
	        if(httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK){  
	            //取得返回的数据  
	            strResult=EntityUtils.toString(httpResponse.getEntity());  
	        }  
	    }catch(Exception e){  
	    	 // The exception is swallowed after printing, and null is returned.
	    	 System.out.println("error occurs");
	    }finally{
	    	 // Always runs, shutting down the client created in this call so no connections stay
	    	 // open.
	    	 httpclient.getConnectionManager().shutdown();
	    }  
	   return strResult;
		
	}
	
}
