/*
 * Feeds a list with organization rows, each showing a group name and a count in the item layout's
 * count area. The list is held by reference: the two-argument constructor, and addOrgs on an empty
 * list, adopt the caller's list rather than copying it, so later changes to that list show up
 * here. Rows reuse their inflated view through a ViewHolder stored as the view tag.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsanix.ResponseBean.FriendRootOrgList;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FriendOrgAdapter extends BaseAdapter {

	private ArrayList<FriendRootOrgList.FriendRootOrg> result;
	private Context context;

	public FriendOrgAdapter(Context context) {
		result = new ArrayList<FriendRootOrgList.FriendRootOrg>();
		this.context = context;
	}

	/**
	 * The list built first is replaced at once by orgResult, which may be null; getCount and
	 * getItem treat null as an empty list.
	 */
	public FriendOrgAdapter(Context context, ArrayList<FriendRootOrgList.FriendRootOrg> orgResult) {
		result = new ArrayList<FriendRootOrgList.FriendRootOrg>();
		this.context = context;
		this.result = orgResult;
	}

	/**
	 * A null or empty current list is replaced by orgResult itself, while a non-empty one gets
	 * orgResult's entries appended. Neither branch calls notifyDataSetChanged, so the caller must.
	 */
	public void addOrgs(ArrayList<FriendRootOrgList.FriendRootOrg> orgResult) {
		if (result == null || result.size() == 0) {
			result = orgResult;
		} else {
			result.addAll(orgResult);
		}
	}

	public void clear() {
		if (result != null) {
			result.clear();
		}
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public FriendRootOrgList.FriendRootOrg getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			hold = new FriendOrgAdapter.ViewHolder();
			convertView = View.inflate(context, R.layout.restaurant_list_item,
					null);
			hold.tvOrgName = (TextView) convertView
					.findViewById(R.id.restlist_item_tv);
			hold.tvOrgAnnCount = (TextView) convertView
					.findViewById(R.id.restlist_item_tv_count);
			// The count container is made visible only when the row is first inflated; reused rows
			// keep that state.
			convertView.findViewById(R.id.restlist_item_ll_count).setVisibility(
					View.VISIBLE);
			convertView.setTag(hold);
		} else {
			hold = (FriendOrgAdapter.ViewHolder) convertView.getTag();
		}

		FriendRootOrgList.FriendRootOrg org = result.get(position);
		hold.tvOrgName.setText(org.groupName);
		// The holder also caches id, name and count so code holding the row view can read them
		// from its tag without going back to the list.
		hold.orgId = org.groupID;
		hold.orgName = org.groupName;
		// A count of -1 shows a fixed placeholder text instead of a number; any other value, e.g.
		// 3, is shown as "3".
		hold.tvOrgAnnCount.setText(org.annCount == -1 ? "读取中" : org.annCount
				+ "");
		hold.orgAnnCount = org.annCount;

		return convertView;
	}

	public static class ViewHolder {
		public String orgName;
		public TextView tvOrgName;
		public TextView tvOrgAnnCount;
		public int orgId;
		public int orgAnnCount;
	}

}
