/*
 * Wraps a reusable city-picker AlertDialog. The constructor inflates one layout and keeps the
 * builder. Each show() re-attaches that view, builds a fresh CityListAdapter from the map and
 * creates a new dialog. A letter index bar jumps the list to the position the adapter records for
 * a letter. The selection in oldSelected survives across shows, so a reopened dialog marks the
 * last pick, and each tap is forwarded to the listener together with the dialog.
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

import com.telsanix.RequestBean.CityListBean;
import com.telsanix.adapter.CityListAdapter;
import com.telsanix.view.MyLetterListView;
import com.evlario.activity.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MyCityDialog {

	private ListView cityList;
	private MyLetterListView letterListView; // 字母索引列表
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private CityListAdapter adapter;
	private AlertDialog dialog;
	private Context context;
	private AlertDialog.Builder builder;
	private View dialogView;
	/**
	 * Position of the last tapped row; -1 until a row is tapped or setOldSelected is called.
	 */
	private int oldSelected = -1;
	/**
	 * 城市列表
	 */
	private LinkedHashMap<String, CityListBean> cityDistrictMap;
	private DialogItemClickListener itemClickListener;

	/**
	 * 回调监听接口
	 */
	public interface DialogItemClickListener {
		public void itemClick(int position, Object t, Dialog dialog);
	}

	public MyCityDialog(Context context, LinkedHashMap<String, CityListBean> cityDistrictMap,
			DialogItemClickListener itemClickListener) {
		this.context = context;
		this.cityDistrictMap = cityDistrictMap;
		this.itemClickListener = itemClickListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		builder = new AlertDialog.Builder(context);
		dialogView = inflater.inflate(R.layout.city_list_layout, null);
	}

	public void show() {
		// The same dialogView is reused on every show, and a View can have only one parent, so it
		// is detached from the previous dialog's window before being set again.
		if (dialogView.getParent() != null) {
			((ViewGroup) dialogView.getParent()).removeView(dialogView);
		}
		builder.setView(dialogView);
		cityList = (ListView) dialogView.findViewById(R.id.city_list_view);
		letterListView = (MyLetterListView) dialogView.findViewById(R.id.myLetterListView);

		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		adapter = new CityListAdapter(context, cityDistrictMap);
		// The new adapter gets the remembered position so the previous choice is marked again.
		adapter.setCurrentId(oldSelected);
		alphaIndexer = adapter.getAlphaIndexer();
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Object obj = adapter.getItem(position);
				if (position != oldSelected) {
					adapter.setCurrentId(position);
					// getChildAt takes an index among visible rows, so the list position is
					// shifted by the first visible one: with oldSelected 10 and first visible 7 it
					// checks child 3; a row scrolled out of view gives null and is skipped.
					View v = parent.getChildAt(oldSelected - parent.getFirstVisiblePosition());// 之前选中的项
					if (v != null) {
						v.findViewById(R.id.image_view).setVisibility(View.GONE);
					}
					view.findViewById(R.id.image_view).setVisibility(View.VISIBLE);
					oldSelected = position;
				}
				// The listener runs on every tap, including a repeat of the current choice, and
				// receives the dialog created below.
				if (itemClickListener != null) {
					itemClickListener.itemClick(position, obj, dialog);
				}

			}
		});
		dialog = builder.create();
		dialog.show();
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no entry in the index are ignored, and the list does not move.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				cityList.setSelection(position);
			}

		}
	}

	public void setOldSelected(int oldSelected) {
		this.oldSelected = oldSelected;
	}

	public void setOnItemClickListener(DialogItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Title changes reach only the builder, so they must come before show() to appear.
	 */
	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setTitle(int titleId) {
		builder.setTitle(titleId);
	}

}
