/*
 * Lists restaurants from search results, showing name, address and average price, with a button
 * that opens PartyActivity for that restaurant. The list is changed in place through addItem,
 * addFirst, remove and removeAll, none of which notify the list view, so callers trigger the
 * redraw. getView only inflates a row when none is recycled and leaves all binding to
 * makeViewData.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telsanix.ResponseBean.Restaurant;
import com.evlario.activity.PartyActivity;
import com.evlario.activity.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private ArrayList<Restaurant> mRestaurants = null;
	private Context mContext;
	private int type;
	private LayoutInflater mLayoutInflater;

	public SearchAdapter(Context mContext, ArrayList<Restaurant> restaurants) {
		this.mContext = mContext;
		this.mRestaurants = restaurants;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		type = 0;
	}

	/**
	 * Starts with an empty list, so the mutators and getCount work before any data arrives.
	 */
	public SearchAdapter(Context mContext) {
		this.mContext = mContext;
		this.mRestaurants = new ArrayList<Restaurant>();
		this.mLayoutInflater = LayoutInflater.from(mContext);
		type = 0;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void addItem(ArrayList<Restaurant> mRestaurants) {
		this.mRestaurants.addAll(mRestaurants);
	}

	public void addFirst(Restaurant restaurant) {
		this.mRestaurants.add(0, restaurant);
	}

	public void remove(int position) {
		this.mRestaurants.remove(position);
	}

	public ArrayList<Restaurant> getmRestaurants() {
		return mRestaurants;
	}

	public void removeAll() {
		if (mRestaurants != null) {
			mRestaurants.clear();
		}
	}

	@Override
	public int getCount() {
		return mRestaurants.size();
	}

	@Override
	public Object getItem(int position) {
		return mRestaurants.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.simpleadapter_search_layout, null);
		}
		final Restaurant currentRestaurant = mRestaurants.get(position);

		convertView = makeViewData(convertView, currentRestaurant, position);
		return convertView;
	}

	/**
	 * Binds one row: the restaurant is put in the view's tag, child views are looked up on every
	 * call since no holder is kept, and the button's listener is replaced with one for this
	 * restaurant.
	 */
	private View makeViewData(View view, final Restaurant currentRestaurant,
			int position) {
		view.setTag(currentRestaurant);
		TextView textView_average = (TextView) view
				.findViewById(R.id.textView_search_title_cont);
		TextView textView_openTime = (TextView) view
				.findViewById(R.id.textView_search_title1_cont);
		Button button = (Button) view.findViewById(R.id.btn_party);

		// A null or empty address is shown as "不详".
		if (null != currentRestaurant.address
				&& !currentRestaurant.address.equals("")) {
			textView_openTime.setText(currentRestaurant.address);
		} else {
			textView_openTime.setText("不详");
		}

		String average = currentRestaurant.average;
		// The literal "不详" is shown as is; any other text gets a coloured ￥ in front and after
		// every hyphen, so "50-80" shows as ￥50-￥80 once rendered through Html.fromHtml.
		if (average.equals("不详")) {
			textView_average.setText(average);
		} else {
			average = average.replace("-",
					"-<font color=\"#1cadb6\">" + "￥" + "</font>");
			String textstr = "<font color=\"#1cadb6\">" + "￥" + "</font>"
					+ average;
			textView_average.setText(Html.fromHtml(textstr));
		}

		TextView textView_restaurant = (TextView) view
				.findViewById(R.id.textView_simple_adapter);
		textView_restaurant.setText(currentRestaurant.restauName);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the restaurant's id, address, name and canOrder flag as extras.
				Intent intent = new Intent(mContext, PartyActivity.class);
				intent.putExtra("restaurantId", currentRestaurant.restaurantId);
				intent.putExtra("restaurantAddress",
						currentRestaurant.address);
				intent.putExtra("restaurantName", currentRestaurant.restauName);
				intent.putExtra("canOrder", currentRestaurant.canOrder);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

}
