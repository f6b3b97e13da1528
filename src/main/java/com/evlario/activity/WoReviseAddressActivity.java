/*
 * Lets the signed-in user edit their address. onCreate loads the full profile from the server and
 * puts the stored address into the text field, and the right title-bar button posts the whole
 * profile back with the edited address. The load and the save both report to one handler, keyed by
 * GET_ADDRESS and RESULT. A save can happen only after the load has filled detailperson and while
 * a stored user id exists.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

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

public class WoReviseAddressActivity extends Activity implements OnClickListener{
	private static final int GET_ADDRESS=2101;
	private static final int RESULT=2102;
	
	private SharedPreferences preferences;
	private long userId;
	
	private CommonThread userinfoThread;
	private DetailPerson detailperson;
	private UserInfoResponse userInfo;
	private SubmitDoPost post;
	
	/**
	 * Shown when a save thread starts and dismissed in the RESULT branch, whatever the reply.
	 */
	private ProgressDialog pDialog;
	private EditText address;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wo_revise_address_layout);
        initView();
        startLoadAddress();

        pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
        super.onCreate(savedInstanceState);
    }
	private void initView(){
		this.preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		this.userId=preferences.getLong("UserId", -1);
		
		 //标题栏
        TitlebarUtil.initTitlebarTv(this, "返回", "修改地址", "完成");
        this.address=(EditText) findViewById(R.id.wo_revise_address);
	}
	
	private void startLoadAddress(){
    	String url="http://app.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID="+userId;
    	this.userinfoThread=new CommonThread(GET_ADDRESS, handler, url, this, ResponseDetailPerson.class);
    	this.userinfoThread.start();
    }
	private Handler handler=new Handler(){
		// On RESULT, an "ok" reply toasts the server's message and closes the screen; a String
		// reply is shown in a dialog; any other status keeps the screen open.
		public void handleMessage(android.os.Message msg) {
        	switch (msg.what) {
			case GET_ADDRESS:
				if(msg.obj instanceof ResponseDetailPerson){
					ResponseDetailPerson responsedetailperson=(ResponseDetailPerson) msg.obj;
					if(responsedetailperson.status.equalsIgnoreCase("ok")){
						ArrayList<DetailPerson> detailpersonlist=responsedetailperson.result;
						if(detailpersonlist!=null&&detailpersonlist.size()>0){
							detailperson=detailpersonlist.get(0);
							address.setText(detailperson.address);
						}
					}
				}
				break;
			case RESULT:
				pDialog.dismiss();
				 if(msg.obj instanceof ResponseMessage){
	                    ResponseMessage info=(ResponseMessage) msg.obj;
	                    if(info.status.equalsIgnoreCase("ok")){
	                    	 Toast.makeText(WoReviseAddressActivity.this, info.message, Toast.LENGTH_SHORT).show();
	                    	 finish();
	                    }
	                }
	                if(msg.obj instanceof String){
	                	DialogUtil.showDialog((String)msg.obj, WoReviseAddressActivity.this);
	                }
				break;
			}
        }
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Does nothing when there is no stored user or before the profile load has returned,
			// since every other field comes from detailperson.
			if (userId != -1 && detailperson != null) {
				// Copies each loaded field so the server receives the same values except for the
				// address; birthDate is sent empty, and phone is mapped to phone1.
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				userInfo.address = address.getText().toString();
				userInfo.email = detailperson.email;
				userInfo.nickName = detailperson.nickName;
				userInfo.name = detailperson.name;
				userInfo.QQ = detailperson.QQ;
				userInfo.sex = detailperson.sex;
				userInfo.birthDate = "";
				userInfo.company = detailperson.company;
				userInfo.phone1 = detailperson.phone;
				userInfo.hometown = detailperson.hometown;
				userInfo.signature = detailperson.signature;
				userInfo.description = detailperson.description;
				userInfo.primarySchool = detailperson.primarySchool;
				userInfo.middleSchool = detailperson.middleSchool;
				userInfo.university = detailperson.university;
				userInfo.industry = detailperson.industry;
				userInfo.profession = detailperson.profession;
				String url = "http://app.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
				Gson gson = new Gson();
				String contact = gson.toJson(userInfo);
				// A new post is created only when there is none or the previous one has finished,
				// and it is started only while it is NEW, so taps during a running save do
				// nothing.
				if (this.post == null || this.post.isAlive() == false) {
					this.post = new SubmitDoPost(contact, url, handler, this,
							RESULT);
				}
				if (this.post.getState() == Thread.State.NEW) {
					this.post.start();
					pDialog.show();
				}
			}
			break;
		}
		
	}
}
