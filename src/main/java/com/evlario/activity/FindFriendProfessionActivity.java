/*
 * Lets the user pick a profession from a network-loaded list and stores its name in the static
 * field FindFriendActivity.profession before closing. It reuses the industry screen's types: the
 * reply is parsed as an IndustryResponse and shown with an IndustryListAdapter. That adapter gets
 * this activity's handler and reports a tapped row to it as INDUSTRY_SELECT. The back title button
 * stores null instead.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;

import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.adapter.IndustryListAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

/**
 * 
 * 选择职业
 */
public class FindFriendProfessionActivity extends Activity implements OnClickListener {
	private IndustryListAdapter professionAdapter;
	private ListView lv;
	/**
	 * SHOW_PROFESSION_LIST and IndustryListAdapter.INDUSTRY_SELECT are both case labels of one
	 * switch, so the compiler requires them to differ.
	 */
	private final static int SHOW_PROFESSION_LIST = 88;
	private int clickPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_profession_layout);
		initview();
		startLoadProfessionList();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择职业", null);
		lv = (ListView) findViewById(R.id.wo_revise_profession_listview);
	}

	/**
	 * 开启线程获取职业列表
	 */
	private void startLoadProfessionList() {
		String url = "http://service.example:8080/AndroidService.svc/GetProfessionList";
		// The handler field is set up with the object, so it is ready before this thread can post
		// to it.
		CommonThread professionThread = new CommonThread(SHOW_PROFESSION_LIST, handler, url, this, IndustryResponse.class);
		professionThread.start();
	}

	// 响应消息队列返回结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case SHOW_PROFESSION_LIST:
					if (msg.obj instanceof IndustryResponse) {
						IndustryResponse response = (IndustryResponse) msg.obj;
						// 返回正确的结果
						if (response.status.equalsIgnoreCase("ok")) {
							professionAdapter = new IndustryListAdapter(FindFriendProfessionActivity.this, response.results, handler, clickPosition);
							lv.setAdapter(professionAdapter);
						}
					}
					break;
				// 列表项被点击
				case IndustryListAdapter.INDUSTRY_SELECT:
					if (msg.obj instanceof IndustryResponse.Industry) {
						IndustryResponse.Industry profession = (IndustryResponse.Industry) msg.obj;
						// The name is stored as it is, so an empty name reaches the caller as ""
						// and not null.
						FindFriendActivity.profession = profession.name;
						finish();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tvtitle_tv_lefttop:
				FindFriendActivity.profession = null;
				finish();
				break;
		}
	}
}
