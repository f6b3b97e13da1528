/*
 * Keeps an in-memory list of vote option texts. Entries are added through addItem and removed when
 * a row's delete button is tapped, and both changes refresh the list at once.
 */
package com.telsanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evlario.activity.R;

import java.util.ArrayList;

/**
 * 投票项适配器
 *
 */
public class VoteAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> result;
	private LayoutInflater inflater;

	public VoteAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		result = new ArrayList<String>();
	}

	/**
	 * Appended at the end, and the refresh shows it right away.
	 */
	public void addItem(String item) {
		result.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public String getItem(int position) {
		return result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vote, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.voteitem_tv_content);
			holder.btnDel = (Button) convertView
					.findViewById(R.id.voteitem_btn_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String s = result.get(position);
		holder.tvContent.setText(s);
		holder.btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be an Activity, or this cast throws ClassCastException. The
				// removal then runs on that Activity's UI thread.
				Activity activity = (Activity) context;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Removes by index, using the position captured at bind time.
						// notifyDataSetChanged then rebinds every row, so each listener gets a
						// position that matches the shortened list.
						result.remove(position);
						notifyDataSetChanged();
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvContent;
		Button btnDel;
	}
}
