package com.evlario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.RequestBean.UserVote;
import com.telsanix.RequestBean.VoteInfo;
import com.telsanix.ResponseBean.VoteInfoListResponse;
import com.telsanix.ResponseBean.voteInfoList;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.APPUrl;
import com.telsanix.util.StringUtil;

import java.util.ArrayList;

/**
 * 组织消息（资讯、活动、讨论）详情：MyDynamicDetailActivity 的内容、赞和评论，加上投票讨论的选项
 * （"voteInfoList"）和投票按钮、标题栏的“收藏”；赞、评论或投票成功后返回时带 "isFresh"。
 */
public class DetailDemoActivity extends MyDynamicDetailActivity {
	private static final int USER_VOTE = 101;
	private static final int ADD_COLLECTION = 102;
	private ArrayList<voteInfoList> voteList;
	private LinearLayout voteLinear;
	private Button voteButton;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("COLLECT_TYPE", 0) != 1) {
			TextView collectTv = (TextView) findViewById(R.id.tvtitle_tv_righttop);
			collectTv.setText("收藏");
			collectTv.setVisibility(View.VISIBLE);
			collectTv.setOnClickListener(this);
		}
		voteList = (ArrayList<voteInfoList>) getIntent().getSerializableExtra("voteInfoList");
		if (voteList != null && !voteList.isEmpty()) {
			LinearLayout imageLinear = (LinearLayout) findViewById(R.id.dynamic_imagelist_linear);
			LinearLayout parent = (LinearLayout) imageLinear.getParent();
			voteLinear = new LinearLayout(this);
			voteLinear.setId(R.id.votelist_linear);
			voteLinear.setOrientation(LinearLayout.VERTICAL);
			parent.addView(voteLinear, parent.indexOfChild(imageLinear) + 1);
			voteButton = new Button(this);
			voteButton.setText("投票");
			voteButton.setOnClickListener(this);
			parent.addView(voteButton, parent.indexOfChild(voteLinear) + 1);
			showVotes();
		}
	}

	private void showVotes() {
		voteLinear.removeAllViews();
		for (int i = 0; i < voteList.size(); i++) {
			voteInfoList vote = voteList.get(i);
			View v = View.inflate(this, R.layout.votelist_item, null);
			((TextView) v.findViewById(R.id.votelist_item_sequence)).setText((i + 1) + ".");
			((TextView) v.findViewById(R.id.votelist_item_content)).setText(vote.imageDescription);
			((CheckBox) v.findViewById(R.id.votelist_item_checkbox)).setChecked(vote.isVote == 1);
			((TextView) v.findViewById(R.id.votelist_item_count_textview)).setText(vote.voteCount + "票");
			voteLinear.addView(v);
		}
	}

	private void vote() {
		UserVote userVote = new UserVote();
		userVote.userID = (int) userid;
		userVote.groupMessageID = groupMessageID;
		userVote.isSubmit = "1";
		userVote.userVoteList = new ArrayList<VoteInfo>();
		for (int i = 0; i < voteList.size(); i++) {
			CheckBox cb = (CheckBox) voteLinear.getChildAt(i).findViewById(R.id.votelist_item_checkbox);
			if (cb.isChecked()) {
				VoteInfo info = new VoteInfo();
				info.VoteID = voteList.get(i).tableID;
				userVote.userVoteList.add(info);
			}
		}
		new SubmitDoPost(new Gson().toJson(userVote), APPUrl.BASE + APPUrl.USER_VOTE_POST, voteHandler, this,
				USER_VOTE, 2).start();
	}

	private void collect() {
		String url = APPUrl.BASE + APPUrl.ADD_MY_COLLECTION_WITH_MESSAGE + userid + "&groupMessageID=" + groupMessageID;
		new CommonThread(ADD_COLLECTION, voteHandler, url, this, ResultReponse.class).start();
	}

	private Handler voteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_VOTE:
				VoteInfoListResponse response = null;
				try {
					response = new Gson().fromJson((String) msg.obj, VoteInfoListResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (response != null && "ok".equalsIgnoreCase(response.status) && response.result != null) {
					voteList = response.result;
					showVotes();
					changed = true;
					StringUtil.MakeToast(DetailDemoActivity.this, "投票成功");
				} else {
					StringUtil.MakeToast(DetailDemoActivity.this, "投票失败");
				}
				break;
			case ADD_COLLECTION:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse result = (ResultReponse) msg.obj;
					StringUtil.MakeToast(DetailDemoActivity.this,
							"ok".equalsIgnoreCase(result.status) ? "收藏成功" : result.result);
				} else {
					StringUtil.MakeToast(DetailDemoActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == voteButton) {
			vote();
		} else if (v.getId() == R.id.tvtitle_tv_righttop) {
			collect();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void finish() {
		if (changed) {
			Intent data = new Intent();
			data.putExtra("isFresh", true);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
