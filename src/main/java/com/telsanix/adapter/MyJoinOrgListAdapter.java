/*
 * Lists organizations either as the user's joined groups (type 0) or as a member ranking (type 1,
 * which adds a 1-based rank label). Items live in result, which addOrgs and addOrg grow. getCount
 * caps the visible rows at three when isMore is false. Each row's checkbox is checked only when
 * its position equals checkedPosition, so the caller marks a choice by setting that index and
 * refreshing the list.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MyJoinOrgListAdapter extends BaseAdapter{

	private ArrayList<OrganizationResponse.Organization> result = new ArrayList<OrganizationResponse.Organization>();						
	private Context context;
	private OrganizationResponse response;
	public List<Integer> mChecked;
	private ImageLoader mImageLoader;
	private boolean isMore;
	private LayoutInflater inflater;
	private boolean mBusy;
	private int type; // 0-我加入的组织 1-组织成员排名
	private int checkedPosition;
	
	public int getCheckedPosition() {
		return checkedPosition;
	}

	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	public OrganizationResponse getResponse() {
		return response;
	}

	public void setResponse(OrganizationResponse response) {
		this.response = response;
	}

	/**
	 * Sets only the context; the inflater, image loader, mChecked and the default flags are
	 * prepared by the two-argument constructor.
	 */
	public MyJoinOrgListAdapter(Context context){
		this.context = context;
	}
	
	public MyJoinOrgListAdapter(Context context, ArrayList<OrganizationResponse.Organization> result){
		this.context = context;
		this.result = result;
		
		type=0;
		mChecked = new ArrayList<Integer>();
		// -1 means no row is checked, because no position equals it.
		checkedPosition=-1;
		
		inflater = LayoutInflater.from(context);
		isMore=true;
		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean bool)  
    {  
        this.mBusy = bool;  
    }  
	
	/**
	 * Call before any rows are created: the rank label is looked up and made visible only when a
	 * view is first inflated.
	 */
	public void setType(){
		type=1;
	}
	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * When the current list is null or empty, the passed list itself becomes the backing list, so
	 * later changes by the caller show up here. Otherwise its items are appended without any
	 * duplicate check.
	 */
	public void addOrgs(ArrayList<OrganizationResponse.Organization> result){
		if(this.result==null||this.result.size()==0){
			this.result=result;
		}
		else
			this.result.addAll(result);
	}

	/**
	 * Skips an organization that contains() already finds, which relies on Organization's equals.
	 */
	public void addOrg(OrganizationResponse.Organization org){
		if(!this.result.contains(org))
			this.result.add(org);
	}
	
	public ArrayList<OrganizationResponse.Organization> getInfos(){
		return result;
	}

	public void clear(){
		if(result!=null)
			this.result.clear();
	}
	
	/**
	 * When isMore is false the count is capped: 5 items give 3 and 2 items give 2. A null list
	 * gives 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if(result == null)
			count = 0;
		else{
			if(isMore)
				count = result.size();
			else{
				if(result.size()<3)
					count = result.size();
				else
					count=3;
			}
		}
		return count;
	}

	@Override
	public OrganizationResponse.Organization getItem(int position) {
		return result == null ? null:result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.org_item, null);
			
			holder = new ViewHolder();
			
			// 组织成员排名 才需要显示排名
			if (type == 1) {
				holder.tvRanking = (TextView) convertView.findViewById(R.id.orgitem_tv_ranking);
				holder.tvRanking.setVisibility(View.VISIBLE);
			}
			holder.alpha= (TextView) convertView.findViewById(R.id.orgitem_tv_alpha);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.orgitem_iv_orgicon);
			holder.tvName = (TextView) convertView.findViewById(R.id.orgitem_tv_orgname); 
			holder.tvMsgTime = (TextView) convertView.findViewById(R.id.orgitem_tv_organn_date);
			holder.tvMsgTitle = (TextView) convertView.findViewById(R.id.orgitem_tv_organn_info);
			holder.tvMemCount = (TextView) convertView.findViewById(R.id.orgitem_tv_memcount);
			holder.tvWatchCount = (TextView) convertView.findViewById(R.id.orgitem_tv_watchcount);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.orgitem_iv_triangleicon);
			holder.ivArrow.setVisibility(View.GONE);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.orgitem_cb_select);
			holder.cbSelect.setVisibility(View.VISIBLE);
			
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// Reads result directly; getCount keeps positions within the list, so the cap also limits
		// which items are read.
		final OrganizationResponse.Organization org = result.get(position);
		
		// The placeholder is set first so a recycled row does not keep the previous organization's
		// icon while the new one loads or when imageId is 0.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if(org.imageId!=0){
			String url = ImageLoader.getNewImageUrl(org.imageId);
			
			if(!mBusy)  
		        mImageLoader.DisplayImage(url,holder.ivIcon ,false);    
		    else   
		        mImageLoader.DisplayImage(url, holder.ivIcon,false); 
		}
		holder.cbSelect.setChecked(position==checkedPosition);
		
		if(type == 1){
			// The rank is position plus one, so the first row shows "1".
			holder.tvRanking.setText(position+1+"");
		}
		
		holder.tvName.setText(org.groupName);
		holder.tvMsgTitle.setText(org.groupMessageTitle);
		holder.tvMsgTime.setText(org.groupMessageTime);
		holder.tvMemCount.setText(org.memberCount +"成员");
		holder.tvWatchCount.setText(org.watchCount +"粉丝");
		
		holder.org = org;
		
		return convertView;
	}
	
	/**
	 * tvRanking stays null unless the view was inflated in ranking mode.
	 */
	class ViewHolder{
		TextView alpha;//字母标签
		
		TextView tvRanking;
		
		ImageView ivIcon; 
		TextView tvName;
		TextView tvMsgTitle; 
		TextView tvMsgTime;
		
		TextView tvMemCount; 
		TextView tvWatchCount;
		ImageView ivArrow;
		
		CheckBox cbSelect;
		
		OrganizationResponse.Organization org;
	}
}
