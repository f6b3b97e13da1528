/*
 * Lets the user edit their sex with radio buttons. A CommonThread fetches the user's details by
 * the id stored in preferences, and the handler checks the male or female button in group_sex from
 * the first record. The second group, select_sex, is hidden on this screen. The separate "完成修改"
 * button posts the checked button's tag as the new sex through SubmitDoPost. An "ok" reply closes
 * the screen, and both replies reach one handler keyed by GET_USER_SEX and RESULT.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

// 修改性别：onCreate的时候从服务器拿到性别，界面中有两个RadioGroup，view中是RadioButton
public class WoReviseSexActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences preferences;
	private Button button_submit; // 完成修改
	/**
	 * group_sex shows the loaded value and is the group read on submit. select_sex is set to GONE
	 * in initView and not used after that.
	 */
	private RadioGroup group_sex, select_sex;
	private long userId;
	private CommonThread userinfoThread;
	private UserInfoResponse userInfo;
	private SubmitDoPost post;
	private static final int GET_USER_SEX = 6;
	private static final int RESULT = 7;
	private ProgressDialog dialog;// 等待框
	/**
	 * Set from the loaded details; submitting does not wait for it.
	 */
	private DetailPerson detailperson;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_USER_SEX:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status
							.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null
								&& detailpersonlist.size() > 0) {
							detailperson = detailpersonlist.get(0);
							if (detailperson.sex != null) {
								// Any non-null value other than "男" checks the female button. A
								// null sex, or a failed load, leaves both buttons unchecked.
								if (detailperson.sex.equals("男")) {
									group_sex
											.check(R.id.radio_revise_wo_sex_male);
								} else {
									group_sex
											.check(R.id.radio_revise_wo_sex_female);
								}
							}
						}
					}
				}
				break;
			case RESULT:
				// Closed for every save reply. A non-ok ResponseMessage keeps the screen open with
				// no message, and a String reply is shown in a dialog.
				dialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						finish();
					}
				}

				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,
							WoReviseSexActivity.this);
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_sex_layout);
		initView();
		initListener();
		startLoadSex();
		dialog=new ProgressDialog(this);
		dialog.setMessage("正在修改······");
	}

	private void initView() {
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "修改性别", null);
		button_submit = (Button) findViewById(R.id.button_revise_sex_complete);
		group_sex = (RadioGroup) findViewById(R.id.radioGroup_revise_wo_sex);
		select_sex = (RadioGroup) findViewById(R.id.radioGroup_select_sex);
		group_sex.setVisibility(View.VISIBLE);// 显示我的性别组
		select_sex.setVisibility(View.GONE);// 隐藏选择性别
	}

	private void initListener() {
		button_submit.setOnClickListener(this);
	}

	private void startLoadSex() {
		String url = "http://www.service.example:8080/AndroidService.svc/"
				+ "GetDetailInfoByUserID?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_USER_SEX, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击左上角建“返回”，整个界面finish
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		// 点击“完成修改”，将选中的值传递到服务器
		case R.id.button_revise_sex_complete:
			// Only a stored user id is required; the loaded details need not have arrived.
			if (userId != -1) {
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				int index = group_sex.getCheckedRadioButtonId();
				RadioButton radio = (RadioButton) group_sex
						.findViewById(index);
				// The service receives the checked RadioButton's tag, not its label, so the tags
				// set in the layout define the values sent.
				userInfo.sex = (String) radio.getTag();

				String url = "http://www.service.example:8080/AndroidService.svc/"
						+ "ChangeUserInfo/ChangeUserInfo";
				String contact = new Gson().toJson(userInfo);
				// A thread that is still running is kept, and the NEW check then skips it, so taps
				// during a save send nothing. Once it ends, the next tap creates and starts a new
				// one.
				if (post == null || !post.isAlive()) {
					post = new SubmitDoPost(contact, url, handler, this, RESULT);
				}
				if (post.getState() == Thread.State.NEW) {
					post.start();
					dialog.show();
				}
			}
			
			break;
		}
	}

}
