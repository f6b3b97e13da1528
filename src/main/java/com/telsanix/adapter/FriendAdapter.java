/*
 * Lists Friends entries, each with an avatar and a name, using the orgperson_item layout. Row
 * views are recycled through a ViewHolder tag. Avatars load asynchronously through
 * AsyncBitmapLoader and replace the default image only when a bitmap arrives.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.Friends;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;
	
	private ImageLoader mImageLoader;
	private ArrayList<Friends> result;

	public FriendAdapter(Context context, ArrayList<Friends> result) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// result must be non-null, since every count and lookup calls it directly.
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orgperson_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgpersonitem_iv);
			holder.findfriendName = (TextView) convertView
					.findViewById(R.id.orgpersonitem_tv_orgname);
			holder.nearbyll = (LinearLayout) convertView
					.findViewById(R.id.nearby_people_ll);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgpersonitem_tv_username);
			holder.tvDis = (TextView) convertView
					.findViewById(R.id.orgpersonitem_tv_userdis);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friends friend = result.get(position);
		// Resetting to the default avatar first keeps a recycled row from showing the previous
		// friend's picture while the new one loads, or when image is 0.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (friend.image != 0) {
			String url = ImageLoader.getAvatarImageUrl(friend.image);
			AsyncBitmapLoader.loadBitmap(holder.ivIcon, url,
					new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							// A null bitmap from a failed load leaves the default avatar in place.
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
		}

		holder.findfriendName.setText(friend.name);

		holder.friend = friend;
		return convertView;
	}

	/**
	 * Holds the subviews found at inflate time; getView fills only the icon and the name.
	 */
	static class ViewHolder {
		ImageView ivIcon;
		TextView findfriendName;
		TextView tvName;
		TextView tvDis;
		Friends friend;
		LinearLayout nearbyll;
	}
}
