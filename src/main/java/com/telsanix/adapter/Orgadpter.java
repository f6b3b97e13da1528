/*
 * Supplies the rows for a list of organizations, each showing a shortened name and a logo loaded
 * with the Universal Image Loader. getView builds a row once per position and keeps it in viewMap.
 * Later calls return the cached view instead of using convertView. The file also has a Wi-Fi
 * check, a JPEG recompression helper and a blocking POST helper. Two AsyncTask classes run that
 * helper off the main thread and discard its response.
 */
package com.telsanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.ResponseBean.CommonOrganizationResponse;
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

public class Orgadpter extends ArrayAdapter<CommonOrganizationResponse.CommonOrganization> {

	Context con;
	String flag;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	int good = 0;
	int bad = 0;
	private long exitTime = 0;
	private AsyncImageLoader imageLoader;
    /**
     * In this file, ImageLoader means the Universal Image Loader singleton. The project's own
     * loader is always written with its full package name.
     */
    protected ImageLoader imageLoaders = ImageLoader.getInstance();// 获取ImageLoader的实例
	/**
	 * The layout resource is 0 because getView inflates imagetj itself. Taking an Activity
	 * guarantees that getView can cast getContext() to Activity to get its layout inflater.
	 */
	public Orgadpter(Activity context, ArrayList<CommonOrganizationResponse.CommonOrganization> newsList) {
		super(context,0,newsList);
		imageLoader=new AsyncImageLoader();
	}
	private Map<Integer,View> viewMap = new HashMap<Integer, View>();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are cached by position for the adapter's lifetime and are never recycled. Each
		// position is inflated once, and its row keeps the data of the item that was there when it
		// was first shown.
		View rowView = viewMap.get(position);
		if (rowView == null) {
		
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.imagetj, null);
			CommonOrganizationResponse.CommonOrganization fr= getItem(position);
			TextView nametx=(TextView) rowView.findViewById(R.id.image_name);
			String nickname=fr.name;
				// Names longer than 8 characters are cut to their first 6 plus "..", so a
				// 10-character name becomes 6 characters and two dots. Names of 8 or fewer
				// characters are shown whole.
				if(fr.name.length()>8){
					nickname=nickname.substring(0, 6)+"..";
				}
			nametx.setText(nickname);
			ImageView ima=(ImageView) rowView.findViewById(R.id.image);
			
			// A zero activityimageId shows the logo as the background. Otherwise the URL is built
			// from midImageId and loaded with rounded corners (radius 50), the logo on failure,
			// memory caching, and RGB_565, which uses 2 bytes per pixel instead of the 4 of
			// ARGB_8888.
			if(fr.activityimageId==0){
				ima.setBackgroundResource(R.drawable.logo);	
			}else{
				
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(50))
				.build();
				String url=com.telsanix.imageload.ImageLoader.getNewImageUrl(fr.midImageId);
				System.out.println("url---------------------->"+url);
				ImageLoader.getInstance().displayImage(url, ima, options);
			}
			viewMap.put(position, rowView);
		} 
		
		
		return rowView;
	}
	public static boolean isWifi(Context context) {    
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();    
	    // Returns false when there is no active network. Only an active Wi-Fi connection gives
	    // true.
	    if (activeNetInfo != null    
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {    
	        return true;    
	    }    
	    return false;    
	}
	/**
	 * Re-encodes the bitmap as JPEG at very low quality and decodes the bytes into a new bitmap.
	 * The input bitmap is left as it was, and the result is null if decoding fails.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 5, baos);// 压缩质量(0-100)，此处为5
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * 向url发出Post请求，返回响应内容，失败时返回null
	 * 
	 * @param url
	 * @return String
	 */
	private String postData(String url) {
		String strResult = null;
		String destUrl = url;
		// 建立HttpPost连接
		HttpPost httpRequest = new HttpPost(destUrl);
		// 设置HTTP Post数据
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// The request sends an empty UTF-8 form body. A status other than 200 also gives null,
			// not only a thrown exception.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取得反馈信息
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			System.out.println("error occurs");
		} finally {
			// Each call creates its own client. Shutting down its connection manager in finally
			// releases the connections whether execute succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * Runs postData on a background thread. onPostExecute only calls super, so the response text
	 * is dropped.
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
	 * Does the same as asy_giveb: posts to its url in the background and ignores the result.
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

}
