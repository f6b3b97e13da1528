/*
 * Lets the user change the name they go by in one group. On create it reads the user and group ids
 * from the launching intent and fetches the current name on an AsyncTask, which puts the name into
 * the text field. Confirm sends the new name through a CommonThread, and the reply comes back to
 * the handler on the main thread. Every exit sets result code ADD_NOTE_NAME with the boolean extra
 * NOTE_NAME_FALG. That extra is true only after the server answers "ok", and false for the back
 * key or the left title button. The name fetch and the update run independently, so the user can
 * confirm before the fetch has finished.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.CommonThread;
import com.telsanix.util.Postall;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditOrgGroupActivity extends Activity implements View.OnClickListener {
	/**
	 * Result code used by every exit path; the caller tells success from cancel by the
	 * NOTE_NAME_FALG extra, not by this code.
	 */
	private final static int ADD_NOTE_NAME = 400;
	private final static int GET_ORGNAZITION_ADMINS = 111;
	/**
	 * Request code handed to CommonThread; the handler acts only on messages whose what equals
	 * this value.
	 */
	private final static int GET_ORGNAZITION_SUB = 12;
	/**
	 * Both ids are -1 when the launching intent lacks them, and that -1 is still put into the
	 * request URLs.
	 */
	private long userId;
	private int groupId;
	private EditText noteNameEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_org_group_layout);
		init();
		// init() must run before this line because the URL embeds userId and groupId, which init()
		// reads from the intent.
		asy_getgname ag=new asy_getgname("http://www.service-host.example:8080/AndroidService.svc/GetUserGroupName?userID="
				+ userId
				+ "&groupID="
				+ groupId);
		ag.execute();
	}

	/**
	 * 初始化控件及相关变量
	 */
	private void init() {
		TitlebarUtil.initTitlebarTv(EditOrgGroupActivity.this, "返回", "修改我在组织中的名称", "确定");
		userId = getIntent().getLongExtra("USER_ID", -1);
		groupId = getIntent().getIntExtra("GROUP_ID", -1);
		noteNameEt = (EditText) findViewById(R.id.et);
	}

	/**
	 * 修改备注名
	 */
	private void startLoadSubOrg(String newNoteName) {
		// The note name goes into the query string percent-encoded.
		String url = "http://www.service-host.example:8080/AndroidService.svc/UpdateMyNoteName?myuserID="
				+ userId + "&newNoteName=" + Uri.encode(newNoteName) + "&groupID=" + groupId;
		System.out.println("备注--->" + url);
		// CommonThread posts its parsed reply to handler with what = GET_ORGNAZITION_SUB; the
		// handler expects a ResponseMessage in msg.obj.
		CommonThread friendSubOrgThread = new CommonThread(GET_ORGNAZITION_SUB,
				handler, url, EditOrgGroupActivity.this,
				ResponseMessage.class);
		friendSubOrgThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			Intent intent = new Intent();
			intent.putExtra("NOTE_NAME_FALG", false);
			setResult(ADD_NOTE_NAME, intent);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Only an empty field is rejected; a name of spaces only is sent as typed.
			if (TextUtils.isEmpty(noteNameEt.getText().toString())
					|| noteNameEt.getText().toString().equals("")) {
				StringUtil.MakeToast(this, "未填写备注名");
			} else {
				startLoadSubOrg(noteNameEt.getText().toString());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back gives the same "not changed" result as the left title button. Other keys get
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("NOTE_NAME_FALG", false);
			setResult(ADD_NOTE_NAME, intent);
			finish();
		}
		// Returns true for every back press, including repeats, so a held key is consumed without
		// finishing or setting the result again.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORGNAZITION_SUB:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// The status is matched ignoring case. On success the server's message is
					// shown, the true result is set, and the keyboard is hidden before finish().
					// Any other status only shows a failure toast and keeps the page open.
					if (message.status.equalsIgnoreCase("ok")) {
						StringUtil.MakeToast(EditOrgGroupActivity.this, message.message);
						Intent intent = new Intent();
						intent.putExtra("NOTE_NAME_FALG", true);
						setResult(ADD_NOTE_NAME, intent);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(noteNameEt.getWindowToken(), 0);
						finish();
					} else {
						Toast.makeText(EditOrgGroupActivity.this,
								"备注名修改失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	/**获取组织名*/
	public String getgroupname(String urls) throws Exception{
		Postall pa=new Postall();
		String json=pa.postData(urls);
		new ArrayList<String>();
		
		// Wrapping the reply in brackets lets a single JSON object parse as a one-element array,
		// e.g. {"groupName":"A","status":"ok"} becomes an array of length 1 and the method returns
		// "A".
		JSONArray array=new JSONArray("["+json+"]");
		String groupName = "";
			
			for(int i=0;i<array.length();i++)
			{
					
					JSONObject object=(JSONObject)array.get(i);
					// With several elements the last groupName wins. getString throws when a key
					// is missing, so a reply without "groupName" or "status" ends in an exception
					// rather than a name.
					groupName=object.getString("groupName");
					object.getString("status");
			}
		return groupName;
	}
	class asy_getgname extends AsyncTask<Void,Void,String>
	{

		String urls;
		public asy_getgname(String urls) {
			this.urls = urls;
		}
		@Override
		protected String doInBackground(Void... arg0) {
			// Stays null when the request or parsing throws, and onPostExecute then leaves the
			// field as it is.
			String groupName = null;
			try {
				groupName = getgroupname(urls);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return groupName;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
			noteNameEt.setText(result);
			// Puts the cursor after the loaded name so typing appends to it.
			noteNameEt.setSelection(result.length());
			}
			super.onPostExecute(result);
		}
		
	}
}
