/*
 * Backs a fixed four-entry settings menu, pairing each label in strs with the icon at the same
 * index in ress. The count is fixed at 4, so both arrays must keep four entries in matching order.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlario.activity.R;

public class PersonlInfoSettingAdapter extends BaseAdapter {
	private Context context;
	private String[] strs = new String[] { "发送该名片", "备注名", "删除", "拉入黑名单" };
	private int[] ress = new int[] { R.drawable.as_share, R.drawable.as_alias, R.drawable.as_delete, R.drawable.as_block };

	public PersonlInfoSettingAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// No item objects exist, so callers work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = View.inflate(context, R.layout.popsetting_item, null);
		ImageView iv=(ImageView)view.findViewById(R.id.popsetitem_iv);
		TextView tv=(TextView)view.findViewById(R.id.popsetitem_tv);
		iv.setImageResource(ress[position]);
		tv.setText(strs[position]);
		return view;
	}

}
