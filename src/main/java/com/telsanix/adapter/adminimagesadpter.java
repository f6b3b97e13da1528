/*
 * Builds the rows of a member grid from image items using the imagetj layout: a name, an avatar
 * and text views holding the image id and user id. getView builds each position once and caches it
 * in viewMap, and notifyDataSetChanged clears the cache so rows are rebuilt. The constructor's
 * flag switches every name between red text with a fixed suffix and plain black text. Long
 * nicknames are shortened, and the image id selects a default, add, minus or downloaded avatar. A
 * minus tile is hidden when the list holds exactly three items.
 */
package com.telsanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

public class adminimagesadpter extends ArrayAdapter<image>{

	Context con;
	private ArrayList<OrgPerson> orgPerson;
	
	private long exitTime = 0;	
	int good=0;
	int bad=0;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	/**
	 * Each position's row is built once and then returned as is until the data changes.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	/**
	 * "1" turns every name red and appends a fixed suffix; any other value shows black names
	 * without it.
	 */
	String flag;
	/**
	 * Same list object given to the superclass; getView checks its size for the minus tile.
	 */
	List<image> ls;
	
	/**
	 * Resource id 0 is passed because getView inflates imagetj itself.
	 */
	public adminimagesadpter(Activity context, List<image> newsList, String flags) {
		
		super(context, 0, newsList);
		flag=flags;
		ls=newsList;
		
	}

	/**
	 * Background POST to the URL given at construction; onPostExecute only calls the superclass,
	 * so the reply is discarded.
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
	 * Identical to asy_giveb: posts off the UI thread and ignores the reply.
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
	 * Returns the cached row for this position if present; otherwise it inflates, fills and caches
	 * a new one. convertView is never used.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View rowView = viewMap.get(position);
		if(rowView == null)
        {			
			 // The cast holds because the constructor only accepts an Activity.
			 rowView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.imagetj, null);
			
			 image im=this.getItem(position);
			
			 TextView nametx=(TextView)rowView.findViewById(R.id.image_name);
			
			if(flag.equals("1")){
				nametx.setTextColor(Color.RED);
				 String nicknames = im.getNickName();
				 // Nicknames longer than 8 characters keep their first 6 plus "..", e.g.
				 // "abcdefghij" becomes "abcdef..", while 7 or 8 characters stay whole.
				 if(im.getNickName().length()>8){
						nicknames = nicknames.substring(0, 6)+"..";
					}
				 // An empty nickname shows the first name with the suffix, and the first name is
				 // not shortened.
				 if(im.getNickName().equals("")){
					 nametx.setText(im.getFirst()+"(删除)");
				 }else{
					 nametx.setText(nicknames+"(删除)");
				 }
				
			}else{
				// Same shortening as the red branch, without the suffix, e.g. 9 characters
				// "abcdefghi" shows "abcdef..".
				nametx.setTextColor(Color.BLACK);
				 String nickname = im.getNickName();
				 if(im.getNickName().length()>8){
					 nickname = nickname.substring(0, 6)+"..";
					}
				 if (im.getNickName().equals("")) {
					 nametx.setText(im.getFirst());
				}else{
					 nametx.setText(nickname);
				}
			 
			}
				
		 ImageView ima=(ImageView)rowView.findViewById(R.id.image);
		 // "0" gives the default avatar, "+" the add tile with its name hidden, "-" the minus
		 // tile, and any other value is fetched from the server.
		 if(im.getImageid().equals("0")){
			 ima.setBackgroundResource(R.drawable.avatar_default);
		 }else if(im.getImageid().equals("+")){
			 ima.setBackgroundResource(R.drawable.chatgroup_mem_add);
			 nametx.setVisibility(View.GONE);
		 }else if(im.getImageid().equals("-")){
			
			 // With exactly three items the minus tile and its name are hidden; with any other
			 // count the minus drawable shows and only the name is hidden.
			 if(ls.size()==3){
				 ima.setVisibility(View.GONE);
				 nametx.setVisibility(View.GONE);
			 }else{
				 ima.setBackgroundResource(R.drawable.chatgroup_mem_minus);
				 nametx.setVisibility(View.GONE);
			 }
		 }else{
			
			 // Recreated per row: disk cache only, power-of-two subsampling, and a 200 ms fade-in,
			 // because the second displayer call replaces the first.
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
			 // Download runs asynchronously; a failed load falls back to the default avatar.
			 ImageLoader.getInstance().displayImage("http://www.service-host.example:148/Service.svc/GetAvatarImageByID?&imageID="+im.getImageid(), ima,options);
		 }
		 // Ids go into the row's own views for every branch, including hidden tiles.
		 TextView imid=(TextView)rowView.findViewById(R.id.image_id);
		 imid.setText(im.getImageid());
		 TextView useridtx=(TextView)rowView.findViewById(R.id.user_id);
		 useridtx.setText(im.getUserid());
		 
		 viewMap.put(position, rowView);
         }
		 return rowView;
	}
	
	/**
	 * Clearing before super notifies observers makes the list rebuild every row from the current
	 * items rather than reuse stale cached rows.
	 */
	@Override
	public void notifyDataSetChanged() {
		viewMap.clear();
		super.notifyDataSetChanged();
	}
	
	/**
	 * True only when an active network exists and is Wi-Fi; otherwise false.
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
	 * Encodes at JPEG quality 5 and decodes the result, returning a new bitmap of the same size
	 * with strong compression loss.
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
		
		// Set only on status 200, so every other status and every exception return null.
		String strResult = null;  
	    String destUrl = url;  
	    HttpPost httpRequest =new HttpPost(destUrl);  
	    // Left empty, so the POST carries an empty form and data must be in the URL.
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
	    	 // Errors are printed and swallowed, and null is returned.
	    	 System.out.println("error occurs");
	    }finally{
	    	 // Always releases the connections of the client built for this single call.
	    	 httpclient.getConnectionManager().shutdown();
	    }  
	   return strResult;
		
	}
	
}
