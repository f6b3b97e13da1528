/*
 * Shows a network-loaded list of interests and returns the checked ones to FindFriendActivity as
 * an activity result with code SELECT_INTEREST_LIST (99). The list is fetched by a CommonThread
 * whose reply reaches the handler as SHOW_INTEREST_LIST and is parsed as an IndustryResponse.
 * Confirm reads the adapter's mChecked positions, turns them into parallel name and id lists, and
 * puts both in the result intent. The back title button and the back key return only an empty name
 * list and no INTERESTID_LIST extra.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;

import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.InterestAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 选择兴趣
 */
public class FindFriendInterestActivity extends Activity implements OnClickListener {
	private InterestAdapter interestAdapter;
	private ListView lv;
	private final static int SHOW_INTEREST_LIST = 98;
	private final static int SELECT_INTEREST_LIST = 99;

	/**
	 * Holds the positions checked in the adapter. Confirm replaces it with the adapter's own list,
	 * so it stays empty if the list never loaded.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();
	private ArrayList<String> interestNameList;
	private ArrayList<Integer> interestIdList;
	private final static int RESULT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_profession_layout);
		initview();
		startLoadInterestList();
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择兴趣", "确定");
		lv = (ListView) findViewById(R.id.wo_revise_profession_listview);
		// Both lists start empty on each creation and are filled only by the confirm button.
		interestIdList = new ArrayList<Integer>();
		interestNameList = new ArrayList<String>();
		interestIdList.clear();
		interestNameList.clear();
	}

	/**
	 * 开启线程获取兴趣列表
	 */
	private void startLoadInterestList() {
		String url = "http://service.example:8080/AndroidService.svc/GetInterestList";
		CommonThread interestThread = new CommonThread(SHOW_INTEREST_LIST, handler, url, this, IndustryResponse.class);
		interestThread.start();
	}

	// 响应消息队列返回结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case RESULT:
					if (msg.obj instanceof ResponseMessage) {
						ResponseMessage respose = (ResponseMessage) msg.obj;
						respose.status.equalsIgnoreCase("ok");
					}
					break;
				case SHOW_INTEREST_LIST:
					if (msg.obj instanceof IndustryResponse) {
						IndustryResponse response = (IndustryResponse) msg.obj;
						// 返回正确的结果
						if (response.status.equalsIgnoreCase("ok")) {
							// The adapter is built only from an "ok" response, so until then
							// interestAdapter stays null, and confirm must cope with that.
							interestAdapter = new InterestAdapter(FindFriendInterestActivity.this, response.results);
							lv.setAdapter(interestAdapter);
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Back is consumed; other keys get the default handling. Only the first back press
	 * (repeat count 0) acts.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent_ok = new Intent(this, FindFriendActivity.class);
			// The result has an empty name list and no id list, the same as the back title button
			// gives.
			ArrayList<String> downList = new ArrayList<String>();
			intent_ok.putExtra("INTERESTNAME_LIST", downList);
			setResult(SELECT_INTEREST_LIST, intent_ok);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// 返回
			case R.id.tvtitle_tv_lefttop:
				Intent intent_back = new Intent(this, FindFriendActivity.class);
				ArrayList<String> backList = new ArrayList<String>();
				intent_back.putExtra("INTERESTNAME_LIST", backList);
				setResult(SELECT_INTEREST_LIST, intent_back);
				finish();
				break;
			// 确认
			case R.id.tvtitle_tv_righttop:
				// interestAdapter is still null if the list has not arrived or its status was not
				// "ok". In that case listItemID keeps its empty initial list and the result
				// carries two empty lists.
				if (interestAdapter != null)
					listItemID = interestAdapter.mChecked;

				if (listItemID.size() > 0) {
					for (int i = 0; i < listItemID.size(); i++) {
						// Each checked position is looked up once for the name and once for the
						// id, so the two lists stay index-aligned. For example, checked positions
						// [2, 5] put item 2's name and id at index 0 and item 5's at index 1.
						interestNameList.add(interestAdapter.getItem(listItemID.get(i)).name);
						interestIdList.add(interestAdapter.getItem(listItemID.get(i)).id);
					}
				}
				Intent intent_ok = new Intent(this, FindFriendActivity.class);
				intent_ok.putExtra("INTERESTNAME_LIST", interestNameList);
				intent_ok.putExtra("INTERESTID_LIST", interestIdList);
				setResult(SELECT_INTEREST_LIST, intent_ok);
				finish();
				break;
		}
	}

}
