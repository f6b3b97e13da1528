/*
 * Renames a discussion group. The current id and name arrive in the intent, and the name is
 * prefilled. Confirm validates the text, hides the keyboard and sends the new name on a background
 * CommonThread, whose reply reaches the handler on the main thread. A successful reply returns
 * FLAG_RESULT true with the new name, while cancel or back return FLAG_RESULT false with an empty
 * name, all under result code CHANGE_GROUP_NAME_RESULT.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.CommonThread;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

public class ChangeGroupNameActivity extends Activity implements
		OnClickListener {

	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_group_name_layout);
		init();
	}

	private int groupChatId;
	private String groupChatName;
	private static final int CHANGE_GROUP_NAME_RESULT = 32;
	private static final int CHAGE_GROUP_CHAT_NAME = 10;

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "修改讨论组名", "确定");
		et = (EditText) findViewById(R.id.et);
		groupChatId = getIntent().getIntExtra("group_chat_id", -1);
		groupChatName = getIntent().getStringExtra("group_chat_name");
		et.setText(groupChatName);
	}

	private void statrChangeName(String name) {
		String url = "http://api.service.example:8080/AndroidService.svc/" + "UpdatDiscussionName?"
				+ "discussionID=" + groupChatId + "&discussionName=" + Uri.encode(name);
		CommonThread thread = new CommonThread(CHAGE_GROUP_CHAT_NAME, handler,
				url, this, ResponseMessage.class);
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHAGE_GROUP_CHAT_NAME:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Intent intent = new Intent();
						intent.putExtra("FLAG_RESULT", true);
						// The name is read again from the field when the reply arrives, not taken
						// from the text that was sent.
						intent.putExtra("CHANGE_NAME", et.getText()
								.toString());
						setResult(CHANGE_GROUP_NAME_RESULT, intent);
						finish();
					} else {
						// A non-ok status shows the server's message and leaves the screen open
						// for another try.
						StringUtil.MakeToast(ChangeGroupNameActivity.this,
								message.message);
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			Intent intent = new Intent();
			intent.putExtra("FLAG_RESULT", false);
			intent.putExtra("CHANGE_NAME", "");
			setResult(CHANGE_GROUP_NAME_RESULT, intent);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Trimming also rejects names made only of spaces, such as "   ".
			if (TextUtils.isEmpty(et.getText())
					|| et.getText().toString().trim().equals("")) {
				StringUtil.MakeToast(this, "讨论名不能为空~");
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				statrChangeName(et.getText().toString());
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("FLAG_RESULT", false);
			intent.putExtra("CHANGE_NAME", "");
			setResult(CHANGE_GROUP_NAME_RESULT, intent);
			finish();
		}
		// Unlike the title-bar cancel, this path still lets the default back handling run after
		// finish.
		return super.onKeyDown(keyCode, event);
	}
}
