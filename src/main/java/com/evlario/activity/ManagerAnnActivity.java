/*
 * Shows a group's information list for management. Pages are loaded from a web service on
 * background threads, and one main-thread handler turns each reply into list updates or dialogs.
 * onCreate requests the first page, and the list's next-page callback requests further pages,
 * which are added to the adapter. An item's manage action reaches the handler as a message and
 * opens a menu leading to the comment, modify and add screens or to delete, pin and unpin
 * requests; a successful request rebuilds the list from page one. Coming back to the screen
 * reloads the list unless it came back from the detail screen.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.AnnResponse;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.adapter.AnnAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.FunctionMenuDialog;
import com.telsanix.view.MyListView;

import java.util.ArrayList;

public class ManagerAnnActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String BASE_URL = "http://www.service-host.example:8080/AndroidService.svc/";
	/**
	 * Message codes handed to the worker threads; each one must match a case in the handler's
	 * switch, which is how a reply reaches its handling.
	 */
	private final static int ALL_INFOMATION = 0x01;
	private TextView tvEmpty;
	private MyListView lv;
	private AnnAdapter annAdapter;
	private long userid;
	private ArrayList<AnnResponse.Ann> Ann;
	private int orgImageID;
	private String orgName;
	private int GroupID;
	private static final int SET_TOP = 0x16;
	private static final int CANCLE_SET_TOP = 0x17;
	private static final int DELETE_INFO_RESULT = 105;
	private static final int REQUEST_CODE_ANN_DETAIL = 106;
	// sent by AnnAdapter when an item's manage button is pressed
	private static final int HANDLER_ANN_ITEM_ID = 122;
	/**
	 * Holds the latest pin or unpin request thread. Both menu actions share it, so only one of
	 * them runs at a time.
	 */
	private SubmitDoGet doGet;
	/**
	 * Set when the detail screen returns a result, so the next onResume skips its reload; every
	 * onResume clears it.
	 */
	private boolean notFreshAnn;
	/**
	 * Created on the main thread, so every reply is handled there and may touch views directly.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case DELETE_INFO_RESULT:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse resultResponse = (ResultReponse) msg.obj;
					// Any delete reply of the expected type, whatever its status, rebuilds the
					// list from page one.
					initListView();
				}
				break;

			case ALL_INFOMATION:

				if (msg.obj instanceof AnnResponse) {
					AnnResponse response = (AnnResponse) msg.obj;
					String status = response.status;

					// This check is case-sensitive, unlike the pin replies. A good page is
					// appended with addAnn and its paging numbers go to the list, e.g. page 2 of 5
					// is appended after page 1's rows.
					if (status.equals("OK")) {
						Ann = response.result;
						tvEmpty.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						annAdapter.addAnn(Ann);
						lv.setTotalPage(response.totalPageNum);
						lv.setPageStart(response.page);
						lv.setDatasize(response.total);
						annAdapter.notifyDataSetChanged();
					} else if (annAdapter.getCount() == 0) {
						tvEmpty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
				} else if (annAdapter.getCount() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}

				break;
			case SET_TOP:

				if (msg.obj instanceof ResponseResult) {
					ResponseResult message = (ResponseResult) msg.obj;
					boolean isOK2 = false;
					if (message.status.equalsIgnoreCase("ok")) {
						isOK2 = true;
					}
					// A successful pin rebuilds the list so the changed priority is read again
					// from the server; otherwise the server's result text is shown in a dialog.
					if (isOK2) {
						initListView();
					} else {
						DialogUtil.showDialog(message.result, ManagerAnnActivity.this);
					}
				}
				break;

			case CANCLE_SET_TOP:

				if (msg.obj instanceof ResponseResult) {
					ResponseResult message = (ResponseResult) msg.obj;
					boolean isOK2 = false;
					if (message.status.equalsIgnoreCase("ok")) {
						isOK2 = true;
					}
					if (isOK2) {
						initListView();
					} else {
						DialogUtil.showDialog(message.result, ManagerAnnActivity.this);
					}
				}
				break;

			case HANDLER_ANN_ITEM_ID:
				if (msg.obj instanceof AnnResponse.Ann) {
					final AnnResponse.Ann ann = (AnnResponse.Ann) msg.obj;
					ArrayList<DataString> dataStrings = new ArrayList<DataString>();
					String[] name = { "评论处理", "修改", "删除" };
					Integer[] res = { R.drawable.discuss_handler, R.drawable.modify_handler, R.drawable.delete_handler };
					// The pin entry comes first and depends on the current priority: above zero
					// offers unpin (index 4), otherwise pin (index 5). The fixed entries follow
					// with indexes 1 to 3, so a pinned item shows the order 4, 1, 2, 3.
					if (ann.priority > 0) {
						DataString item = new DataString();
						item.resourcesid = R.drawable.to_down_handler;
						item.index = 4;
						item.name = "取消置顶";
						dataStrings.add(item);
					} else {
						// 普通置顶
						DataString item = new DataString();
						item.resourcesid = R.drawable.to_top_handler;
						item.index = 5;
						item.name = "置顶";
						dataStrings.add(item);
					}
					for (int i = 0; i < name.length; i++) {
						DataString item = new DataString();
						item.resourcesid = res[i];
						item.index = i + 1;
						item.name = name[i];
						dataStrings.add(item);
					}

					FunctionMenuDialog orderDialog = new FunctionMenuDialog(ManagerAnnActivity.this, R.style.dialog,
							dataStrings, new FunctionMenuDialog.FunctionMenuOnclickListener() {

								@Override
								public void dialogOnclick(int index) {
									// Dispatches on each entry's index, not on its position in the
									// menu.
									switch (index) {
									case 1:// 评论处理
										Intent intent = new Intent(ManagerAnnActivity.this,
												HandlerDiscussActivity.class);
										intent.putExtra("ANN_ACT_DISCUSS_ID", ann.groupMessageID);
										intent.putExtra("USER_ID", userid);
										startActivity(intent);
										break;
									case 2:// 修改
										Intent intent_modify = new Intent(ManagerAnnActivity.this,
												ModifyAnnActivity.class);
										intent_modify.putExtra("groupMessageID", ann.groupMessageID);
										intent_modify.putExtra("userID", userid);
										intent_modify.putExtra("groupID", GroupID);
										startActivity(intent_modify);
										break;
									case 3:// 删除
										AlertDialog.Builder pBuilder = new AlertDialog.Builder(
												ManagerAnnActivity.this);
										pBuilder.setTitle(R.string.string_prompt);
										pBuilder.setMessage("确定删除？");
										pBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// The request is sent only after the user confirms,
												// and its reply comes back under DELETE_INFO_RESULT.
												String url = BASE_URL
														+ "DeleteDiscussionOrMessageByID?groupMessageID="
														+ ann.groupMessageID + "&type=2";
												CommonThread thread = new CommonThread(DELETE_INFO_RESULT, handler,
														url, ManagerAnnActivity.this, ResultReponse.class);
												thread.start();
												dialog.dismiss();
											}
										});
										pBuilder.setNegativeButton(R.string.cancle,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
										pBuilder.create().show();
										break;
									case 4:// 取消置顶
										if (ann.priority == 0) {
											StringUtil.MakeToast(ManagerAnnActivity.this, "该信息还未置顶~");
										} else {
											String url = BASE_URL
													+ "CancelSetTopForInformation?groupID=" + GroupID
													+ "&groupMessageID=" + ann.groupMessageID + "&type=2";
											// A new thread is made only when none is running. A
											// running one is kept, and because its state is not
											// NEW nothing is started, so a second tap during a
											// request is dropped.
											if (doGet == null || !doGet.isAlive()) {
												doGet = new SubmitDoGet(CANCLE_SET_TOP, handler, url,
														ManagerAnnActivity.this);
												doGet.setType(1);
											}
											if (doGet.getState() == Thread.State.NEW) {
												doGet.start();
											}
										}
										break;
									case 5:// 置顶
										String url = BASE_URL
												+ "SetTopForInformation?" + "groupID=" + GroupID + "&groupMessageID="
												+ ann.groupMessageID + "&type=2";
										// Same single-request rule as unpin. The two share doGet,
										// so a pin cannot start while an unpin is still running.
										if (doGet == null || !doGet.isAlive()) {
											doGet = new SubmitDoGet(SET_TOP, handler, url, ManagerAnnActivity.this);
											doGet.setType(1);
										}
										if (doGet.getState() == Thread.State.NEW) {
											doGet.start();
										}
										break;

									default:
										break;
									}

								}

							});
					DisplayMetrics displayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					WindowManager.LayoutParams params = orderDialog.getWindow().getAttributes();
					params.gravity = Gravity.CENTER;
					orderDialog.getWindow().setAttributes(params);
					// The menu is centered, and touching outside it closes it.
					orderDialog.setCanceledOnTouchOutside(true);
					orderDialog.show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_ann_act_discuss_layout);
		init();
		initListView();

	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "管理资讯", "新建资讯");
		// Missing extras fall back to -1, and that value is then used in the request urls.
		GroupID = getIntent().getIntExtra("groupId", -1);
		userid = getIntent().getLongExtra("USER_ID", -1);
		orgImageID = getIntent().getIntExtra("orgImageID", -1);
		orgName = getIntent().getStringExtra("orgName");
		tvEmpty = (TextView) findViewById(R.id.aaa_tv_empty);
		lv = (MyListView) findViewById(R.id.aaa_lv);
		lv.setOnItemClickListener(this);
	}

	private void initListView() {
		// A new adapter each time drops all loaded rows, so every caller gets a full reload
		// starting at page one.
		annAdapter = new AnnAdapter(this, handler);
		lv.setAdapter(annAdapter);
		annAdapter.setType(1);
		startLoadOrgInformation();
		lv.setNextPageCallBack(new MyListView.NextPageCallBack() {

			@Override
			public void nextPage(int page) {
				// Only pages from 1 up are requested; the handler appends each result to the rows
				// already shown.
				if (page >= 1) {
					String url = BASE_URL + "GetGroupInformationList?" + "groupID=" + GroupID
							+ "&userID=" + userid + "&page=" + page;
					startLoadUrl(url);
				}
			}
		});
	}

	private void startLoadUrl(String url) {
		// The reply is handled by the ALL_INFOMATION case, which appends it to the list.
		CommonThread orgAnnThread = new CommonThread(ALL_INFOMATION, handler, url, this, AnnResponse.class);
		orgAnnThread.start();
	}

	private void startLoadOrgInformation() {
		String url = BASE_URL + "GetGroupInformationList?" + "groupID=" + GroupID + "&userID=" + userid
				+ "&page=" + 1;
		// 获取组织信息
		CommonThread orgAnnThread = new CommonThread(ALL_INFOMATION, handler, url, this, AnnResponse.class);
		orgAnnThread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up through the parent by adapter position; only information entries
		// open the detail screen.
		Object object = parent.getItemAtPosition(position);
		if (object instanceof AnnResponse.Ann) {
			AnnResponse.Ann ann = (AnnResponse.Ann) object;
			Intent actIntent = new Intent(this, DetailDemoActivity.class);
			actIntent.putExtra("GROUP_MESSAGE_ID", ann.groupMessageID);
			actIntent.putExtra("SHARED_TYPE", ann.sharedType);
			actIntent.putExtra("FROM_GROUP_NAME", ann.fromgroupName);
			actIntent.putExtra("GROUP_IMAGE_ID", ann.groupLogoImageID);
			actIntent.putExtra("SELECT_GROUP_ID", ann.groupID);
			actIntent.putExtra("GROUP_ID", GroupID);
			// Started for a result so that onActivityResult can mark the return and stop onResume
			// from reloading.
			startActivityForResult(actIntent, REQUEST_CODE_ANN_DETAIL);

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The left title text closes the screen; the right one opens the add screen with the group
		// and user ids.
		case R.id.tvtitle_tv_lefttop:

			finish();
			break;

		case R.id.tvtitle_tv_righttop:

			Intent addAnnIntent = new Intent(this, ManagerUpdateAddInfoActivity.class);
			addAnnIntent.putExtra("GROUP_ID", GroupID);
			addAnnIntent.putExtra("USER_ID", userid);
			startActivity(addAnnIntent);
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Marks that the screen was stopped and shown again, e.g. after the add or modify screens,
		// so that onResume reloads.
		restarted = true;
	}

	private boolean restarted;

	// A result comes after onRestart, so the flag is read here
	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs only after a restart that the detail screen did not cause. The adapter
		// is cleared after the request starts; this is fine because the reply is handled on this
		// same main thread, after this method returns.
		if (restarted && !notFreshAnn) {
			startLoadOrgInformation();
			annAdapter.clearResult();
		}
		// Both flags are reset every time, so one event affects only the next resume.
		restarted = false;
		notFreshAnn = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the detail screen's result sets the flag; resultCode and data are not used.
		if (requestCode == REQUEST_CODE_ANN_DETAIL) {
			notFreshAnn = true;
		}
	}
}
