/*
 * Lets the user report a group message by ticking reason boxes and typing optional text, posts the
 * report to a web service, and on success messages each organization admin. onCreate reads the
 * reporter, message and group from intent extras, then starts a background load of the admin list.
 * Worker threads return their replies to the shared handler, which switches on the request code.
 * Admins are messaged only if their list arrived before the report reply.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ReportInfo;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 举报页面
 * */
public class ReportMessageActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request codes passed to the worker threads and matched against msg.what in the handler to
	 * tell the replies apart.
	 */
	private static final int REPORT_MEM_MESSAGE = 12;//举报信息
	private static final int MMS_SEND = 13;//回复短信
	private static final int GET_ORGNAZITION_ADMINS = 14;//获取组织管理员
	
	private SMS mms;
	
	/**
	 * Kept as a field because the handler reuses it in the admin messages after the report
	 * succeeds.
	 */
	String reason = "";
	private DBHelper dbHelper;
	private SubmitDoPost submit;
	private ProgressDialog progress;
	private int userId;
	private int groupMessageId;
	private int messageType;
	private String userName;
	
	private String groupName;//组织名称
	private String messageTitle;//群消息标题
	private int groupId;//组织id
	/**
	 * Null until the admin load replies "ok"; while null, a successful report messages nobody.
	 */
	private ArrayList<OrgPerson> adminList;//组织管理员列表
	
	private CheckBox cb1, cb2, cb3, cb4;
	private EditText otherEt;
	
	/**
	 * Built with the no-argument constructor during activity construction, so it runs on the main
	 * thread, where the dialog, toasts and finish() can be called.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case MMS_SEND:
				if (msg.obj instanceof ResponseMessage) 
				{
					ResponseMessage responsemessage = (ResponseMessage) msg.obj;
					responsemessage.status.equalsIgnoreCase("ok");
				}
				break;
			case REPORT_MEM_MESSAGE:
				progress.dismiss();
				if(msg.obj instanceof ResponseMessage)
				{
					ResponseMessage responsemessage = (ResponseMessage) msg.obj;
					boolean flag = responsemessage.status.equalsIgnoreCase("ok");
					if (flag) 
					{
						progress.dismiss();
						StringUtil.MakeToast(ReportMessageActivity.this, "感谢您的举报，组织管理员会及时处理");
						
						// Each admin gets a separate post carrying the same text.
						if(adminList != null)
						{
							for(OrgPerson person : adminList)
							{
								if (!TextUtils.isEmpty(userName)) 
								{
									// With userName "Li", groupName "A", groupId 5, title "T" and
									// reason "欺诈", the text is "我是Li,举报了组织A(5),发布的T为欺诈"; the next
									// branch puts the numeric userId in place of an empty name.
									startSendMsg("我是"+userName+",举报了组织"+groupName+"("+groupId+"),发布的"+messageTitle+"为"+reason, person.userID);
								} 
								else 
								{
									startSendMsg("我是"+userId+",举报了组织"+groupName+"("+groupId+"),发布的"+messageTitle+"为"+reason, person.userID);
								}
							}
						}
						
						// Admin posts are already started, so closing the page right away does not
						// stop their threads from being created.
						finish();
					}
				}
				else
				{
					// Non-response objects are shown to the user as text; an "ok"-less response
					// just dismisses the dialog and leaves the page open.
					StringUtil.MakeToast(ReportMessageActivity.this, msg.obj.toString());
				}
				break;
			case GET_ORGNAZITION_ADMINS:
				if(msg.obj instanceof OrgPersonResponse)
				{
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					boolean flag = response.status.equalsIgnoreCase("ok");
					if (flag) 
					{
						// Replaces any earlier list.
						adminList = response.result;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_layout);
		init();
		
		// Started at creation so the admin list can arrive while the user is still choosing
		// reasons.
		startLoadOrgAdmins();
	}

	private void init() 
	{
		dbHelper = DBHelper.getInstance(this);
		TitlebarUtil.initTitlebarTv(this, "取消", "选择原因", "确定");
		progress = new ProgressDialog(this);
		
		// Read as a long and narrowed to int; -1 when the extra is missing.
		userId = (int) getIntent().getLongExtra("REPORT_USERID", -1);
		// Empty when no real name is stored, which selects the numeric-id wording in the admin
		// message.
		userName = getSharedPreferences("UserConfig", Context.MODE_PRIVATE).getString("UserRealName", "");
		groupMessageId = getIntent().getIntExtra("REPORT_GROUPMESSAGEID", -1);
		messageTitle = getIntent().getStringExtra("TITLE_NAME");
		groupId = getIntent().getIntExtra("GROUP_ID", -1);
		groupName = getIntent().getStringExtra("GROUP_NAME");
		messageType = getIntent().getIntExtra("REPORT_MESSAGE_TYPE", -1);
		
        cb1 = (CheckBox) findViewById(R.id.report_cb1);
        cb2 = (CheckBox) findViewById(R.id.report_cb2);
        cb3 = (CheckBox) findViewById(R.id.report_cb3);
        cb4 = (CheckBox) findViewById(R.id.report_cb4);
		
		otherEt = (EditText) findViewById(R.id.report_et);
	}
	
	/**
	 * 加载组织管理员
	 * */
	private void startLoadOrgAdmins() 
	{
		String url = "http://api.example:8080/AndroidService.svc/GetAdminList?groupID="+groupId+"&myUserID="+userId;
		CommonThread adminsThread = null;
		if (adminsThread == null || !adminsThread.isAlive()) 
		{
			adminsThread = new CommonThread(GET_ORGNAZITION_ADMINS, handler,
					url, ReportMessageActivity.this, OrgPersonResponse.class);
		}
		if (adminsThread.getState() == Thread.State.NEW) 
		{
			adminsThread.start();
		}
	}
	
	/**
	 * Builds one message from the reporter to receiveUserID, serializes it with Gson and posts it
	 * on a new thread; replies come back under MMS_SEND.
	 */
	private void startSendMsg(String str, long receiveUserID) 
	{
		Gson gson = new Gson();
		String url = "http://api.example:8080/AndroidService.svc/SendMessageForUser/Info";
		mms = new SMS();
		mms.sendUserID = userId;
		mms.receiveUserID = receiveUserID;
		mms.SMS = str;
		mms.fileType = 1;
		mms.type = 1;
		mms.Priority = 3;
		mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss",
				Calendar.getInstance()).toString();
		String contact = gson.toJson(mms);
		SubmitDoPost doPost = new SubmitDoPost(contact, url, handler, this,
				MMS_SEND);
		doPost.start();
	}
	
	/**
	 * 举报
	 * */
	private void reportMsg(String reason)
	{
		ReportInfo report = new ReportInfo();
		report.userID = userId;
		report.groupID = groupId;
		report.msg = reason;
		report.messageName = messageTitle;
		report.groupMessagetype = messageType;
		report.groupMessageID = groupMessageId;
		String url = "http://api.example:8080/AndroidService.svc/MessageReport/strReportInfo";
		Gson gson = new Gson();
		String contact = gson.toJson(report);
		submit = new SubmitDoPost(contact, url, handler,this, REPORT_MEM_MESSAGE);
		progress.setMessage("正在提交举报~");
		// Shown before the post starts; the REPORT_MEM_MESSAGE branch dismisses it.
		progress.show();
		submit.start();
	}

	@Override
	public void onClick(View v) 
	{
		// Only the two title-bar buttons are handled; other clicks are ignored.
		switch(v.getId())
		{
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Reset so a second tap does not append to the previous reason.
			reason = "";
			
			// Reasons are joined with no separator in box order, then the typed text; boxes 2 and
			// 4 plus "x" give "欺诈侵权x".
			if(cb1.isChecked())
			{
				reason += "色情";
			}
			
			if(cb2.isChecked())
			{
				reason += "欺诈";
			}
			
			if(cb3.isChecked())
			{
				reason += "垃圾信息";
			}
			
			if(cb4.isChecked())
			{
				reason += "侵权";
			}
			
			reason += otherEt.getText().toString();
			
			// Empty only when no box is ticked and the text field is empty, in which case nothing
			// is sent.
			if(!TextUtils.isEmpty(reason) && !reason.equals(""))
			{
				reportMsg(reason);
			}
			else
			{
				StringUtil.MakeToast(this, "还没有选择原因~");
			}
			break;
		}
	}
}
