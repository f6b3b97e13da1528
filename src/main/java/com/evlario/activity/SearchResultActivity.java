/*
 * Shows a paged list of restaurants fetched from a search URL passed in the intent, and either
 * returns the tapped restaurant to the caller or opens its detail screen. onCreate reads the URL,
 * request code and choose type, builds the adapter and list, and starts a RestaurantSearch task
 * for the first page. Later pages start when MyListView calls back with a page number, which is
 * appended to the same base url. Each task appends its rows to the shared adapter and updates the
 * list's page, total and page count. A failure shows a toast; no network shows a dialog whose
 * buttons both finish the activity.
 */
package com.evlario.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.Restaurant;
import com.telsanix.ResponseBean.SearchResultsRestaurant;
import com.telsanix.adapter.SearchAdapter;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyListView;
import com.telsanix.view.MyListView.NextPageCallBack;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class SearchResultActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Holds only the most recently started task, because each page request replaces it, so
	 * onDestroy can cancel only that one.
	 */
	private RestaurantSearch mRestaurantSearch;
	private SearchAdapter mAdapter;

	private MyListView listView_SearchResult;
	private String url;
	private TextView tvHead;
	/**
	 * -1 when the caller passed no "requestCode" extra; any other value makes a tap return the
	 * restaurant through setResult instead of opening it.
	 */
	private int reqrequestCode;
	private final static String TAG = "SearchResultActivity";

	/**
	 * 2 means the caller wants a restaurant's name and address picked; -1 when the extra is
	 * absent.
	 */
	private int choose_type;
	/**
	 * Result code for every name and address result sent back, including the empty ones sent on
	 * back.
	 */
	private final static int CHOOSE_RESTAUANT_TYPE = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);
		Intent dataIntent = getIntent();
		// Must be present, since url.endsWith below is called on it directly.
		url = dataIntent.getStringExtra("search_url");
		reqrequestCode = dataIntent.getIntExtra("requestCode", -1);
		choose_type = dataIntent.getIntExtra("CHOOSE_TYPE", -1);
		TitlebarUtil.initTitlebarTv(SearchResultActivity.this, "返回", "搜索结果", "");

		tvHead = (TextView) findViewById(R.id.tvtitle_tv_head);
		mAdapter = new SearchAdapter(this);
		if (choose_type == 2) {
			mAdapter.setType(1);
			/* 选择餐馆时，SearchAdapter做特殊显示 */
		}
		listView_SearchResult = (MyListView) findViewById(R.id.listView_searchresult);
		listView_SearchResult.setAdapter(mAdapter);
		Log.i(TAG, "SearchResultActivity-->url = " + url);
		mRestaurantSearch = new RestaurantSearch();
		// A URL ending in "page=" gets 1 appended, so "...&page=" becomes "...&page=1"; any other
		// URL is taken to carry its page already and is sent unchanged.
		if (url.endsWith("page=")) {
			// 如果是第一次访问则添加页码1
			mRestaurantSearch.execute(url + 1);
		} else {
			// 其他情形代表请求拥有page，只需传递url
			mRestaurantSearch.execute(url);
		}
		listView_SearchResult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast assumes the tapped row's view carries a Restaurant as its tag.
				Restaurant restaurant = (Restaurant) view.getTag();// 获取点击的Restaurant对象
				// 跳转到RestaurantActivity
				Intent intent;
				intent = new Intent(SearchResultActivity.this,
						RestaurantActivity.class);
				intent.putExtra("restaurantId", restaurant.restaurantId);
				intent.putExtra("restaurantName", restaurant.restauName);
				intent.putExtra("canOrder", restaurant.canOrder);

				// A request code is checked first, so when both it and choose_type 2 are set, the
				// RestaurantActivity intent is returned as RESULT_OK and the name and address
				// branch never runs.
				if (reqrequestCode != -1) {
					setResult(RESULT_OK, intent);
					finish();
				} else if (choose_type == 2) {
					// Only the name and address go back here; id and canOrder are not sent in this
					// branch.
					Intent choose_intent = new Intent(
							SearchResultActivity.this, SearchActivity.class);
					choose_intent.putExtra("restaurantName", restaurant.restauName);
					choose_intent.putExtra("restaurantAddress", restaurant.address);
					setResult(CHOOSE_RESTAUANT_TYPE, choose_intent);
					finish();
				} else {
					startActivity(intent);
					Log.i(TAG, "SearchResultActivity ---> RestaurantActivity");
				}
			}
		});
		StringUtil.MakeToast(this, "点击选择餐馆，长按查看餐馆详情");
		listView_SearchResult
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Restaurant restaurant = (Restaurant) view.getTag();// 获取点击的Restaurant对象
						// 跳转到RestaurantActivity
						Intent intent;
						intent = new Intent(SearchResultActivity.this,
								RestaurantActivity.class);
						intent.putExtra("restaurantId",
								restaurant.restaurantId);
						intent.putExtra("restaurantName", restaurant.restauName);
						intent.putExtra("canOrder", restaurant.canOrder);
						startActivity(intent);
						// Consumed, so that lifting the finger does not also tap the row.
						return true;
					}
				});
		listView_SearchResult.setNextPageCallBack(new NextPageCallBack() {

			@Override
			public void nextPage(int current) {
				// Page numbers below 1 are ignored. For current 3 and url "...page=", the request
				// goes to "...page=3", and a fresh task is needed because an AsyncTask can run
				// only once.
				if (current >= 1) {
					String urlNext = url + current;
					Log.i(TAG, "SearchResultActivity-doInBackground->url = "
							+ urlNext);
					Log.i(TAG, "========setNextPageCallBack=========");
					mRestaurantSearch = new RestaurantSearch();
					mRestaurantSearch.execute(urlNext);
					Log.i(TAG, "========setNextPageCallBack========="
							+ current);
				}
			}
		});
	}

	/**
	 * Fetches and parses one page off the UI thread and records which failure happened in flags,
	 * which onPostExecute then reads on the UI thread to pick a message.
	 */
	private class RestaurantSearch extends
			AsyncTask<String, SearchResultsRestaurant, SearchResultsRestaurant> {

		/**
		 * Each page uses a new instance, so these flags start false and never carry over from an
		 * earlier page.
		 */
		private boolean isNetworkEnable = false;
		private boolean isDataExc = false;
		private boolean isClient = false;
		private boolean isIOExc = false;

		@Override
		protected SearchResultsRestaurant doInBackground(String... params) {
			SearchResultsRestaurant backrestaurants = null;
			isNetworkEnable = NetworkStateUtil
					.isNetworkEnable(getApplicationContext());
			// Without network no request is made and null is returned; onPostExecute tells this
			// case apart by isNetworkEnable, not by the null.
			if (isNetworkEnable) {
				JsonUtil json;
				try {
					json = new JsonUtil(SearchResultActivity.this);
					backrestaurants = json.jsonParseRestaurants(params[0]);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Log.i(TAG, "SearchResultActivity JsonSyntaxException");
					isDataExc = true;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					isClient = true;
					Log.i(TAG, "SearchResultActivity isNetworkEnable is false");
				} catch (IOException e) {
					e.printStackTrace();
					isIOExc = true;
					Log.i(TAG, "SearchResultActivity IOException");
				}
			} else {
				Log.i(TAG, "SearchResultActivity isNetworkEnable is false");
			}
			return backrestaurants;
		}

		@Override
		protected void onPostExecute(
				SearchResultsRestaurant searchResultsRestaurant) {
			if (isNetworkEnable) {
				/* 网络环境下 */
				String msg = null;
				// Flags are checked in the order data, client protocol, I/O; a null result with
				// none set gets the generic cannot-reach-server message.
				if (searchResultsRestaurant == null) {
					/* 处理后的实体为空 */
					if (isDataExc) {
						msg = getString(R.string.string_data_exception);
					} else if (isClient) {
						msg = "网络异常！";
					} else if (isIOExc) {
						msg = "连接中断！";
					} else {
						msg = "无法连接服务器!";
					}
				} else if (searchResultsRestaurant.status
						.equalsIgnoreCase("ok")) {
					// A total of 0 and an empty results list are both treated as no data.
					if (searchResultsRestaurant.total == 0
							|| searchResultsRestaurant.results.size() == 0) {
						/* 没有任何数据 */
						msg = getString(R.string.dialog_string_message);
					} else {
						/* 返回数据正确 */
						tvHead.setText(getString(R.string.string_search_result)
								+ "(共" + searchResultsRestaurant.total + "条)");
						// addItem appends, so pages accumulate in the list while the header shows
						// the server's total rather than the rows loaded so far.
						mAdapter.addItem(searchResultsRestaurant.results);
						listView_SearchResult
								.setPageStart(searchResultsRestaurant.page);
						/* 设置listView中的当前页 */
						listView_SearchResult
								.setDatasize(searchResultsRestaurant.total);
						/* 设置listView中的总数据数 */
						listView_SearchResult
								.setTotalPage(searchResultsRestaurant.totalPageNum);
						/* 保存总页数 */
						mAdapter.notifyDataSetChanged();
						// Returning here keeps the list visible. Every other path inside the
						// network branch falls through and hides it when it holds no rows yet.
						return;
					}
				} else {
					/* 返回数据正确，但status不为OK */
					msg = getString(R.string.dialog_string_message);
				}
				// The list is hidden only when nothing has loaded yet, so a failed later page
				// keeps the earlier rows on screen and only shows the toast.
				if (mAdapter.getCount() == 0)
					listView_SearchResult.setVisibility(View.GONE);
				/* 当返回来的失败信息时，将listView.vivibility 为GONE */
				StringUtil.MakeToast(SearchResultActivity.this, msg);
			} else {
				/* 非网络环境下 */
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SearchResultActivity.this);
				builder.setMessage(R.string.dialog_string_nonetwork);

				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens wireless settings and then finishes, so the screen does
								// not wait for the network to return.
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
								SearchResultActivity.this.finish();
							}
						});
				builder.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SearchResultActivity.this.finish();
							}
						});
				AlertDialog messageAlertDialog = builder.create();
				messageAlertDialog.setOwnerActivity(SearchResultActivity.this);
				messageAlertDialog.show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Only a RUNNING task is cancelled; cancel(true) may interrupt its thread, and a cancelled
		// AsyncTask does not get onPostExecute.
		if (mRestaurantSearch != null
				&& mRestaurantSearch.getStatus() == Status.RUNNING) {
			mRestaurantSearch.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns empty name and address with code 600, whatever choose_type is. Other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("restaurantName", "");
			intent.putExtra("restaurantAddress", "");
			setResult(CHOOSE_RESTAUANT_TYPE, intent);
			finish();
		}
		// Every back press is consumed, including repeats, so the default back handling never
		// runs; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			// With choose_type 2, the title back button sends an empty name and address with code
			// 600; otherwise it finishes without setting a result.
			if (choose_type == 2) {
				Intent choose_one_intent = new Intent(this, SearchActivity.class);
				choose_one_intent.putExtra("restaurantName", "");
				choose_one_intent.putExtra("restaurantAddress", "");
				setResult(CHOOSE_RESTAUANT_TYPE, choose_one_intent);
				finish();
			} else {
				finish();
			}
			break;
		}
	}
}
