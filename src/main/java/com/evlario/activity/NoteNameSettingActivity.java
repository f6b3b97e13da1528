/*
 * Lets the user edit the note name for one friend and save it on the server, then locally.
 * onCreate reads both user ids and the current name from the intent and prefills the field; the
 * save button trims the text and starts a CommonThread for ChangeFriendNoteName, which answers
 * handler under CHANGE_FRIEND_NOTE_NAME. On ok, handler writes the name to the friend table,
 * returns it to the caller as the result and closes the screen.
 */
package com.evlario.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

/**
 * 好友备注名设置
 */

@SuppressLint("HandlerLeak")
public class NoteNameSettingActivity extends Activity implements View.OnClickListener {

	private static final int CHANGE_FRIEND_NOTE_NAME = 100;

	private EditText et;

	private ProgressDialog progressDialog;

	private String noteName;
	/**
	 * Both ids default to -1 when the intent lacks them.
	 */
	private long myUserId;
	private long friendUserId;
	private DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note_name_setting);

		dbHelper = DBHelper.getInstance(this);
		myUserId = getIntent().getLongExtra("myUserId", -1);
		friendUserId = getIntent().getLongExtra("friendUserId", -1);
		noteName = getIntent().getStringExtra("noteName");
		initView();

	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "备注名", "保存");
		progressDialog = new ProgressDialog(this);
		et = (EditText)findViewById(R.id.notenameset_et); 
		if(noteName!=null){
			et.setText(noteName);
			// Puts the cursor at the end of the prefilled name.
			et.setSelection(noteName.length());
		}
	}

	/**
	 * 更新好友备注名
	 */
	private void startUpdateNoteName(String noteName) {
		// Only the name is URL-encoded, since the ids are plain numbers; a name with a space, for
		// example, is sent with %20 in its place.
		String url = "http://www.app.example:8080/AndroidService.svc/ChangeFriendNoteName"+"?myuserID="+myUserId+"&myFriendUserID="+friendUserId+"&noteName="+Uri.encode(noteName);
		System.out.println("备注------>"+url);
		CommonThread updateNoteNameThread = new CommonThread(CHANGE_FRIEND_NOTE_NAME, handler, url, NoteNameSettingActivity.this, ResponseMessage.class);
		updateNoteNameThread.start();
	}

	/**
	 * 备注名修改成功后更新本地数据库里的备注
	 */
	private void updateNoteNameInDB(){
		ContentValues cv = new ContentValues();
		// Uses the field noteName, which the save tap set, so the row gets the name that was sent;
		// firstletter is recomputed from the pinyin so the friend list sorts by the new name.
		cv.put("name", noteName);
		cv.put("firstletter", StringUtil.getPinYin(noteName));
		StringBuffer buffer = new StringBuffer();
		buffer.append(" (");
		buffer.append("myUserId");
		buffer.append(" = ? and ");
		buffer.append("friendId");
		buffer.append(" = ? )");
		// Matches the row for this user and friend, so ids 5 and 9 bind as "5" and "9"; flag is
		// the number of rows updated.
		int flag = dbHelper.update("friend", cv, buffer.toString(), new String[]{ String.valueOf(myUserId),String.valueOf(friendUserId)});
		System.out.println(flag);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_FRIEND_NOTE_NAME:
				progressDialog.dismiss();
				// A refusal or an error text changed nothing: it is shown and the screen stays.
				if (!(msg.obj instanceof ResponseMessage) || !((ResponseMessage) msg.obj).status.equalsIgnoreCase("ok")) {
					Toast.makeText(NoteNameSettingActivity.this, msg.obj instanceof ResponseMessage ? ((ResponseMessage) msg.obj).message : (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(NoteNameSettingActivity.this, "备注名修改成功", Toast.LENGTH_SHORT).show();
				// 更新本地数据库中备注名
				updateNoteNameInDB();
				// 将备注名传回好友详情页面
				Intent intent = new Intent(NoteNameSettingActivity.this, PersonalDataActivity.class);
				// The caller reads only the noteName extra; the class named in the intent does not
				// decide where the result goes.
				intent.putExtra("noteName", noteName);
				NoteNameSettingActivity.this.setResult(RESULT_OK, intent);
				// 先将键盘关闭
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				NoteNameSettingActivity.this.finish();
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
			// Kept in the field so the handler later saves and returns this exact text.
			noteName = et.getText().toString().trim();
			if(noteName.equals("")){
				Toast.makeText(this, "备注名不能为空", Toast.LENGTH_SHORT).show();
			}else {
				progressDialog.setMessage("正在提交备注名...");
				progressDialog.show();
				startUpdateNoteName(noteName);
			}
			break;
		}
	}

}
