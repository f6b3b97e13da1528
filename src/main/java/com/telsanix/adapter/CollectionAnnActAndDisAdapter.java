/*
 * Renders a list of collected group news, activities and discussions in the org_discuss_item row
 * layout. getView parses fromType to choose a bracketed tag for the title, and to choose which
 * name and icon fill the person slot. Types 2 and 3 use the group name and group logo through
 * ImageLoader. Type 8 uses the poster's name and avatar through AsyncBitmapLoader. A second image
 * slot shows the post's own picture only when imageID is nonzero. The list is supplied once, at
 * construction.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.MyCollectionResponse.CollectionResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class CollectionAnnActAndDisAdapter extends BaseAdapter {
	
	public static final int DISCUSS_DELTETE = 103;

	private boolean mBusy;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	/**
	 * The empty initial list is replaced by the constructor argument. If null is passed, getCount
	 * reports 0 and getItem returns null.
	 */
	private ArrayList<CollectionResponse> result = new ArrayList<CollectionResponse>();
	private Handler hanlder;

	public CollectionAnnActAndDisAdapter(Context context,
			ArrayList<CollectionResponse> result, Handler handler) {
		this.result = result;
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		hanlder = handler;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public CollectionResponse getItem(int position) {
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
			convertView = inflater.inflate(R.layout.org_discuss_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgdiscussitem_iv_peopleicon);
			holder.ivOrgIcon = (ImageView) convertView
					.findViewById(R.id.orgdiscussitem_iv_orgicon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgdiscussitem_tv_orgname);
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
		CollectionResponse response = result.get(position);
		// The icon is reset to the default first, so a recycled view does not keep the previous
		// row's image while a new one loads, or when this row has no image.
		holder.ivIcon.setImageResource(R.drawable.default_person_icon);
		// Zero means no group logo. The string id is parsed, so "42" gives 42, while null or a
		// non-numeric value such as "abc" leaves 0 and skips the logo.
		int orgLogoID = 0;
		if(response.fromGroupImageID != null){
			try{
				orgLogoID = Integer.valueOf(response.fromGroupImageID);
			}catch(Exception e){
				// not a number: no group logo
			}
		}
		String url;
		StringBuilder title = new StringBuilder();
		// Integer.parseInt throws NumberFormatException if fromType is null or non-numeric. Values
		// other than 2, 3 and 8 add no tag and leave the user name text untouched.
		switch (Integer.parseInt(response.fromType)) {
		case 2://组织资讯
			title.append("[资讯]");
			holder.tvUserName.setText(response.fromGroupName);
			// The logo URL is built only for a parsed nonzero id. Otherwise the default person
			// icon set above stays.
			if(orgLogoID != 0){
				url = ImageLoader.getNewImageUrl(orgLogoID);
				if (!mBusy) {
					mImageLoader.DisplayImage(url, holder.ivIcon, false);
				} else {
					mImageLoader.DisplayImage(url, holder.ivIcon, false);
				}
			}
			break;
		case 3://组织活动
			title.append("[活动]");
			holder.tvUserName.setText(response.fromGroupName);
			if(orgLogoID != 0){
				url = ImageLoader.getNewImageUrl(orgLogoID);
				if (!mBusy) {
					mImageLoader.DisplayImage(url, holder.ivIcon, false);
				} else {
					mImageLoader.DisplayImage(url, holder.ivIcon, false);
				}
			}
			break;
		case 8://组织讨论
			title.append("[讨论]");
			holder.tvUserName.setText(response.userName);
			// An avatarimage of 0 means none, so the default icon stays.
			if (response.avatarimage != 0) {
				url = ImageLoader.getAvatarImageUrl(response.avatarimage);
				AsyncBitmapLoader.loadBitmap(holder.ivIcon, url,
						new AsyncBitmapLoader.ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								// A null bitmap from a failed load leaves the default icon in
								// place.
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
			}
			break;
		default:
			break;
		}
		// The tag always comes before the title. For example, fromType "3" with title "Picnic"
		// yields "[活动]Picnic", and fromType 5 yields just "Picnic".
		title.append(response.title);
		holder.tvName.setText(title);
		// The placeholder is reset before the visibility check, so the recycled image view never
		// shows a stale picture.
		holder.ivOrgIcon.setImageResource(R.drawable.ic_launcher);
		// An imageID of 0 hides the whole image slot rather than showing the placeholder.
		if (response.imageID != 0) {
			holder.ivOrgIcon.setVisibility(View.VISIBLE);
			url = ImageLoader.getNewImageUrl(response.imageID);
			if (!mBusy) {
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			} else {
				mImageLoader.DisplayImage(url, holder.ivOrgIcon, false);
			}
		} else {
			holder.ivOrgIcon.setVisibility(View.GONE);
		}
		holder.tvMsgTitle.setText(response.fromMessage);
		holder.tvMsgTime.setText(response.fromTime);
		// The holder records which response this view currently shows.
		holder.response = response;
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
		Button btnDelete;
		CollectionResponse response;
	}
}
