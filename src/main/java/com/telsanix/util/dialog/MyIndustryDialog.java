/*
 * Shows a reusable industry-picker dialog. The constructor inflates the layout once and keeps the
 * builder, and each show() re-attaches that view, builds a new IndustryListAdapter from the list
 * and creates a new dialog. Taps move a check image from the last chosen row to the tapped one,
 * record it in oldSelected, and pass the row's Industry and the dialog to the listener.
 */
package com.telsanix.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.adapter.IndustryListAdapter;
import com.evlario.activity.R;

import java.util.ArrayList;

public class MyIndustryDialog {

	private ListView industryList;
	private IndustryListAdapter adapter;
	private AlertDialog dialog;
	private ArrayList<IndustryResponse.Industry> result;
	private Context context;
	private AlertDialog.Builder builder;
	private View dialogView;
	/**
	 * -1 until a row is tapped or setOldSelected is called; kept across show() calls.
	 */
	private int oldSelected = -1;
	private IndustryDialogItemClickListener itemClickListener;


	/**
	 * 回调监听接口
	 */
	public interface IndustryDialogItemClickListener {
		public void itemClick(int position, Object t, Dialog dialog);
	}

	public MyIndustryDialog(Context context, ArrayList<IndustryResponse.Industry> result,
			IndustryDialogItemClickListener itemClickListener) {
		this.context = context;
		this.result = result;
		this.itemClickListener = itemClickListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		builder = new AlertDialog.Builder(context);
		dialogView = inflater.inflate(R.layout.industry_list_layout, null);
	}

	public void show() {
		// The reused view must leave its old parent before the builder can place it in a new
		// dialog window.
		if (dialogView.getParent() != null) {
			((ViewGroup) dialogView.getParent()).removeView(dialogView);
		}
		builder.setView(dialogView);
		industryList = (ListView) dialogView.findViewById(R.id.industry_list_view);
		adapter = new IndustryListAdapter(context, result);
		adapter.setCurrentId(oldSelected);
		adapter.setType();
		industryList.setAdapter(adapter);
		industryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				IndustryResponse.Industry obj = adapter.getItem(position);
				if (position != oldSelected) {
					adapter.setCurrentId(position);
					// Converts the list position to a visible-child index; when the previous row
					// is off screen getChildAt gives null and only the tapped row's image changes.
					View v = parent.getChildAt(oldSelected - parent.getFirstVisiblePosition());// 之前选中的项
					if (v != null) {
						v.findViewById(R.id.industry_image_view).setVisibility(View.GONE);
					}
					view.findViewById(R.id.industry_image_view).setVisibility(View.VISIBLE);
					oldSelected = position;
				}
				// Called on every tap, even on the current row, with the dialog so the caller can
				// close it.
				if (itemClickListener != null) {
					itemClickListener.itemClick(position, obj, dialog);
				}

			}
		});
		dialog = builder.create();
		dialog.show();
	}

	public void setOldSelected(int oldSelected) {
		this.oldSelected = oldSelected;
	}

	public void setOnItemClickListener(IndustryDialogItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Must be set before show(); the created dialog takes its title from the builder at that
	 * moment.
	 */
	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setTitle(int titleId) {
		builder.setTitle(titleId);
	}
}
