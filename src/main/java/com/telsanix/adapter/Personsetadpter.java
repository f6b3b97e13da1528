/*
 * A one-row menu adapter whose row shows the as_block icon beside a label; the public constructor
 * supplies the add-to-blacklist label, and the package constructor lets a subclass give another
 * label with the same icon.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlario.activity.R;

/**
 * Menu of the profile screen for a user who is not a friend: its one entry (position 0)
 * puts the user on the blacklist.
 */
public class Personsetadpter extends BaseAdapter {
	private Context context;
	private String[] strs;
	/**
	 * Indexed like strs, so it needs an icon for every label.
	 */
	private int[] ress = new int[] { R.drawable.as_block };

	public Personsetadpter(Context context) {
		this(context, "拉入黑名单");
	}

	Personsetadpter(Context context, String entry) {
		this.context = context;
		this.strs = new String[] { entry };
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object; the entry is known only by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = View.inflate(context, R.layout.popsetting_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.popsetitem_iv);
		TextView tv = (TextView) view.findViewById(R.id.popsetitem_tv);
		iv.setImageResource(ress[position]);
		tv.setText(strs[position]);
		return view;
	}
}
