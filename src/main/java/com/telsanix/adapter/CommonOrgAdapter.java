/*
 * Binds CommonOrganization entries to a grid cell when mode is 1 and to a list row otherwise,
 * showing each organization's name and image. The caller's ArrayList is adopted as the backing
 * list, addOrgs and addOrg extend it, and getCount shows at most three rows while isMore is false.
 * Both view builders reuse convertView through a tagged holder, reset the icon to ic_launcher, and
 * start a mImageLoader load for a non-zero imageId.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.CommonOrganizationResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class CommonOrgAdapter extends BaseAdapter {
	private ArrayList<CommonOrganizationResponse.CommonOrganization> result = new ArrayList<CommonOrganizationResponse.CommonOrganization>();
	private Context context;
	private LayoutInflater inflater;
	private boolean isMore;
	/**
	 * Layout selector read by getView: 1 selects the grid, and every other value selects the list.
	 */
	private int mode;
	private ImageLoader mImageLoader;
	private CommonOrganizationResponse response;
	private boolean mBusy;
	
	
	public CommonOrganizationResponse getResponse() {
		return response;
	}

	public void setResponse(CommonOrganizationResponse response) {
		this.response = response;
	}

	public CommonOrgAdapter(Context context,ArrayList<CommonOrganizationResponse.CommonOrganization> result, int mode) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		isMore = true;
		this.mode = mode;
		mImageLoader=new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean mBusy){
		this.mBusy=mBusy;
	}
	
	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * 添加多条数据
	 * 
	 * @param result
	 */
	public void addOrgs(ArrayList<CommonOrganizationResponse.CommonOrganization> result) {
		// Adopts the argument list when the current one is null or empty; otherwise it appends
		// with addAll, which throws on a null argument.
		if (this.result == null || this.result.size() == 0)
			this.result = result;
		else
			this.result.addAll(result);
	}

	/**
	 * 添加一条数据
	 * 
	 * @param org
	 */
	public void addOrg(CommonOrganizationResponse.CommonOrganization org) {
		// Skips an organization already present according to its equals.
		if (!result.contains(org))
			result.add(org);
	}

	/**
	 * 获得结果集
	 */
	public ArrayList<CommonOrganizationResponse.CommonOrganization> getInfos() {
		return result;
	}

	public void clear() {
		if (result != null)
			result.clear();

	}

	@Override
	public int getCount() {
		// Example: 4 organizations with isMore false give 3; 1 organization gives 1 whatever the
		// flag.
		int count = (result == null) ? 0 : (isMore ? result.size()
				: ((result.size() < 3) ? result.size() : 3));
		return count;
	}

	@Override
	public CommonOrganizationResponse.CommonOrganization getItem(int position) {
		return (result == null) ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (mode == 1) ? getGridView(position, convertView)
				: getListView(position, convertView);
	}

	static class GridViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvFansCount;
		CommonOrganizationResponse.CommonOrganization org;
	}

	private View getGridView(int position, View convertView) {
		CommonOrgAdapter.GridViewHolder holder;
		if (convertView == null) {
			// Uses the same common_org_item layout and view ids as the activity adapter's grid
			// cell.
			convertView = inflater.inflate(R.layout.common_org_item, null);
			holder = new CommonOrgAdapter.GridViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.comorgitem_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.comorgitem_tv_name);
			holder.tvFansCount = (TextView) convertView
					.findViewById(R.id.comorgitem_tv_fanscount);
			convertView.setTag(holder);
		} else {
			holder = (CommonOrgAdapter.GridViewHolder) convertView.getTag();
		}
		CommonOrganizationResponse.CommonOrganization org = result.get(position);
		// The icon is reset before loading so a recycled cell does not show another organization's
		// image.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if (org.imageId != 0) {
			String url = ImageLoader.getNewImageUrl(org.imageId);
			// Prints the computed URL to standard output on every bind that has an image.
			System.out.println("11url--------------->"+url);
			if (!mBusy) {
				mImageLoader.DisplayImage(url,holder.ivIcon,false);
			} else {
				mImageLoader.DisplayImage(url,holder.ivIcon,false);
			}
		}
		holder.tvName.setText(org.name);
		holder.org = org;
		return convertView;
	}

	
	/**
	 * getListView does not look up ivLogoIcon, and it gives tvMsgTime and tvMsgTitle no text, so
	 * they show the layout's content.
	 */
	static class ListViewHolder {
		ImageView ivIcon;
		ImageView ivLogoIcon;
		TextView tvName;
		TextView tvMsgTitle;
		/** 时间 */
		TextView tvMsgTime;
		/** 人数 */
		TextView tvMemCount;
		/** 关注数 */
		TextView tvWatchCount;
		CommonOrganizationResponse.CommonOrganization org;
	}

	private View getListView(int position, View convertView) {
		CommonOrgAdapter.ListViewHolder holder;
		if (convertView == null) {
			// List rows use the org_item layout, and the icon sits in its orgicon view.
			convertView = inflater.inflate(R.layout.org_item, null);
			holder = new CommonOrgAdapter.ListViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orgitem_iv_orgicon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orgitem_tv_orgname);
			holder.tvMsgTime = (TextView) convertView
					.findViewById(R.id.orgitem_tv_organn_date);
			holder.tvMsgTitle = (TextView) convertView
					.findViewById(R.id.orgitem_tv_organn_info);
			holder.tvMemCount = (TextView) convertView
					.findViewById(R.id.orgitem_tv_memcount);
			holder.tvWatchCount = (TextView) convertView
					.findViewById(R.id.orgitem_tv_watchcount);
			convertView.setTag(holder);
		} else {
			holder = (CommonOrgAdapter.ListViewHolder) convertView.getTag();
		}
		CommonOrganizationResponse.CommonOrganization org = result.get(position);
		// With imageId 0 only this placeholder is shown; unlike the activity list row, the icon is
		// never hidden.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if (org.imageId != 0) {
			String url = ImageLoader.getNewImageUrl(org.imageId);
			if (!mBusy) {
				mImageLoader.DisplayImage(url,holder.ivIcon,false);
			} else {
				mImageLoader.DisplayImage(url,holder.ivIcon,false);
			}
		}
		holder.tvName.setText(org.name);
		// Member and watch counts are hidden for every organization row.
		holder.tvMemCount.setVisibility(View.GONE);
		holder.tvWatchCount.setVisibility(View.GONE);
		holder.org = org;
		return convertView;
	}

}
