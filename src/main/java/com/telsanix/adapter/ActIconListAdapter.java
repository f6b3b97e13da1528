/*
 * Binds a list of ActIconItem entries to grid cells, each showing an icon loaded from its image
 * id, with the caption view hidden. getView inflates a cell once, caches its views in a ViewHolder
 * tag and rebinds them when the cell is reused. The shared ImageLoader fetches images by URL. The
 * list is the caller's own object, so clearing it here also empties it for the caller.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.ActIconItem;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class ActIconListAdapter extends BaseAdapter {
	
	 ArrayList<ActIconItem>  result = new  ArrayList<ActIconItem>();

	private Context context;
	private LayoutInflater inflater;
	private boolean isMore;
	private ImageLoader mImageLoader;
	private boolean mBusy;

	
	public ActIconListAdapter(Context context) {
		this.context = context;
	}

	public ActIconListAdapter(Context context, ArrayList<ActIconItem>  result) {
		this.context = context;
		this.result = result;
		this.inflater = LayoutInflater.from(context);
		this.isMore = true;
		mImageLoader = new ImageLoader(context);
	}
   public void setFlagBusy(boolean mBusy){
	   this.mBusy=mBusy;
   }
	/**
	 * Does not call notifyDataSetChanged, so a visible grid keeps its old cells until the caller
	 * notifies.
	 */
	public void clear(){
		if(result != null){
			result.clear();
		}
	}
	
	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public ActIconItem getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.sign_up_user_grid_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.signupgriditem_iv);
			holder.ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tvName = (TextView) convertView.findViewById(R.id.signupgriditem_tv);
			// The name text is still set on each bind below, but the view stays hidden.
			holder.tvName.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActIconItem userInfo =result.get(position);
		holder.tvName.setText(userInfo.description);
		// The placeholder goes in first so a reused cell never shows the previous item's image,
		// and only a nonzero ImageID starts a load.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if (userInfo.ImageID != 0) {
			String url = ImageLoader.getNewImageUrl(userInfo.ImageID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
		}


		 holder.org=userInfo;
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		ActIconItem org;
	}

}
