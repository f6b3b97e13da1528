/*
 * Searches information items (type 2) for the current user and lists them with paging. The search
 * button clears the adapter, hides the keyboard and loads page 1 with a progress dialog.
 * MyListView calls nextPage for later pages, which load without a dialog. Both kinds of request go
 * through a CommonThread to the handler. The handler appends results to the CommonAdapter and
 * updates MyListView's page counters, or shows the empty view when nothing is listed. Tapping a
 * result opens DetailDemoActivity with ids parsed from the result's string fields.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.SearchAnnActAndDiscussResponse;
import com.telsanix.adapter.CommenAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyListView;

import java.util.ArrayList;

/**
 * 这个类是发现模块中找资讯所在的Activity
 */
public class FindAnnActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** 获取搜索结果的响应值 */
	private static final int GET_SEARCH_RESULT = 24;
	/** 当前用户的id */
	private long userId;
	/** 搜索框控件 */
	private EditText searchEt;
	/** 搜索框右边的搜索按钮控件 */
	private ImageView searchIv;
	/** 搜索出结果的列表控件 */
	private MyListView searchLv;
	/** 关键字 */
	private String key;
	/** 适配器控件 */
	private CommenAdapter adapter;
	/**
	 * Empty-state text, shown in place of the list when a search yields no rows.
	 */
	private TextView isEmpty;

	/** 决定输入框的显示消失 */
	private InputMethodManager imm;
	/** 加载框控件 */
	private ProgressDialog dialog;

	/** 搜索结果数据 */
	private ArrayList<SearchAnnActAndDiscussResponse.SearchAADResult> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_ann_layout);
		/* 初始化相关控件的操作 */
		initView();
		// Created after initView() because searchLv is only assigned there.
		adapter = new CommenAdapter(this);
		searchLv.setAdapter(adapter);
		searchLv.setNextPageCallBack(new MyListView.NextPageCallBack() {

			@Override
			public void nextPage(int page) {
				// Pages below 1 are ignored. The keyword is the key field saved at the last
				// search-button press, so text typed since then is not used for paging.
				if (page >= 1) {
					String url = "http://www.service-host.example:8080/AndroidService.svc/SearchInfoInGroupByType?myuserID="
							+ userId
							+ "&type="
							+ 2
							+ "&searchKey="
							+ Uri.encode(key)
							+ "&page="
							+ page;
					startLoadSearchResultOne(url);
				}
			}

		});
		searchLv.setOnItemClickListener(this);
	}

	/**
	 * 初始化相关控件的操作
	 */
	private void initView() {
		/* 返回按钮点击事件 */
		TitlebarUtil.initTitlebarTv(this, "返回", "找资讯", null);
		/* 初始化当前的用户id */
		userId = getIntent().getLongExtra("myUserId", -1);
		/* 加载框相关操作 */
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在搜索······");
		/* 获得输入框相关的控件 */
		searchEt = (EditText) findViewById(R.id.searchbar_et);
		/* 搜索框右边的搜索图片控件 */
		searchIv = (ImageView) findViewById(R.id.search_imageview);
		searchIv.setOnClickListener(this);
		/* 搜索出结果的列表控件 */
		searchLv = (MyListView) findViewById(R.id.find_ann_listview);

		isEmpty = (TextView) findViewById(R.id.find_ann_isempty);

	}

	/**
	 * 第一次 开始加载指定的搜索页面
	 * 
	 * @param type
	 *            请求的类型
	 * @param key
	 *            搜索的关键字
	 */
	private void startLoadSearchResult(int type, String key) {
		// resultThread is a local that starts as null, so the checks below always create and start
		// a new thread; each call issues its own request.
		CommonThread resultThread = null;
		String url = "http://www.service-host.example:8080/AndroidService.svc/SearchInfoInGroupByType?myuserID="
				+ userId + "&type=" + type + "&searchKey=" + Uri.encode(key) + "&page=" + 1;
		if (resultThread == null || !resultThread.isAlive()) {
			resultThread = new CommonThread(GET_SEARCH_RESULT, handler, url,
					FindAnnActivity.this,
					SearchAnnActAndDiscussResponse.class);
		}
		if (resultThread.getState() == Thread.State.NEW) {
			resultThread.start();
			// The dialog is shown only for the first page; the handler dismisses it on every
			// reply, which has no effect when it is not showing.
			dialog.show();
		}
	}

	/**
	 * 开始加载指定的搜索页面(第一页除外)
	 * 
	 * @param url
	 *            搜索地址
	 */
	private void startLoadSearchResultOne(String url) {
		// Same pattern as the first-page loader but without the dialog, so later pages load
		// silently at the list's bottom.
		CommonThread resultThread = null;
		if (resultThread == null || !resultThread.isAlive()) {
			resultThread = new CommonThread(GET_SEARCH_RESULT, handler, url,
					FindAnnActivity.this,
					SearchAnnActAndDiscussResponse.class);
		}
		if (resultThread.getState() == Thread.State.NEW) {
			resultThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.search_imageview:
			key = searchEt.getText().toString();
			// A key of spaces only is ignored, but a valid key is sent untrimmed, e.g. " news "
			// goes out with its spaces, percent-encoded.
			if (!TextUtils.isEmpty(key) && !key.trim().equals("")) {
				// The handler appends each page, so old results must be cleared before a new
				// search or they would stay above the new ones.
				if (adapter != null)
					adapter.clearResult();
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
				startLoadSearchResult(2, key);
			}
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
			case GET_SEARCH_RESULT:
				// Dismissed first so the dialog closes on success, on failure, and for replies
				// that are not a response object.
				dialog.dismiss();
				if (msg.obj instanceof SearchAnnActAndDiscussResponse) {
					SearchAnnActAndDiscussResponse response = (SearchAnnActAndDiscussResponse) msg.obj;
					// The status is matched case-sensitively against "OK". Results are appended
					// with addAAD, so pages build up. Paging data is refreshed from each reply,
					// and a failed reply hides the list while it holds no rows.
					if (response.status.equals("OK")) {
						list=response.result;
						searchLv.setVisibility(View.VISIBLE);
						isEmpty.setVisibility(View.GONE);
						adapter.addAAD(list);
						searchLv.setTotalPage(response.totalPageNum);
						searchLv.setPageStart(response.page);
						searchLv.setDatasize(response.total);
						adapter.notifyDataSetChanged();
					} else if (adapter.getCount() == 0) {
						searchLv.setVisibility(View.GONE);
						isEmpty.setVisibility(View.VISIBLE);
					}

				} else if (adapter.getCount() == 0) {
					searchLv.setVisibility(View.GONE);
					isEmpty.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		if (object instanceof SearchAnnActAndDiscussResponse.SearchAADResult) {
			SearchAnnActAndDiscussResponse.SearchAADResult item = (SearchAnnActAndDiscussResponse.SearchAADResult) object;
			Intent annIntent = new Intent(this, DetailDemoActivity.class);
			// Each id arrives as a string and is parsed with Integer.parseInt, which throws if a
			// field is null or not a decimal integer.
			annIntent.putExtra("GROUP_MESSAGE_ID",
					Integer.parseInt(item.groupMessageID));
			annIntent.putExtra("SHARED_TYPE",
					Integer.parseInt(item.sharedType));
			annIntent.putExtra("FROM_GROUP_NAME", item.fromgroupName);
			annIntent.putExtra("GROUP_IMAGE_ID",
					Integer.parseInt(item.groupLogoImageID));
			annIntent.putExtra("GROUP_ID",
					Integer.parseInt(item.messageGroupID));
			startActivity(annIntent);
		}
	}
}
