/*
 * Shows a paged list of an organization's past activities and lets a manager act on each one.
 * onCreate reads the group and user ids from the launching intent, and initListView then builds a
 * fresh adapter and fetches page 1 on a background CommonThread; later pages are requested through
 * the list's next-page callback. Results posted back by the worker threads, and menu requests from
 * the adapter's rows, all go to the one Handler, which fills the list, opens the action menu, or
 * reloads after a delete, pin or unpin. onRestart, onActivityResult and onResume share two flags
 * that decide whether coming back to this screen reloads the list.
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
import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.ActResponse.Act;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.adapter.ActAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.FunctionMenuDialog;
import com.telsanix.view.MyListView;

import java.util.ArrayList;

/**
 * 
 * 机构管理-管理活动-管理活动
 * 
 */
public class ManagerActionActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Values for msg.what: each request thread is given one of these, and the handler switches on
	 * it to tell the replies apart.
	 */
	private final static int ORG_HIS_ACTLIST = 2;
	/**
	 * Request code for the detail screen, checked in onActivityResult so that coming back from it
	 * does not reload the list.
	 */
	private final static int REQUEST_CODE_ACT_DETAIL = 108;
	private final static int DELETE_ACT_RESULT = 107;
	private static final int SET_TOP = 22;
	private static final int CANCLE_SET_TOP = 23;
	private TextView tvEmpty;
	private MyListView lv;
	/**
	 * Holds only the latest page received; the adapter keeps the full list by appending each page
	 * with addActs.
	 */
	private ArrayList<Act> ACT;
	private ActAdapter histroyactioninfoadapter;
	private int GroupID;
	private long userid;
	private String orgName;
	private int orgImageID;
	/**
	 * Set by onActivityResult and read and cleared in onResume, so it only affects the resume that
	 * comes right after a result.
	 */
	private boolean notFreshAct;
	/**
	 * Shared by pin and unpin so that only one of those requests runs at a time.
	 */
	private SubmitDoGet doGet;
	/**
	 * Created on the main thread while the activity is built, so every case below runs on the UI
	 * thread and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 历史活动页
			case ORG_HIS_ACTLIST:
				// A reply that is not an ActResponse, or a status other than "OK", shows the empty
				// text only when no rows are loaded yet, so a failed later page leaves the rows
				// already on screen.
				if (msg.obj instanceof ActResponse) {
					ActResponse historyresponse = (ActResponse) msg.obj;
					String status = historyresponse.status;
					if (status.equals("OK")) {
						ACT = historyresponse.result;
						tvEmpty.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						histroyactioninfoadapter.addActs(ACT);
						// These paging values tell MyListView which page to ask for next through
						// the nextPage callback.
						lv.setTotalPage(historyresponse.totalPageNum);
						lv.setPageStart(historyresponse.page);
						lv.setDatasize(historyresponse.total);
						histroyactioninfoadapter.notifyDataSetChanged();
					} else if (histroyactioninfoadapter.getCount() == 0) {
						tvEmpty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
				} else if (histroyactioninfoadapter.getCount() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				break;
			// Sent by the adapter with the row's Act when a manager opens that row's actions.
			case ActAdapter.ACT_CAO_ZUO:
				// 显示下拉框
				if (msg.obj instanceof Act) {
					final Act act = (Act) msg.obj;
					ArrayList<DataString> dataStrings = new ArrayList<DataString>();
					String[] name = new String[] { "报名处理", "评论处理", "修改", "删除" };
					Integer[] res = new Integer[] { R.drawable.people_handler,
							R.drawable.discuss_handler,
							R.drawable.modify_handler,
							R.drawable.delete_handler };
					// The menu always has five entries: one pin toggle first, then the four fixed
					// actions with indices 1 to 4. For example, priority 2 gives "取消置顶" with index
					// 5, and priority 0 gives "置顶" with index 6.
					if (act.priority > 0) {
						DataString item = new DataString();
						item.resourcesid = R.drawable.to_down_handler;
						item.index = 5;
						item.name = "取消置顶";
						dataStrings.add(item);
					} else {
						DataString item = new DataString();
						item.resourcesid = R.drawable.to_top_handler;
						item.index = 6;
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
					FunctionMenuDialog orderDialog = new FunctionMenuDialog(
							ManagerActionActivity.this, R.style.dialog,
							dataStrings,
							new FunctionMenuDialog.FunctionMenuOnclickListener() {

								@Override
								public void dialogOnclick(int index) {
									// The index is the item.index value set above, not the entry's
									// position in the menu.
									switch (index) {
									// 报名处理
									case 1:
										Intent intent = new Intent(
												ManagerActionActivity.this,
												ManagerActApplyActivity.class);
										intent.putExtra("actID",
												act.activityID);
										intent.putExtra("userID", userid);
										intent.putExtra("groupName",
												act.groupName);
										intent.putExtra("actName", act.title);
										startActivity(intent);
										break;
									// 评论处理
									case 2:
										Intent intent_discuss = new Intent(
												ManagerActionActivity.this,
												HandlerDiscussActivity.class);
										intent_discuss.putExtra(
												"ANN_ACT_DISCUSS_ID",
												act.activityID);
										intent_discuss.putExtra("USER_ID",
												userid);
										startActivity(intent_discuss);
										break;
									case 3:
										// 跳转到修改页面
										Intent intent_modify = new Intent(
												ManagerActionActivity.this,
												ModifyActActivity.class);
										intent_modify.putExtra("actID",
												act.activityID);
										intent_modify.putExtra("userID", userid);
										intent_modify.putExtra("groupID",
												GroupID);
										intent_modify.putExtra("appointmentID", act.appointmentID);
										startActivity(intent_modify);
										break;
									// 删除
									case 4:
										AlertDialog.Builder pBuilder = new AlertDialog.Builder(
												ManagerActionActivity.this);
										pBuilder.setTitle(R.string.string_prompt);
										pBuilder.setMessage("确定删除？");
										pBuilder.setPositiveButton(
												R.string.ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The delete request is only sent after the manager
														// confirms; its reply comes back as
														// DELETE_ACT_RESULT.
														String url = "http://www.appservice.example:8080/AndroidService.svc/DeleteActivityByID?groupMessageID="
																+ act.activityID;
														CommonThread thread = new CommonThread(
																DELETE_ACT_RESULT,
																handler,
																url,
																ManagerActionActivity.this,
																ResultReponse.class);
														thread.start();
														dialog.dismiss();
													}
												});
										pBuilder.setNegativeButton(
												R.string.cancle,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										pBuilder.create().show();
										break;
									// 取消置顶
									case 5:
										// Priority 0 means the activity is not pinned, so this
										// shows a toast and sends no request.
										if (act.priority == 0) {
											StringUtil.MakeToast(
													ManagerActionActivity.this,
													"该信息还未置顶~");
											return;
										}
										String url = "http://www.appservice.example:8080/AndroidService.svc/CancelSetTopForInformation?groupID="
												+ GroupID
												+ "&groupMessageID="
												+ act.activityID + "&type=3";
										// A new request is built only when no earlier one is still
										// running. A finished thread is not alive, so it is
										// replaced. A running one is kept, and the NEW-state check
										// below then skips start, so a second tap during a request
										// does nothing.
										if (doGet == null || !doGet.isAlive()) {
											doGet = new SubmitDoGet(
													CANCLE_SET_TOP, handler,
													url,
													ManagerActionActivity.this);
											doGet.setType(1);
										}
										if (doGet.getState() == Thread.State.NEW) {
											doGet.start();
										}
										break;
									// 置顶
									case 6:
										String urlSIMG = "http://www.appservice.example:8080/AndroidService.svc/SetTopForInformation?groupID="
												+ act.groupID
												+ "&groupMessageID="
												+ act.activityID + "&type=3";
										if (doGet == null || !doGet.isAlive()) {
											doGet = new SubmitDoGet(SET_TOP,
													handler, urlSIMG,
													ManagerActionActivity.this);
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
					getWindowManager().getDefaultDisplay().getMetrics(
							displayMetrics);
					WindowManager.LayoutParams params = orderDialog.getWindow()
							.getAttributes();
					// The menu is centered on screen and closes when the manager touches outside
					// it.
					params.gravity = Gravity.CENTER;
					orderDialog.getWindow().setAttributes(params);
					orderDialog.setCanceledOnTouchOutside(true);
					orderDialog.show();
				}
				break;
			case DELETE_ACT_RESULT:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse obj = (ResultReponse) msg.obj;
					// Any ResultReponse reply reloads the list from page 1; its content is not
					// checked.
					initListView();
				}
				break;
			case SET_TOP:
				if (msg.obj instanceof ResponseResult) {
					ResponseResult message = (ResponseResult) msg.obj;
					// The status match ignores case; on success the list reloads to show the new
					// order, otherwise the server's result text is shown in a dialog.
					if (message.status.equalsIgnoreCase("ok")) {
						initListView();
					} else {
						DialogUtil.showDialog(message.result,
								ManagerActionActivity.this);
					}
				}
				break;
			case CANCLE_SET_TOP:
				if (msg.obj instanceof ResponseResult) {
					ResponseResult message = (ResponseResult) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						initListView();
					} else {
						DialogUtil.showDialog(message.result,
								ManagerActionActivity.this);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_ann_act_discuss_layout);
		// init must run first because it sets lv, GroupID and userid, which initListView and the
		// request URLs use.
		init();
		initListView();
	}

	private void init() {
		// Titlebar
		TitlebarUtil.initTitlebarTv(this, "返回", "管理活动", "新建活动");

		// A missing extra becomes -1 and is sent as-is in the request URLs.
		GroupID = getIntent().getIntExtra("groupId", -1);
		userid = getIntent().getLongExtra("USER_ID", -1);
		orgImageID = getIntent().getIntExtra("orgImageID", -1);
		orgName = getIntent().getStringExtra("orgName");

		tvEmpty = (TextView) findViewById(R.id.aaa_tv_empty);
		lv = (MyListView) findViewById(R.id.aaa_lv);
        lv.setOnItemClickListener(this);
	}

	private void initListView() {
		// Building a new adapter drops the rows already shown, so every reload starts empty at
		// page 1 instead of appending the same activities twice.
		histroyactioninfoadapter = new ActAdapter(this, handler);
		lv.setAdapter(histroyactioninfoadapter);
		histroyactioninfoadapter.setType(2);
		startLoadOrgAction();
		lv.setNextPageCallBack(new MyListView.NextPageCallBack() {

			@Override
			public void nextPage(int page) {
				// Page numbers below 1 are ignored and send no request.
				if (page >= 1) {
					String url = "http://www.appservice.example:8080/AndroidService.svc/GetPastGroupActivityList?groupID="
							+ GroupID + "&userID=" + userid + "&page=" + page;
					startLoadUrl(url);
				}
			}
		});
	}

	// 加载
	private void startLoadUrl(String url) {
		// Each call starts a new thread, and its reply is tagged ORG_HIS_ACTLIST for the handler's
		// list case.
		CommonThread orgHisThread = new CommonThread(ORG_HIS_ACTLIST, handler,
				url, this, ActResponse.class);
		orgHisThread.start();
	}

	private void startLoadOrgAction() {
		String url = "http://www.appservice.example:8080/AndroidService.svc/GetPastGroupActivityList?groupID="
				+ GroupID
				+ "&userID="
				+ userid
				+ "&page="
				+ 1;
		// The first page is always page 1; later pages come through startLoadUrl.
		CommonThread orgHisThread = new CommonThread(ORG_HIS_ACTLIST, handler,
				url, this, ActResponse.class);
		orgHisThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// The new-activity screen gets only the group and user ids; this list does not reload
			// from its result but from the onRestart and onResume flags.
			Intent addActIntent = new Intent(this, ManagerUpdateAddActionActivity.class);
			addActIntent.putExtra("GROUP_ID", GroupID);
			addActIntent.putExtra("USER_ID", userid);
			startActivity(addActIntent);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only items that are an Act open the detail screen. It is started for a result so that
		// onActivityResult can flag the return.
		Object object = parent.getItemAtPosition(position);
		if (object instanceof Act) {

			Act act = (Act) object;
			Intent actIntent = new Intent(this, DetailDemoActivity.class);
			actIntent.putExtra("GROUP_MESSAGE_ID", act.activityID);
			actIntent.putExtra("GROUP_ID", GroupID);
			startActivityForResult(actIntent, REQUEST_CODE_ACT_DETAIL);
		}
	}

	private boolean restarted;

	protected void onRestart() {
		super.onRestart();
		// onRestart only runs when coming back from the stopped state, never on first launch, so
		// the load already done in onCreate is not repeated by onResume.
		restarted = true;
	};

	// A result comes after onRestart, so the flag is read here
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from ModifyActActivity sets only restarted, so the list reloads. Coming back
		// from the detail screen also sets notFreshAct, so it does not reload.
		if (restarted && !notFreshAct)
			initListView();
		restarted = false;
		notFreshAct = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts, including a cancelled one; only the request code is checked.
		if (requestCode == REQUEST_CODE_ACT_DETAIL) {
			notFreshAct = true;
		}
	}
}
