/*
 * Works like FunctionMenuAdapter except that rows inflate the dialog_item2 layout. The text view
 * is still found by the dialog_item_tv id, so that layout must define it as well.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsanix.RequestBean.DataString;
import com.evlario.activity.R;

import java.util.ArrayList;

public class FunctionMenuAdapter2 extends BaseAdapter {
	private ArrayList<DataString> dataStrings;
	private Context context;

	public FunctionMenuAdapter2(Context context, ArrayList<DataString> dataStrings) {
		this.context = context;
		this.dataStrings = dataStrings;
	}

	@Override
	public int getCount() {
		return dataStrings.size();
	}

	@Override
	public Object getItem(int position) {
		return dataStrings == null ? null : dataStrings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder hold;
		if (convertView == null) {
			hold = new viewHolder();
			convertView = View.inflate(context, R.layout.dialog_item2, null);
			hold.tv = (TextView) convertView.findViewById(R.id.dialog_item_tv);

			convertView.setTag(hold);
		} else {
			hold = (viewHolder) convertView.getTag();
		}
		DataString dataString = dataStrings.get(position);
		// Positive resourcesid values become the cell background, and anything else gets the
		// default title drawable; both branches set a background so reused cells are always
		// overwritten.
		if (dataString.resourcesid > 0) {
			hold.tv.setBackgroundResource(dataString.resourcesid);
		} else {
			hold.tv.setBackgroundResource(R.drawable.sub_middle_xiao_title);
		}

		hold.tv.setText(dataString.name);
		return convertView;
	}

	/**
	 * Inner holder tied to its adapter instance; it only caches the one text view.
	 */
	public class viewHolder {
		public TextView tv;
	}
}
