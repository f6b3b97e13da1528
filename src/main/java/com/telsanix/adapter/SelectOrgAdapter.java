/*
 * Lists sub-groups as single-choice rows, each with a radio-style button whose background shows
 * whether it is picked. The constructor pre-selects the positions whose group id matches the given
 * one, and tapping an unpicked row replaces the current pick. Picked positions live in the public
 * mChecked list, which callers read to learn the choice.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telsanix.ResponseBean.InSubGroupResponse;
import com.telsanix.ResponseBean.InSubGroupResponse.InSubGroup;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.List;

public class SelectOrgAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<InSubGroup> result = new ArrayList<InSubGroupResponse.InSubGroup>();
	private LayoutInflater inflater;
	/**
	 * Holds row positions, not group ids. A click leaves one entry, but getCheck can add several.
	 */
	public List<Integer> mChecked;
	private int type;
	private int groupId;
	public SelectOrgAdapter(Context context,ArrayList<InSubGroup> result,int groupid){
		this.context = context;
		this.result = result;
		this.groupId = groupid;
		mChecked = new ArrayList<Integer>();
		inflater = LayoutInflater.from(context);
		getCheck();
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * Runs from the constructor. Each call appends matches without clearing, so a second call
	 * duplicates positions. group_ID is parsed as a decimal int, and a non-numeric value throws
	 * NumberFormatException.
	 */
	public void getCheck(){
		for (int i = 0; i < result.size(); i ++){
			InSubGroup sub = result.get(i);
			if (Integer.parseInt(sub.group_ID) == groupId){
				mChecked.add(i);
			}
		}
	}
	
	
	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public InSubGroup getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_in_subgroup_list_layout, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.orgitem_tv_name);
			// Type 1 shrinks the name text to 15, applied only when the row is first inflated.
			if (type==1){
				holder.tvName.setTextSize(15);
			}
			holder.cbSelect = (Button) convertView.findViewById(R.id.orgitem_cb_select);
			if (mChecked.contains(position))
				holder.cbSelect.setBackgroundResource(R.drawable.radiobutton_checked);
			else 
				holder.cbSelect.setBackgroundResource(R.drawable.radiobutton_nornal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row must redraw the button state, since the position it now shows may
			// have a different selection.
			if (mChecked.contains(position))
				holder.cbSelect.setBackgroundResource(R.drawable.radiobutton_checked);
			else 
				holder.cbSelect.setBackgroundResource(R.drawable.radiobutton_nornal);
		}
		final InSubGroup org = result.get(position);
		holder.tvName.setText(org.name);
		
		holder.cbSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no pick, the tapped position becomes the pick. Otherwise remove(0) drops
				// the first entry by index and the new position is added: picked [2], tap 5,
				// result [5]. Tapping the picked row again does nothing, so a pick cannot be
				// cleared.
				if (mChecked.size() == 0){
					mChecked.add(position);
					notifyDataSetChanged();
				}else if(!mChecked.contains(position)){
					mChecked.remove(0);
					mChecked.add(position);
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		Button cbSelect;
	}
	
}
