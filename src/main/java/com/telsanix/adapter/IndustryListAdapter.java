/*
 * Lists industries from an IndustryResponse in one of two modes. In the default mode each row
 * shows a radio button. Checking one stores its position in clickPosition, posts INDUSTRY_SELECT
 * with the Industry to the handler, and redraws the list so that only that row stays checked.
 * After setType, rows show only the name field and no radio button. Separately, currentId marks
 * the one position whose check image is visible.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsanix.ResponseBean.IndustryResponse;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.List;

public class IndustryListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<IndustryResponse.Industry> result = new ArrayList<IndustryResponse.Industry>();
	// 当前职业ID
	private int currentId = -1;
	/**
	 * Created only by the two-argument constructor.
	 */
	public List<Integer> mChecked;
	private LayoutInflater inflater;

	private Handler handler;
	/** 职业 */
	public static final int INDUSTRY_SELECT = 12;
	/**
	 * Position of the row whose radio button is checked, first taken from the four-argument
	 * constructor.
	 */
	private int clickPosition;
	private int type;

	public IndustryListAdapter(Context context,
							   ArrayList<IndustryResponse.Industry> result) {
		mContext = context;
		this.result = result;
		mChecked = new ArrayList<Integer>();
		inflater = LayoutInflater.from(mContext);
	}

	public IndustryListAdapter(Context context,
							   ArrayList<IndustryResponse.Industry> result, Handler handler,
							   int clickPosition) {
		mContext = context;
		this.result = result;
		this.handler = handler;
		this.clickPosition = clickPosition;
		this.type = 0;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Switches to display-only rows; there is no call that switches back to type 0.
	 */
	public void setType() {
		this.type = 1;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return result == null ? 0 : result.size();
	}

	@Override
	public IndustryResponse.Industry getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.industry_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.industry_name);
			holder.tvname = (TextView) convertView
					.findViewById(R.id.profession_name);
			holder.check = (ImageView) convertView
					.findViewById(R.id.industry_image_view);
			convertView.setTag(holder);
			holder.rbSelect = (RadioButton) convertView
					.findViewById(R.id.industry_rb_select);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final IndustryResponse.Industry industry = result.get(position);
		// The image is hidden first and shown again only at currentId, because a recycled view may
		// still show it from another position.
		holder.check.setVisibility(View.GONE);
		if (position == currentId) {
			holder.check.setVisibility(View.VISIBLE);
		}
		String name = industry.name;
		holder.name.setText(name);
		holder.tvname.setText(name);

		if (type == 1) {
			holder.name.setVisibility(View.VISIBLE);
			holder.tvname.setVisibility(View.GONE);
			holder.rbSelect.setVisibility(View.GONE);
		} else {
			// The listener is attached before setChecked below, so that programmatic call also
			// runs it whenever the checked state actually changes.
			holder.rbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// Only a check sends the message. Both a check and an uncheck redraw
							// the list, and on redraw every row except clickPosition is set
							// unchecked, which keeps the selection to a single row.
							if (isChecked) {
								clickPosition = position;
								handler.sendMessage(handler.obtainMessage(
										INDUSTRY_SELECT, industry));
							}
							notifyDataSetChanged();
						}
					});

			if (clickPosition == position) {
				holder.rbSelect.setChecked(true);
			} else {
				holder.rbSelect.setChecked(false);
			}

		}
		holder.industry = industry;
		return convertView;
	}

	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	class ViewHolder {
		TextView name;
		TextView tvname;
		ImageView check;
		RadioButton rbSelect;
		IndustryResponse.Industry industry;
	}
}
