/*
 * Edits the university filter for friend search. The field is prefilled from the "doctor" intent
 * extra, and the result goes back through the static FindFriendActivity.doctor, where null means
 * no filter. The left button clears the filter rather than keeping the previous value. Confirm
 * stores the typed text, or null when the field is empty.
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
 * 这个类是选择学校页面
 */
public class FindFriendDoctorActivity extends Activity implements
		View.OnClickListener {
	/** 学校名称 */
	private TextView university_edit;
	/** 输入框显示与消失管理类 */
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_university_layout);
		initview();
	}

	/**
	 * 初始化相关控件的操作
	 */
	private void initview() {

		TitlebarUtil.initTitlebarTv(this, "返回", "选择大学", "确认");
		university_edit = (TextView) findViewById(R.id.wo_revise_university);
		String university = getIntent().getStringExtra("doctor");
		// Without the extra the field keeps the layout's own text.
		if (university != null) {
			university_edit.setText(university);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			FindFriendActivity.doctor = null;
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(university_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Only an exactly empty field becomes null; text of spaces only is stored as a
			// university name.
			if (university_edit.getText().toString().equals("")) {
				FindFriendActivity.doctor = null;
			} else {
				String university = university_edit.getText().toString();
				FindFriendActivity.doctor = university;
			}
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(university_edit.getWindowToken(), 0);
			finish();
			break;
		}

	}

}
