/*
 * Shows the join requests for one event to its manager, split into a pending list (status 0) and a
 * handled list, and lets the manager accept or reject each one. onCreate reads the intent extras
 * and starts two background CommonThread requests: the event's request list and the profile of the
 * user passed as userID. Both replies come back to the one handler, keyed by msg.what. The
 * adapters post AGREE or DELETE to that same handler, which keeps the chosen row in the shared
 * apply field and sends the decision; an "ok" reply moves the row from the pending adapter to the
 * handled one. An accepted applicant is then sent a notice naming the group, the event and the
 * manager.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.ActApplyResponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.ActApplyAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ManagerActApplyActivity extends Activity implements View.OnClickListener{
	private DBHelper dbHelper;
	//upload service
	private SubmitDoPost doPost;
	/**
	 * The row last chosen for accept or reject; the AGREE_RESULT and DELETE_RESULT branches and
	 * startSendMsg all read it, so a second tap before a reply arrives replaces it.
	 */
	private ActApplyResponse.ActApply apply;
	/**
	 * These codes and the ActApplyAdapter AGREE and DELETE codes are handled in one switch, so
	 * their values must stay distinct.
	 */
	private static final int APPLY_LIST = 100;
	private static final int AGREE_RESULT = 200;
	private static final int DELETE_RESULT = 201;
	private static final int GET_PERSONAL_INFO = 202;
	private static final int MMS_SEND = 203;
	
	private ArrayList<ActApplyResponse.ActApply> applyList;
	private ArrayList<ActApplyResponse.ActApply> noApplyList;//未处理
	private ArrayList<ActApplyResponse.ActApply> haveApplyList;//已处理
	
	private ActApplyAdapter noHandlerAdapter;//未处理
	private ActApplyAdapter haveHandlerAdapter;//已处理
	
	private RadioGroup rgHead;
	private TextView isEmpty;
	private ListView lv;
	private CommonThread personalinfoThead; 
	private DetailPerson personInfo;
	private int actid;
	private long userid;
	private String actName,groupName,userName;
	//mms object
	private SMS mms;	
	/**
	 * Created in a field initializer on the UI thread, so replies from the worker threads are
	 * handled on the main looper, where touching views and adapters is allowed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APPLY_LIST:
				if (msg.obj instanceof ActApplyResponse) {
					ActApplyResponse response = (ActApplyResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						applyList = response.result;
						// Status 0 goes to the pending list and any other value to the handled
						// list; for statuses 0, 1 and 2 that gives one pending row and two handled
						// rows.
						for (int i = 0; i < applyList.size(); i++) {
							ActApplyResponse.ActApply actapply = applyList.get(i);
							if(actapply.status==0)
							{
								noApplyList.add(actapply);
							}else {
								haveApplyList.add(actapply);
							}							
						}
						rgHead.check(R.id.rgtitle_rb1);
						// the title layout has 未处理 checked already, so the check above fires no load
						LoadNoApply();
					}
					rgHead.check(R.id.rgtitle_rb1);
				}
				break;
			case AGREE_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// userName is filled only by the GET_PERSONAL_INFO reply, so this text depends
					// on that request finishing before the manager accepts.
					String mmsStr="我是"+groupName+"组织的管理员"+userName+"，您参加"+actName+"活动的邀请已确认，欢迎参加"+actName+"的活动";
					if(message.status.equalsIgnoreCase("ok"))
					{
						// 1 marks an accepted request and 2 below marks a rejected one; both are
						// non-zero, matching the rule that put rows in the handled list.
						apply.status = 1;
						haveHandlerAdapter.addActApply(apply);
						noHandlerAdapter.removeApply(apply);
						// File type 1 is passed through unchanged into the SMS bean.
						startSendMsg(1,mmsStr);
					}
				}
				break;
			case DELETE_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if(message.status.equalsIgnoreCase("ok"))
					{
						apply.status = 2;
						haveHandlerAdapter.addActApply(apply);
						noHandlerAdapter.removeApply(apply);
					}
				}
				break;
			case GET_PERSONAL_INFO:
			if(msg.obj instanceof ResponseDetailPerson)
			{
				ResponseDetailPerson responsedetailperson = (ResponseDetailPerson)msg.obj;
				if(responsedetailperson.status.equalsIgnoreCase("ok"))
				{
					ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
					if(detailpersonlist!=null&&detailpersonlist.size()>0)
					{
						personInfo=detailpersonlist.get(0);
						userName=personInfo.name;
					}
				}
			}
			break;
			case MMS_SEND:
				if(msg.obj instanceof ResponseMessage)
				{
					ResponseMessage message = (ResponseMessage) msg.obj;
					message.status.equalsIgnoreCase("ok");
				}
				break;
			case ActApplyAdapter.AGREE:
				if(msg.obj instanceof ActApplyResponse.ActApply)
				{
					apply = (ActApplyResponse.ActApply)msg.obj;
					// type=1 asks the server to accept; the reply returns as AGREE_RESULT.
					String url = "http://www.service.example:8080/AndroidService.svc/SetInjoinActivity?applyID="+apply.userApplyID+"&type=1";
					CommonThread applyThread = new CommonThread(AGREE_RESULT, handler,url, ManagerActApplyActivity.this, ResponseMessage.class);
					applyThread.start();
				}
				break;
			case ActApplyAdapter.DELETE:
				if(msg.obj instanceof ActApplyResponse.ActApply)
				{
					apply = (ActApplyResponse.ActApply)msg.obj;
					// type=2 asks the server to reject; the reply returns as DELETE_RESULT.
					String url = "http://www.service.example:8080/AndroidService.svc/SetInjoinActivity?applyID="+apply.userApplyID+"&type=2";
					CommonThread applyThread = new CommonThread(DELETE_RESULT, handler,url, ManagerActApplyActivity.this, ResponseMessage.class);
					applyThread.start();
				}
				break;
			}

		};
	};
	TitlebarUtil.OnTitleCheckedChangeListener listener = new  TitlebarUtil.OnTitleCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(int which) {
			// Index 0 is the first tab (pending) and 1 the second (handled), matching the titles
			// given in init.
			switch (which) {
			case 0:
				LoadNoApply();
				break;
			case 1:
				LoadHaveApply();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_modify_act_layout);
		// init must run first: it reads actid and userid and creates the adapters and lists that
		// the requests and handler use.
		init();
		LoadActApplyList(actid);
		startLoadPersonalInfo();
	}
	
	private void init()
	{
		TitlebarUtil.initRgTitlebarTv(this, "返回", new String[]{"未处理","已处理"}, "", listener);
		
		dbHelper=DBHelper.getInstance(this);
		// A missing extra leaves -1, which is still sent in the request URL.
		actid=getIntent().getIntExtra("actID", -1);
		userid=getIntent().getLongExtra("userID",-1);
		groupName=getIntent().getStringExtra("groupName");
		actName=getIntent().getStringExtra("actName");
		rgHead=(RadioGroup) findViewById(R.id.rgtitle_rg_head);
		isEmpty=(TextView)findViewById(R.id.isEmpty);
		lv=(ListView) findViewById(R.id.act_apply_lv);
		applyList = new ArrayList<ActApplyResponse.ActApply>();
		noApplyList=new ArrayList<ActApplyResponse.ActApply>();
		haveApplyList=new ArrayList<ActApplyResponse.ActApply>();
		
		noHandlerAdapter = new ActApplyAdapter(this, noApplyList, handler);
		haveHandlerAdapter = new ActApplyAdapter(this, haveApplyList, handler);
	}
	
	/**
	 * Both tabs share one ListView and swap adapters; an adapter that already has rows is only
	 * invalidated, while an empty one is filled from the backing list.
	 */
	private void LoadNoApply()
	{
		if(noHandlerAdapter.getCount()>0)
		{
			noHandlerAdapter.notifyDataSetInvalidated();
		}else {
			noHandlerAdapter.addActApplyList(noApplyList);
		}
		// If both are still empty, the empty-state label replaces the list.
		if(noHandlerAdapter.getCount()>0)
		{
			isEmpty.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(noHandlerAdapter);
		}else{
			isEmpty.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}
	/**
	 * Same steps as LoadNoApply, for the handled list and its adapter.
	 */
	private void LoadHaveApply()
	{
		if(haveHandlerAdapter.getCount()>0)
		{
			haveHandlerAdapter.notifyDataSetInvalidated();
		}else {
			haveHandlerAdapter.addActApplyList(haveApplyList);
		}
		if(haveHandlerAdapter.getCount()>0)
		{
			isEmpty.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(haveHandlerAdapter);
		}else{
			isEmpty.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @param actId the activity's ID whose apply list is loaded
	 */
	private void LoadActApplyList(int actId) {
		String url = "http://www.service.example:8080/AndroidService.svc/GetInjoinActivityList?activityID="
				+ actId;
		CommonThread actApplyThread = new CommonThread(APPLY_LIST, handler, url,
				ManagerActApplyActivity.this, ActApplyResponse.class);
		actApplyThread.start();
	}

	
	/**
	 * Use SubMit SendMMS
	 * 
	 * @param fileType
	 *            mms file type
	 * @param content
	 *            mms info
	 */
	private void startSendMsg(int fileType, String content) {
		// Builds an SMS bean, turns it into JSON with Gson and posts it on a SubmitDoPost thread;
		// the reply returns as MMS_SEND.
		Gson gson = new Gson();
		String url = "http://www.service.example:8080/AndroidService.svc/SendMessageForUser/Info";
		mms = new SMS();
			mms.sendUserID = userid;
			// The receiver is the applicant of the row just accepted, taken from the shared apply
			// field.
			mms.receiveUserID = apply.userID;
			mms.SMS = content;
			mms.fileType = fileType;
			mms.type = 1;
			mms.Priority = 3;
			mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss",
					Calendar.getInstance()).toString();
		String infomation = gson.toJson(mms);
		doPost = new SubmitDoPost(infomation, url, handler,ManagerActApplyActivity.this, MMS_SEND);
		doPost.start();
	}
	private void startLoadPersonalInfo()
	{
		// The reply sets userName, which the acceptance notice uses.
		String url = "http://www.service.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID=" + userid;
		personalinfoThead = new CommonThread(GET_PERSONAL_INFO, handler, url, ManagerActApplyActivity.this,
				ResponseDetailPerson.class);
		personalinfoThead.start();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left text is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.rgtitle_tv_lefttop:
			finish();
			break;
		default:
			break;
		}
	}
}
