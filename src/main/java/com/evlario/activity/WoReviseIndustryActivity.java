/*
 * Shows a list of industries and returns the user's choice to the screen that started it. A
 * CommonThread fetches the list, and the handler's SHOW_INDUSTRY_LIST branch builds an
 * IndustryListAdapter that is given the same handler. The adapter reports a picked entry back with
 * code IndustryListAdapter.INDUSTRY_SELECT. That branch puts the entry's name, or null for an
 * empty name, in the "USERINDUSTRY" extra, sets result code MY_INDUSTRY and finishes. The back
 * item returns the same code with a null industry.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.adapter.IndustryListAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

/**
 * 修改行业界面
 */
public class WoReviseIndustryActivity extends Activity implements View.OnClickListener{

	String indu;
	private String industry;
	/**
	 * Stays -1 throughout this class and is passed to the adapter as given.
	 */
	private int clickPosition = -1;
	
	private ListView lv;
	private IndustryListAdapter industryAdapter;
	
	/**
	 * SHOW_INDUSTRY_LIST is a handler message code; MY_INDUSTRY is used only as the activity
	 * result code.
	 */
	private static final int SHOW_INDUSTRY_LIST = 77;
	private static final int MY_INDUSTRY = 78;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_INDUSTRY_LIST:
				if (msg.obj instanceof IndustryResponse) {
					IndustryResponse response = (IndustryResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// The adapter receives the handler so it can post the chosen entry back
						// into the INDUSTRY_SELECT branch below.
						industryAdapter = new IndustryListAdapter(WoReviseIndustryActivity.this, response.results, handler, clickPosition);
						lv.setAdapter(industryAdapter);
					}
				}
				break;
				
			// 列表中选中的行业
			case IndustryListAdapter.INDUSTRY_SELECT:
				if (msg.obj instanceof IndustryResponse.Industry) {
					IndustryResponse.Industry industryList = (IndustryResponse.Industry) msg.obj;
					// An entry with an empty name is returned as a null industry rather than "".
					if(industryList.name.equals("")){
						industry = null;
					}else{
						industry = industryList.name;
					}

					// setResult delivers this intent to whichever activity started this one for a
					// result; the component set here does not pick the receiver.
					Intent intent_ok = new Intent(WoReviseIndustryActivity.this,PersonalInformationActivity.class);
					intent_ok.putExtra("USERINDUSTRY", industry);
					// The result code is 78 rather than RESULT_OK, so the receiver must check for
					// MY_INDUSTRY.
					setResult(MY_INDUSTRY, intent_ok);
					finish();
				}
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);    	
		setContentView(R.layout.wo_revise_industry_layout);
		initView();
		startLoadIndustryList();
		
		Intent intent = getIntent();
		indu = intent.getStringExtra("indu");
		
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {

		TitlebarUtil.initTitlebarTv(this, "返回", "修改行业", null);

		lv = (ListView) findViewById(R.id.wo_revise_industry_listview);
	}
	
	
	/**
	 * 加载行业列表
	 */
	private void startLoadIndustryList() {

		String url = "http://www.service-host.example:8080/AndroidService.svc/GetIndustryList";

		CommonThread industryThread = new CommonThread(SHOW_INDUSTRY_LIST,
				handler, url, this, IndustryResponse.class);

		industryThread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			Intent intent_back = new Intent(WoReviseIndustryActivity.this,PersonalInformationActivity.class);
			// Back sends the same code with a null industry, so the caller sees the same result as
			// choosing an entry with an empty name.
			industry = null;
			intent_back.putExtra("USERINDUSTRY", industry);
			setResult(MY_INDUSTRY, intent_back);
			finish();
			break;
		}
	}
}
