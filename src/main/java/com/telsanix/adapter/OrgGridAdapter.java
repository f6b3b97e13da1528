/*
 * Supplies org_grid_item cells for a grid of organizations, each showing an icon, a name and a VIP
 * badge. isMore decides whether getCount exposes the whole list or at most its first three items,
 * so a collapsed grid previews three. The list is filled through the constructor, addOrgs or
 * addOrg, and an OrganizationResponse can be stored and read back but is not used when drawing
 * cells.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.ResponseBean.OrganizationResponse.Organization;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * 组织分类中的GridView的适配器
 */
@SuppressWarnings("unused")
public class OrgGridAdapter extends BaseAdapter {
	
	private Context context; 				// 上下文
	private LayoutInflater inflater; 		// 布局渲染器
	private ArrayList<Organization> result; // 结果集
	private ImageLoader mImageLoader; 		// 组织图标加载器
	private boolean mBusy; 					// GridView是否正在滚动状态
	private OrganizationResponse response;  // 组织分类获取的json实体
	/**
	 * Starts true in both constructors, so the grid shows everything until setMore(false).
	 */
	private boolean isMore; 				// 是否显示全部组织分类

	public OrganizationResponse getResponse() {
		return response;
	}

	public void setResponse(OrganizationResponse response) {
		this.response = response;
	}

	public OrgGridAdapter(Context context) {
		this.context = context;
		this.result = new ArrayList<OrganizationResponse.Organization>();
		inflater = LayoutInflater.from(context);
		isMore = true;
		mImageLoader = new ImageLoader(context);
	}
	
	public OrgGridAdapter(Context context,ArrayList<Organization> result) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		isMore = true;
		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean busy) {
        this.mBusy = busy;
    }
	
	public boolean isMore() {
		return isMore;
	}


	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}


	/**
	 * Unlike addOrg it appends every item without a duplicate check; on a null or empty list it
	 * adopts the caller's list object itself.
	 */
	public void addOrgs(ArrayList<Organization> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else {
			this.result.addAll(result);
		}
	}
	
	public void addOrg(Organization org) {
		if (!this.result.contains(org))
			this.result.add(org);
	}
	
	public ArrayList<Organization> getInfos() {
		return this.result;
	}
	
	public void clear() {
		if (this.result != null)
			this.result.clear();
	}

	@Override
	public int getCount() {
		// 未显示全部时最多只显示3个组织分类
		return result == null ? 0 : isMore ? result.size() : result.size() < 3 ? result.size() : 3;
	}

	@Override
	public Organization getItem(int position) {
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
			convertView = inflater.inflate(R.layout.org_grid_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.orggriditem_iv); // 组织的图标
			holder.tvName = (TextView) convertView.findViewById(R.id.orggriditem_tv); // 组织的名称
			holder.vip = (ImageView) convertView.findViewById(R.id.vip); // VIP标记
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Organization org = result.get(position);
		
		// Only the exact text "0" hides the badge; any other value shows it, and a null isPlusV
		// throws.
		if(org.isPlusV.equals("0")){
			holder.vip.setVisibility(View.GONE);
		}else{
			holder.vip.setVisibility(View.VISIBLE);
		}
		
		// The placeholder is set before loading so a recycled cell does not show the previous
		// organization's icon.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if(org.imageId != 0){
			String url = ImageLoader.getNewImageUrl(org.imageId);
			if (!mBusy) {// 列表未处于忙碌状态时
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}else{
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			}
		}
		holder.tvName.setText(org.groupName);
		holder.org = org;
		
		return convertView;
	}

	/**
	 * Kept as each cell's tag; org is stored but not read in this adapter.
	 */
	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		ImageView vip;
		Organization org ;
	}

}
