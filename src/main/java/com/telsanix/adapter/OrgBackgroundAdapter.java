package com.telsanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlario.activity.R;

/**
 * Grid of the bundled organisation cover pictures, numbered 1 to COUNT. Cell n shows the
 * thumbnail drawable background_01 to background_46; tapping it sends message SELECT_BACKGROUND
 * with the Integer n to the handler, which loads the full picture bg_n.
 */
public class OrgBackgroundAdapter extends BaseAdapter {
	public static final int SELECT_BACKGROUND = 202;
	public static final int COUNT = 46;

	private Context context;
	private Handler handler;

	public OrgBackgroundAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	/**
	 * The picture number, 1 to COUNT.
	 */
	@Override
	public Integer getItem(int position) {
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.org_background_big_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.backgrounditem_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int number = getItem(position);
		String name = String.format("background_%02d", number);
		int resId = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		holder.iv.setImageResource(resId);
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(SELECT_BACKGROUND, number));
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
	}
}
