/*
 * Lists the contacts passed in the intent under "SEARCH_RESULT" and returns the index of the
 * tapped one to the caller. init reuses a shared layout, hiding its header and range views and
 * showing the search header, then wires the back button and the list. A tap returns result 300
 * with that contact's index; the back key or the back button return RESULT_CANCELED with INDEX 0.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.RequestBean.ContactAndInvateInfo;
import com.telsanix.adapter.SearchContactAndInvateAdapter;

import java.util.ArrayList;

public class SearchResultForPeople extends Activity implements
		OnItemClickListener, OnClickListener {

	/**
	 * Result code that marks a contact as chosen.
	 */
	private static final int SEARCH_CONTACTS_RESULT = 300;

	private TextView backBtn; // 返回按钮
	private TextView headTv; // 往界面上方加一个文本框
	private TextView searchTv; // 往界面上方加一个文本框
	private ListView lv; // 联系人标签
	private SearchContactAndInvateAdapter contactSearchAdapter; // 联系人标签
	private LinearLayout linear; // 圈子界面中的组织名和分割线
	/**
	 * -1 when the caller sent no "USER_ID"; passed to the adapter as is.
	 */
	private long userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.relase_range_layout);

		init();
		// Unchecked cast, so the extra must be an ArrayList of ContactAndInvateInfo.
		ArrayList<ContactAndInvateInfo> list = (ArrayList<ContactAndInvateInfo>) getIntent()
				.getSerializableExtra("SEARCH_RESULT");
		userid = getIntent().getLongExtra("USER_ID", -1);
		contactSearchAdapter = new SearchContactAndInvateAdapter(this, list,
				userid);
		lv.setAdapter(contactSearchAdapter);
	}

	private void init() {
		headTv = (TextView) findViewById(R.id.textview_head);
		headTv.setVisibility(View.GONE);
		searchTv = (TextView) findViewById(R.id.textview_head_search);
		searchTv.setVisibility(View.VISIBLE);
		backBtn = (TextView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
		linear = (LinearLayout) findViewById(R.id.range_linear);
		linear.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 如果点击了联系人中的某个去人
		if (parent.getItemAtPosition(position) instanceof ContactAndInvateInfo) {
			ContactAndInvateInfo info = ((ContactAndInvateInfo) parent
					.getItemAtPosition(position));
			Intent intent = new Intent(this,
					ManagerPrivateContactsActivity.class);
			// The contact's own index field is sent, not the list position, so the caller can find
			// it in its own data.
			intent.putExtra("INDEX", info.index);
			setResult(SEARCH_CONTACTS_RESULT, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and the back button both cancel, so the caller ticks no one. Keys other than back
		// are passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent1 = new Intent();
			intent1.putExtra("INDEX", 0);
			setResult(RESULT_CANCELED, intent1);
			finish();
		}
		// Every back press is consumed, including repeats, so the default handling never also
		// runs.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent1 = new Intent();
			intent1.putExtra("INDEX", 0);
			setResult(RESULT_CANCELED, intent1);
			finish();
			break;
		}
	}
}
