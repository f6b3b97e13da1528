/*
 * Lists the sub-organizations of a group, either fetched from the server or passed in through the
 * intent, depending on TYPE_ID. init reads ORG_ID, USER_ID and TYPE_ID. onResume then either hides
 * the list and starts a CommonThread whose FriendSubOrgList reaches the handler, or fills a mode-1
 * ListItemAdapter from the serialized SUB_ORG_LIST extra. Tapping a row opens OrgMainOneActivity
 * with the id of the chosen group.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsanix.ResponseBean.FriendSubOrgList;
import com.telsanix.ResponseBean.InSubGroupResponse;
import com.telsanix.adapter.ListItemAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class ToSubOrgActivity extends Activity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	// data
	private static final int GET_ORGNAZITION_SUB=11;
	private long userid;
	private int GroupID;
	/**
	 * Filled from the server response when TYPE_ID is 1; itemlist instead holds the list passed in
	 * the intent.
	 */
	private ArrayList<FriendSubOrgList.SubGroup> suborg;
	private ArrayList<InSubGroupResponse.InSubGroup> itemlist;
	private int typeid;
	// view
	private ListView subOrgLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.to_sub_org_layout);
		init();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "组织列表", "");
		subOrgLv = (ListView) findViewById(R.id.sub_listview);
		subOrgLv.setOnItemClickListener(this);
		typeid=getIntent().getIntExtra("TYPE_ID", -1);
		GroupID = getIntent().getIntExtra("ORG_ID", -1);
		userid = getIntent().getLongExtra("USER_ID", -1);
		
	}

	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_ORGNAZITION_SUB:
				if(msg.obj instanceof FriendSubOrgList){
					FriendSubOrgList subOrgList=(FriendSubOrgList)msg.obj;
					// Compared case-insensitively, so both "OK" and "ok" count as success; a
					// message that is not a FriendSubOrgList leaves the list hidden.
					if(subOrgList.status.equalsIgnoreCase("ok")){
						suborg=subOrgList.result;
						// A new mode-2 adapter is built for every response and replaces the
						// previous one.
						ListItemAdapter friend_adapter=new ListItemAdapter(ToSubOrgActivity.this,2);
						friend_adapter.setSubGroup(suborg);
						subOrgLv.setVisibility(View.VISIBLE);
						subOrgLv.setAdapter(friend_adapter);
					}else{
						subOrgLv.setVisibility(View.GONE);
						StringUtil.MakeToast(ToSubOrgActivity.this, "没有子组织~");
					}
				}
				break;
			}
		}
		
	};
	// start thread to load sub orgnization list
	private void startLoadAllSubOrgList() {
		// Ids that were missing from the intent are sent as -1.
		String url = "http://api.example:8080/AndroidService.svc/GetSubGroup?userID="
				+ userid + "&groupID=" + GroupID;
		CommonThread friendSubOrgThread = new CommonThread(GET_ORGNAZITION_SUB, handler,
				url, this, FriendSubOrgList.class);
	     friendSubOrgThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to this screen, so type 1 hides the list and fetches again
		// each time, while other types rebuild the adapter from the same intent extra.
		if(typeid==1){
			subOrgLv.setVisibility(View.GONE);
			// load the sub org from server	
			startLoadAllSubOrgList();
		}else{
			itemlist=(ArrayList<InSubGroupResponse.InSubGroup>) getIntent().getSerializableExtra("SUB_ORG_LIST");
			ListItemAdapter adapter= new ListItemAdapter(this, 1);
			adapter.setInSubGroup(itemlist);
			subOrgLv.setAdapter(adapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object o=parent.getItemAtPosition(position);	
		// An item matches at most one of these two checks; the InSubGroup id is text that
		// Integer.parseInt must convert, while the SubGroup root id is passed as it is.
		if(o instanceof InSubGroupResponse.InSubGroup){
			InSubGroupResponse.InSubGroup inSub=(InSubGroupResponse.InSubGroup)o;
			Intent orgIntent=new Intent(ToSubOrgActivity.this,OrgMainOneActivity.class);
			orgIntent.putExtra("groupId", Integer.parseInt(inSub.group_ID));
			startActivity(orgIntent);
		}
		if(o instanceof FriendSubOrgList.SubGroup){
			FriendSubOrgList.SubGroup sub = (FriendSubOrgList.SubGroup)o;
			Intent orgIntent=new Intent(ToSubOrgActivity.this,OrgMainOneActivity.class);
			orgIntent.putExtra("groupId", sub.rootGroupID);
			startActivity(orgIntent);
		}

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
