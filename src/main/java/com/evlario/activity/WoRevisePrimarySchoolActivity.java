/*
 * Lets the user edit their primary school name and then returns to the Woschools screen. The
 * DetailPerson passed in under "Persinal" supplies the starting value, which is kept in name. A
 * CommonThread fetches the current details by the user id saved in preferences and fills the edit
 * box. "完成" posts the edited value as JSON through SubmitDoPost, and one Handler takes both
 * replies, told apart by their request codes. A successful save returns the edited text, while
 * back or the left title button returns the original.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.util.ArrayList;

public class WoRevisePrimarySchoolActivity extends Activity implements View.OnClickListener{
	
	private SharedPreferences preferences;                     //共享参数
	private EditText primaryschool;
	private long userId;
	private static final int GET_PRIMARY_SCHOOL=1011;      //请求码
	private static final int RESULT=1012;
	private CommonThread userinfoThread;
	private UserInfoResponse userInfo;
	private SubmitDoPost post;
	private ProgressDialog pDialog;
	private DetailPerson detailperson;
	DetailPerson dp;
	/**
	 * Original school from the passed DetailPerson. Both back paths write it back into dp, so a
	 * screen left without saving returns the value it arrived with.
	 */
	String name;
	
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				// The progress dialog is closed for every reply to the save, before the reply is
				// checked.
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm=(InputMethodManager) WoRevisePrimarySchoolActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				    	imm.hideSoftInputFromWindow(primaryschool.getWindowToken(), 0);
				    	Intent it = new Intent();
						// The edited text is copied into dp only on an "ok" status. A non-ok
						// ResponseMessage leaves the screen open and shows no message.
						dp.setPrimarySchool(primaryschool.getText().toString());
						it.putExtra("Persinal", dp);
						it.setClass(WoRevisePrimarySchoolActivity.this, Woschools.class);
						startActivity(it);
						finish();
					}
				}

				// A String reply is shown as-is in a dialog, and the screen stays open for another
				// try.
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,
							WoRevisePrimarySchoolActivity.this);
				}
				break;

			case GET_PRIMARY_SCHOOL:
				if(msg.obj instanceof ResponseDetailPerson){
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if(detailpersonlist != null && detailpersonlist.size() > 0){
							// Only the first record is used. An empty or null list, or a non-ok
							// status, leaves detailperson null, and then "完成" does nothing.
							detailperson = detailpersonlist.get(0);
							primaryschool.setText(detailperson.primarySchool);
							primaryschool.setSelection(primaryschool.getText().length());
						}
					}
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
		setContentView(R.layout.wo_revise_primary_school_layout);
		// The caller must pass a DetailPerson under "Persinal", because its primarySchool is read
		// straight away.
		dp = (DetailPerson) getIntent().getSerializableExtra("Persinal");
		name = dp.primarySchool;
		initView();
		startLoadPrimarySchool();
		pDialog=new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
		
	}
	
	private void initView(){
		preferences=getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userId=preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "修改小学", "完成");
		primaryschool=(EditText) findViewById(R.id.wo_revise_primary_school);
	}
	
	private void startLoadPrimarySchool() {
		String url = "http://www.service.example:8080/AndroidService.svc/"
				+ "GetDetailInfoByUserID?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_PRIMARY_SCHOOL, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm=(InputMethodManager) WoRevisePrimarySchoolActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(primaryschool.getWindowToken(), 0);
	    	Intent it = new Intent();
			dp.setPrimarySchool(name);
			it.putExtra("Persinal", dp);
			it.setClass(WoRevisePrimarySchoolActivity.this, Woschools.class);
			startActivity(it);
			finish();
			break;

		case R.id.tvtitle_tv_righttop:
			// userId is -1 when preferences hold no "UserId". detailperson stays null until the
			// load succeeds. In either case the tap sends nothing.
			if(userId != -1 && detailperson != null){
				userInfo=new UserInfoResponse();
				userInfo.userId=userId;
				userInfo.primarySchool=primaryschool.getText().toString();

				String url = "http://www.service.example:8080/AndroidService.svc/"+"ChangeUserInfo/ChangeUserInfo";
				String contact=new Gson().toJson(userInfo);
				// A running post is kept, and the NEW check below then skips it, so a tap during a
				// save sends nothing. For example, the first tap creates and starts the thread. A
				// tap mid-request finds it alive in a state other than NEW and does nothing. A tap
				// after it ends gets a fresh thread.
				if(post==null||!post.isAlive()){
				   post=new SubmitDoPost(contact, url, handler, this, RESULT);
				}
				if(post.getState()==Thread.State.NEW){
					post.start();
					pDialog.show();
				}
			}
			break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also returns the original school to Woschools before the default
		// handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent it = new Intent();
			dp.setPrimarySchool(name);
			it.putExtra("Persinal", dp);
			it.setClass(WoRevisePrimarySchoolActivity.this, Woschools.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
