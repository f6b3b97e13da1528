/*
 * Shows search results for group news, activities and discussions, using the same row layout as
 * the collection list. addAAD adopts the first non-empty batch by reference, then appends only
 * items the list does not already contain. Neither addAAD nor clearResult calls
 * notifyDataSetChanged, so the list redraws only when the caller triggers it. getView parses
 * several string ids to decide which images load. It prefixes shared posts with their source group
 * and kind, shows the person row only for message type "8", and trims messageTime for display.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.SearchAnnActAndDiscussResponse.SearchAADResult;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class CommenAdapter extends BaseAdapter {

	private boolean mBusy;
	private ArrayList<SearchAADResult> result;
	private ImageLoader mImageLoader;
	private int type = 0;
	private Context context;

	public CommenAdapter(Context context) {
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}

	public void setType(int mType) {
		this.type = mType;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * The list is cleared in place, so if addAAD adopted a caller's list, that list is emptied
	 * too.
	 */
	public void clearResult() {
		if (result != null)
			result.clear();
	}

	public void addAAD(ArrayList<SearchAADResult> result) {
		// An empty or missing list is replaced by the argument itself. Later batches are filtered
		// with contains, which relies on SearchAADResult.equals. For example, held [A, B] plus [B,
		// C] gives [A, B, C].
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			for (SearchAADResult aad : result) {
				if (!this.result.contains(aad))
					this.result.add(aad);
			}
		}
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = View.inflate(context, R.layout.org_discuss_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgdiscussitem_iv_peopleicon);
			holder.ivOrgIcon = (ImageView) convertView
					.findViewById(R.id.orgdiscussitem_iv_orgicon);
			holder.tvName = (TextView) convertView.findViewById(R.id.orgdiscussitem_tv_orgname);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.orgdiscussitem_tv_peoplename);
			holder.tvMsgTime = (TextView) convertView
					.findViewById(R.id.orgdiscussitem_tv_organn_date);
			holder.tvMsgTitle = (TextView) convertView
					.findViewById(R.id.orgdiscussitem_tv_organn_info);
			holder.tvReviewCount = (TextView) convertView
					.findViewById(R.id.orgdiscussitem_tv_reviewcount);
			holder.tvLikeCount = (TextView) convertView
					.findViewById(R.id.orgdiscussitem_tv_likecount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchAADResult ann = result.get(position);
		holder.ivIcon.setImageResource(R.drawable.default_person_icon);
		// isEmpty is checked before parseInt so an empty id skips the logo without throwing. Ids
		// of 0 or below also keep the default icon, while a non-numeric string throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(ann.groupLogoImageID)
				&& Integer.parseInt(ann.groupLogoImageID) > 0) {
			String url = ImageLoader.getNewImageUrl(Integer.parseInt(ann.groupLogoImageID));
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
		}
		holder.ivOrgIcon.setImageResource(R.drawable.ic_launcher);
		// The item picture shows only for a positive parsed imageId. Otherwise the slot is hidden,
		// which also clears any visibility left by a recycled view.
		if (!TextUtils.isEmpty(ann.imageId) && Integer.parseInt(ann.imageId) > 0) {
			holder.ivOrgIcon.setVisibility(View.VISIBLE);
			String url = ImageLoader.getNewImageUrl(Integer.parseInt(ann.imageId));
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			}
		} else {
			holder.ivOrgIcon.setVisibility(View.GONE);
		}

		// sharedType 1: shared from another group
		if (!TextUtils.isEmpty(ann.sharedType)
				&& Integer.parseInt(ann.sharedType) == 1) {
			// messageType "2" and "3" get their own labels, and every other value gets the
			// discussion label. For example, sharedType "1", fromgroupName "G", messageType "3"
			// and title "T" give "[分享来自G活动]T".
			String type;
			if (ann.messageType.equals("2"))
				type = "资讯";
			else if (ann.messageType.equals("3"))
				type = "活动";
			else
				type = "讨论";

			holder.tvName.setText("[分享来自" + ann.fromgroupName + type + "]" + ann.title);
		} else
			holder.tvName.setText(ann.title);
		// Only type "8" rows show the person icon and name, and the name shown is groupName. Both
		// views are switched either way because rows are recycled.
		if (ann.messageType.equals("8")) {
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.tvUserName.setVisibility(View.VISIBLE);
			holder.tvUserName.setText(ann.groupName);
		} else {
			holder.ivIcon.setVisibility(View.GONE);
			holder.tvUserName.setVisibility(View.GONE);
		}
		holder.tvMsgTitle.setText(ann.getMsg());
		// This keeps the text between the first '/' and the first space, so "x/y z" shows "y".
		// Without a '/' the start is 0, and without a space substring throws
		// StringIndexOutOfBoundsException.
		holder.tvMsgTime.setText(ann.messageTime.substring(ann.messageTime.indexOf("/") + 1,
				ann.messageTime.indexOf(" ")));
		holder.tvReviewCount.setText(ann.reviewCount);
		holder.tvLikeCount.setText(ann.likeCount);
		holder.ann = ann;
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		ImageView ivOrgIcon;
		TextView tvUserName;
		TextView tvName;
		TextView tvMsgTime;
		TextView tvMsgTitle;
		TextView tvReviewCount;
		TextView tvLikeCount;
		SearchAADResult ann;
	}
}
