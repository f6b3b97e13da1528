/*
 * Shows the version screen by reusing the about layout: it hides the about section, shows the
 * version section and fills the two labels from the CURRENT_VERSION and NEW_VERSION intent extras.
 */
package com.evlario.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsanix.util.TitlebarUtil;

public class VersionActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout version;
	private LinearLayout about;
	private TextView current_version;
	private TextView new_version;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_layout);
		initView();
	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "新版本下载", null);
		version = (LinearLayout) findViewById(R.id.version_linearlayout);
		about = (LinearLayout) findViewById(R.id.about_linearlayout);
		version.setVisibility(View.VISIBLE);
		about.setVisibility(View.GONE);
		current_version = (TextView) findViewById(R.id.current_version);
		new_version = (TextView) findViewById(R.id.new_version);
		// A missing extra returns null, and string concatenation then prints the word "null" after
		// the label.
		current_version.setText("您当前“找组织”版本号："
				+ getIntent().getStringExtra("CURRENT_VERSION"));
		new_version.setText("“找组织”最新版本号："
				+ getIntent().getStringExtra("NEW_VERSION"));
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's top-left view closes the screen; every other id is ignored.
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;

		default:
			break;
		}
	}
}
