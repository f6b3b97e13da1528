/*
 * Lets the user pick one industry from a list fetched over the network, and writes the choice into
 * the static field FindFriendActivity.industry before closing. onCreate sets up the title bar and
 * list, then starts a CommonThread on the GetIndustryList URL. The reply comes back to the handler
 * as a SHOW_INDUSTRY_LIST message. The same handler is given to the adapter, and a tapped row
 * comes back under IndustryListAdapter.INDUSTRY_SELECT. The back title button clears the field
 * instead.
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
 * 选择行业
 */
public class FindFriendIndustryActivity extends Activity implements OnClickListener {
	private IndustryListAdapter industryAdapter;
	private ListView lv;
	private final static int SHOW_INDUSTRY_LIST = 88;
	/**
	 * Nothing in this class changes this value, so each new adapter receives -1.
	 */
	private int clickPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_industry_layout);
		initview();
		startLoadIndustryList();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择行业", null);
		lv = (ListView) findViewById(R.id.wo_revise_industry_listview);
	}

	/**
	 * 开启线程获取行业列表
	 */
	private void startLoadIndustryList() {
		String url = "http://service.example:8080/AndroidService.svc/GetIndustryList";
		// The handler is initialised with the object, before onCreate runs, so it is already set
		// when it is passed to the thread here.
		CommonThread industryThread = new CommonThread(SHOW_INDUSTRY_LIST, handler, url, this, IndustryResponse.class);
		industryThread.start();
	}

	// 响应消息队列返回结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case SHOW_INDUSTRY_LIST:
					if (msg.obj instanceof IndustryResponse) {
						IndustryResponse response = (IndustryResponse) msg.obj;
						// 返回正确的结果
						if (response.status.equalsIgnoreCase("ok")) {
							industryAdapter = new IndustryListAdapter(FindFriendIndustryActivity.this, response.results, handler, clickPosition);
							lv.setAdapter(industryAdapter);
						}
					}
					break;
				// 列表项被点击
				case IndustryListAdapter.INDUSTRY_SELECT:
					if (msg.obj instanceof IndustryResponse.Industry) {
						IndustryResponse.Industry industry = (IndustryResponse.Industry) msg.obj;
						// An empty name is stored as null, so the caller sees the same value as
						// when the back button is used.
						if (industry.name.equals("")) {
							FindFriendActivity.industry = null;
						} else {
							FindFriendActivity.industry = industry.name;
						}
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
				FindFriendActivity.industry = null;
				finish();
				break;
		}
	}
}
