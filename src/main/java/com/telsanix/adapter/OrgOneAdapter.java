/*
 * Supplies the rows for a list of organizations. It holds an ArrayList of organization records and
 * reports its size and items to the list, and getView fills an org_item row from one record.
 * Records come in through the list constructor, addOrgs or addOrg, and clear empties the list in
 * place. None of these methods calls notifyDataSetChanged, so callers must refresh the list
 * themselves. The response field is only stored and handed back.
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

import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class OrgOneAdapter extends BaseAdapter {
	private ArrayList<OrganizationResponse.Organization> result = new ArrayList<OrganizationResponse.Organization>();
	private OrganizationResponse response;
	private ImageLoader mImageLoader;

	public OrganizationResponse getResponse() {
		return response;
	}

	public void setResponse(OrganizationResponse response) {
		this.response = response;
	}

	private Context context;
	private LayoutInflater inflater;
	private int type;// 为1时隐藏orgitem_linear
	private boolean mBusy;

	public OrgOneAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		mImageLoader= new ImageLoader(context);
	}

	public OrgOneAdapter(Context context, ArrayList<OrganizationResponse.Organization> result) {
		super();
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		mImageLoader= new ImageLoader(context);
	}
	public void setFlagBusy(boolean flag){
		mBusy=flag;
	}
	/**
	 * This only sets the flag to 1, and nothing resets it. getView reads the flag only when it
	 * inflates a new row, so rows created before this call keep the block visible.
	 */
	public void setType() {
		this.type = 1;
	}

	/**
	 * If the current list is null or empty, the adapter adopts the caller's list object instead of
	 * copying it, and later edits through either reference change the same list. Otherwise the new
	 * records are appended.
	 */
	public void addOrgs(ArrayList<OrganizationResponse.Organization> result) {
		if (this.result != null && this.result.size() != 0) {
			this.result.addAll(result);
		} else {
			this.result = result;
		}
	}

	/**
	 * A record for which contains already returns true is skipped, so repeated calls do not add
	 * duplicates.
	 */
	public void addOrg(OrganizationResponse.Organization org) {
		if (!result.contains(org)) {
			this.result.add(org);
		}
	}

	public ArrayList<OrganizationResponse.Organization> getInfos() {
		return this.result;
	}

	public void clear() {
		if (result != null) {
			result.clear();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty. addOrgs leaves result null when it is given null while the
		// list is empty.
		return result==null?0:result.size();
	}

	@Override
	public OrganizationResponse.Organization getItem(int position) {
		return result==null?null:result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.org_item, null);
			holder = new ViewHolder();
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);

			holder.alpha = (TextView) convertView
					.findViewById(R.id.orgitem_tv_alpha);
			holder.ivLogoIcon = (ImageView) convertView
					.findViewById(R.id.orgitem_iv_logo);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgitem_iv_orgicon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgitem_tv_orgname);
			holder.tvMsgTime = (TextView) convertView
					.findViewById(R.id.orgitem_tv_organn_date);
			holder.tvMsgTitle = (TextView) convertView
					.findViewById(R.id.orgitem_tv_organn_info);
			holder.tvMsgTimeOne = (TextView) convertView
					.findViewById(R.id.orgitem_tv_organn_time);
			holder.tvMemCount = (TextView) convertView
					.findViewById(R.id.orgitem_tv_memcount);
			holder.tvWatchCount = (TextView) convertView
					.findViewById(R.id.orgitem_tv_watchcount);
			holder.linear = (LinearLayout) convertView
					.findViewById(R.id.orgitem_linear);
			if (type == 1) {
				holder.linear.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The value "0" hides the badge and any other value shows it. Both branches set the
		// visibility explicitly, so a recycled row never keeps the previous record's badge.
		OrganizationResponse.Organization org = result.get(position);
		//是否是vip
		if(org.isPlusV.equals("0")){
			holder.vip.setVisibility(View.GONE);
		}else{
			holder.vip.setVisibility(View.VISIBLE);
		}
		// The icon is reset to the placeholder first, so a recycled row never shows another
		// record's image. When imageId is 0 the placeholder stays.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if (org.imageId != 0) {
			String url = ImageLoader.getNewImageUrl(org.imageId);
			if(!mBusy){
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}else{
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
			
		}
		holder.tvName.setText(org.groupName);

		holder.tvMsgTitle.setText(org.groupMessageTitle);
		holder.tvMsgTime.setText(org.groupMessageTime);
		// tvMsgTimeOne is blank when the title or the time is null or empty. Otherwise it shows
		// the part of groupMessageTime before the last space, so "a b c" gives "a b". A non-empty
		// time must contain a space, because lastIndexOf returns -1 without one.
		if (org.groupMessageTitle == null || org.groupMessageTitle.equals("")) {
			holder.tvMsgTimeOne.setText("");
		} else if (org.groupMessageTime == null || org.groupMessageTime.equals("")){
			holder.tvMsgTimeOne.setText("");
		}else {
			String str=org.groupMessageTime.substring(0, org.groupMessageTime.lastIndexOf(" "));
			holder.tvMsgTimeOne.setText(str);
		}
		
		

		holder.tvMemCount.setText(org.memberCount + "成员");
		holder.tvWatchCount.setText(org.watchCount +"粉丝");
		holder.org = org;

		return convertView;
	}

	class ViewHolder {
		
		ImageView vip;
		TextView alpha;

		ImageView ivLogoIcon;
		ImageView ivIcon;
		TextView tvName;
		TextView tvRanking;
		TextView tvMsgTitle;
		TextView tvMsgTime;
		TextView tvMsgTimeOne;
		TextView tvMemCount;
		TextView tvWatchCount;

		LinearLayout linear;

		OrganizationResponse.Organization org;
	}
}
