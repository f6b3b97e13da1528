/*
 * Shows the user's current greeting card and sends it to a friend. onCreate needs the DetailPerson
 * extra and closes with a toast when it is missing. onResume fetches the card each time the screen
 * comes back, so an edit saved in bianji shows on return. The title and content views are the only
 * source of the text that is sent. The send button opens sendcardtomsg for a result, and the
 * chosen friend's id is posted with that text as a message; the outcome comes back to the handler
 * as SEND.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.getzhufu;
import com.google.gson.Gson;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

import java.util.Calendar;

/**
 * 贺卡: shows the user's current greeting card. "编辑" opens bianji, "发送" picks a friend in
 * sendcardtomsg and sends the card to that friend as a message.
 */
public class hecard extends Activity implements View.OnClickListener {

	private static final int GET_CON = 66;
	private static final int SEND = 67;
	// sendcardtomsg answers with this code
	private static final int REQUEST_CODE_GET_FRIEND_INFO = 0x67;

	private DetailPerson detailperson;
	private long userId;
	private TextView title, content;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CON:
				if (msg.obj instanceof getzhufu) {
					getzhufu gz = (getzhufu) msg.obj;
					if (gz.status != null && gz.status.equalsIgnoreCase("ok")
							&& gz.result != null && gz.result.size() > 0) {
						getzhufu.getCon gc = gz.result.get(0);
						title.setText(gc.title);
						content.setText(gc.GreetingContent);
					} else {
						// With no card, the title falls back to a greeting from the person's name
						// and the content is cleared, so the send button refuses until a card
						// exists.
						title.setText("来自" + detailperson.name + "的祝福");
						content.setText("");
					}
				}
				break;
			case SEND:
				// Any other answer, including a String from the thread, is reported as a failed
				// send.
				if (msg.obj instanceof ResponseMessage
						&& "ok".equalsIgnoreCase(((ResponseMessage) msg.obj).status)) {
					Toast.makeText(hecard.this, "发送成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(hecard.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hecard);
		detailperson = (DetailPerson) getIntent().getSerializableExtra("detailperson");
		// The return after finish stops onCreate before any view or field uses the missing person.
		if (detailperson == null) {
			Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		SharedPreferences preferences = getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		// Holds -1 when no user id is saved; it is used both for loading the card and as the
		// sender.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "我的贺卡", "发送");
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		ImageView tou = (ImageView) findViewById(R.id.tou);
		// An avatar id of 0 means there is no picture, so the view is hidden instead of loading
		// one.
		if (detailperson.avatarpictureID == 0) {
			tou.setVisibility(View.GONE);
		} else {
			new ImageLoader(this).DisplayImage(
					ImageLoader.getAvatarImageUrl(detailperson.avatarpictureID), tou, false);
		}
		Button edit = (Button) findViewById(R.id.bianji);
		edit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload after bianji saved a new card
		String url = "http://www.app-server.example:8080/AndroidService.svc/GetCurGreetingCard?userID="
				+ userId;
		new CommonThread(GET_CON, handler, url, this, getzhufu.class).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.bianji:
			Intent it = new Intent(this, bianji.class);
			it.putExtra("detailperson", detailperson);
			startActivity(it);
			break;
		case R.id.tvtitle_tv_righttop:
			// An empty or blank content means no card is loaded, so the friend picker is not
			// opened.
			if (content.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请先编辑贺卡", Toast.LENGTH_SHORT).show();
			} else {
				startActivityForResult(new Intent(this, sendcardtomsg.class),
						REQUEST_CODE_GET_FRIEND_INFO);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when sendcardtomsg closes without setting a result, and nothing is sent
		// then.
		if (requestCode == REQUEST_CODE_GET_FRIEND_INFO && data != null) {
			Friends friend = (Friends) data.getSerializableExtra("friend");
			if (friend != null) {
				SMS mms = new SMS();
				mms.sendUserID = userId;
				mms.receiveUserID = friend.userID;
				// The body is the title and the content on two lines, as they appear on screen.
				mms.SMS = title.getText().toString() + "\n" + content.getText().toString();
				mms.fileType = 1;
				mms.type = 1;
				mms.Priority = 3;
				// In this format kk counts hours from 1 to 24.
				mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss",
						Calendar.getInstance()).toString();
				String url = "http://www.app-server.example:8080/AndroidService.svc/SendMessageForUser/Info";
				new SubmitDoPost(new Gson().toJson(mms), url, handler, this, SEND).start();
			}
		}
	}
}
