/*
 * Shows a list of professions fetched from the service and returns the one the user taps to the
 * calling screen. A CommonThread loads the list, and the handler builds an IndustryListAdapter
 * over it. The adapter is given the same handler, and an INDUSTRY_SELECT message carrying the
 * tapped Industry ends the screen with that Industry's name. Both a selection and the back button
 * return result code 89 with a "USERPROFESSION" extra, which is null on back.
 */
package com.evlario.activity;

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

public class WoReviseProfessionActivity extends BaseActivity implements
		View.OnClickListener{
	private final static int SHOW_PROFESSION_LIST=88;
	private final static int MY_PROFESSION=89;
	//选中的职业
	private String profession;
	//保存选中的item
	private int clickPosition=-1;
	private IndustryListAdapter professionAdapter;
	//行业列表view
	private ListView lv;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				//获取职业列表 
				case SHOW_PROFESSION_LIST:
					if (msg.obj instanceof IndustryResponse) {
						IndustryResponse response = (IndustryResponse) msg.obj;
						// A reply of another type, or a non-ok status, leaves the list empty.
						if (response.status
								.equalsIgnoreCase("ok")) {
							professionAdapter = new IndustryListAdapter(
									WoReviseProfessionActivity.this,
									response.results, handler, clickPosition);
							lv.setAdapter(professionAdapter);
						}
					}
					break;
					//点击选择
		    	case IndustryListAdapter.INDUSTRY_SELECT:
		    		if (msg.obj instanceof IndustryResponse.Industry) {
						IndustryResponse.Industry professionList = (IndustryResponse.Industry) msg.obj;
						profession=professionList.name;
						// setResult delivers this data to whichever screen started this one for a
						// result; the class named in the Intent does not route it.
						Intent intent_ok=new Intent(WoReviseProfessionActivity.this,PersonalInformationActivity.class);
						intent_ok.putExtra("USERPROFESSION", profession);
						setResult(MY_PROFESSION, intent_ok);
						finish();
						
					}
		    		break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_profession_layout);
		initView();
		startLoadProfessionList();
		super.onCreate(savedInstanceState);
	}
	//初始化视图
	private void initView() {

		TitlebarUtil.initTitlebarTv(this, "返回", "修改职业", null);
		lv = (ListView) findViewById(R.id.wo_revise_profession_listview);
		
	}
	
	//初始化职业
	private void startLoadProfessionList() {
		String url = "http://www.service.example:8080/AndroidService.svc/"
				+ "GetProfessionList";

		CommonThread professionThread = new CommonThread(SHOW_PROFESSION_LIST, handler, url, this,
				IndustryResponse.class);
		professionThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			Intent intent_back=new Intent(WoReviseProfessionActivity.this,PersonalInformationActivity.class);
			// Back uses the same result code as a selection, so the caller can tell a cancel apart
			// only by the null extra.
			profession=null;
			intent_back.putExtra("USERPROFESSION", profession);
			setResult(MY_PROFESSION, intent_back);
			finish();
			break;
		}
	}

}
