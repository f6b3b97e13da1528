/*
 * Edits one text value, preset from the doctor extra, in one of two modes chosen by
 * REVISE_OR_FIND_DOCTOR. In mode 1, confirming returns the text to PersonalInformationActivity as
 * the activity result. In any other mode, confirming stores it in the static
 * FindFriendActivity.doctor, with empty text clearing it to null. Going back in mode 2 also clears
 * that field.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telsanix.util.TitlebarUtil;

public class WoReviseOrFindDoctorActivity extends Activity implements View.OnClickListener {
	private EditText doctor_edit;
	private int typeMode;
	private TextView tvHead;
	private static final int MY_DOCTOR = 1013;

	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wo_revise_primary_school_layout);
		init();
		initView();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "", "确定");
		doctor_edit = (EditText) findViewById(R.id.wo_revise_primary_school);
		tvHead = (TextView) findViewById(R.id.tvtitle_tv_head);
		String doctor = getIntent().getStringExtra("doctor");
		if (doctor != null)
			doctor_edit.setText(doctor);
	}

	// 1: 修改, 2: 搜索
	private void initView() {
		// A missing extra gives -1, which leaves the header text unchanged and makes confirm take
		// the search branch.
		typeMode = getIntent().getIntExtra("REVISE_OR_FIND_DOCTOR", -1);
		switch (typeMode) {
		case 1:
			tvHead.setText("修改博士学校");
			break;
		case 2:
			tvHead.setText("搜索博士");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			if (typeMode == 2)
				FindFriendActivity.doctor = null;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(doctor_edit.getWindowToken(), 0);
			finish();
			break;

		case R.id.tvtitle_tv_righttop:
			if (typeMode == 1) {
				Intent intent_ok = new Intent(this,
						PersonalInformationActivity.class);
				intent_ok.putExtra("USER_DOCTOR", doctor_edit.getText()
						.toString());
				// The result code is 1013 rather than RESULT_OK, so the receiver must compare
				// against this value to read USER_DOCTOR.
				this.setResult(MY_DOCTOR, intent_ok);
			} else {
				// An empty text means no filter, so null is stored instead of "".
				if (doctor_edit.getText().toString().equals(""))
					FindFriendActivity.doctor = null;
				else
					FindFriendActivity.doctor = doctor_edit.getText()
							.toString();
			}
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(doctor_edit.getWindowToken(), 0);
			finish();
			break;
		default:
			break;
		}
	}

}
