/*
 * Shows the user's QQ, WeChat, phone and email, and opens a separate editor screen for each of
 * them. The user id is read from the UserConfig preferences. Each onResume starts a fresh
 * CommonThread request, so the values reload when the user comes back from an editor. The reply
 * arrives on the handler tagged GET_ACCOUNT_INFO, and only the first DetailPerson in the result is
 * shown. The rows and the title bar share one onClick that switches on the view id.
 */
package com.evlario.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity implements OnClickListener{
	private SharedPreferences preferences;
	private TextView orgId,account_qq,account_weixin,account_phone,account_email;
	private long userId;
	private CommonThread accountinfoThead;
	/**
	 * Tag that handleMessage matches to pick out this request's reply.
	 */
	private final int GET_ACCOUNT_INFO=0x30;
	private DetailPerson personInfo;
	private RelativeLayout setqq,setWeixin,setphone,setemail;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_layout);
		init();
		initListener();
	}
	   public void init()
	   {
		   preferences=getSharedPreferences("UserConfig", MODE_PRIVATE);
		   // -1 is used when no id has been stored, and it is then sent in the request as it is.
		   userId=preferences.getLong("UserId", -1);
		   TitlebarUtil.initTitlebarTv(this, "返回", "账号", null);
		   orgId=(TextView)findViewById(R.id.account_tv_orgid);
		   account_qq=(TextView)findViewById(R.id.account_tv_qq);
		   account_weixin=(TextView)findViewById(R.id.account_tv_weixin);
		   account_phone=(TextView)findViewById(R.id.account_tv_phone);
		   account_email=(TextView)findViewById(R.id.account_tv_email);
		   setqq=(RelativeLayout)findViewById(R.id.account_rl_qqset);
		   setWeixin=(RelativeLayout)findViewById(R.id.account_rl_weixinset);
		   setphone=(RelativeLayout)findViewById(R.id.account_rl_phoneset);
		   setemail=(RelativeLayout)findViewById(R.id.account_rl_emailset);
	   }
	   private void initListener()
	   {
		   setqq.setOnClickListener(this);
		   setWeixin.setOnClickListener(this);
		   setphone.setOnClickListener(this);
		   setemail.setOnClickListener(this);
	   }
	   @Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the fields after an editor screen
		// finishes.
		startLoadAccountInfo();
	}
	   private void startLoadAccountInfo() {
			  String url="http://service.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID="+userId;
			  // Each resume overwrites this reference with a new thread; earlier requests are not
			  // stopped, and any reply that arrives updates the views.
			  accountinfoThead=new CommonThread(GET_ACCOUNT_INFO, handler, url, this, ResponseDetailPerson.class);
			  accountinfoThead.start();
		   
	   }
	   /**
	    * Created on the main thread, so the TextView updates in handleMessage run on the UI
	    * thread.
	    */
	   private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case GET_ACCOUNT_INFO: 
					if(msg.obj instanceof ResponseDetailPerson){
						ResponseDetailPerson responsedetailperson=(ResponseDetailPerson)msg.obj;
						// A status other than ok, or an empty or null result list, leaves all
						// fields as they were.
						if(responsedetailperson.status.equalsIgnoreCase("ok"))
						{
							ArrayList<DetailPerson> detailpersonlist=responsedetailperson.result;
							if(detailpersonlist!=null&&detailpersonlist.size()>0)
							{
								personInfo=detailpersonlist.get(0);
								// The id field shows the locally stored userId, not a value taken
								// from the reply.
								orgId.setText(userId+"");
								account_qq.setText(personInfo.QQ);
								account_weixin.setText(personInfo.weixin);
								account_phone.setText(personInfo.phone);
								account_email.setText(personInfo.email);
							}
						}
					}
					break;
			}
		}
		};
	@Override
	public void onClick(View v) {
		// One Intent is shared by all rows; each case only sets the target class before starting
		// it.
		Intent intent=new Intent();
		switch(v.getId())
		{
		case R.id.account_rl_qqset:
			intent.setClass(this, WoReviseQQActivity.class);
			startActivity(intent);
			break;
		case R.id.account_rl_weixinset:
			intent.setClass(this, WoReviseWeixinActivity.class);
			startActivity(intent);
			break;
		case R.id.account_rl_phoneset:
			intent.setClass(this, WoRevisePhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.account_rl_emailset:
			intent.setClass(this, WoReviseEmailActivity.class);
			startActivity(intent);
			break;
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		}
	}
}
