/*
 * Edits the company filter for friend search. The field is prefilled from the "company" intent
 * extra, and the result goes back through the static FindFriendActivity.company, where null means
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
 * 这个类是选择公司页面
 */
public class FindFriendCompanyActivity extends Activity implements
		View.OnClickListener {
	/** 公司名称 */
	private TextView company_edit;
	/** 输入框显示与消失管理类 */
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_company_layout);
		initview();
	}

	/**
	 * 初始化相关控件的操作
	 */
	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择公司", "确认");
		company_edit = (TextView) findViewById(R.id.wo_revise_company);
		String company = getIntent().getStringExtra("company");
		// Without the extra the field keeps the layout's own text.
		if (company != null) {
			company_edit.setText(company);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			FindFriendActivity.company = null;
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(company_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Only an exactly empty field becomes null; text of spaces only is stored as a company
			// name.
			if (company_edit.getText().toString().equals("")) {
				FindFriendActivity.company = null;
			} else {
				String company = company_edit.getText().toString();
				FindFriendActivity.company = company;
			}
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(company_edit.getWindowToken(), 0);
			finish();
			break;
		}
	}

}
