/*
 * Lets the user change their nickname. On creation it reads the saved user id, fetches the profile
 * on a background thread and fills the box from the reply. Tapping the right title button posts
 * the typed nickname as JSON on another thread and shows a progress dialog. The handler closes the
 * dialog, hides the keyboard and finishes on an ok status, or shows a String reply in a dialog.
 * Unlike the name screen, nothing is written back to preferences.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WoReviseNicknameActivity extends BaseActivity implements View.OnClickListener {
	private EditText nickname;
	private SharedPreferences preferences;
	private long userId;
	private CommonThread userinfoThread;
	private static final int GET_NICKNAME = 87;
	private static final int RESULT = 88;
	private SubmitDoPost post;
	private UserInfoResponse userInfo;
	private ProgressDialog pDialog;
	
	/**
	 * The handler is created with the activity on the main thread, so both background replies
	 * update the views there; GET_NICKNAME and RESULT tell them apart.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			ArrayList<DetailPerson> detailpersonlist;
			
			switch (msg.what) {
			
			case GET_NICKNAME:
				if( msg.obj instanceof ResponseDetailPerson ){
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					// Only the first entry of an ok result is used. An empty or null list leaves
					// detailperson null, so the save tap stays inert.
					if( responsedetailperson.status.equalsIgnoreCase("ok") ){
						detailpersonlist = responsedetailperson.result;
						if( detailpersonlist != null && detailpersonlist.size() > 0 ){
							detailperson = detailpersonlist.get(0);
							nickname.setText(detailperson.nickName);
							// The cursor is placed after the text actually shown in the box.
							nickname.setSelection(nickname.getText().length());
						}
					}
				}
				break;
				
			case RESULT:
				// The dialog is closed for every RESULT reply, whether it is a success, a failed
				// status or error text.
				pDialog.dismiss();
				if( msg.obj instanceof ResponseMessage ){
					ResponseMessage message = (ResponseMessage) msg.obj;
					if( message.status.equalsIgnoreCase("ok") ){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(nickname.getWindowToken(), 0);
						finish();
					}
				}
				if( msg.obj instanceof String ){
					DialogUtil.showDialog((String)msg.obj, WoReviseNicknameActivity.this);
				}
				break;
			}
		}

	};
	private DetailPerson detailperson;

	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wo_revise_nickname_layout);
		initView();
		
		// 启动获取昵称的线程
		startLoadNickname();
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "修改昵称", "完成");
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// -1 marks a missing saved id; onClick will not save without one.
		userId = preferences.getLong("UserId", -1);
		nickname = (EditText) findViewById(R.id.wo_revise_nickname);
	}

	// 启动获取昵称的线程
	private void startLoadNickname() {
		String url = "http://www.service.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID="
				+ userId;
		userinfoThread = new CommonThread(GET_NICKNAME, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nickname.getWindowToken(), 0);
			finish();
			break;

		case R.id.tvtitle_tv_righttop:
			// Saving needs both a saved id and a profile loaded by the GET_NICKNAME reply.
			if( userId == -1 || detailperson == null){
				break;
			}else{
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				userInfo.nickName = nickname.getText().toString();
				
		        String url = "http://www.service.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
		        String contact = new Gson().toJson(userInfo);
		        
		        // A running post is reused, and only a NEW thread is started, so extra taps during
		        // a request send nothing. A finished thread is replaced by a fresh one.
		        if (post == null || !post.isAlive()) 
		            post = new SubmitDoPost(contact, url, handler, this, RESULT);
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

	private boolean validate() {
		String nickname_new = nickname.getText().toString();
		// 不含空白字符
		Pattern pattern = Pattern.compile("\\S*");
		Matcher matcher = pattern.matcher(nickname_new);
		if (!matcher.matches()) {
			DialogUtil.showDialog(getString(R.string.nickname_not_effective),
					this);
			return false;
		} else {
			return true;
		}
	}
}
