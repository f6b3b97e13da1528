/*
 * Edits the hometown filter for friend search. The field is prefilled from the "hometown" intent
 * extra, and the result goes back through the static FindFriendActivity.hometown, where null means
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
 * 这个类是选择籍贯页面
 */
public class FindFriendHometownActivity extends Activity implements
		View.OnClickListener {
	/** 籍贯名称 */
	private TextView hometown_edit;
	/** 输入框显示与消失管理类 */
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_hometown_layout);
		initview();
	}

	/**
	 * 初始化相关控件的操作
	 */
	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择籍贯", "确认");
		hometown_edit = (TextView) findViewById(R.id.wo_revise_hometown);
		String hometown = getIntent().getStringExtra("hometown");
		// Without the extra the field keeps the layout's own text.
		if (hometown != null) {
			hometown_edit.setText(hometown);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			FindFriendActivity.hometown = null;
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(hometown_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Only an exactly empty field becomes null; text of spaces only is stored as a
			// hometown.
			if (hometown_edit.getText().toString().equals("")) {
				FindFriendActivity.hometown = null;
			} else {
				String hometown = hometown_edit.getText().toString();
				FindFriendActivity.hometown = hometown;
			}
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(hometown_edit.getWindowToken(), 0);
			finish();
			break;
		}

	}

}
