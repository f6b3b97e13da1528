/*
 * Shows the users of an activity as a grid of avatars and names, capped at three cells unless
 * isMore is set. Avatars come from AsyncBitmapLoader through a callback, not from the ImageLoader
 * field. The list can be replaced, appended to or grown one user at a time.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class ActPeopleGvAdapter extends BaseAdapter {
	
	private ArrayList<ActDetailUser> result = new ArrayList<ActDetailUser>();

	private Context context;
	private LayoutInflater inflater;
	private boolean isMore;
	private ImageLoader mImageLoader;
	private boolean mBusy;

	/**
	 * Leaves isMore false, so getCount caps the grid at three users from the start; the
	 * two-argument constructor sets it to true.
	 */
	public ActPeopleGvAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public ActPeopleGvAdapter(Context context, ArrayList<ActDetailUser> result) {
		this.context = context;
		this.result = result;
		this.inflater = LayoutInflater.from(context);
		this.isMore = true;
		mImageLoader = new ImageLoader(context);
	}
   public void setFlagBusy(boolean mBusy){
	   this.mBusy=mBusy;
   }
	public boolean isMore() {
		return isMore;
	}

	/**
	 * Does not notify, so the grid changes size only after notifyDataSetChanged.
	 */
	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public void setResult(ArrayList<ActDetailUser> result) {
		this.result = result;
	}

	/**
	 * A null or empty current list is replaced by the given list object itself, so later appends
	 * go into the caller's list. Otherwise the given items are appended in order.
	 */
	public void addOrgs(ArrayList<ActDetailUser> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			this.result.addAll(result);
		}
	}

	public void addOrg(ActDetailUser org) {
		// Skips a user already present by equals, so adding the same user twice still gives one
		// cell.
		if (result.contains(org)) {
			return;
		}else{
			this.result.add(org);
		}
	}

	public ArrayList<ActDetailUser> getInfos() {
		return result;
	}


	public void clear(){
		if(result != null){
			result.clear();
		}
	}
	
	@Override
	public int getCount() {
		// With 5 users the count is 3 when isMore is false and 5 when it is true; with 2 users it
		// is 2 either way.
		int size= result == null ? 0 : result.size();
		// when not expanded, show at most 3 users
		if(!isMore && size > 3){
			size=3;
		}
		return size;
	}

	@Override
	public ActDetailUser getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.sign_up_user_grid_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.signupgriditem_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.signupgriditem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActDetailUser userInfo =result.get(position);
		// The default avatar goes in first so a reused cell does not show the previous user's
		// picture. The callback replaces it only with a non-null bitmap.
		holder.ivIcon.setImageResource(R.drawable.default_person_icon);
		if(userInfo.avatarpictureID!=0){
			String url = ImageLoader.getAvatarImageUrl(userInfo.avatarpictureID);
			AsyncBitmapLoader.loadBitmap(holder.ivIcon, url, new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView,Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		holder.tvName.setText(userInfo.userName);
		 holder.org=userInfo;
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		ActDetailUser org;
	}
}
