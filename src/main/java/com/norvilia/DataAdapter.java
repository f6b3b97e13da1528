/*
 * Feeds a list of fensi entries to a list or grid view, one row per entry. Each row shows the
 * entry's first field as the name, its avatar and user IDs as text, and an avatar image loaded
 * through the shared ImageLoader.
 */
package com.norvilia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.fensibean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evlario.activity.R;

import java.util.ArrayList;

public class DataAdapter extends BaseAdapter{

	Context mContext;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();

	ArrayList<fensibean.fensi> result;

	
	public DataAdapter(Context mContext) {
		this.mContext = mContext;

	}
	
	public DataAdapter(Context mContext, ArrayList<fensibean.fensi> result) {
		this.mContext = mContext;
		this.result = result;
	}

	/**
	 * Reads result.size(), so the list must be supplied through the two-argument constructor.
	 */
	@Override
	public int getCount() {
		return result.size();
	}

	/**
	 * Returns the position itself, not the entry; callers needing the fensi must index result.
	 */
	@Override
	public Object getItem(int parent) {
		return parent;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.imagetj2, null);
		
		 ViewHolder hold = new ViewHolder();
		 hold.userIcon = (ImageView) view.findViewById(R.id.image);
		 hold.userName = (TextView) view.findViewById(R.id.image_name);
		 
		 fensibean.fensi fs = result.get(position);
		 
		 hold.userName.setText(fs.first);
		 hold.imid = (TextView) view.findViewById(R.id.image_id);
		 hold.useridtx = (TextView) view.findViewById(R.id.user_id);
		 hold.imid.setText(fs.avatarpictureID);
		 hold.useridtx.setText(fs.myUserID);
		 // An empty URI falls back to the launcher icon; bitmaps are cached in memory as RGB_565
		 // and faded in over 20 ms.
		 DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).
					cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(20)).
					build();
		 // The URL ends with the entry's avatarpictureID as the imageID query value; a null ID is
		 // appended as the text "null".
		 ImageLoader.getInstance().displayImage("http://www.appserver.example:148/Service.svc/GetAvatarImageByID?&imageID="
				 + fs.avatarpictureID, hold.userIcon, options);
		 return view;
	}
	 
	/**
	 * Holds one row's views; built fresh for each row and not stored as the view's tag.
	 */
	class ViewHolder{  
	    ImageView userIcon;  
	    TextView userName;
	    TextView useridtx;
	    TextView imid;
	} 
}
