/*
 * Collects a title, a body and, for a vote, a list of options, builds a DiscussOrNotifyRequest
 * from them and posts it as JSON on a SubmitDoPost thread. The thread's reply comes back to the
 * handler under SUBMIT_OK, which closes the progress dialog and either finishes with the result or
 * shows why the post failed and keeps the form open.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.VoteAdapter;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 发起讨论 / 发起投票 in an org. Extras: "GROUP_ID" int, "USER_ID" long and "type" int (0 a
 * normal discussion, 1 a vote discussion with its options).
 * Posts a DiscussOrNotifyRequest of type 8 (the discussion type that
 * GetNoticeOrDiscussByGroupIDWithPageNum?type=8 lists) to AddNotifyORDiscuss/strInfo. On success it
 * returns RESULT_OK with "isAddOrg" = true, which makes the caller reload its discussion list;
 * backing out returns RESULT_CANCELED.
 */
public class OrgDiscussActivity extends Activity implements OnClickListener {

	private static final int SUBMIT_OK = 100;

	private int groupId;
	private long userId;
	private int type;

	private EditText etTitle, etContent, etVote;
	private VoteAdapter voteAdapter;
	private ProgressDialog progressDialog;
	private SubmitDoPost submit;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMIT_OK:
				// Dismissed first so it closes on success and failure alike.
				progressDialog.dismiss();
				if (msg.obj instanceof ResponseMessage
						&& "ok".equalsIgnoreCase(((ResponseMessage) msg.obj).status)) {
					Toast.makeText(OrgDiscussActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					Intent data = new Intent();
					data.putExtra("isAddOrg", true);
					setResult(RESULT_OK, data);
					finish();
				} else {
					// Error text order: the server's non-empty message, else an error String from
					// the thread, else this default.
					String text = "发布失败，请重试";
					if (msg.obj instanceof ResponseMessage && !TextUtils.isEmpty(((ResponseMessage) msg.obj).message)) {
						text = ((ResponseMessage) msg.obj).message;
					} else if (msg.obj instanceof String) {
						text = (String) msg.obj;
					}
					Toast.makeText(OrgDiscussActivity.this, text, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_discuss);

		groupId = getIntent().getIntExtra("GROUP_ID", -1);
		// Missing ids default to -1 and are sent as they are.
		userId = getIntent().getLongExtra("USER_ID", -1);
		type = getIntent().getIntExtra("type", 0);

		// The right title-bar view, labelled 发布, triggers startSubmit.
		TitlebarUtil.initTitlebarTv(this, "返回", type == 1 ? "发起投票" : "发起讨论", "发布");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");

		etTitle = (EditText) findViewById(R.id.orgdiscuss_et_title);
		etContent = (EditText) findViewById(R.id.orgdiscuss_et_content);
		LinearLayout llVote = (LinearLayout) findViewById(R.id.votelist_linear);
		// The vote input, the add button and the adapter are set up only for type 1, which is also
		// the only case where the vote-button branch in onClick and the option-count check in
		// startSubmit run.
		if (type == 1) {
			llVote.setVisibility(View.VISIBLE);
			etVote = (EditText) findViewById(R.id.orgdiscuss_et_vote);
			Button btnAdd = (Button) findViewById(R.id.voteitem_btn_add);
			btnAdd.setOnClickListener(this);
			ListView lvVote = (ListView) findViewById(R.id.orgdiscuss_lv_vote);
			voteAdapter = new VoteAdapter(this);
			lvVote.setAdapter(voteAdapter);
		} else {
			llVote.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.voteitem_btn_add:
			String item = etVote.getText().toString().trim();
			// Blank options are refused; the field clears only after an option is added.
			if (TextUtils.isEmpty(item)) {
				Toast.makeText(this, "投票选项不能为空", Toast.LENGTH_SHORT).show();
			} else {
				voteAdapter.addItem(item);
				etVote.setText("");
			}
			break;
		case R.id.tvtitle_tv_righttop:
			startSubmit();
			break;
		default:
			break;
		}
	}

	private void startSubmit() {
		String title = etTitle.getText().toString().trim();
		// Only the title is required; an empty body is sent as an empty msg.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入讨论主题", Toast.LENGTH_SHORT).show();
			return;
		}
		// A vote needs two or more options before anything is sent.
		if (type == 1 && voteAdapter.getCount() < 2) {
			Toast.makeText(this, "请至少添加两个投票选项", Toast.LENGTH_SHORT).show();
			return;
		}

		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.groupID = groupId;
		request.userID = userId;
		request.type = 8;
		// Every discussion is sent as public.
		request.ispublic = 1;
		request.title = title;
		request.msg = etContent.getText().toString().trim();
		if (type == 1) {
			ArrayList<DiscussOrNotifyRequest.Vote> votes = new ArrayList<DiscussOrNotifyRequest.Vote>();
			for (int i = 0; i < voteAdapter.getCount(); i++) {
				DiscussOrNotifyRequest.Vote vote = request.new Vote();
				// Options are numbered from 1 in the order they were added, so A, B, C become 1,
				// 2, 3.
				vote.voteNumID = i + 1;
				vote.voteDescription = voteAdapter.getItem(i);
				votes.add(vote);
			}
			request.voteList = votes;
		}

		// One submission at a time.
		if (submit == null || !submit.isAlive()) {
			String url = "http://api.service.example:8080/AndroidService.svc/AddNotifyORDiscuss/strInfo";
			submit = new SubmitDoPost(new Gson().toJson(request), url, handler, this, SUBMIT_OK, 0);
			// The dialog shows only when a new thread starts; a tap while the previous thread is
			// alive is ignored without feedback.
			progressDialog.show();
			submit.start();
		}
	}
}
