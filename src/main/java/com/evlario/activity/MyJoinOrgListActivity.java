/*
 * Shows the organizations the user has joined and created as one single-choice list, and returns
 * the chosen one to the caller. The joined list is requested first on a background thread; only
 * after its reply arrives with status "ok" is the created list requested, and the adapter is built
 * once both replies are in. Both replies are appended to allOrgs, and the adapter shows that
 * combined list. Tapping a row marks it as checked. The right title button returns the checked
 * organization, or null, with result code 13; the back key and the left title button return an
 * empty "ORGID_LIST" instead.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.MyJoinOrgListAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.List;

/********************
* Description ：“我”加入或创建的机构信息
 ********************/

public class MyJoinOrgListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView lv;
	
	private TextView tv;
	
	/**
	 * Taken from the intent extra "myUserId", or -1 when the extra is absent, and placed in both
	 * request URLs.
	 */
	private long userId;
	
	private static final int MY_JOIN_ORG_LIST = 13;
	
	private static final int GET_JOIN_ORG_LIST = 14;
	
	private static final int GET_CREATE_ORG_LIST = 15;

	private List<Integer> listItemID = new ArrayList<Integer>();
	
	private MyJoinOrgListAdapter joinOrgAdapter;

	private boolean joinOrgLoaded; //加入的机构是否加载，一开始默认没有加载

	private boolean createOrgLoaded;  // 创建的机构是否加载，一开始默认没有加载

	/**
	 * Joined organizations come first, followed by created ones, in the order their replies
	 * arrive; the adapter is given this same list.
	 */
	private ArrayList<OrganizationResponse.Organization> allOrgs = new ArrayList<OrganizationResponse.Organization>();
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			// The flag is set as soon as any OrganizationResponse arrives, even when its status is
			// not "ok".
			case GET_JOIN_ORG_LIST: // 加入的机构列表
				if(msg.obj instanceof OrganizationResponse){
					joinOrgLoaded = true;
					OrganizationResponse response = (OrganizationResponse) msg.obj;
					// The status is compared to "ok" ignoring case; any other status shows tv, and
					// in this branch the created list is then never requested.
					if(response.status.equalsIgnoreCase("ok")) {
						allOrgs.addAll(response.result);
						// This call resets createOrgLoaded to false, so the check just below fails
						// here and the adapter is built in the GET_CREATE_ORG_LIST branch instead.
						startLoadMyOrgList(2);
						if(joinOrgLoaded && createOrgLoaded) {  //加入和创建的都加载完成
							joinOrgAdapter = new MyJoinOrgListAdapter(MyJoinOrgListActivity.this, allOrgs);
							lv.setAdapter(joinOrgAdapter);
						}
					}else{
						//请求加入的机构失败
						tv.setVisibility(View.VISIBLE);
					}
				}
				break;
				
			case GET_CREATE_ORG_LIST:
				if(msg.obj instanceof OrganizationResponse){
					createOrgLoaded = true;
					OrganizationResponse response = (OrganizationResponse) msg.obj;
					if(response.status.equalsIgnoreCase("ok")) {
						allOrgs.addAll(response.result);
						// Both flags can be true here only after a successful joined reply,
						// because the created request is started only from that branch.
						if(joinOrgLoaded && createOrgLoaded) { //加入和创建的都加载完成
							joinOrgAdapter = new MyJoinOrgListAdapter(MyJoinOrgListActivity.this, allOrgs);
							lv.setAdapter(joinOrgAdapter);
						}
					}else{
						//请求创建的机构失败
						tv.setVisibility(View.VISIBLE);
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_join_org_list_layout);
		init();
		// Type 1 starts the chain with the joined list.
		startLoadMyOrgList(1);
	}
	
	/********************
	* Description ：初始化页面控件及获取相关信息
	 ********************/
	private void init(){
		TitlebarUtil.initTitlebarTv(this, "返回", "选择组织", "确定");
		userId = getIntent().getLongExtra("myUserId", -1);
		lv = (ListView) this.findViewById(R.id.myjoin_org_listview);
		tv = (TextView) this.findViewById(R.id.myjoin_org_tv);
		lv.setOnItemClickListener(this);
	}

	/**
	 * Type 1 asks for worktype 1 (joined) and any other value asks for worktype 2 (created); each
	 * reply comes back to handler under the matching message code, and the flag for that list is
	 * cleared once the request starts.
	 */
	private void startLoadMyOrgList(int type) {
		if(type == 1){ //加载加入的机构
			String url1 = "http://www.service.example:8080/AndroidService.svc/GetUserRootGroupListByType?userID=" + userId + "&worktype=" + 1;
			CommonThread myOrgThread1 = new CommonThread(GET_JOIN_ORG_LIST, handler, url1, this, OrganizationResponse.class);
			myOrgThread1.start();
			joinOrgLoaded = false;
		}else{ //加载创建的机构
			String url2 = "http://www.service.example:8080/AndroidService.svc/GetUserRootGroupListByType?userID=" + userId + "&worktype=" + 2;
			CommonThread myOrgThread2 = new CommonThread(GET_CREATE_ORG_LIST, handler, url2, this, OrganizationResponse.class);
			myOrgThread2.start();
			createOrgLoaded = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking that the repeat count is 0 means a held back key acts only once; it returns an
		// empty id list, just as the left title button does.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			Intent intent_back = new Intent(this,DetailDemoActivity.class);
			ArrayList<Integer> backList = new ArrayList<Integer>();
			intent_back.putExtra("ORGID_LIST", backList);
			setResult(MY_JOIN_ORG_LIST, intent_back);
			finish();
		}
		// The back key is always reported as handled, and every other key goes to the default
		// handling.
		return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tvtitle_tv_lefttop:  //返回参与的组织
		{
			Intent intent_back = new Intent(this,DetailDemoActivity.class);
			ArrayList<Integer> backList = new ArrayList<Integer>();
			intent_back.putExtra("ORGID_LIST", backList);
			setResult(MY_JOIN_ORG_LIST, intent_back);
			finish();
			break;
		}

		case R.id.tvtitle_tv_righttop:
		{
			OrganizationResponse.Organization org = null;
			// org stays null unless both lists have loaded and a row has been checked, so the
			// caller may get a null "selectOrg" extra.
			if (joinOrgLoaded && createOrgLoaded && joinOrgAdapter != null && joinOrgAdapter.getCheckedPosition() != -1) {
				org = joinOrgAdapter.getItem(joinOrgAdapter.getCheckedPosition());
			}
			Intent intent_ok = new Intent(this, DetailDemoActivity.class);
			intent_ok.putExtra("selectOrg", org);
			setResult(MY_JOIN_ORG_LIST, intent_ok);
			finish();
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter keeps track of the checked row, and notifying it redraws the list so the
		// mark moves to the new row.
		joinOrgAdapter.setCheckedPosition(position);
		joinOrgAdapter.notifyDataSetChanged();
	}
	
}
