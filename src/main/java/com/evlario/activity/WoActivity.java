/*
 * Builds the "me" screen: it shows the signed-in user's id, name, sex and signature, first from a
 * JSON login record cached in the "UserConfig" preferences and then from a server lookup, and
 * sends taps on its rows to other screens. onCreate wires the views and starts the first lookup
 * only when a network is available. onResume repeats the lookup and the avatar load whenever the
 * "login" flag is set. Background CommonThread requests report to the shared handler by message
 * code, and the handler fills personInfo, which the card, QR, homepage and profile actions pass
 * on. Scan results come back through onActivityResult, which opens a person or organisation
 * screen.
 */
package com.evlario.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.VersionInfo;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.CommonThread;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/**
 * 我
 * */
public class WoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Message code that tags the personal-info reply so the handler can tell it apart from the
	 * version-check reply (GET_NEW_VERSION).
	 */
	private static final int GET_PERSONAL_INFO = 111;

	/**
	 * Set only in the GET_PERSONAL_INFO branch of the handler and stays null until a lookup
	 * returns an "ok" status with a non-empty list; the QR and homepage actions show an error
	 * toast while it is null.
	 */
	private DetailPerson personInfo;
	private CommonThread personalinfoThead;

	private Button btnLogin;
	private LinearLayout layoutLoginHint;
	private TextView usernameTv;
	private TextView usersexTv;
	private TextView userorgidTv;
	private TextView signatureTv;

	private SharedPreferences preferences;

	// 个人信息
	private RelativeLayout logolayout;
	// 照片
	private RelativeLayout photolayout;
	// 收藏
	private RelativeLayout collectlayout;
	// 主页
	private RelativeLayout homepagelayout;
	// 扫一扫
	private RelativeLayout scanlayout;
	// 找朋友
	private RelativeLayout findFriendlayout;
	// 找组织
	private RelativeLayout findAnnlayout;
	// 发现周边
	private RelativeLayout nearbylayout;
	// 设置
	private RelativeLayout setlayout;
	private LinearLayout woper;
	// 反馈
	private RelativeLayout feedbacklayout;
	// 关于
	private RelativeLayout aboutlayout;
	// 检查新版本
	private RelativeLayout checkVersionlayout;

	/**
	 * Read in init with -1 meaning no stored user; showInfo and startLoadWoLogo do nothing on -1,
	 * but the lookup URL still carries the value.
	 */
	private long userId;
	private boolean isLogin;

	private ImageView woLogoView;

	private VersionInfo.Version versioninfo;
	private CommonThread VersionThread;

	private static final int GET_NEW_VERSION = 112;

	private ImageLoader mImageLoader;

	public Login2Message info;

	/**
	 * Static, so it outlives the activity; when set, startLoadWoLogo shows it instead of
	 * downloading, and onDestroy recycles it together with PersonalInformationActivity.bitmap.
	 */
	public static Bitmap bitmap;

	// 名片分享
	RelativeLayout sendcard;
	
	/********************************二维码扫描相关*******************************************/

	private static final int REQUEST_CODE_SCAN_2DCODE = 200;
	/**
	 * QR-code icon; its listener is attached in onCreate, and only on the path where a network is
	 * available.
	 */
	ImageView mycode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which is why this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo);
		ExitApplication.getInstance().addActivity(this);
		// Loaded before the network check so that onClick, which reads the login flag from it,
		// always has preferences to read.
		this.preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		sendcard = (RelativeLayout) findViewById(R.id.relativelayout_sendcard);
		// Sends personInfo as the "detailperson" extra without a null check, so a tap before the
		// lookup finishes passes null to the card screen.
		sendcard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				DetailPerson dp = personInfo;
				it.putExtra("detailperson",dp);
				
				it.setClass(WoActivity.this, hecard.class);
				startActivity(it);
			}
		});
	
		boolean isNetWork = NetworkStateUtil
				.isNetworkEnable(this);
		// Without a network, init, initListener, showInfo and the lookup never run and the view
		// fields stay null; onResume checks layoutLoginHint for this reason.
		if (!isNetWork) {
			String noNetworkMessage = "现无网络连接，请开通移动数据或Wifi!";
			Toast.makeText(WoActivity.this, noNetworkMessage,
					Toast.LENGTH_SHORT).show();
		} else {
			// The same view is also found as woLogoView in init; this reference receives the click
			// listener, and woLogoView receives the image.
			logo = (ImageView) findViewById(R.id.wo_iv_logo);
			
mycode = (ImageView) findViewById(R.id.mycode);
			
			mycode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(personInfo==null){
						Toast.makeText(WoActivity.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
					}else{

						Intent intent = new Intent();
						DetailPerson dp = personInfo;
						intent.setClass(WoActivity.this, My2Dcodeperson.class);
						intent.putExtra("detailperson",dp);
						startActivity(intent);
					}
						
				}
			});
			
	
			// Order matters: init finds the views and reads userId, initListener attaches to those
			// views, showInfo fills them from the cache, and the lookup reply then overwrites that
			// cached text.
			init();
			initListener();
			showInfo();
			startLoadPersonalInfo();
		}

	}

	private void init() {
		this.mImageLoader = new ImageLoader(this);
		this.userId = preferences.getLong("UserId", -1);


		
		// 标题栏
		TitlebarUtil.initTitlebarTv(this, null, "我", null);

		// 我先登录，跳转到登录页面
		this.layoutLoginHint = (LinearLayout) findViewById(R.id.wo_layout_loginhint);
		this.btnLogin = (Button) findViewById(R.id.loginhint_btn);
		
		//整个可点击的按钮
		woper=(LinearLayout) findViewById(R.id.woper);

		// logo
		this.woLogoView = (ImageView) findViewById(R.id.wo_iv_logo);
		this.usernameTv = (TextView) findViewById(R.id.wo_tv_username);
		this.usersexTv = (TextView) findViewById(R.id.wo_tv_sex);
		this.userorgidTv = (TextView) findViewById(R.id.wo_tv_user_orgid);
		this.signatureTv = (TextView) findViewById(R.id.wo_tv_user_signature);

		// 个人信息
		this.logolayout = (RelativeLayout) findViewById(R.id.relativelayout_personal_info);
		// 照片
		this.photolayout = (RelativeLayout) findViewById(R.id.relativelayout_my_dynamic);
		// 收藏
		this.collectlayout = (RelativeLayout) findViewById(R.id.relativelayout_collect);
		// 主页
		this.homepagelayout = (RelativeLayout) findViewById(R.id.relativelayout_homepage);
		// 扫一扫
		this.scanlayout = (RelativeLayout) findViewById(R.id.relativelayout_scan);
		// 找朋友
		this.findFriendlayout = (RelativeLayout) findViewById(R.id.relativelayout_find_friend);
		// 找组织
		this.findAnnlayout = (RelativeLayout) findViewById(R.id.relativelayout_find_ann);
		// 发现周边
		this.nearbylayout = (RelativeLayout) findViewById(R.id.relativelayout_nearby);
		// 设置
		this.setlayout = (RelativeLayout) findViewById(R.id.relativelayout_setting);
		// 反馈
		this.feedbacklayout = (RelativeLayout) findViewById(R.id.relativelayout_feedback);
		// 关于
		this.aboutlayout = (RelativeLayout) findViewById(R.id.relativelayout_about);
		// 检查新版本
		this.checkVersionlayout = (RelativeLayout) findViewById(R.id.relativelayout_check_version);
	}

	/**
	 * Each row sends its clicks to onClick, which dispatches on view id; the avatar is registered
	 * through logo.
	 */
	private void initListener() {
		this.btnLogin.setOnClickListener(this);
		this.logolayout.setOnClickListener(this);
		this.photolayout.setOnClickListener(this);
		this.collectlayout.setOnClickListener(this);
		this.homepagelayout.setOnClickListener(this);
		this.scanlayout.setOnClickListener(this);
		this.findFriendlayout.setOnClickListener(this);
		this.findAnnlayout.setOnClickListener(this);
		this.nearbylayout.setOnClickListener(this);
		this.feedbacklayout.setOnClickListener(this);
		this.setlayout.setOnClickListener(this);
		this.aboutlayout.setOnClickListener(this);
		this.checkVersionlayout.setOnClickListener(this);
		this.logo.setOnClickListener(this);
		this.woper.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Both statics are recycled and cleared only when both are non-null and the other screen's
		// bitmap is not yet recycled; in every other case neither one is touched.
		if (bitmap != null && PersonalInformationActivity.bitmap != null) {
			if (!PersonalInformationActivity.bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				PersonalInformationActivity.bitmap.recycle();
				PersonalInformationActivity.bitmap = null;
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// views are only set up when a network was available in onCreate
		if (this.layoutLoginHint == null) {
			return;
		}
		// Re-read on every resume so that a sign-in completed on another screen takes effect when
		// the user returns here.
		this.isLogin = preferences.getBoolean("login", false);
		if (!isLogin) {
			this.layoutLoginHint.setVisibility(View.VISIBLE);
		} else {
			this.layoutLoginHint.setVisibility(View.GONE);
			// While signed in, each resume reloads the avatar and the personal info and starts the
			// application's mBMapMan, which onPause stops.
			startLoadWoLogo();
			((BMapManagerApp) getApplication()).mBMapMan.start();
			startLoadPersonalInfo();
		}
	}

	@Override
	protected void onPause() {
		((BMapManagerApp) getApplication()).mBMapMan.stop();
		super.onPause();
	}

	/* 启动获取个人信息线程 */
	private void startLoadPersonalInfo() {
		// The user id goes into the query unchanged, so with no stored user the request asks for
		// -1.
		String url = "http://app.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID=" +
				userId;
		// Each call creates and starts a new thread; the thread posts its reply object to handler
		// under what=GET_PERSONAL_INFO.
		this.personalinfoThead = new CommonThread(GET_PERSONAL_INFO,
				this.handler, url, this, ResponseDetailPerson.class);
		this.personalinfoThead.start();
	}

	private void showInfo() {
		// Fills the views from the cached login JSON so that something shows before the server
		// reply arrives; the sex codes "1" and "2" map to the two labels, and any other value
		// leaves the field as it is.
		if (userId != -1) {
			this.userorgidTv.setText(userId + "");

			String userInfo = preferences.getString("userInfo", "");
			if (!userInfo.equals("")) {
				Gson gson = new Gson();
				// Any parse or field failure is swallowed, leaving the views with their layout
				// defaults.
				try {
					Login2Message info = gson.fromJson(userInfo,
							Login2Message.class);
					// usernickname
					if (info.first != null) {
						usernameTv.setText(info.first);
					}
					// sex
					if (info.sex != null) {
						if (info.sex.equals("1")) {
							usersexTv.setText("男");
						} else if (info.sex.equals("2")) {
							usersexTv.setText("女");
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	ImageView logo;

	private void startLoadWoLogo() {



		// The cached static bitmap wins; otherwise the avatar id from the cached login record
		// decides between downloading an image and using the default drawable.
		if (bitmap != null) {
			woLogoView.setImageBitmap(bitmap);

		} else if (userId != -1) {

			String userInfo = preferences.getString("userInfo", "");
			if (!userInfo.equals("")) {
				Gson gson = new Gson();
				try {
					Login2Message info = gson.fromJson(userInfo,
							Login2Message.class);
					// For example, "37" downloads image 37 and "0" shows wo_logo; a null or
					// non-numeric id makes parseInt throw, and the catch leaves the image
					// unchanged.
					if (Integer.parseInt(info.avatarpictureID) != 0) {
						String imageURL = "http://app.example:148/Service.svc/GetAvatarImageByID?imageID="
								+ info.avatarpictureID;

						AsyncBitmapLoader.loadBitmap(woLogoView, imageURL,
								new AsyncBitmapLoader.ImageCallBack() {
									@Override
									public void imageLoad(ImageView imageView,
														  Bitmap bitmap) {
										// This parameter shadows the static field, so the
										// downloaded image is displayed but not stored in
										// WoActivity.bitmap.
										if (bitmap != null) {
											imageView.setImageBitmap(bitmap);


										}
									}
								});
					} else {
						woLogoView.setImageResource(R.drawable.wo_logo);
					}
					Log.i("", "bitmap != null ? = " + (bitmap != null));

				} catch (Exception e) {
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 个人信息
			case WoActivity.GET_PERSONAL_INFO:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					// A status other than "ok" (case ignored), or an empty result, leaves the
					// views and personInfo as they were.
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null
								&& detailpersonlist.size() > 0) {
							personInfo = detailpersonlist.get(0);
							// Names longer than 7 characters are cut to 6 plus "..", for example
							// "Alexandria" becomes "Alexan..". This writes into personInfo itself,
							// so other screens also receive the shortened name.
							if (personInfo.name.length() > 7) {
								String username = personInfo.name.substring(0,
										6);
								personInfo.name = username + "..";
							}
							usernameTv.setText(personInfo.name);
							// The server's sex value is shown as returned, unlike showInfo, which
							// maps the codes.
							usersexTv.setText(personInfo.sex);
							userorgidTv.setText(userId + "");
							signatureTv.setText(personInfo.signature);
						}
					}
				}

				break;

			case GET_NEW_VERSION:
				if (msg.obj instanceof VersionInfo) {
					VersionInfo versionInfo = (VersionInfo) msg.obj;
					if (versionInfo.status.equalsIgnoreCase("ok")) {
						ArrayList<VersionInfo.Version> versionlist = versionInfo.result;
						if (versionlist != null && versionlist.size() > 0) {
							versioninfo = versionlist.get(0);
							String newVersion = versioninfo.version;
							// Exact string comparison with the installed versionName. When they
							// are equal a dialog is shown; any difference, in either direction,
							// opens VersionActivity with both values.
							if (newVersion.equals(getVersion())) {
								DialogUtil.showDialog("当前已是最新版本", WoActivity.this);
							} else {
								Intent intent = new Intent();
								intent.setClass(WoActivity.this,
										VersionActivity.class);
								intent.putExtra("CURRENT_VERSION", getVersion());
								intent.putExtra("NEW_VERSION", newVersion);
								startActivity(intent);
							}
						}
					}
				}

				break;
			}

		};
	};

	/**
	 * Returns the installed versionName, or a string resource if the package lookup throws.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();

			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return this.getString(R.string.can_not_find_version_name);
		}

		return version;
	}

	/**
	 * Run only from the check-version row; the reply arrives in handler under GET_NEW_VERSION.
	 */
	private void getNewVersion() {
		String url = "http://app.example:8080/AndroidService.svc/GetNewVersion";
		this.VersionThread = new CommonThread(GET_NEW_VERSION, this.handler,
				url, this, VersionInfo.class);
		this.VersionThread.start();
	}

	@Override
	public void onClick(View v) {
		// Shared by the branches that only set a target class; branches that open the login screen
		// build their own intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 我，登录提示页面登录按钮
		case R.id.loginhint_btn:
			Intent loginIntent = new Intent(this, UserLoginActivity.class);
			loginIntent.putExtra("rgType", 3);
			startActivity(loginIntent);
			break;
		// 主页（跳转到我个人的名片）
		case R.id.relativelayout_homepage:
			if(this.personInfo==null){
				Toast.makeText(WoActivity.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
			}else{
				intent.setClass(WoActivity.this, MyCardActivity.class);
				DetailPerson dp = this.personInfo;
				intent.putExtra("detailperson",dp);
				startActivity(intent);
			}
			
			break;
		// 个人头像点击
		case R.id.wo_iv_logo:
			// The login flag is read again on every click rather than taken from isLogin, so it
			// reflects the current stored state.
			boolean isLogin_info = preferences.getBoolean("login", false);
			if (isLogin_info) {

				intent.setClass(WoActivity.this,
						PersonalInformationActivity.class);
				intent.putExtra("dp",personInfo);
				startActivity(intent);
			} else {
				// 未登录时弹出登录页面
				Intent loginintent = new Intent(this, UserLoginActivity.class);
				startActivity(loginintent);
			}



			break;
		
		case R.id.relativelayout_personal_info:
		// The personal-info row and the whole woper block open the same screen, passing personInfo
		// under "dp", which may still be null.
		case R.id.woper:
			
			boolean isLogin_infos = preferences.getBoolean("login", false);
			if (isLogin_infos) {
				DetailPerson dp = this.personInfo;
				intent.setClass(WoActivity.this,
						PersonalInformationActivity.class);
				intent.putExtra("dp",dp);
				startActivity(intent);
			} else {
				// 未登录时弹出登录页面
				Intent loginintent = new Intent(this, UserLoginActivity.class);
				startActivity(loginintent);
			}
			
			break;
		// 照片（动态）
		case R.id.relativelayout_my_dynamic:
			boolean isLogin_dynamic = preferences.getBoolean("login", false);
			if (isLogin_dynamic) {
				intent.setClass(WoActivity.this, MyDynamicActivity.class);
				startActivity(intent);
			} else {
				// 未登录时弹出登录页面
				Intent loginintent = new Intent(this, UserLoginActivity.class);
				startActivity(loginintent);
			}
			break;
		// 我的收藏
		case R.id.relativelayout_collect:
			boolean isLogin_collect = preferences.getBoolean("login", false);
			if (isLogin_collect) {
				intent.setClass(WoActivity.this, MyCollectionActivity.class);
				startActivity(intent);
			} else {
				// 未登录时弹出登录页面
				Intent loginintent = new Intent(this, UserLoginActivity.class);
				startActivity(loginintent);
			}
			break;
		//扫一扫
		case R.id.relativelayout_scan:
		//跳转到摄像头扫描界面
			Intent openCameraIntent = new Intent(this,CaptureActivity.class);  
			// The scanner's answer returns through onActivityResult under
			// REQUEST_CODE_SCAN_2DCODE.
			startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN_2DCODE);	
			break;
			
		// 找朋友
		case R.id.relativelayout_find_friend:
			boolean isLogin_find_friend = preferences.getBoolean("login", false);
			if (isLogin_find_friend) {
				intent.setClass(WoActivity.this, FindFriendActivity.class);
				intent.putExtra("myUserId", userId);
				startActivity(intent);
			} else {
				// 未登录时弹出登录页面
				Intent loginintent = new Intent(this, UserLoginActivity.class);
				startActivity(loginintent);
			}
			break;
		// 找组织
		case R.id.relativelayout_find_ann:
			boolean isLogin_find_ann = preferences.getBoolean("login", false);
			if (isLogin_find_ann) {
				intent.setClass(WoActivity.this, FindAnnActivity.class);
				intent.putExtra("myUserId", userId);
				startActivity(intent);
			} else {
				// 未登录时弹出登录页面
				Intent loginintent = new Intent(this, UserLoginActivity.class);
				startActivity(loginintent);
			}
			break;
		// 发现周边
		case R.id.relativelayout_nearby:
			boolean isLogin_nearby = preferences.getBoolean("login", false);
			if (isLogin_nearby) {
				intent.setClass(WoActivity.this, NearbyActivity.class);
				intent.putExtra("myUserId", userId);
				startActivity(intent);
			} else {
				// 未登录时弹出登录页面
				Intent loginintent = new Intent(this, UserLoginActivity.class);
				startActivity(loginintent);
			}
			break;
		// 设置
		case R.id.relativelayout_setting:
			intent.setClass(WoActivity.this, WoSettingActivity.class);
			startActivity(intent);
			break;
		// 反馈
		case R.id.relativelayout_feedback:
			intent.setClass(WoActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;
		// 关于
		case R.id.relativelayout_about:
			intent.setClass(WoActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		// 检查新版本
		case R.id.relativelayout_check_version:
			getNewVersion();
			break;
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result other than cancel is handled, and the code reads the "result" extra from
		// data directly.
		if (resultCode!=RESULT_CANCELED) {
			switch (requestCode) {
			//二维码
			case REQUEST_CODE_SCAN_2DCODE:
				Bundle bundle=data.getExtras();
				String scanResult=bundle.getString("result");
				System.out.println(scanResult);
				//扫描完以后的操作
				// the code is a web address that carries "userId-…" or "orgId-…" after strInfo=
				String[] info = scanResult.replaceFirst("^.*strInfo=", "").split("-");
				// Everything up to "strInfo=" is dropped and the rest is split on "-", so
				// "…strInfo=orgId-42" gives ["orgId", "42"] and opens group 42; a payload
				// containing a second "-" is cut at it.
				if(info[0].equals("userId")){
					//跳转到关于个人资料的activity页面
					Gson gson = new Gson();
					String json = info[1];
					Friends friend;
					try {
						friend = gson.fromJson(json, Friends.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						// Malformed JSON leaves the switch without opening any screen.
						break;
					}
					Intent intent = new Intent(this, PersonalDataActivity.class);
					intent.putExtra("friend", friend);
					intent.putExtra("UserId", userId);
					startActivity(intent);
				}else if(info[0].equals("orgId")){
					//跳转到组织信息界面
					Intent orgIntent = new Intent(this,OrgMainOneActivity.class);
					// A non-numeric id makes parseInt throw a NumberFormatException.
					orgIntent.putExtra("groupId", Integer.parseInt(info[1]));
					startActivity(orgIntent);
				}					
				break;
			}
		}		
	}
}
