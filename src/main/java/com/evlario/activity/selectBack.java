/*
 * Lets the user pick a background from a grid and hands it back to the caller. handler is given to
 * OrgBackgroundAdapter and acts on SELECT_BACKGROUND messages carrying an Integer: it looks up the
 * drawable bg_<id>, decodes it into the static bitmap here and in OrgMainOneActivity, and finishes
 * with result code 20 and the resource id under "bit".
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

public class selectBack extends Activity implements OnClickListener {

	/**
	 * Static, so the last decoded image outlives this screen.
	 */
	public static Bitmap bitmap;
	private GridView gvBackground;
	private OrgBackgroundAdapter backgroundAdapter;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OrgBackgroundAdapter.SELECT_BACKGROUND:
				if (msg.obj instanceof Integer) {
					int bgId = (Integer) msg.obj;
					String imgname = "bg_" + bgId;
					// E.g. id 3 looks up bg_3 among the app's drawables; getIdentifier returns 0
					// when no such name exists.
					int imgid = getResources().getIdentifier(imgname,
							"drawable", "com.evlario.activity");
					// 跳转页面显示背景
					bitmap = BitmapFactory.decodeResource(getResources(), imgid);
					OrgMainOneActivity.bitmap = bitmap;
					Intent it = new Intent();
					System.out.println(imgid);
					it.putExtra("bit", imgid);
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
		// Called before setContentView, which a window feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_background_layout);
		init();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择背景图片", null);
		gvBackground = (GridView) findViewById(R.id.select_background_gv);
		backgroundAdapter = new OrgBackgroundAdapter(this, handler);
		gvBackground.setAdapter(backgroundAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		default:
			break;
		}
	}

}
