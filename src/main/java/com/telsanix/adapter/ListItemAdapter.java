/*
 * Shows one of two group lists in a ListView, chosen by the type passed to the constructor: 1
 * reads the InSubGroup list, and any other value reads the SubGroup list. Each list has its own
 * setter, and getCount, getItem and getView all branch on type the same way, so only the matching
 * setter has any effect. Each row shows a name and an image loaded by id, and a placeholder icon
 * when the id is 0.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.FriendSubOrgList;
import com.telsanix.ResponseBean.InSubGroupResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
	private Context context;
	private int type = 1;
	private ArrayList<InSubGroupResponse.InSubGroup> result;
	private ArrayList<FriendSubOrgList.SubGroup> subresult;
	private ImageLoader mImageLoader;

	public ListItemAdapter(Context context, int myType) {
		this.context = context;
		this.type = myType;
		mImageLoader = new ImageLoader(context);

	}

	/**
	 * Stores the list by reference and does not notify, so the view redraws only when
	 * notifyDataSetChanged is called.
	 */
	public void setInSubGroup(ArrayList<InSubGroupResponse.InSubGroup> gr) {
		this.result = gr;
	}

	public void setSubGroup(ArrayList<FriendSubOrgList.SubGroup> gr) {
		this.subresult = gr;
	}

	@Override
	public int getCount() {
		if (type == 1) {
			return this.result == null ? 0 : this.result.size();
		} else {
			return this.subresult == null ? 0 : this.subresult.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (type == 1) {
			return this.result == null ? null : this.result.get(position);
		} else {
			return this.subresult == null ? null : this.subresult.get(position);
		}
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.sub_org_item_one, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			// 重新获得保存在convertView中的viewHolder对象。
			holder = (ViewHolder) convertView.getTag();
		}
		// Resetting to the placeholder first means rows with id 0, including recycled ones, show
		// the placeholder.
		holder.iv.setImageResource(R.drawable.app_panel_expression_icon);
		if (type == 1) {
			InSubGroupResponse.InSubGroup group = result.get(position);
			holder.tvUserName.setText(group.name);
			// Here imageId is a String and is parsed twice; a non-numeric value throws
			// NumberFormatException out of getView, and 0 leaves the placeholder in place.
			if (Integer.parseInt(group.imageId) == 0) {

			} else {
				String url = ImageLoader
						.getNewImageUrl(Integer.parseInt(group.imageId));
				mImageLoader.DisplayImage(url, holder.iv, false);
			}
		} else {
			FriendSubOrgList.SubGroup group = subresult.get(position);
			// This branch labels the row with rootGroupName and uses the int imageId directly.
			holder.tvUserName.setText(group.rootGroupName);
			if (group.imageId == 0) {

			} else {
				String url = ImageLoader.getNewImageUrl(group.imageId);
				mImageLoader.DisplayImage(url, holder.iv, false);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv;
		public TextView tvUserName;
	}
}
