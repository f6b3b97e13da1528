/*
 * Lets the user pick a new birth date and submits it for the user id stored in preferences.
 * onCreate shows today's date and starts a background load. The load's reply reaches the handler
 * under GET_AGE and replaces the text with the saved birth date. Tapping the date opens a picker
 * seeded from that text, and the right title button posts the date. The RESULT branch closes the
 * screen on an "ok" status or shows an error string.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WoReviseAgeActivity extends Activity implements OnClickListener {

	private static final int RESULT = 456;

	private static final int GET_AGE = 789;
	
	private TextView birthDate; // 用户生日

	private ProgressDialog pDialog;

	private UserInfoResponse userInfo;

	//获取接口中除了待修改的以外的其他信息
	private DetailPerson detailperson;

	private SubmitDoPost post;

	private Calendar calendar;

	private static final int DIALOG_DATE_PICKER = 301;

	private static final String DATE_FORMATTER = "yyyy-MM-dd";
	
	private CommonThread userinfoThread;

	private SharedPreferences preferences;
	private long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_age_layout);
		initView();
		// The handler field is set by its initializer before onCreate runs, so the load thread can
		// post back at once. The progress dialog can be created afterwards because only the submit
		// path uses it.
		startLoadAge();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
	}

	private void initView() {
		preferences = getSharedPreferences("UserConfig",
				MODE_PRIVATE);
		// -1 marks a missing id, and the submit branch in onClick refuses to post while it is
		// still -1.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil
				.initTitlebarTv(this, "返回", "修改年龄", "提交");
		calendar = Calendar.getInstance();
		birthDate = (TextView) findViewById(R.id.wo_revise_birthdate);
		birthDate.setOnClickListener(this);
		// 默认时间为当前时间
		Date now = new Date();
		// Uses the same yyyy-MM-dd pattern as DATE_FORMATTER, so onCreateDialog can split the text
		// on dashes even before the load finishes.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMATTER);
		birthDate.setText(dateFormat.format(now));
	}

	private void startLoadAge() {
		String url = "http://service.example:8080/AndroidService.svc/GetDetailInfoByUserID"+"?readUserID="+ userId;
		userinfoThread = new CommonThread(GET_AGE,
				handler, url, this, ResponseDetailPerson.class);
		userinfoThread.start();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG_DATE_PICKER:
			// Reads the shown text as year, month and day. For example, 1990-05-17 gives 1990, 5
			// and 17, and the month is lowered to 4 because the picker counts months from 0. With
			// showDialog this runs only the first time the id is used, so later openings reuse
			// that dialog.
			String[] date = birthDate.getText().toString().split("-");
			DatePickerDialog dPD = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							birthDate.setText(DateFormat.format(DATE_FORMATTER,
									calendar));
						}
					}, Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
					Integer.valueOf(date[2]));

			dialog = dPD;

			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						finish();
					}
				}
				if(msg.obj instanceof String){
					String errorMsg= (String)msg.obj;
					DialogUtil.showDialog(errorMsg, WoReviseAgeActivity.this);
					
				}
				break;
			case GET_AGE:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null && detailpersonlist.size() > 0) {
							detailperson = detailpersonlist.get(0);
							String src = detailperson.strBirthDate;
							// Cuts the server value at its first space and turns slashes into
							// dashes, so 1990/05/17 00:00:00 shows as 1990-05-17. An empty value
							// keeps today's date.
							if (src.length() > 0) {
								String birthdate = src.substring(0,
										src.indexOf(" "));
								birthDate.setText(birthdate.replace("/", "-"));
							}

						}
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wo_revise_birthdate:
			showDialog(DIALOG_DATE_PICKER);
			break;
		case R.id.tvtitle_tv_lefttop:
			this.finish();
			break;
		case R.id.tvtitle_tv_righttop:
			//校验从接口取下来的信息和userID
			if (userId==-1||detailperson==null) {
				return;
			}
			userInfo = new UserInfoResponse();
			userInfo.userId = userId;
			StringBuffer buffer=new StringBuffer();
			buffer.append(birthDate.getText().toString());
			//设置时分秒强制为0
			buffer.append(" 00:00:00");
			userInfo.birthDate = buffer.toString();
			String url = "http://service.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
			Gson gson = new Gson();
			String value = gson.toJson(userInfo);
			// A new thread is made only when none exists or the last one has ended. While a post
			// is still running it is kept, its state is not NEW, and the tap starts nothing.
			if (post == null) {
				post = new SubmitDoPost(value, url, handler, this, RESULT);
			} else if (!post.isAlive()) {
				post = new SubmitDoPost(value, url, handler, this, RESULT);
			}
			if (post.getState() == Thread.State.NEW) {
				post.start();
				pDialog.show();
			}
			break;
		}
	}

}
