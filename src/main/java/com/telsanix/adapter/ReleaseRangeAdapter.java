package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsanix.ResponseBean.GroupRangeInfo;
import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * List of the groups a message can be released to; each row shows one group's name. getItem
 * gives the GroupRangeInfo, which the screen returns when a row is picked.
 */
public class ReleaseRangeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GroupRangeInfo> result;

	public ReleaseRangeAdapter(Context context, ArrayList<GroupRangeInfo> result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result == null ? 0 : result.size();
	}

	@Override
	public GroupRangeInfo getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_single_layout, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupRangeInfo info = result.get(position);
		holder.tvName.setText(info.name);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
