/*
 * Lists city names in the key order of a LinkedHashMap and shows a letter header above the first
 * city of each initial-letter group, plus a check mark on the one selected position. The
 * constructor records the first index of each header letter so a side index can jump there through
 * getAlphaIndexer. getView repeats the same comparison with the previous row to decide which rows
 * show the header.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.RequestBean.CityListBean;
import com.evlario.activity.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public class CityListAdapter extends BaseAdapter {
	private String[] list; // 对应下标的城市名
	private LinkedHashMap<String, CityListBean> map;
	private HashMap<String, Integer> alphaIndexer;// 首字母对应的第一个下标
	private LayoutInflater inflater;
	private int currentId = -1;

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public CityListAdapter(Context context, LinkedHashMap<String, CityListBean> data) {
		inflater = LayoutInflater.from(context);
		list = data.keySet().toArray(new String[data.size()]);
		map = data;
		alphaIndexer = new HashMap<String, Integer>();
		// A letter is stored only where it differs from the row before, e.g. initials A, A, B give
		// A→0 and B→2. If a letter's cities are not next to each other, the later run overwrites
		// the earlier index.
		for (int index = 0; index < list.length; index++) {
			String currentStr = getAlpha(map.get(list[index]).firstLetter);
			String previewStr = (index - 1) >= 0 ? getAlpha(map.get(list[index - 1]).firstLetter) : " ";
			if (!previewStr.equals(currentStr)) {
				alphaIndexer.put(currentStr, index);
			}
		}
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_list_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.city_name);
			holder.check = (ImageView) convertView.findViewById(R.id.image_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 只有已选中的项的图标为可见
		holder.check.setVisibility(View.GONE);
		if (position == currentId) {
			holder.check.setVisibility(View.VISIBLE);
		}

		final String city = list[position];
		holder.name.setText(city);
		String currentStr = getAlpha(map.get(city).firstLetter);
		String previewStr = (position - 1) >= 0 ? getAlpha(map.get(list[position - 1]).firstLetter) : " ";
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	public int getCurrentId() {
		return currentId;
	}

	/**
	 * -1 means no selection; the list has to be refreshed by the caller to redraw the check mark.
	 */
	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	/**
	 * Null, blank or non-letter first characters map to "#", and ASCII letters are upper-cased,
	 * e.g. " beijing" gives "B".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		} else if (str.trim().length() == 0) {
			return "#";
		} else {
			char ch = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(ch + "").matches())
				return (ch + "").toUpperCase();
			else
				return "#";
		}
	}

	class ViewHolder {
		TextView alpha; // 首字母
		TextView name; // 城市名
		ImageView check; // 选中图标
	}
}
