/*
 * Builds one of two dialogs on a kept builder. One is a list of restaurant search results, where
 * tapping a row closes the dialog and opens RestaurantActivity with that row's restaurantId. The
 * other is a plain titled message with an OK button. show() creates a new dialog from the builder
 * each time and keeps only the latest for dismiss().
 */
package com.telsanix.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.telsanix.ResponseBean.Restaurant;
import com.telsanix.ResponseBean.SearchResultsRestaurant;
import com.telsanix.adapter.SearchAdapter;
import com.telsanix.view.MyListView;
import com.evlario.activity.R;
import com.evlario.activity.RestaurantActivity;

public class MyRestaurantDialog {
	private AlertDialog.Builder builder;
	private AlertDialog mDialog;

	public MyRestaurantDialog(SearchResultsRestaurant restaurant, final Context context) {
		init(restaurant, context);
	};

	private void init(SearchResultsRestaurant restaurant, final Context context) {

		SearchAdapter mAdapter = new SearchAdapter(context, restaurant.results);
		View view = LayoutInflater.from(context).inflate(R.layout.map_dialog, null);
		MyListView listView_SearchResult = (MyListView) view.findViewById(R.id.listView_mapList);
		builder = new AlertDialog.Builder(context);
		builder.setView(view);
		listView_SearchResult.setAdapter(mAdapter);
		// The dialog loads no further page, so the list's size is the results it holds; the
		// loading footer goes once they are shown.
		listView_SearchResult.setDatasize(restaurant.results.size());
		listView_SearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's view tag must be a Restaurant; its restaurantId is the only
				// extra the activity receives.
				Restaurant selectedRestaurant = (Restaurant) view.getTag();
				Intent searchToRestaurant = new Intent(context, RestaurantActivity.class);
				searchToRestaurant.putExtra("restaurantId", selectedRestaurant.restaurantId);
				// The dialog closes before the activity starts; dismiss() does nothing if show()
				// was never called.
				dismiss();
				context.startActivity(searchToRestaurant);
			}
		});
	}

	public MyRestaurantDialog(String message, String title, final Context context) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// Each call makes a new dialog, so calling show() twice leaves the first one open and out
		// of reach of dismiss().
		mDialog = builder.create();
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	/**
	 * Affects only dialogs created by a later show().
	 */
	public void setTitle(String title) {
		builder.setTitle(title);
	}
}
