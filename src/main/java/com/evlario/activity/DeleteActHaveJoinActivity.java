/*
 * Lists the participants passed in the launching Intent and lets each one be removed from the
 * appointment, one server request per removal. The adapter posts a DeleteActApplyAdapter.DELETE
 * message carrying the chosen ActDetailUser to the shared handler. The handler then runs a
 * CommonThread whose reply comes back as DELETE_RESULT through the same handler. An "ok" status
 * removes that user from the adapter, and any other status shows the server's message as a toast.
 * Leaving by the title-bar button or the Back key always returns DELETE_SIGN_UP_RESULT to the
 * caller.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.DeleteActApplyAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class DeleteActHaveJoinActivity extends Activity implements OnClickListener {
	private ListView lv;
	private DeleteActApplyAdapter adapter;
	private ArrayList<ActDetailUser> memberTwoList;
	private int appointmentID;
	/**
	 * Both codes share one handler switch with DeleteActApplyAdapter.DELETE, so an equal value
	 * would be a duplicate case label and would not compile.
	 */
	private static final int DELETE_RESULT = 201;
	private static final int DELETE_SIGN_UP_RESULT = 202;
	/**
	 * The user whose removal is in flight; the DELETE_RESULT branch reads it to know which row to
	 * drop.
	 */
	private ActDetailUser apply;
	private TextView isEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_act_have_jion_layout);
		init();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "修改活动参加人", "");
		lv = (ListView) findViewById(R.id.lv);
		isEmpty = (TextView)findViewById(R.id.isEmpty);
		memberTwoList = new ArrayList<ActDetailUser>();
		// The empty list created above is replaced by the Intent extra through a raw cast.
		memberTwoList = (ArrayList) getIntent().getSerializableExtra("MemberTwo");
		// Defaults to -1 when the extra is absent, and that value goes into the request URL
		// unchanged.
		appointmentID = getIntent().getIntExtra("appointmentID", -1);
		// The adapter is only created when there is at least one participant; otherwise only the
		// empty-state label is shown.
		if(memberTwoList.size()>0){
			adapter = new DeleteActApplyAdapter(this, memberTwoList, handler);
			lv.setAdapter(adapter);
			isEmpty.setVisibility(View.GONE);
		}else{
			isEmpty.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			DeleteActHaveJoinActivity.this.setResult(DELETE_SIGN_UP_RESULT);
			this.finish();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DeleteActApplyAdapter.DELETE:
				if (msg.obj instanceof ActDetailUser) {
					final ActDetailUser target = (ActDetailUser) msg.obj;
					apply = target;
					// 从服务器删除
					String url = "http://www.app-service.example:8080/AndroidService.svc" + "/DeleteUserInActivity?userID="+apply.userID+"&appointmentID="+appointmentID;
					// Restores apply to this request's own target before delegating. If a second
					// delete overwrote apply while this one was running, its reply still removes
					// the right user.
					Handler replyHandler = new Handler() {
						@Override
						public void handleMessage(Message reply) {
							apply = target;
							DeleteActHaveJoinActivity.this.handler.handleMessage(reply);
						}
					};
					// The thread is tagged with DELETE_RESULT, so its reply reaches replyHandler
					// with that what value and a ResponseMessage object.
					CommonThread applyThread = new CommonThread(DELETE_RESULT, replyHandler, url, DeleteActHaveJoinActivity.this,
							ResponseMessage.class);
					applyThread.start();
				}
				break;
			case DELETE_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// The comparison ignores case, so "OK" also counts as success.
					if (message.status.equalsIgnoreCase("ok")) {
						adapter.removeApply(apply);
					} else {
						StringUtil.MakeToast(DeleteActHaveJoinActivity.this, message.message);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		// A repeat count of zero means a held key finishes the screen only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DeleteActHaveJoinActivity.this.setResult(DELETE_SIGN_UP_RESULT);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
