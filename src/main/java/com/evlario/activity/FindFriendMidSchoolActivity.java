/*
 * Edits one middle-school name and passes it back by writing the static field
 * FindFriendActivity.middle_school, then finishes. The field starts with the "middleSchool" intent
 * extra when it exists. Confirm stores the text, or null if it is empty; back stores null. Both
 * paths hide the soft keyboard first.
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
 * 编辑中学
 * 
 */

public class FindFriendMidSchoolActivity extends Activity implements OnClickListener {
	private TextView middle_school_edit;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_middle_school_layout);
		initview();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择中学", "确认");
		middle_school_edit = (TextView) this.findViewById(R.id.wo_revise_middle_school);
		// A missing extra leaves the field as the layout defines it.
		String middle_school = this.getIntent().getStringExtra("middleSchool");
		if (middle_school != null) {
			middle_school_edit.setText(middle_school);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tvtitle_tv_lefttop:
				FindFriendActivity.middle_school = null;;
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(middle_school_edit.getWindowToken(), 0);
				finish();
				break;
			case R.id.tvtitle_tv_righttop:
				// 判空检查
				if (middle_school_edit.getText().toString().equals("")) {
					FindFriendActivity.middle_school = null;;
				} else {
					String middle_school = middle_school_edit.getText().toString();
					FindFriendActivity.middle_school = middle_school;
				}
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(middle_school_edit.getWindowToken(), 0);
				finish();
				break;
		}
	}
}
