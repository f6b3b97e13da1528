/*
 * Shows organization members from a database Cursor, one name per row, following CursorAdapter's
 * split: newView inflates a row and attaches a ViewHolder, and bindView fills it from the cursor's
 * current row. The member id and phone are kept on the holder for code that reads the view tag.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evlario.activity.R;

public class FriendOrgMemsAdapter extends CursorAdapter {
	private Cursor cursor;

	public FriendOrgMemsAdapter(Context context, Cursor c) {
		super(context, c);
		cursor = c;
	}

	/**
	 * Keeps the cursor field in step with the adapter's own cursor; super.changeCursor also closes
	 * the previous one.
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		this.cursor = cursor;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder hold = (ViewHolder) view.getTag();
		// getColumnIndexOrThrow throws IllegalArgumentException if the query lacks any of these
		// three columns.
		int id = cursor
				.getInt(cursor.getColumnIndexOrThrow("orgmemberId"));
		String name = cursor.getString(cursor
				.getColumnIndexOrThrow("orgmemberName"));
		String phone = cursor.getString(cursor
				.getColumnIndexOrThrow("orgmemberPhone"));
		hold.tvOrgMemName.setText(name);
		hold.phone = phone;
		hold.id = id;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.restaurant_list_item, null);
		ViewHolder hold = new ViewHolder();
		hold.tvOrgMemName = (TextView) view.findViewById(R.id.restlist_item_tv);
		view.setTag(hold);
		return view;
	}

	public static class ViewHolder {
		public TextView tvOrgMemName;
		public int id;
		public String phone;
	}

}
