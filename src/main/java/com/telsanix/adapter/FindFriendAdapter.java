/*
 * Binds friend search results to orgperson_item rows with an avatar and a name. When type is 1,
 * the plain name is hidden and a nearby layout shows the name together with the distance text.
 * Each row's holder also keeps the SearchFriend it currently shows, reachable through the view's
 * tag.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.FriendsSearchResponse.SearchFriend;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FindFriendAdapter extends BaseAdapter {
	private ArrayList<SearchFriend> result;
	private LayoutInflater inflater;
	private Context context;
	private int type;
	private ImageLoader mImageLoader;
	
	/**
	 * result must not be null: getCount and getItem use it without a check.
	 */
	public FindFriendAdapter(Context context, ArrayList<SearchFriend> result) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}
	public void setType(int type){
		this.type = type;
	}
	


	@Override
	public int getCount() {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orgperson_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.orgpersonitem_iv);
			holder.findfriendName = (TextView) convertView.findViewById(R.id.orgpersonitem_tv_orgname);

			holder.nearbyll = (LinearLayout) convertView.findViewById(R.id.nearby_people_ll);
			holder.tvName = (TextView) convertView.findViewById(R.id.orgpersonitem_tv_username);
			holder.tvDis = (TextView) convertView.findViewById(R.id.orgpersonitem_tv_userdis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		SearchFriend friend = result.get(position);
		// The default avatar is set before loading so a recycled row does not keep the previous
		// person's picture.
		holder.ivIcon.setImageResource(R.drawable.avatar_default);
		if (friend.avatarpictureID != 0) {
			String url = ImageLoader.getAvatarImageUrl(friend.avatarpictureID);
			mImageLoader.DisplayImage(url, holder.ivIcon, false);
		}
		holder.findfriendName.setText(friend.userName);
		
		// For any other type, this branch is skipped and the visibility of both views is left as
		// they already are.
		if (type == 1) {
			holder.findfriendName.setVisibility(View.GONE);
			holder.nearbyll.setVisibility(View.VISIBLE);
			holder.tvName.setText(friend.userName);
			holder.tvDis.setText(friend.strdistance);
		}
		// Updated on every bind, so a recycled row's tag always refers to the friend it currently
		// displays.
		holder.friend = friend;
		return convertView;
	}
	static class ViewHolder {
		ImageView ivIcon;
		TextView findfriendName;
		SearchFriend friend;
		LinearLayout nearbyll;
		TextView tvName;
		TextView tvDis;
	}
	

}
