/*
 * Edits the user's middle school and returns to Woschools with the updated DetailPerson. It
 * mirrors the university screen: onCreate takes the DetailPerson from "Persinal", saves its
 * middleSchool in name, and loads the user's detail info to fill the text field. Submitting posts
 * the edited text, and only an ok reply writes it into dp, hides the keyboard and moves on. The
 * back key and the left button put the saved value back before leaving.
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
import android.view.View.OnClickListener;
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

public class WoReviseMiddleSchoolActivity extends Activity implements OnClickListener{
	private SharedPreferences preferences;
	private long userId;
	private UserInfoResponse userInfo;
	private EditText middleschool;
	/**
	 * Handler what codes for the submit reply and the detail-info reply.
	 */
	private static final int RESULT=1112;
	private static final int GET_MIDDLE_SCHOOL = 1111;
	/**
	 * Shown when a submit starts; every submit reply dismisses it before anything else.
	 */
	private ProgressDialog pDialog;
	private SubmitDoPost post;
	/**
	 * Set from the first detail record; the done button ignores taps until it exists.
	 */
	private DetailPerson detailperson;
	private CommonThread userinfoThread;
	DetailPerson dp ;
	/**
	 * Middle school as received, written back into dp on any exit that does not submit.
	 */
	String name;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MIDDLE_SCHOOL:
				if(msg.obj instanceof ResponseDetailPerson){
					ResponseDetailPerson responsedetailperson=(ResponseDetailPerson) msg.obj;
					if(responsedetailperson.status.equalsIgnoreCase("ok")){
						ArrayList<DetailPerson> detailpersonlist=responsedetailperson.result;
						if(detailpersonlist !=null && detailpersonlist.size()>0){
							detailperson=detailpersonlist.get(0);
							// Fills the field with the server's value, which can differ from the
							// one passed in.
							middleschool.setText(detailperson.middleSchool);
							middleschool.setSelection(middleschool.getText().length());
						}
					}
				}
				break;
			case RESULT:
				pDialog.dismiss();
				if(msg.obj instanceof ResponseMessage){
					ResponseMessage message=(ResponseMessage) msg.obj;
					if(message.status.equalsIgnoreCase("ok")){
						// The keyboard is hidden before leaving, as the left button also does.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(middleschool.getWindowToken(),0); 
						Intent it = new Intent();
						// Only here does dp take the edited text, after the server has answered
						// ok.
						dp.setMiddleSchool(middleschool.getText().toString());
						it.putExtra("Persinal", dp);
						it.setClass(WoReviseMiddleSchoolActivity.this, Woschools.class);
						startActivity(it);
						finish();
					}
				}
				// A String reply is shown in a dialog, and the user stays on this screen.
				if(msg.obj instanceof String){
					DialogUtil.showDialog((String)msg.obj, WoReviseMiddleSchoolActivity.this);
				}
				break;

			default:
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView follows requestWindowFeature, as the platform requires, and runs before
		// super.onCreate.
		setContentView(R.layout.wo_revise_middle_school_layout);
		dp=(DetailPerson) getIntent().getSerializableExtra("Persinal");
		// The passed-in DetailPerson must be present; its middleSchool is saved before the user
		// edits anything.
		name=dp.middleSchool;
		initView();
		startLoadMiddleSchool();
		pDialog=new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		preferences=getSharedPreferences("UserConfig",Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "修改中学", "完成");
		middleschool = (EditText) findViewById(R.id.wo_revise_middle_school);
	}
	
	//加载中学
	private void startLoadMiddleSchool() {
		String url = "http://api.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID="+ userId;
		userinfoThread = new CommonThread(GET_MIDDLE_SCHOOL, handler, url, this,ResponseDetailPerson.class);
		userinfoThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//左边的返回按钮
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(middleschool.getWindowToken(),0); 
			Intent it = new Intent();
			dp.setMiddleSchool(name);
			it.putExtra("Persinal", dp);
			it.setClass(this, Woschools.class);
			startActivity(it);
			finish();
			break;
		//右边的完成按钮
		case R.id.tvtitle_tv_righttop:
			// Needs a stored user id (not -1) and a loaded detail record; otherwise nothing is
			// sent.
			if (userId != -1 && detailperson != null) {
				 userInfo=new UserInfoResponse();
				 userInfo.userId=userId;
				 // The payload carries only userId and middleSchool.
				 userInfo.middleSchool=middleschool.getText().toString();
				 String url = "http://api.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
				 String contact=new Gson().toJson(userInfo);
				 // An alive submit thread is reused, so its state is not NEW and no second request
				 // starts; a finished one is replaced and started with the dialog.
				 if (post == null || !post.isAlive()) {
						post = new SubmitDoPost(contact, url, handler,this,RESULT);
					}
					if (post.getState() == Thread.State.NEW) {
						post.start();
						pDialog.show();
					}
			}
			break;
		default:
			break;
		}
	}
	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key-down, repeats included, restores the saved value and opens Woschools,
		// then passes on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent it = new Intent();
			dp.setMiddleSchool(name);
			it.putExtra("Persinal", dp);
			it.setClass(this, Woschools.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
