/*
 * Lets a user apply to join a group. On creation it reads the user and group identity from the
 * launching Intent and fetches the group's admin list in the background; tapping submit sends the
 * join request with the typed reason. Each background thread reports back through the shared
 * handler, keyed by message code. When the join succeeds, one message goes to each loaded admin.
 * The activity then finishes with result code JOIN_ORG_APPLY_RETURN and a BACK_TYPE extra that
 * tells the caller how it ended: 1 success, 2 refused by the server, 3 no usable reply, 4 user
 * backed out.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 申请加入组织
 */
public class JoinOrgApplyActivity extends Activity implements View.OnClickListener
{
    private DBHelper          dbHelper;
    private EditText          reasonEt;
    /**
     * Message codes handed to the worker threads and matched in handleMessage to tell which
     * request a reply belongs to, so they must stay distinct.
     */
    private static final int  GET_ORGNAZITION_ADMINS = 0x09;
    private static final int  JOIN_ORGNAZITION       = 0x14;
    /**
     * Result code set on every exit path; the caller tells outcomes apart only by the BACK_TYPE
     * extra.
     */
    private static final int  JOIN_ORG_APPLY_RETURN = 0x64;
    private static final int  MMS_SEND               = 0xcc;
    private ProgressDialog    dialog;
    /**
     * Filled from Intent extras in init; userid and groupid default to -1 when the caller omits
     * them, and that -1 then goes into every request URL.
     */
    private long              userid;
    private int               groupid;
    private String            groupname;
    private String            name;
    /**
     * Admins of the target group, set only when the admin-list reply has status ok; while it is
     * null, a successful join sends no notification messages.
     */
    private ArrayList<OrgPerson> list;
    private SMS mms;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.join_org_apply_layout);
        // init must run first so groupid and userid are set before the admin-list URL is built.
        init();
        startLoadOrgAdmins();
    }

    /**
     * 界面初始化
     */
    private void init()
    {
        dbHelper = DBHelper.getInstance(this);
        TitlebarUtil.initTitlebarTv(JoinOrgApplyActivity.this, "返回", "加入组织", "提交");
        dialog = new ProgressDialog(this);
        reasonEt = (EditText) findViewById(R.id.et);
        userid = getIntent().getLongExtra("USER_ID", -1);
        name = getIntent().getStringExtra("USER_NAME");
        groupid = getIntent().getIntExtra("GROUP_ID", -1);
        groupname = getIntent().getStringExtra("GROUP_NAME");
    }

    /**
     * 发起加入组织请求
     */
    private void startJoinThread(String reason)
    {
    	dialog.setMessage("正在提交加入请求...");
    	dialog.show();
        // Name and reason are URL-encoded, but the numeric ids are appended as they are; note is
        // sent empty and workType is fixed at 1.
        String url = "http://www.orgservice.example:8080/AndroidService.svc/AddUserAppl?groupID=" + groupid + "&userID=" + userid
                + "&name=" + encodeParam(name) + "&reason=" + encodeParam(reason) + "&note=&workType=" + 1;
        // The worker posts its parsed reply to handler under JOIN_ORGNAZITION, where the dialog
        // shown above is dismissed.
        CommonThread watchThread = new CommonThread(JOIN_ORGNAZITION, handler, url,
                JoinOrgApplyActivity.this, ResultReponse.class);
        watchThread.start();

    }

    private static String encodeParam(String value)
    {
        try
        {
            // String.valueOf turns a null name into the text "null" instead of throwing, so a
            // missing USER_NAME extra is sent as that word; a reason of "a b" is sent as "a+b".
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // UTF-8 is a charset Java requires, so this branch only yields an empty parameter in
            // theory.
            return "";
        }
    }
    
    /**
     * 发送消息
     */
    private void startSendMsg(String content,long receiveuserid)
    {
        // Builds one message for a single receiver and serialises it with Gson into the JSON body
        // of a POST; the reply arrives in handler under MMS_SEND.
        Gson gson = new Gson();
        String url = "http://www.orgservice.example:8080/AndroidService.svc/SendMessageForUser/Info";
        // Reassigned on every call, so after the admin loop in handleMessage it holds only the
        // last message built.
        mms = new SMS();
        mms.sendUserID = userid;
        mms.receiveUserID = receiveuserid;
        mms.SMS = content;
        mms.fileType = 1;
        mms.type = 1;
        mms.Priority = 3;
        mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss",
                    Calendar.getInstance()).toString();
        String json = gson.toJson(mms);
        SubmitDoPost doPost = new SubmitDoPost(json, url, handler,
                JoinOrgApplyActivity.this, MMS_SEND);
        doPost.start();
    }

    /**
     * 加载组织管理员列表
     */
    private void startLoadOrgAdmins()
    {
        String url = "http://www.orgservice.example:8080/AndroidService.svc/GetAdminList?groupID=" + groupid + "&myUserID=" + userid;
        CommonThread orgAdminThread = null;
        if (orgAdminThread == null || !orgAdminThread.isAlive())
        {
            orgAdminThread = new CommonThread(GET_ORGNAZITION_ADMINS, handler, url,
                    JoinOrgApplyActivity.this, OrgPersonResponse.class);
        }
        // A freshly built thread is in the NEW state, so it is started here; its reply arrives
        // under GET_ORGNAZITION_ADMINS.
        if (orgAdminThread.getState() == Thread.State.NEW)
        {
            orgAdminThread.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
            // Only the first back-key event finishes the activity; auto-repeat events are consumed
            // without effect.
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
            {
                Intent dataIntent = new Intent(JoinOrgApplyActivity.this,OrgMainOneActivity.class);
                dataIntent.putExtra("BACK_TYPE", 4);
                JoinOrgApplyActivity.this.setResult(JOIN_ORG_APPLY_RETURN, dataIntent);
                JoinOrgApplyActivity.this.finish();
            }
            // Returning true for every back-key event keeps the default back handling from
            // finishing the activity without the result set above; other keys go to the
            // superclass.
            return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        // The top-left title view ends the screen the same way as the back key, with BACK_TYPE 4.
        case R.id.tvtitle_tv_lefttop://返回
            {
                Intent dataIntent = new Intent(JoinOrgApplyActivity.this,OrgMainOneActivity.class);
                dataIntent.putExtra("BACK_TYPE", 4);
                JoinOrgApplyActivity.this.setResult(JOIN_ORG_APPLY_RETURN, dataIntent);
                JoinOrgApplyActivity.this.finish();
            }
            break;
        case R.id.tvtitle_tv_righttop://提交
            // The reason is sent exactly as typed, empty text included, and each tap starts a new
            // request.
            startJoinThread(reasonEt.getText().toString());
            break;
        default:
            break;
        }
    }

    /**
     * Created on the main thread, so all three kinds of background reply are handled on it.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case GET_ORGNAZITION_ADMINS://获取管理员信息
                // Any other object leaves list unchanged.
                if (msg.obj instanceof OrgPersonResponse)
                {
                    OrgPersonResponse response = (OrgPersonResponse) msg.obj;
                    if (response.status.equalsIgnoreCase("ok"))
                    {
                        list = response.result;
                    }
                }
                break;
            case JOIN_ORGNAZITION://加入组织
            {
            	// Dismissed before any branch, so the progress dialog never outlives the request.
            	dialog.dismiss();
            	Intent dataIntent = new Intent(JoinOrgApplyActivity.this,OrgMainOneActivity.class);
                if (msg.obj instanceof ResultReponse)
                {
                    ResultReponse info = (ResultReponse) msg.obj;
                    if (info.status.equalsIgnoreCase("ok"))
                    {
                    	// One message is started per admin, and the activity finishes without
                    	// waiting for their replies.
                    	if(list!=null)
                    		for(OrgPerson o:list){
                    			if(!TextUtils.isEmpty(name)){
                    			// The reason is read from the edit box again, so edits made while
                    			// the request was pending are included. When the name is empty,
                    			// the numeric id stands in its place, e.g. userid 42 gives
                    			// "我是42,…".
                    			startSendMsg("我是"+name+",想加入组织"+groupname+"("+groupid+"),申请理由："+reasonEt.getText().toString(), o.userID);
                    			}
                    			else{
                    				startSendMsg("我是"+userid+",想加入组织"+groupname+"("+groupid+"),申请理由："+reasonEt.getText().toString(), o.userID);
                    			}
                    			
                    		}
                    	// Server accepted the application.
                    	dataIntent.putExtra("BACK_TYPE", 1);
                        JoinOrgApplyActivity.this.setResult(JOIN_ORG_APPLY_RETURN, dataIntent);
                        JoinOrgApplyActivity.this.finish();
                    }
                    else{
                    	// Server answered, but with a status other than ok.
                    	dataIntent.putExtra("BACK_TYPE", 2);
                        JoinOrgApplyActivity.this.setResult(JOIN_ORG_APPLY_RETURN, dataIntent);
                        JoinOrgApplyActivity.this.finish();
                    }
                }
                else{
                	// The reply was not a ResultReponse, for example when the request failed.
                	dataIntent.putExtra("BACK_TYPE", 3);
                    JoinOrgApplyActivity.this.setResult(JOIN_ORG_APPLY_RETURN, dataIntent);
                    JoinOrgApplyActivity.this.finish();
                }
            }
                break;

            case JoinOrgApplyActivity.MMS_SEND://发送消息
                if (msg.obj instanceof ResponseMessage)
                {
                    ResponseMessage response = (ResponseMessage) msg.obj;
                    response.status.equalsIgnoreCase("ok"); 
                }
                break;
            default:
                break;
            }
        }
    };
    
    
}
