/*
 * Shows a person's name and company in a text line and loads their homepage address into an
 * embedded web view; the left title-bar view closes it.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telsanix.util.TitlebarUtil;

/**
 * 个人主页: opens the personal homepage address (extra "homepage") in a web view, under the
 * owner's name and company (extras "name", "company").
 */
public class MyHomepageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_homepage_layout);
		Intent intent = getIntent();
		String homepage = intent.getStringExtra("homepage");
		String name = intent.getStringExtra("name");
		String company = intent.getStringExtra("company");
		TitlebarUtil.initTitlebarTv(this, "返回", "个人主页", null);

		TextView nameTv = (TextView) findViewById(R.id.name);
		// A null name becomes empty and a company is joined after two spaces, so name "Li" with
		// company "Acme" shows "Li  Acme", while a blank company shows just "Li".
		nameTv.setText((name == null ? "" : name)
				+ (company == null || company.equals("") ? "" : "  " + company));

		WebView webView = (WebView) findViewById(R.id.webview);
		// With a WebViewClient set, links tapped on the page load inside this view rather than in
		// another app.
		webView.setWebViewClient(new WebViewClient());
		if (homepage != null && !homepage.trim().equals("")) {
			String url = homepage.trim();
			if (!url.contains("://")) {
				url = "http://" + url;
			}
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvtitle_tv_lefttop) {
			finish();
		}
	}
}
