/*
 * Lets the user pick a background image from a grid and hands the decoded bitmap to
 * OrgMainOneActivity through static fields. The adapter is given the handler and posts
 * SELECT_BACKGROUND with an Integer when an image is chosen. The handler turns that number into a
 * drawable name, decodes it, stores it in both static fields and finishes with result code 20.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;

import com.telsanix.adapter.OrgBackgroundAdapter;
import com.telsanix.util.TitlebarUtil;

public class SelectBackgroundActivity extends Activity implements
		OnClickListener {
	/**
	 * Static, so the chosen image is shared by every instance and kept after this activity
	 * finishes.
	 */
	public static Bitmap bitmap = null;// 组织开面背景图片
	private GridView gvBackground;
	private OrgBackgroundAdapter backgroundAdapter;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 选中背景图片 **/
			case OrgBackgroundAdapter.SELECT_BACKGROUND:
				// A message whose obj is not an Integer is ignored and the screen stays open.
				if (msg.obj instanceof Integer) {
					int image_id = (Integer) msg.obj;
					// For 3 the name is "bg_3", which is looked up among the drawables of package
					// com.evlario.activity.
					String image_name = "bg_"+image_id;
					int id = getResources().getIdentifier(image_name, "drawable",
							"com.evlario.activity");
					bitmap = BitmapFactory.decodeResource(getResources(), id);
					OrgMainOneActivity.bitmap = bitmap;
					Intent it = new Intent();
					// The intent is empty; the caller reads the image from the static field, not
					// from the result.
					setResult(20, it);
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_background_layout);
		init();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(SelectBackgroundActivity.this, "返回",
				"选择背景图片", null);
		gvBackground = (GridView) findViewById(R.id.select_background_gv);
		backgroundAdapter = new OrgBackgroundAdapter(SelectBackgroundActivity.this, handler);
		gvBackground.setAdapter(backgroundAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		}
	}

}
