/*
 * Collects an age range for friend search. It hands the range back by writing the static fields
 * FindFriendActivity.max_age and min_age, where 0 means no bound. The left button resets both to
 * 0. Confirm checks that both fields are integers before writing anything, then hides the keyboard
 * and finishes.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telsanix.util.TitlebarUtil;

/**
 * 这个类是选择年龄页面
 */
public class FindFriendAgeActivity extends Activity implements
		View.OnClickListener {
	/** 最大年龄 */
	private TextView max_age_edit;
	/** 最小年龄 */
	private TextView min_age_edit;
	/** 输入框显示与消失管理类 */
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friend_age_layout);
		initview();
	}

	/**
	 * 初始化相关控件的操作
	 */
	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择年龄", "确认");
		max_age_edit = (TextView) findViewById(R.id.find_friend_max_age);
		min_age_edit = (TextView) findViewById(R.id.find_friend_min_age);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			FindFriendActivity.max_age = 0;
			FindFriendActivity.min_age = 0;
			// Hides the keyboard for both fields, since either may hold focus.
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(max_age_edit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(min_age_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Parsing first checks both fields before any static is written. For example, "2a" in
			// either field returns here with the page open and both bounds unchanged.
			try {
				if (!max_age_edit.getText().toString().equals("")) {
					Integer.parseInt(max_age_edit.getText().toString());
				}
				if (!min_age_edit.getText().toString().equals("")) {
					Integer.parseInt(min_age_edit.getText().toString());
				}
			} catch (NumberFormatException e) {
				return;
			}
			// An empty field means no bound and stores 0. For example, max "30" with min empty
			// gives max_age 30, min_age 0. Neither value is compared with the other, so min 40 and
			// max 20 are stored as entered.
			if (max_age_edit.getText().toString().equals("")) {
				FindFriendActivity.max_age = 0;
			} else {
				int max_age = Integer.valueOf(max_age_edit.getText().toString());
				FindFriendActivity.max_age = max_age;
			}
			if (min_age_edit.getText().toString().equals("")) {
				FindFriendActivity.min_age = 0;
			} else {
				int min_age = Integer.valueOf(min_age_edit.getText().toString());
				FindFriendActivity.min_age = min_age;
			}
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(max_age_edit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(min_age_edit.getWindowToken(), 0);
			finish();
			break;
		}
	}

}
