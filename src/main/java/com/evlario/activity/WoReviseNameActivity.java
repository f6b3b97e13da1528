/*
 * Lets the user change their own name. On creation it reads the saved user id, fetches the profile
 * on a background thread and fills the text box when the reply reaches the handler. Tapping the
 * right title button posts the typed name as JSON on another thread. On an ok status the handler
 * saves the name under UserRealName and finishes; a String reply is shown in a dialog instead. The
 * tap does nothing until a profile has been loaded into detailperson.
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

public class WoReviseNameActivity extends BaseActivity implements View.OnClickListener {
	private EditText name;
	private SharedPreferences preferences;
	private long userId;
	private CommonThread userinfoThread;
	private static final int GET_NAME = 122;
	private static final int RESULT = 123;
	private SubmitDoPost post;
	private UserInfoResponse userInfo;
	private ProgressDialog pDialog;
	
	/**
	 * The handler is created along with the activity on the main thread, so replies from both
	 * background threads are handled where the views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			ArrayList<DetailPerson> detailpersonlist;
			
			switch (msg.what) {
			
			case GET_NAME:
				if( msg.obj instanceof ResponseDetailPerson ){
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					// Only the first entry of an ok result is used. An empty or null list leaves
					// the box blank and detailperson null, which keeps the save tap inert.
					if( responsedetailperson.status.equalsIgnoreCase("ok") ){
						detailpersonlist = responsedetailperson.result;
						if( detailpersonlist != null && detailpersonlist.size() > 0 ){
							detailperson = detailpersonlist.get(0);
							name.setText(detailperson.name);
							name.setSelection(detailperson.name.length());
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
						SharedPreferences.Editor editor = getSharedPreferences("UserConfig", MODE_PRIVATE).edit();
						// This uses the name captured when the save was tapped, not the box's
						// current text.
						editor.putString("UserRealName", userInfo.name);
						editor.commit();
						
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
						finish();
					}
				}
				if( msg.obj instanceof String ){
					DialogUtil.showDialog((String)msg.obj, WoReviseNameActivity.this);
				}
				break;
			}
		}

	};
	private DetailPerson detailperson;

	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wo_revise_name_layout);
		initView();
		
		// 启动获取姓名的线程
		startLoadName();
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "修改姓名", "完成");
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// -1 marks a missing saved id; onClick refuses to save in that case.
		userId = preferences.getLong("UserId", -1);
		name = (EditText) findViewById(R.id.wo_revise_name);
	}

	// 启动获取姓名的线程
	private void startLoadName() {
		String url = "http://www.service.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID="
				+ userId;
		userinfoThread = new CommonThread(GET_NAME, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
			finish();
			break;

		case R.id.tvtitle_tv_righttop:
			if( userId == -1 || detailperson == null){
				break;
			}else{
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				userInfo.name = name.getText().toString();
				
		        String url = "http://www.service.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
		        String contact = new Gson().toJson(userInfo);
		        
		        // A post that is still running is kept, and only a thread still in the NEW state
		        // is started. Repeated taps during a request therefore send nothing extra, while a
		        // finished thread is replaced by a fresh one.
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
		String new_name = name.getText().toString();
		// 不含空白字符
		Pattern pattern = Pattern.compile("\\S*");
		Matcher matcher = pattern.matcher(new_name);
		if (!matcher.matches()) {
			DialogUtil.showDialog("请输入不含空白字符的姓名", this);
			return false;
		} else {
			return true;
		}
	}
}
