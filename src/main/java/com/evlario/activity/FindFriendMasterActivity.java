/*
 * Edits one university name and passes it back by writing the static field
 * FindFriendActivity.master, then closes. The text field is prefilled from the "master" intent
 * extra when that extra is present. Confirm stores the entered text, or null when the field is
 * empty; back always stores null. Both buttons hide the soft keyboard for the field's window
 * before finish().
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
 * 编辑大学
 * 
 */

public class FindFriendMasterActivity extends Activity implements OnClickListener {
	private TextView university_edit;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_university_layout);
		initview();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择大学", "确认");
		university_edit = (TextView) this.findViewById(R.id.wo_revise_university);
		String master = this.getIntent().getStringExtra("master");
		if (master != null) {
			university_edit.setText(master);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tvtitle_tv_lefttop:
				FindFriendActivity.master = null;;
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before finish() so it does not stay open after this
				// screen closes.
				imm.hideSoftInputFromWindow(university_edit.getWindowToken(), 0);
				finish();
				break;
			case R.id.tvtitle_tv_righttop:
				// 判空检查
				if (university_edit.getText().toString().equals("")) {
					FindFriendActivity.master = null;;
				} else {
					String university = university_edit.getText().toString();
					FindFriendActivity.master = university;
				}
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(university_edit.getWindowToken(), 0);
				finish();
				break;
		}
	}
}
