/*
 * Edits the university filter for the friend search and passes it back through
 * FindFriendActivity's static university field. The text box is prefilled from the "university"
 * intent extra. The title bar's right button stores the entered text, or null when it is empty.
 * The left button clears the field to null. Both buttons hide the soft keyboard before finishing.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telsanix.util.TitlebarUtil;

public class FindFriendUniversityActivity extends Activity implements
		OnClickListener {
	private TextView university_edit;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_university_layout);

		initview();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择大学", "确认");
		university_edit = (TextView) findViewById(R.id.wo_revise_university);
		Intent intent = getIntent();
		String university = intent.getStringExtra("university");
		// Without the extra, the box keeps whatever text the layout gives it.
		if (university != null) {
			university_edit.setText(university);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			// Backing out resets the filter to null rather than keeping any earlier value.
			FindFriendActivity.university = null;
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the text view's window token so the keyboard does not stay up over the previous
			// screen after finish.
			imm.hideSoftInputFromWindow(university_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// An empty entry is stored as null, the same value the back button leaves, so the
			// caller has one "no filter" state.
			if (university_edit.getText().toString().equals("")) {
				FindFriendActivity.university = null;
			} else {
				String university = university_edit.getText().toString();
				FindFriendActivity.university = university;
			}
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(university_edit.getWindowToken(), 0);
			finish();
			break;

		}

	}

}
