/*
 * Edits one primary-school name and passes it back by writing the static field
 * FindFriendActivity.primary_school, then finishes. The "primarySchool" intent extra, when
 * present, prefills the field. Confirm stores the typed text, or null for an empty field; back
 * stores null. The soft keyboard is hidden on both paths before finish().
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telsanix.util.TitlebarUtil;

/**
 * 编辑小学
 * 
 */
public class FindFriendPrimaryActivity extends Activity implements OnClickListener {
	private TextView primary_school_edit;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_primary_school_layout);
		initview();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择小学", "确认");
		primary_school_edit = (TextView) this.findViewById(R.id.wo_revise_primary_school);
		// If there is no such extra, the field keeps its layout text.
		String primary_school = this.getIntent().getStringExtra("primarySchool");
		if (primary_school != null) {
			primary_school_edit.setText(primary_school);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tvtitle_tv_lefttop:
				FindFriendActivity.primary_school = null;;
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(primary_school_edit.getWindowToken(), 0);
				finish();
				break;
			case R.id.tvtitle_tv_righttop:
				// 判空检查
				if (primary_school_edit.getText().toString().equals("")) {
					FindFriendActivity.primary_school = null;;
				} else {
					String primary_school = primary_school_edit.getText().toString();
					FindFriendActivity.primary_school = primary_school;
				}
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(primary_school_edit.getWindowToken(), 0);
				finish();
				break;
		}
	}
}
