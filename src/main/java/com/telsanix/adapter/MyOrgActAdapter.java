/*
 * Lists activity items from the list given to the constructor, one act_item_one row each, and
 * caches child views in a recycled ViewHolder. getView fills the text fields, loads the activity
 * picture by id and picks a badge background from kindType, with 1, 2 and 3 each mapping to a
 * different drawable.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.MyOrgActResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class MyOrgActAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<MyOrgActResponse.ActItem> result;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	
	public MyOrgActAdapter(Context context, ArrayList<MyOrgActResponse.ActItem> result){
		this.context = context;
		this.result = result;
		
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}
	
	
	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return result == null ? 0:result.size();
	}
	
	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.act_item_one, null);
			
			holder = new ViewHolder();
			
			holder.ivLogoIcon = (ImageView) convertView.findViewById(R.id.actitem_iv_logo);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.actitem_iv_acticon);
			holder.tvName= (TextView) convertView.findViewById(R.id.actitem_tv_actname); 
			holder.tvMsg= (TextView) convertView.findViewById(R.id.actitem_tv_act_info);
			holder.tvDate= (TextView) convertView.findViewById(R.id.actitemone_tv_date);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.actitemone_tv_address);
			holder.tvMemCount = (TextView) convertView.findViewById(R.id.actitem_tv_memcount); 
			holder.tvWatchCount = (TextView) convertView.findViewById(R.id.actitemone_tv_watchcount);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		MyOrgActResponse.ActItem act = result.get(position);
		
		// The placeholder is reset so a recycled row does not keep the previous activity's picture
		// when imageId is 0 or the load is still pending.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if(act.imageId != 0){
			String url = ImageLoader.getNewImageUrl(act.imageId);
			mImageLoader.DisplayImage(url, holder.ivIcon,false);
		}
		
		// A kindType other than 1, 2 or 3 leaves the badge untouched, so a recycled row keeps
		// whatever badge it last showed.
		if(act.kindType == 1)
			holder.ivLogoIcon.setBackgroundResource(R.drawable.have_create);
		
		if(act.kindType == 2)
			holder.ivLogoIcon.setBackgroundResource(R.drawable.my_sign_up);
		
		if(act.kindType == 3)
			holder.ivLogoIcon.setBackgroundResource(R.drawable.have_attention);
		
		holder.tvName.setText(act.title);
		holder.tvMsg.setText(act.msg);
		holder.tvDate.setText(act.time);
		holder.tvAddress.setText(act.address);
		holder.tvWatchCount.setText(act.likeCount + "人关注");
		holder.tvMemCount.setText(act.peoplelNum);
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView avoids repeated lookups on recycled rows.
	 */
	class ViewHolder{
		ImageView ivIcon;
		TextView tvName;
		TextView tvDate;
		TextView tvAddress;
		TextView tvMsg; 
		TextView tvWatchCount;
		TextView tvMemCount; 
		ImageView ivLogoIcon; 
	}
}
