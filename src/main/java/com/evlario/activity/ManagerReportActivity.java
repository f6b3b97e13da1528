/*
 * Shows the content reports filed in one group, split into an unhandled tab (server type 0) and a
 * handled tab (type 1), and lets a manager keep or delete the reported item. Each server call runs
 * on a CommonThread or SubmitDoPost, and its reply comes back to the shared handler under a what
 * code naming the step. A delete first removes the item, then marks the report handled; a keep
 * only marks it handled. After marking, the reporter is sent a message and the list switches to
 * the handled tab. The fields reportResponse and resultType carry the report being acted on
 * between these steps.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.ReportMesageResponse;
import com.telsanix.ResponseBean.ReportMesageResponse.ReportMessage;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.ReportAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.TitlebarUtil.OnTitleCheckedChangeListener;

import java.util.Calendar;

public class ManagerReportActivity extends Activity implements OnClickListener {
	/**
	 * Message codes that tell the handler which request a reply belongs to; they share one switch
	 * with ReportAdapter.RETAIN and DELETE, so they must not equal those values.
	 */
	private final static int REPORT_HAVE_MANAGER = 100, REPORT_NOT_MANAGER = 101, DELETE_INFO_RESULT = 105,
			DELETE_DISCUSS_RESULT = 106, DELETE_ACT_RESULT = 107, REPORT_RESULT = 108, MMS_SEND = 203;
	// 服务器接口地址
	private final static String WEBURL = "http://api.sample.example:8080/AndroidService.svc/";
	/**
	 * Shown instead of the list when a load fails or returns a non-ok status.
	 */
	private TextView tvEmpty;
	private ListView lv;
	/**
	 * Read from the launching intent, with -1 when the extra is absent; it goes into the report
	 * query and nowhere else.
	 */
	private int groupId;
	/**
	 * The manager's id, used as the sender of the notice to the reporter; -1 if the intent lacks
	 * USER_ID.
	 */
	private long userid;
	// 用来标记操作结果:0:保留;1:删除
	private int resultType = -1;
	/**
	 * The title bar's tab group; the handler reads its checked button to drop stale unhandled
	 * results and checks the second button after an action.
	 */
	private RadioGroup rg;
	private DBHelper dbHelper;
	//显示在界面上的适配器
	private ReportAdapter adapter;
	//举报
	private ReportMessage reportResponse;
	/**
	 * Holds the last notice built by startSendMsg.
	 */
	private SMS mms;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_report_layout);
		init();
	}

	private void init() {
		dbHelper = DBHelper.getInstance(this);
		TitlebarUtil.initRgTitlebarTv(this, "返回", new String[] { "未处理", "已处理" }, "", listener);
		groupId = getIntent().getIntExtra("groupId", -1);
		userid = getIntent().getLongExtra("USER_ID", -1);
		tvEmpty = (TextView) findViewById(R.id.isEmpty);
		lv = (ListView) findViewById(R.id.report_lv);
		rg = (RadioGroup) findViewById(R.id.rgtitle_rg_head);
		rg.check(R.id.rgtitle_rb1);
		// the title layout has 未处理 checked already, so the check above fires no load
		startLoadReport(0);
	}

	/**
	 * Wraps a reply handler that first restores the report and action type captured when the
	 * request started, then passes the message to the main handler. If the manager acts on a
	 * second report before the first reply arrives, the shared fields would otherwise point at the
	 * wrong report.
	 */
	private Handler forReport(final ReportMessage report, final int type) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reportResponse = report;
				resultType = type;
				handler.handleMessage(msg);
			}
		};
	}

	/**
	 * Picks the reply code from the tab, e.g. type 0 gives REPORT_NOT_MANAGER and type 1 gives
	 * REPORT_HAVE_MANAGER, so the handler knows which adapter mode to build.
	 */
	private void startLoadReport(int type) {
		String url = WEBURL + "GetMessageReportByGroupID?groupID=" + groupId + "&type=" + type;
		int what = type == 1 ? REPORT_HAVE_MANAGER : REPORT_NOT_MANAGER;
		CommonThread t = new CommonThread(what, handler, url, this, ReportMesageResponse.class);
		t.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.rgtitle_tv_lefttop:
			finish();
			break;
		default:
			break;
		}
	}

	// 与服务器进行交互
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each reply is expected to carry the parsed response object in msg.obj; anything else
			// is treated as a failure.
			switch (msg.what) {
			// 操作显示在界面上的适配器
			case REPORT_HAVE_MANAGER:
				// A missing or non-ok response hides the list and shows the empty view.
				if (msg.obj instanceof ReportMesageResponse) {
					ReportMesageResponse response = (ReportMesageResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						tvEmpty.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						// The last argument sets the adapter mode, 1 here for handled reports and
						// 0 for unhandled ones, and the adapter posts RETAIN or DELETE back to
						// this handler.
						adapter = new ReportAdapter(ManagerReportActivity.this, response.result, handler, 1);
						lv.setAdapter(adapter);
					} else {
						lv.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
					}
				} else {
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				break;
			// 操作显示在界面上的适配器
			case REPORT_NOT_MANAGER:
				// Drops an unhandled-list reply that arrives after the user has moved to the
				// handled tab, so it cannot replace that tab's list.
				if (rg.getCheckedRadioButtonId() != R.id.rgtitle_rb1) {
					break;
				}
				if (msg.obj instanceof ReportMesageResponse) {
					ReportMesageResponse response = (ReportMesageResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						tvEmpty.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						adapter = new ReportAdapter(ManagerReportActivity.this, response.result, handler, 0);
						lv.setAdapter(adapter);
					} else {
						tvEmpty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
				} else {
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				break;
			// 服务器返回的删除信息的结果
			case DELETE_INFO_RESULT:
				// Only after the item is deleted on the server is the report itself marked
				// handled; a failed delete stops the chain here.
				if (msg.obj instanceof ResultReponse) {
					ResultReponse response = (ResultReponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// 告诉服务器,该条举报已经被处理,并且移动到已处理
						String url = WEBURL + "SetMessageReportStatusByGroupID?" + "messageReportID="
								+ reportResponse.messageReportID;
						// forReport is passed the report and type just restored, so the status
						// reply keeps them.
						CommonThread t = new CommonThread(REPORT_RESULT, forReport(reportResponse, resultType), url, ManagerReportActivity.this, ResponseMessage.class);
						t.start();
					}
				}
				break;
			// 服务器返回的删除讨论的结果
			case DELETE_DISCUSS_RESULT:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse response = (ResultReponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// 告诉服务器,该条举报已经被处理,并且移动到已处理
						String url = WEBURL + "SetMessageReportStatusByGroupID?" + "messageReportID="
								+ reportResponse.messageReportID;
						CommonThread t = new CommonThread(REPORT_RESULT, forReport(reportResponse, resultType), url, ManagerReportActivity.this, ResponseMessage.class);
						t.start();
					}
				}
				break;
			// 服务器返回的删除活动的结果
			case DELETE_ACT_RESULT:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse response = (ResultReponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// 告诉服务器,该条举报已经被处理,并且移动到已处理
						String url = WEBURL + "SetMessageReportStatusByGroupID?" + "messageReportID="	
								+ reportResponse.messageReportID;
						CommonThread t = new CommonThread(REPORT_RESULT, forReport(reportResponse, resultType), url, ManagerReportActivity.this, ResponseMessage.class);
						t.start();
					}
				}
				break;
			// 置为已处理的结果
			case REPORT_RESULT:
				// The unhandled list reloads whether or not marking succeeded.
				if (msg.obj instanceof ResponseMessage) {
					// 先无论如何都刷新一下
					startLoadReport(0);
					ResponseMessage res = (ResponseMessage) msg.obj;
					if (res.status.equalsIgnoreCase("ok")) {
						// resultType chooses the notice wording, 0 for kept and 1 for deleted, and
						// is reset to -1 on every path so a later reply cannot reuse it.
						if (resultType == 0) {
							startSendMsg("我们保留了关于" + reportResponse.groupName + "下的" + reportResponse.title
									+ ",谢谢您的参与!", reportResponse.myUserID);
							// 发送完毕后重置标记位
							resultType = -1;
						} else if (resultType == 1) {
							startSendMsg("我们删除了关于" + reportResponse.groupName + "下的" + reportResponse.title
									+ ",谢谢您的参与!", reportResponse.myUserID);
							// 发送完毕后重置标记位
							resultType = -1;
						}
					} else {
						// 重置标记位
						resultType = -1;
					}
				} else {
					// 重置标记位
					resultType = -1;
				}
				// Whatever the outcome, the view ends on the handled tab with its list reloaded.
				rg.check(R.id.rgtitle_rb2);
				// 刷新到已处理
				startLoadReport(1);
				break;
			// 发送通知的结果
			case MMS_SEND:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					response.status.equalsIgnoreCase("ok");
				}
				break;
			// Keeping needs no delete, so the report is marked handled at once; the toast and tab
			// switch happen before the server replies.
			case ReportAdapter.RETAIN:
				if (msg.obj instanceof ReportMessage) {
					resultType = 0;
					reportResponse = (ReportMessage) msg.obj;
					String url = WEBURL + "SetMessageReportStatusByGroupID?" + "messageReportID="
							+ reportResponse.messageReportID;
					CommonThread t = new CommonThread(REPORT_RESULT, forReport(reportResponse, resultType), url, ManagerReportActivity.this, ResponseMessage.class);
					t.start();
				}
				StringUtil.MakeToast(ManagerReportActivity.this, "处理成功");
				rg.check(R.id.rgtitle_rb2);
				// 刷新到已处理
				startLoadReport(1);
				break;
			// The item type picks the delete call: 3 removes an activity; 2 calls the
			// discussion-or-message delete with type=2; any other value uses it with type=8. Each
			// reply code routes back to a case above that then marks the report.
			case ReportAdapter.DELETE:
				if (msg.obj instanceof ReportMessage) {
					resultType = 1;
					reportResponse = (ReportMessage) msg.obj;
					if (reportResponse.groupMessagetype == 3) {
						String url = WEBURL + "DeleteActivityByID?groupMessageID="+reportResponse.groupMessageID;
						CommonThread t = new CommonThread(DELETE_ACT_RESULT, forReport(reportResponse, resultType), url, 
								ManagerReportActivity.this, ResultReponse.class);
						System.out.println("举报删除活动---->"+url);
						t.start();
					} else if (reportResponse.groupMessagetype == 2) {
						String url = WEBURL + "DeleteDiscussionOrMessageByID?groupMessageID="
								+ reportResponse.groupMessageID + "&type=2";
						System.out.println("举报删除资讯---->"+url); 
						CommonThread t = new CommonThread(DELETE_INFO_RESULT, forReport(reportResponse, resultType), url, 
								ManagerReportActivity.this, ResultReponse.class);
						t.start();
					} else {
						String url = WEBURL + "DeleteDiscussionOrMessageByID?groupMessageID="
								+ reportResponse.groupMessageID + "&type=8";
						System.out.println("举报删除讨论---->"+url); 
						CommonThread t = new CommonThread(DELETE_DISCUSS_RESULT, forReport(reportResponse, resultType), url, 
								ManagerReportActivity.this, ResultReponse.class);
						t.start();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 顶部切换监听
	OnTitleCheckedChangeListener listener = new OnTitleCheckedChangeListener() {

		@Override
		public void onCheckedChanged(int which) {
			switch (which) {
			// 未处理
			case 0:
				startLoadReport(0);
				break;
			// 已处理
			case 1:
				startLoadReport(1);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 发送信息至发送人
	 * @param msg
	 */
	private void startSendMsg(String msg,long receieveUserId) {
		Gson gson = new Gson();
		String url = WEBURL + "SendMessageForUser/Info";
		mms = new SMS();
		mms.sendUserID = userid;
		mms.receiveUserID = receieveUserId;
		mms.SMS = msg;
		mms.fileType = 1;
		mms.type = 1;
		mms.Priority = 3;
		// The send time is formatted as year/month/day followed by hour, minute and second.
		mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss", Calendar.getInstance()).toString();
		// The notice is sent as JSON in a POST body, and the reply returns under MMS_SEND.
		String resJson = gson.toJson(mms);
		SubmitDoPost doPost = new SubmitDoPost(resJson, url, handler, ManagerReportActivity.this, MMS_SEND);
		doPost.start();
	}
}
