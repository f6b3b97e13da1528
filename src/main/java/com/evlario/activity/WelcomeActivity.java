/*
 * Starts the app. onCreate initialises push messaging, registers a receiver for pushed messages,
 * reads the UserConfig preferences and starts loading the friend list for the stored user id in
 * the background. On first entry it shows a four-page welcome pager; otherwise it either starts an
 * automatic login or marks the user logged out and opens HomeActivity at once. Login replies reach
 * mHandler, which chains LOGIN into LONGIN_OK or LONGIN_FAIL messages to itself. Friend-list
 * replies reach handler, which replaces the stored friends on a worker thread.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.telsanix.RequestBean.Login2Request;
import com.telsanix.ResponseBean.FriendList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.Login2Response;
import com.telsanix.adapter.WelcomePagerAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.DBUtils;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.util.ArrayList;

public class WelcomeActivity extends InstrumentedActivity {
	protected static final int LOGIN = 15;
	private static final int LONGIN_FAIL = 17;
	private static final int LONGIN_OK = 16;
	private static final int EXCEPTION = 18;
	
	/**
	 * Shares the value 17 with LONGIN_FAIL, but this code is only sent to handler and LONGIN_FAIL
	 * only to mHandler, so the two never meet in one switch.
	 */
	private static final int UPDATE_CONTACT_LIST = 17;
	private SharedPreferences preferences;
	/**
	 * When true, the password is kept in preferences after a successful login. It is loaded from
	 * remember_psw and defaults to true.
	 */
	private boolean record = true;

	private long userId;

	private String pwd, phoneIMEI, phoneNumber;
	private ProgressDialog mDialog;
	private Login2Request loginRequest;
	private CommonThread updateFriendThread;
	private FriendList friendList;
	private ArrayList<Friends> friends;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CONTACT_LIST:
				if (!(msg.obj instanceof FriendList)) {
					break;
				}
				friendList = (FriendList) msg.obj;
				if (friendList.status.equalsIgnoreCase("ok")) {
					friends = new ArrayList<Friends>();
					// The copy and the database work run on a new thread, away from the main
					// thread. Friends already in the list are skipped by contains, and the delete
					// runs before the save so old entries are not merged with the new ones.
					new Thread() {
						public void run() {
							for (Friends friend : friendList.results) {
								if (!friends.contains(friend)) {
									friends.add(friend);
								}
							}
							// 删除数据库中的好友信息
							DBUtils.deleteAllFriendFromDB(WelcomeActivity.this);
							// 存储新的好友列表到数据库
							DBUtils.saveFriendsToDatabase(
									WelcomeActivity.this, friends);
						};
					}.start();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ArrayList<View> viewList;
	private ViewPager vp;
	private WelcomePagerAdapter adapter;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, including the LONGIN_OK and LONGIN_FAIL
			// follow-ups this handler posts to itself.
			mDialog.dismiss();
			switch (msg.what) {
			case LOGIN:
				if (msg.obj instanceof Login2Response) {
					Login2Response message = (Login2Response) msg.obj;

					// Only the first entry of result is used, both as the JSON saved under
					// userInfo and for the id and names.
					if (message.status.equalsIgnoreCase("ok")) {
						String info = new Gson().toJson(message.result.get(0));
						Log.i("WelcomeActivity", "login message=" + info);
						saveUserMessage(info, message.result.get(0));
						// Outcomes are re-posted rather than handled inline, so saving and
						// navigation happen in a later pass through this same handler.
						mHandler.sendEmptyMessage(LONGIN_OK);
					} else {
						// 登录失败
						mHandler.sendMessage(mHandler.obtainMessage(LONGIN_FAIL,
								message.message));
					}
				} else if (msg.obj instanceof String) {
					// A String payload is treated as failure text and shown in the toast.
					mHandler.sendMessage(mHandler.obtainMessage(LONGIN_FAIL, msg.obj));
				}
				break;
			case LONGIN_OK:
				setResult(RESULT_OK);
				SharedPreferences.Editor editor = preferences.edit();
				// 存入最近登录帐号
				editor.putString("user", loginRequest.account);
				// The account is always stored. The password is stored only when record is true
				// and removed otherwise, so a later start with remember_psw false finds no
				// password.
				if (record) {
					// 存入密码
					editor.putString("password", loginRequest.password);
				} else {
					editor.remove("password");
				}
				editor.commit();
				Intent intent = new Intent(WelcomeActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case LONGIN_FAIL:
				Toast.makeText(WelcomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				System.out.println("---->" + (String) msg.obj);
				// as without a network: on to Home, not logged in
				preferences.edit().putBoolean("login", false).commit();
				isLogin();
				break;
			// Shows the data-exception text in a dialog and, unlike the login outcomes, leaves
			// this screen open.
			case EXCEPTION:
				DialogUtil.showDialog(
						WelcomeActivity.this
								.getString(R.string.string_data_exception),
						WelcomeActivity.this);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		ExitApplication.getInstance().addActivity(this);
		registerMessageReceiver(); // used for receive msg
		inits();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneIMEI = tm.getDeviceId();
		phoneNumber = tm.getLine1Number();
		Log.i(TAG, "phone no.: " + phoneNumber);
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		boolean isFirstEnter = preferences.getBoolean("isFirstEnter", true);
		// When remember_psw is false the password is never read, so pwd stays null and the
		// auto-login check below takes the logged-out path.
		record = preferences.getBoolean("remember_psw", true);
		boolean isLoginAuto = preferences.getBoolean("loginAuto", true);
		mDialog = new ProgressDialog(this);
		loginRequest = new Login2Request();
		String user = preferences.getString("user", "");
		loginRequest.account = user;
		if (record) {
			pwd = preferences.getString("password", "");
			loginRequest.password = pwd;
		}

		userId = preferences.getLong("UserId", -1);
		// The friend list is requested before any login attempt, using whatever UserId is stored;
		// on a device that has never logged in, the query carries userID=-1.
		startLoadFriend();
		// Example: not the first entry, loginAuto true, a stored account and password, and the
		// network up leads to startLogin. The same case with an empty account sets login to false
		// and goes straight to HomeActivity.
		if (!isFirstEnter) {
			if (isLoginAuto) {
				if (user.equals("") || pwd == null || pwd.equals("")) {
					preferences.edit().putBoolean("login", false).commit();
					isLogin();
				} else {
					boolean isNetWork = NetworkStateUtil
							.isNetworkEnable(WelcomeActivity.this);
					if (!isNetWork) {
						String str = "现无网络连接，请开通移动数据或Wifi!";
						Toast.makeText(WelcomeActivity.this, str,
								Toast.LENGTH_SHORT).show();
						preferences.edit().putBoolean("login", false).commit();
						isLogin();
					} else {
						startLogin();
					}
				}
			} else {
				preferences.edit().putBoolean("login", false).commit();
				isLogin();
			}

		} else {
			init();
		}
	}

	private void inits() {
		JPushInterface.init(getApplicationContext());
	}

	private void startLoadFriend() {
		String url = "http://api.example:8080/AndroidService.svc/MyFriendListExtend?userID="
				+ userId + "&type=1";
		updateFriendThread = new CommonThread(UPDATE_CONTACT_LIST, handler,
				url, this, FriendList.class);
		updateFriendThread.start();
	}

	/**
	 * Builds the pager from four inflated layouts. Only the last page has a button, which opens
	 * HomeActivity and clears isFirstEnter so later starts skip the pager.
	 */
	private void init() {
		vp = (ViewPager) findViewById(R.id.welcome_vp);
		View view1 = View.inflate(WelcomeActivity.this, R.layout.welcome1,
				null);
		View view2 = View.inflate(WelcomeActivity.this, R.layout.welcome2,
				null);
		View view3 = View.inflate(WelcomeActivity.this, R.layout.welcome3,
				null);
		View view4 = View.inflate(WelcomeActivity.this, R.layout.welcome4,
				null);
		view4.findViewById(R.id.welcome_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WelcomeActivity.this,
								HomeActivity.class);
						startActivity(intent);
						preferences.edit().putBoolean("isFirstEnter", false)
								.commit();
						finish();
					}
				});

		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);

		adapter = new WelcomePagerAdapter(viewList);
		vp.setAdapter(adapter);
	}

	/**
	 * Reloads UserId into the field, then opens HomeActivity and closes this screen. Every
	 * logged-out path in onCreate and LONGIN_FAIL ends here.
	 */
	private void isLogin() {
		userId = preferences.getLong("UserId", -1);
		Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 开启登录线程
	 */
	private void startLogin() {
		// With no network, the failure is posted as LONGIN_FAIL, so the same toast-and-continue
		// path runs as for a rejected login. Otherwise the stored account and password are sent as
		// JSON and the reply arrives as LOGIN.
		boolean isNetWork = NetworkStateUtil.isNetworkEnable(this);
		if (!isNetWork) {
			String str = "现无网络连接，请开通移动数据或Wifi!";
			Message msg = mHandler.obtainMessage(LONGIN_FAIL, str);
			mHandler.sendMessage(msg);
		} else {		
			Gson gson = new Gson();
			String url = "http://api.example:8080/AndroidService.svc/LoginNew/strInfo";
			String json = gson.toJson(loginRequest);			
			SubmitDoPost doPost = new SubmitDoPost(json, url, mHandler, this,
					LOGIN, 7);
			doPost.start();
		}
	}

	/**
	 * 存储用户信息
	 * 
	 * @param loginMessage
	 * @param userInfo
	 */
	private void saveUserMessage(String userInfo, Login2Message loginMessage) {
		// userID arrives as a string and must parse as a decimal long, or Long.parseLong throws
		// NumberFormatException. The login flag set true here is the one the logged-out paths
		// reset to false.
		SharedPreferences preferences = getSharedPreferences("UserConfig",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("UserId", Long.parseLong(loginMessage.userID));
		editor.putString("user", loginRequest.account);
		editor.putString("UserName", loginMessage.nickName);
		editor.putString("UserRealName", loginMessage.first);
		editor.putString("userInfo", userInfo);
		editor.putBoolean("login", true);
		editor.commit();
	}

	@Override
	protected void onResume() {
		// isForeground is static and is true only between onResume and onPause of this activity.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate so the registration does not outlive the
		// activity.
		unregisterReceiver(mMessageReceiver); // unregist receiver
		super.onDestroy();
	}

	// for receive msg
	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	private static final String TAG = "WelcomeActivity";

	public static final String MESSAGE_RECEIVED_ACTION = "com.evlario.activity.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority affects the delivery order only for ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds a "message" line, adds an "extras" line only when the extras string is not
			// empty, and passes the text to setCostomMsg.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {

	}
}
