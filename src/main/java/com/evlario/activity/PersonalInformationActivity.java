/*
 * Shows and edits the signed-in user's profile. On create and on each restart it fetches the
 * detailed profile and the interest list on worker threads, and their replies come back as
 * Messages to one Handler that fills the text views and keeps the profile in detailperson. The
 * city, industry, profession and major edits rebuild a whole UserInfoResponse from detailperson
 * plus the one changed value and POST it; a successful reply triggers a fresh profile load. Three
 * AsyncTasks fill the city, industry and profession lists from a SharedPreferences cache or the
 * network. Avatar changes go through pick or camera, then crop, then an upload thread whose reply
 * the same Handler reports.
 */
package com.evlario.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MKLocationManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telsanix.RequestBean.CityListBean;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.ResponseBean.UserInterestList;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.CommonThread;
import com.telsanix.task.DataLoadTask;
import com.telsanix.task.ImageUploadThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.task.UploadImageThread;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.util.dialog.MyCityDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 个人资料主界面
 * 
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**日志打印用*/
	private static final String TAG = "PersonalInformationActivity";

	/**从服务器获取个人信息*/
	private static final int GET_USER_INFO = 10;

	/**获取个人爱好*/
	private static final int GET_USER_INTEREST = 20;

	/**
	 * Handler code for a location reply: the handler dismisses dialog_progress and, if the payload
	 * is a String, shows it in a dialog.
	 */
	private static final int  LOCATION = 12;

	/**清除我的地理坐标*/
	private static final int  CLEAR_LOCATION = 13;

	/**选择城市名*/
	private static final int  CITY_NAME = 14;
	
	/**修改资料返回结果ID**/
	private static final int RESULT = 15;
	
	/**选择行业**/
	private static final int INDUSTRY = 17;
	
	/**选择职业**/
	private static final int PROFESSION = 18;
	//我的爱好
	private static final int MY_INTEREST_LIST = 19;
	//我的行业信息
	private static final int MY_INDUSTRY = 21;
	//我的职业信息
	private static final int MY_PROFESSION = 22;
	//我的专业信息
	private static final int MY_MAJOR = 23;
	//我的硕士信息
	private static final int MY_MASTER = 24;
	//我的博士信息
	private static final int MY_DOCTOR = 25;
	
	
	//上传头像

	private final static int UPLOAD_IMAGE = 0x1B;
	/**
	 * Worker that uploads the cropped avatar. setPicToView replaces it only when it is absent or
	 * has finished.
	 */
	private UploadImageThread uploadImageThread;
	
	
	/**用户id*/
	private long userId;
	private String fileName;//上传图片文件名称
	
	/**SharedPreferences*/
	private SharedPreferences preferences;

	/**个人资料Logo*/
	private ImageView personalinfologo;
	
	/**修改头像*/
	private RelativeLayout logo_edit;
	
	/**修改名字*/
	private RelativeLayout name_edit;
	
	/**显示个人真实姓名*/
	private TextView personal_realname;
	
	/**二维码名片*/
	private  RelativeLayout rl2dcode;
	/**个人主页*/
	private RelativeLayout rlcard;
	
	/**修改昵称*/
	private RelativeLayout nickname_edit;
	/**显示个人昵称*/
	private TextView personal_nickname;
	/**修改公司名称*/
	private RelativeLayout company_edit;
	/**显示公司名称*/
	private TextView personal_company;
	
	/**修改签名语*/
	private RelativeLayout signature_edit;
	/**显示签名*/
	private TextView personal_signature;
	private RelativeLayout description_edit;
	
	/**显示描述*/
	private TextView personal_description;
	
	/**修改用户主页*/
	private RelativeLayout homepage_edit;
	/**显示个人主页*/
	private TextView personal_homepage;
	
	/**修改兴趣*/
	private RelativeLayout interest_edit;
	/**显示兴趣*/
	private TextView personal_interest;
	
	/**修改帐号*/
	private RelativeLayout account_edit;
	private RelativeLayout password_edit;
	private RelativeLayout sex_edit;
	/**显示性别*/
	private TextView personal_sex;
	private RelativeLayout age_edit;
	/**显示年龄*/
	private TextView personal_age;
	private RelativeLayout address_edit;
	/**显示地址*/
	private TextView personal_address;
	private RelativeLayout hometown_edit;
	/**显示家乡*/
	private TextView personal_hometown;
	
	
	
	/**显示专业*/
	private TextView personal_major;
	/**
	 * School row. It is the only row whose onClick case closes this screen after opening its
	 * target.
	 */
	RelativeLayout schools;
	/**显示行业*/
	private TextView personal_industry;
	/**显示职业*/
	private TextView personal_post;
	
	private RelativeLayout industry_edit;
	
	private RelativeLayout major_edit;
	
	/**职业*/
	private RelativeLayout profession_edit;
	
	
	
	
	/**兴趣爱好列表*/
	private List<Interest> interestList;
	
	/**选择修改头像图片bitmap*/
	public static Bitmap bitmap;
	/**上传图片*/
	private ImageUploadThread uploadThread;
	/**加载个人信息线程*/
	private CommonThread userinfoThread;
	
	/**对象封装Json*/
	private UserInfoResponse userInfo;
	/**对象封装Json*/
	private UserInterestList userInterest;
	
	
	/**提交修改线程*/
	private SubmitDoPost post;
	/**清除坐标线程*/
	private SubmitDoGet statusThread;

	/**图片*/
	private ImageLoader imageLoader;
	
	/**百度地图地理位置管理*/
	private MKLocationManager locationManager;
	
	/**省市*/
	private LinkedHashMap<String, CityListBean> cityDistrictMap;
	
	/**异步请求省市地理位置信息*/
	private MyCityName mMyCityName;
	/**位置radio group        <br>*/
	private RadioGroup rg_location;
	/**使用位置CheckBox     <br>*/
	private CheckBox cb_remember_location;
	/**
	 * Index of the city last picked in MyCityDialog, where -1 means none picked yet. It is handed
	 * back to the dialog as the old selection and stored with the city name.
	 */
	private int position_city = -1;
	/**
	 * District index. It is kept only while the same city is picked again; picking another city
	 * resets it to 0.
	 */
	private int position_district;
	private int position_industry = -1;
	private int position_profession = -1;
	private String cityStr;
	private String hometownStr;
	
	
	/**
	 * Zero-based interest indices (server interestID minus 1) handed to the interest editor. It is
	 * cleared on pause and on restart because each GET_USER_INTEREST reply appends to it.
	 */
	private ArrayList<Integer> list = new ArrayList<Integer>();
	/**
	 * Uri of the picked or captured photo, later given to the scaler and the upload thread.
	 */
	private Uri imagePath;
	/**
	 * Absolute file path resolved from imagePath when the photo is chosen.
	 */
	private String imagePaths;

	/**
	 * Non-cancelable progress dialog shown during profile submissions and avatar upload. The
	 * RESULT, UPLOAD_IMAGE and 1004 handler cases dismiss it.
	 */
	private ProgressDialog dialog;
	/**
	 * Progress dialog that the LOCATION handler case dismisses.
	 */
	private ProgressDialog dialog_progress;
	
	
	/**获取网络服务器个人详细信息*/
	private DetailPerson detailperson;
	
	DetailPerson dp;
	
	/**
	 * Current IndustryList task, kept so that a still-running one can be cancelled before the next
	 * one starts.
	 */
	private IndustryList industryList;
	
	/**行业*/
	private String industry;
	
	/**
	 * Current ProfessionList task, kept for the same cancel-before-restart step as industryList.
	 */
	private ProfessionList professionList;
	
	/**职业*/
	private String profession;
	
	/**专业*/
	private String major;
	
	/**硕士*/
	private String master;
	
	/**博士*/
	private String doctor;
	
	/**获取服务端工业列表*/
	private IndustryResponse industryResponse;
	
	/**获取服务端职业列表*/
	private IndustryResponse professionResponse;
	
	/**
	 * Industry ID string from the loaded profile. The industry chooser reads it as a 1-based
	 * number to pick its preselected row, and an empty value is treated as "1".
	 */
	public String induID;
	/**
	 * Profession ID string from the loaded profile, used by the profession chooser the same way
	 * induID is used.
	 */
	public String proID;
	
	/**
	 * Industry and profession entries from the last successful IndustryList and ProfessionList
	 * parses.
	 */
	private ArrayList<IndustryResponse.Industry> industryStr;
	private ArrayList<IndustryResponse.Industry> professionStr;
	
	/**
	 * Handler codes for the industry and profession list replies, which open the single-choice
	 * choosers.
	 */
	private static final int SHOW_INDUSTRY_LIST = 0x4D2;
	private static final int SHOW_PROFESSION_LIST = 0x4BB;
	
	/**
	 * The no-title feature is requested before setContentView because Android refuses window
	 * features once content is set. initview must run before initListener and both loads: it finds
	 * the rows and reads userId, and both request URLs embed userId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_info_layout);
		dp=(DetailPerson) getIntent().getSerializableExtra("dp");
		super.onCreate(savedInstanceState);
		// Because back cannot cancel this dialog, it stays up until a handler case dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		initview();
		initListener();
		startLoadUserInfo();//获取个人信息
		startLoadUserInterest();//获取个人爱好
		
	}
	
	
	
	
	
	/**
	 * 初始化界面信息 <br>
	 */
	public void initview(){
		TitlebarUtil.initTitlebarTv(this, "返回", "个人资料", null);
		// User id, stored login JSON, city record and cached lists all live in the private
		// "UserConfig" preferences.
		preferences = this.getSharedPreferences("UserConfig", MODE_PRIVATE);
		imageLoader = new ImageLoader(this);
		
		// -1 marks that no user is signed in. init and reviseUserInfo both test for it, while the
		// load URLs simply carry -1.
		userId = preferences.getLong("UserId", -1l);
		interestList = new ArrayList<Interest>();
		personalinfologo = (ImageView) findViewById(R.id.personal_information_logo_iv);
		
		personal_realname = (TextView) findViewById(R.id.personal_information_realname);
		personal_nickname = (TextView) findViewById(R.id.personal_information_nickname);
		personal_company = (TextView) findViewById(R.id.personal_information_company);
		personal_signature = (TextView) findViewById(R.id.personal_information_signature);
		personal_homepage = (TextView) findViewById(R.id.personal_information_homepage);
		personal_interest = (TextView) findViewById(R.id.personal_information_interest);
		personal_sex = (TextView) findViewById(R.id.personal_information_sex);
		personal_age = (TextView) findViewById(R.id.personal_information_age);
		personal_address = (TextView) findViewById(R.id.personal_information_address);
		personal_hometown = (TextView) findViewById(R.id.personal_information_origo);
		personal_major = (TextView) findViewById(R.id.personal_information_major);
		personal_industry = (TextView) findViewById(R.id.personal_information_industry);
		personal_post = (TextView) findViewById(R.id.personal_information_profession);
		personal_description = (TextView) findViewById(R.id.personal_information_description);
		
		logo_edit = (RelativeLayout) findViewById(R.id.relativelayout_logo);
		name_edit = (RelativeLayout) findViewById(R.id.relativeLayout_realname);
		rl2dcode = (RelativeLayout) findViewById(R.id.relativeLayout_2dcode);
		rlcard = (RelativeLayout) findViewById(R.id.relativeLayout_card);
		nickname_edit = (RelativeLayout) findViewById(R.id.relativelayout_nickname);
		company_edit = (RelativeLayout) findViewById(R.id.relativelayout_company);
		signature_edit = (RelativeLayout) findViewById(R.id.relativelayout_signature);
		homepage_edit = (RelativeLayout) findViewById(R.id.relativelayout_homepage);
		interest_edit = (RelativeLayout) findViewById(R.id.relativelayout_interest);
		account_edit = (RelativeLayout) findViewById(R.id.relativelayout_account);
		password_edit = (RelativeLayout) findViewById(R.id.relativelayout_password);
		sex_edit = (RelativeLayout) findViewById(R.id.relativelayout_sex);
		age_edit = (RelativeLayout) findViewById(R.id.relativelayout_age);
		address_edit = (RelativeLayout) findViewById(R.id.relativelayout_address);
		hometown_edit = (RelativeLayout) findViewById(R.id.relativelayout_hometown);
		schools =(RelativeLayout) findViewById(R.id.relativelayout_school) ;
		industry_edit = (RelativeLayout) findViewById(R.id.relativelayout_industry);
		major_edit = (RelativeLayout) findViewById(R.id.relativelayout_major);
		profession_edit = (RelativeLayout) findViewById(R.id.relativelayout_profession);
		description_edit = (RelativeLayout) findViewById(R.id.relativelayout_description);
		
		
		// The location manager is taken from the application's shared map manager, so the
		// application must have created mBMapMan before this screen opens.
		locationManager = ((BMapManagerApp) getApplication()).mBMapMan.getLocationManager();
		// 启用网络定位，关闭GPS定位
		locationManager.enableProvider(1);
		locationManager.disableProvider(0);
		dialog_progress = new ProgressDialog(this);
	}


	/**
	 * 设置事件监听器 <br>
	 */
	private void initListener() {
		// Every row here is routed to the single onClick switch below. A new row needs a line here
		// and a case there.
		logo_edit.setOnClickListener(this);
		name_edit.setOnClickListener(this);
		rl2dcode.setOnClickListener(this);
		rlcard.setOnClickListener(this);
		nickname_edit.setOnClickListener(this);
		company_edit.setOnClickListener(this);
		signature_edit.setOnClickListener(this);
		homepage_edit.setOnClickListener(this);
		interest_edit.setOnClickListener(this);
		account_edit.setOnClickListener(this);
		password_edit.setOnClickListener(this);
		sex_edit.setOnClickListener(this);
		age_edit.setOnClickListener(this);
		address_edit.setOnClickListener(this);
		hometown_edit.setOnClickListener(this);
		industry_edit.setOnClickListener(this);
		major_edit.setOnClickListener(this);
		profession_edit.setOnClickListener(this);
		description_edit.setOnClickListener(this);
		schools.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		// The interest indices are cleared before reloading because the GET_USER_INTEREST case
		// appends to list; without this, every index would be duplicated.
		list.clear();
		startLoadUserInfo();//获取个人信息
		startLoadUserInterest();//获取个人爱好
		super.onRestart();
	}

	
	@Override
	protected void onResume() {
		// init redraws the avatar, then the stored city name is shown. MyCityName is started to
		// rebuild cityDistrictMap, which onStop discards, and until it finishes the city row opens
		// nothing.
		init();
		String city = getCityNameRecord();
		personal_address.setText(city);
		executeCity(city);
		
		super.onResume();
		Log.i(TAG, "-------onResume-------");
		
	}
	
	@Override
	protected void onPause() {
		// Cleared on pause as well. The list is refilled by the interest reply that onRestart
		// requests.
		list.clear();
		super.onPause();
		Log.i(TAG, "-------onPause-------");
	}
	
	
	/**
	 * 根据本地保存的用户信息显示头像<br>
	 */
	private void init(){
		
		// With a signed-in user, the avatar comes from the login JSON saved under "userInfo". Any
		// failure is swallowed and leaves the view unchanged, including a non-numeric
		// avatarpictureID rejected by showInfo's parseInt.
		if(userId != -1l){
			String userInfo = preferences.getString("userInfo", "");
			if(!userInfo.equals("")){
				Gson gson = new Gson();
				try{
					Login2Message info = gson.fromJson(userInfo, Login2Message.class);
					showInfo(info);
				}catch(Exception e){}
			}
		}else{
			// Without a user, only a freshly cropped bitmap can be shown.
			if(bitmap != null){
				personalinfologo.setImageBitmap(bitmap);
			}
		}
		
	
		
	}
	/**
	 * 显示头像 <br>     
	 * @param info
	 */
	private void showInfo(Login2Message info){
		// The static bitmap set by setPicToView takes priority over the stored ID, so a
		// just-cropped avatar shows at once. Otherwise an ID of 0 selects the bundled default
		// image, and any other ID, such as "57", is requested from the avatar image service by
		// that number.
		if(bitmap != null){
			personalinfologo.setImageBitmap(bitmap);
		}else{
			if(Integer.parseInt(info.avatarpictureID)!=0){
				String imageURL = "http://www.service.example:148/Service.svc/GetAvatarImageByID?imageID="+info.avatarpictureID;
				AsyncBitmapLoader.loadBitmap(personalinfologo, imageURL, new AsyncBitmapLoader.ImageCallBack() {
					
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						// A null bitmap leaves the current image in place.
						if(bitmap!=null)
							imageView.setImageBitmap(bitmap);
					}
				});
			}else{
				personalinfologo.setImageResource(R.drawable.personal_information_logo);
			}
		}
		
		Log.i("", "bitmap != null ? = " + (bitmap != null));
	}
	
	/**
	 * AsyncTask 解析并显示城市列表
	 * 
	 * @param cityName
	 *            城市名称
	 * 
	 */
	private void executeCity(String... cityName) {
		// A running task is cancelled with interruption and then replaced. An AsyncTask instance
		// can execute only once, so each call needs a fresh object.
		if (mMyCityName != null && mMyCityName.getStatus() == AsyncTask.Status.RUNNING) {
			mMyCityName.cancel(true);
			Log.i(TAG, "MainActivity onLocationChanged--->mMyCityName is execute");
		}
		
		mMyCityName = new MyCityName();
		mMyCityName.execute(cityName);
	}

	/**
	 * AsyncTask 显示行业并解析行业列表
	 */
	private void executeIndustry(String... industryName) {
		// Same cancel-then-replace step as executeCity, for the industry task.
		if (industryList != null && industryList.getStatus() == AsyncTask.Status.RUNNING) {
			industryList.cancel(true);
		}
		industryList = new IndustryList();
		industryList.execute(industryName);
	}

	/**
	 * AsyncTask 显示职业并解析职业列表
	 */
	private void executeProfession(String... professionName) {
		if (professionList != null && professionList.getStatus() == AsyncTask.Status.RUNNING) {
			professionList.cancel(true);
		}
		professionList = new ProfessionList();
		professionList.execute(professionName);
	}
	
	/**
	 * 记录省份城市名字 <br>     
	 * @param province
	 * @param cityName
	 * @param position
	 */
	private synchronized void recordCityName(String province, String cityName, int position) {
		SharedPreferences.Editor editor = preferences.edit();
		
		// A null or empty province removes the stored province key instead of storing an empty
		// string. The CITY_NAME case always passes "", so picking a city clears any stored
		// province.
		if (province != null && !province.equals("")) {
			editor.putString("userCityProvince", province);
		}else{
			editor.remove("userCityProvince");
		}
		editor.putString("userCityName", cityName);
		editor.putInt("userCityPosition", position);
		
		// commit writes synchronously, so getCityNameRecord sees the new name on the next
		// onResume.
		editor.commit();
	}
	
	
	/**
	 * 获取记录的城市名字 <br>
	 * 
	 * @return
	 */
	private String getCityNameRecord() {
		
		// "未设置" is shown when no city has ever been recorded.
		return preferences.getString("userCityName", "未设置");
	}
	/**
	 * True while the profile has not loaded (or failed to), and then says so: the rows that read it
	 * do nothing until it has.
	 */
	private boolean profileMissing() {
		if (detailperson == null) {
			Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
		}
		return detailperson == null;
	}
	/*******************************************获取服务端响应内容**********************************************/
	/**
	 * 请求获取个人详细信息
	 */
	private void startLoadUserInfo(){
		// The reply reaches the handler as GET_USER_INFO with a ResponseDetailPerson payload. Each
		// call starts a new thread and overwrites userinfoThread without stopping an earlier one.
		String url="http://www.service.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID="+userId;
		System.out.println("个人信息详情----->"+url);
		userinfoThread = new CommonThread(GET_USER_INFO, handler, url, this, ResponseDetailPerson.class);
		userinfoThread.start();
	}
	
	/**
	 * 加载个人爱好
	 */
	private void startLoadUserInterest(){
		String url = "http://www.service.example:8080/AndroidService.svc/GetMyInterestList?myuserID="+userId;
		// The interest reply is parsed into the same IndustryResponse shape as the industry list.
		// Each entry supplies a name and an interestID to the GET_USER_INTEREST case.
		CommonThread userInterestThread = new CommonThread(GET_USER_INTEREST, handler, url, this, IndustryResponse.class);
		userInterestThread.start();
	}
	
	/*********************************************修改个人资料***********************************************/
	
	/**
	 * 修改个人资料
	 * @param type 修改项：1城市，2家乡，3行业，4职业，5专业，6硕士，7博士
	 */
	private void reviseUserInfo(int type){
		// The service takes the whole profile, so fields are copied from detailperson. Only the
		// one selected by type comes from the edited value: cityStr, hometownStr, industry,
		// profession, major, master or doctor. detailperson must already be loaded because every
		// branch dereferences it. A type outside 1 to 7 still posts, with city, hometown, major,
		// master and doctor left unset.
		if(userId!= -1l){
			userInfo = new UserInfoResponse();
			userInfo.userId = userId;
			if(type==1){
				// cityStr holds the picked name only while the CITY_NAME case is running, because
				// the handler resets it to a single space at the start of every message.
				userInfo.city = cityStr;
				userInfo.hometown=detailperson.hometown;
				userInfo.industry=detailperson.industry;
				userInfo.profession=detailperson.profession;
				userInfo.major=detailperson.major;
				
				userInfo.master=detailperson.master;
				userInfo.doctor=detailperson.doctor;
				
			}else if(type==2){
				userInfo.city = detailperson.city;
				userInfo.hometown = hometownStr;
				userInfo.industry=detailperson.industry;
				userInfo.profession=detailperson.profession;
				userInfo.major=detailperson.major;
				
				userInfo.master=detailperson.master;
				userInfo.doctor=detailperson.doctor;
			}else if(type==3){
				userInfo.city = detailperson.city;
				userInfo.hometown = detailperson.hometown;
				userInfo.industry=industry;
				userInfo.profession=detailperson.profession;
				userInfo.major=detailperson.major;
				
				userInfo.master=detailperson.master;
				userInfo.doctor=detailperson.doctor;
			}else if(type==4){
				userInfo.city = detailperson.city;
				userInfo.hometown = detailperson.hometown;
				userInfo.industry=detailperson.industry;
				userInfo.profession=profession;
				userInfo.major=detailperson.major;
				
				userInfo.master=detailperson.master;
				userInfo.doctor=detailperson.doctor;
			}
			else if(type==5){
				userInfo.city = detailperson.city;
				userInfo.hometown = detailperson.hometown;
				userInfo.industry=detailperson.industry;
				userInfo.profession=detailperson.profession;
				userInfo.major=major;
				
				userInfo.master=detailperson.master;
				userInfo.doctor=detailperson.doctor;
			}
			else if(type==6){
				userInfo.city = detailperson.city;
				userInfo.hometown = detailperson.hometown;
				userInfo.industry=detailperson.industry;
				userInfo.profession=detailperson.profession;
				userInfo.master=master;
				
				userInfo.major=detailperson.major;
				userInfo.doctor=detailperson.doctor;
			}
			else if(type==7){
				userInfo.city = detailperson.city;
				userInfo.hometown = detailperson.hometown;
				userInfo.industry=detailperson.industry;
				userInfo.profession=detailperson.profession;
				
				userInfo.doctor=doctor;
				userInfo.major=detailperson.major;
				userInfo.master=detailperson.master;
				
			}
			userInfo.email=detailperson.email;
			userInfo.nickName=detailperson.nickName;
			userInfo.name=detailperson.name;
			userInfo.sex=detailperson.sex;
			userInfo.company=detailperson.company;
			userInfo.profession=detailperson.profession;
			userInfo.phone1=detailperson.phone;
			userInfo.signature=detailperson.signature;
			userInfo.description=detailperson.description;
			userInfo.primarySchool=detailperson.primarySchool;
			userInfo.middleSchool=detailperson.middleSchool;
			userInfo.university=detailperson.university;
			userInfo.industry = detailperson.industry;
			
			
			String url = "http://www.service.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
			
			//创建一个新的GSON对象，并转换成json格式的字符串
			
			Gson gs = new Gson();
			// The whole object goes out as one JSON body. It is also printed to stdout.
			String reviseInfo=gs.toJson(userInfo);
			System.out.println("json---->"+reviseInfo);
			//提交执行线程
			if(post == null || !post.isAlive()){
				post = new SubmitDoPost(reviseInfo,url, handler, this, RESULT);
			}
			if(post.getState() == Thread.State.NEW){
				post.start();
				// The dialog is shown only when a thread actually starts; the RESULT case
				// dismisses it.
				dialog.show();
			}
		}
		
	}
	
	
	/**
	 * 新增爱好   <br>     
	 */
	private void addInterest(){
		if(userId!= -1l){
			// userInterest is rebuilt from interestList, which onActivityResult has just refilled
			// with the chosen IDs. userID is narrowed to int for the request body.
			userInterest = new UserInterestList();
			userInterest.userID = (int)userId;
			userInterest.interestList = interestList;
		}
		String url = "http://www.service.example:8080/AndroidService.svc/AddMyInterestList/strInfo";
		Gson gs = new Gson();
		String interest = gs.toJson(userInterest);
		//提交执行线程
		if(post == null || !post.isAlive()){
			post = new SubmitDoPost(interest,url, handler, this, RESULT);
		}
		if(post.getState() == Thread.State.NEW){
			post.start();
			dialog.show();
		}
	}
	
	@Override
	protected void onStop() {
		// The parsed city map is dropped on stop. onResume's city task rebuilds it from the cached
		// JSON in preferences, so it downloads again only when that cache has been removed.
		if(cityDistrictMap != null){
			cityDistrictMap.clear();
			cityDistrictMap = null;
		}
		super.onStop();
	}
	
	
	
	
	/**
	 * 处理后台线程返回的结果
	 */
	private Handler handler = new Handler(){
		// The handler is created while the activity is constructed on the main thread, so every
		// case runs there and may touch views. Each message first resets cityStr and hometownStr
		// to a single space. Only the CITY_NAME case sets cityStr again, and it calls
		// reviseUserInfo within the same pass.
		public void handleMessage(Message msg) {
			cityStr=" ";
			hometownStr=" ";
			switch (msg.what) {
			//获取用户数据
			case GET_USER_INFO:
				// The screen is updated only when status is "ok" and there is at least one result.
				// The first result becomes detailperson, which the edit rows and reviseUserInfo
				// rely on. Any other reply leaves the previous detailperson in place.
				if(msg.obj instanceof ResponseDetailPerson){
					ResponseDetailPerson responsedetailperson=(ResponseDetailPerson) msg.obj;
					if(responsedetailperson.status.equalsIgnoreCase("ok")){
						ArrayList<DetailPerson> detailpersonlist=responsedetailperson.result;
						if(detailpersonlist!=null&&detailpersonlist.size()>0){
							detailperson=detailpersonlist.get(0);
							
							personal_realname.setText(detailperson.name);
							personal_nickname.setText(detailperson.nickName);
							personal_company.setText(detailperson.company);
							personal_signature.setText(detailperson.signature);
							personal_homepage.setText(detailperson.personalHomePage);
							personal_sex.setText(detailperson.sex);
							personal_age.setText(detailperson.age);
							personal_address.setText(detailperson.city);
							personal_hometown.setText(detailperson.hometown);
							personal_major.setText(detailperson.major);
							personal_industry.setText(detailperson.industry);
							personal_post.setText(detailperson.profession);
							personal_description.setText(detailperson.description);
							// The industry and profession IDs are kept as strings for preselecting
							// rows in the choosers.
							induID=detailperson.industryID;
							proID=detailperson.professionID;
							
						}
					}
				}else{
					if(msg.obj instanceof UserInfoResponse){
						UserInfoResponse userinfo = (UserInfoResponse) msg.obj;
						
					}
				}
				break;
			case LOCATION:
				dialog_progress.dismiss();
				if(msg.obj instanceof ResponseMessage){
					ResponseMessage rm = (ResponseMessage) msg.obj;
					
						
					
				}
				if(msg.obj instanceof String){
					String str = (String) msg.obj;
					DialogUtil.showDialog(str, PersonalInformationActivity.this);
				}
				break;
			//获取市名
			case CITY_NAME:
				
					// The dialog's chosen object must be a String, and an empty name is ignored.
					// Otherwise the name is recorded with the current position_city and submitted
					// as type 1.
					if(msg.obj instanceof String){
						 cityStr = (String) msg.obj;
						Log.i(TAG, "城市是=" + cityStr);
						if(!cityStr.equals("")){
							recordCityName("", cityStr, position_city);
							reviseUserInfo(1);
						}
					
				}
				break;
			//修改数据
			case  RESULT:
				// A confirmed save reloads the profile so the views and detailperson match what
				// the server stored. A reply that is not "ok" only closes the dialog.
				dialog.dismiss();
				if(msg.obj instanceof ResponseMessage){
					ResponseMessage response = (ResponseMessage) msg.obj;
					
					if(response.status.equalsIgnoreCase("ok")){
						startLoadUserInfo();
					}
				}
				
				break;
			//修改行业
			case INDUSTRY:
				// A picked industry entry updates the row through IndustryList's progress callback
				// and is submitted as type 3. The same task also parses and caches the full
				// industry list if it is not yet loaded.
				if(msg.obj instanceof IndustryResponse.Industry){
					IndustryResponse.Industry response= (IndustryResponse.Industry) msg.obj;
					industry=response.name;
					Log.i(TAG, "行业是=" + industry);
					if(!industry.equals("")){
						executeIndustry(industry);
						reviseUserInfo(3);
					}
				
				}
				break;
			//修改职业
			case PROFESSION:
				// Profession counterpart of the INDUSTRY case, submitting type 4 through
				// ProfessionList.
				if(msg.obj instanceof IndustryResponse.Industry){
					IndustryResponse.Industry proResponse= (IndustryResponse.Industry) msg.obj;
					profession=proResponse.name;
					Log.i(TAG, "职业是=" + profession);
					if(!profession.equals("")){
						executeProfession(profession);
						reviseUserInfo(4);
					}
				
				}
				break;
				
			// Each name is followed by the enumeration comma, because i < size holds for every i,
			// and the final character is then cut: ["reading", "golf"] gives "reading、golf". Each
			// interestID is stored minus one, so interestID 4 adds 3 to list.
			case GET_USER_INTEREST:
				if(msg.obj instanceof IndustryResponse){
					IndustryResponse industryResponse = (IndustryResponse)msg.obj;
					if(industryResponse.status.equalsIgnoreCase("ok")){
						ArrayList<IndustryResponse.Industry> interestlist = ((IndustryResponse) msg.obj).results;
						if(interestlist != null && interestlist.size()>0){
							StringBuffer buffer = new StringBuffer();
							for(int i = 0; i < interestlist.size(); i++){
								IndustryResponse.Industry interest = interestlist.get(i);
								buffer.append(interest.name);
								if(i<interestlist.size()){
									buffer.append("、");
								}
								list.add(interest.interestID - 1);
							}
							String str = buffer.toString();
							String userinterest = str.substring(0, str.length()-1);
							personal_interest.setText(userinterest);
						}
					}
				}
				break;
			// The choice array has one slot per result. Slot 0 is set to "未设置", and slots 1 onward
			// take the names of results 1 onward, so result 0's name is not shown. The preselected
			// slot is induID minus 1, with an empty ID treated as 1: "3" checks slot 2 and ""
			// checks slot 0.
			case SHOW_INDUSTRY_LIST:
				if(msg.obj instanceof IndustryResponse){
					IndustryResponse response =(IndustryResponse) msg.obj;
					
						if(response.status.equalsIgnoreCase("ok")){
							final String[] array = new String[response.results.size()];
							for(int i = 1; i < response.results.size(); i++){
								IndustryResponse.Industry bbsCategory = response.results.get(i);
								array[i] = bbsCategory.name;
							}
							array[0] = "未设置";
							if(induID.equals("")){
								induID="1";
							}
							new AlertDialog.Builder(PersonalInformationActivity.this)
							.setTitle("请选择")
							.setIcon(R.drawable.logo)
							
							.setSingleChoiceItems(array, Integer.valueOf(induID) - 1, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The picked name is written into detailperson before
									// reviseUserInfo(3) runs, so the copy of the profile sent in
									// the request carries the new industry.
									personal_industry.setText(array[which]);
									detailperson.industry=array[which];
									reviseUserInfo(3);
									dialog.dismiss();
								}
							} )
							.setNegativeButton("取消", null)
							.show();
						}

				
				}
				break;
			// Built the same way as the industry chooser, preselecting proID minus 1 and writing
			// the choice into detailperson.profession before submitting type 4.
			case SHOW_PROFESSION_LIST:
				if(msg.obj instanceof IndustryResponse){
					IndustryResponse response = (IndustryResponse) msg.obj;
					
									if(response.status.equalsIgnoreCase("ok")){
										final String[] array = new String[response.results.size()];
										for(int i = 1; i < response.results.size(); i++){
											IndustryResponse.Industry bbsCategory = response.results.get(i);
											array[i] = bbsCategory.name;
										}
										array[0] = "未设置";
										if(proID.equals("")){
											proID="1";
										}
										new AlertDialog.Builder(PersonalInformationActivity.this)
										.setTitle("请选择")
										.setIcon(R.drawable.logo)
										
										.setSingleChoiceItems(array, Integer.valueOf(proID) - 1, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												personal_post.setText(array[which]);
												detailperson.profession=array[which];
												reviseUserInfo(4);
												dialog.dismiss();
											}
										} )
										.setNegativeButton("取消", null)
										.show();
									}
								
					
				}
				break;
				
			// On success, ResultInfo is used as the avatar image ID and the image at that ID is
			// fetched into the local cache through imageLoader. A false ResultStatus reports
			// failure, and a payload of another type only closes the dialog.
			case UPLOAD_IMAGE:
				dialog.dismiss();
				UpLoadImageResult response;
				if(msg.obj instanceof UpLoadImageResult){
					response = (UpLoadImageResult) msg.obj;
					 if(response.ResultStatus){
						 
						 String avaterURL = "http://www.service.example:148/Service.svc/GetAvatarImageByID?imageID="+response.ResultInfo;
						
						 System.out.println("avaterURL------>"+avaterURL);
						 if(avaterURL!=null)
							 imageLoader.getImageFile(avaterURL);//将用户头像储存到本地缓存中
						 Toast.makeText(PersonalInformationActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
					 }else{
						 Toast.makeText(PersonalInformationActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
					 }
				}
				break;
				
			// Code 1004 carries a PostImageResponse. On "ok", the saved login JSON is rewritten
			// with fileName as avatarpictureID, which init and showInfo read the next time they
			// run.
			case 1004:
				dialog.dismiss();
				if(msg.obj instanceof PostImageResponse){
					PostImageResponse postImageReponse2 = (PostImageResponse) msg.obj;
						if(postImageReponse2.status.equalsIgnoreCase("ok")){
					
						SharedPreferences preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
						
						String userInfoStr = preferences.getString("userInfo", "");
						
						if(!userInfoStr.equals("")){
							Gson gson = new Gson();
							Login2Message loginInfo = gson.fromJson(userInfoStr, Login2Message.class);
							loginInfo.avatarpictureID=fileName;
							userInfoStr = gson.toJson(loginInfo);
							preferences.edit().putString("userInfo", userInfoStr).commit();
						}
						 Toast.makeText(PersonalInformationActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
					 }else{
						 Toast.makeText(PersonalInformationActivity.this, "头像修改失败", Toast.LENGTH_SHORT).show();
					 }
				}
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Loads cityDistrictMap in the background so the city row can open its dialog. The city name
	 * passed in is only printed.
	 */
	private class MyCityName extends AsyncTask<String, String, List<String[]>> {
		private JsonUtil jsonUtil;
		private Gson mGson;

		
		@Override
		protected void onPreExecute() {
			// Gson and JsonUtil are built on the main thread before the background work begins.
			mGson = new Gson();
			jsonUtil = new JsonUtil(PersonalInformationActivity.this);
			super.onPreExecute();
		}
		
		@Override
		protected List<String[]> doInBackground(String... params) {
			// parseData returns false only when preferences is null; every other path, exceptions
			// included, returns true, so the loop normally ends after one pass. Both return
			// statements yield null.
			if (params == null) {
				return null;
			}
			publishProgress(params[0]);
			System.out.println(params[0]);
			boolean successfully = false;
			
			while (!successfully) {
				
				successfully =  parseData(preferences);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			System.out.println(values[0]);
		}
		
		@Override
		protected void onPostExecute(List<String[]> result) {
			// With the null result from doInBackground, only this log line runs.
			if (result == null) {
				Log.i(TAG, "==result == null || result.size() < 1==");
			}else{
				if (result.get(0) == null) {
					Log.i(TAG, "==result.get(0) == null==" + (result.get(0) == null));
					Toast.makeText(getApplicationContext(), R.string.string_data_exception, Toast.LENGTH_LONG).show();
					
				}else {
					new DataLoadTask(preferences, PersonalInformationActivity.this).start();
				}
			}
		}
		
		
		/**
		 * 解析网络请求来的城市列表
		 * 
		 * @param preferences
		 * @return 返回解析状态，成功 true，失败false
		 */
		private boolean parseData(SharedPreferences preferences) {
			// The map is built only while cityDistrictMap is null, which is after onStop or on
			// first use. The JSON comes from the "cityListMap" preference when present; otherwise
			// it is downloaded and cached there first. The TypeToken makes the result a
			// LinkedHashMap, so the dialog keeps the order the JSON gives.
			if (preferences == null) {
				Log.i(TAG, "preferences == null");
				return false;
			}
			SharedPreferences.Editor editor = preferences.edit();
			
			try {
				if (cityDistrictMap == null) {
					String cityListStr = preferences.getString("cityListMap", "");
					
					if (cityListStr.equals("")) {
						cityListStr = jsonUtil.readJsonStream("http://www.service.example:8080/AndroidService.svc/json4/cityanddistrict");
						Log.i(TAG, "------城市列表--------" + cityListStr);
						editor.putString("cityListMap", cityListStr);
						editor.commit();
					}
					
					Type type = new TypeToken<LinkedHashMap<String, CityListBean>>(){}.getType();
					
					if(cityListStr != null && !cityListStr.equals("")){
						// A null or empty download leaves cityDistrictMap null, so the city row
						// stays inactive.
						cityDistrictMap = mGson.fromJson(cityListStr, type);	
					}
					
				}
				
				// UpdateTime is stamped on every pass that does not throw, whether or not anything
				// was downloaded.
				editor.putLong("UpdateTime", System.currentTimeMillis());
				
				editor.commit();
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				Log.i(TAG, "=====数据格式错误！========");
				// Removing the cached string makes the next run download again instead of failing
				// on the same bad JSON.
				editor.remove("cityListMap");
				editor.commit();
				return true;
			} catch (ClientProtocolException e) {
				// Network failures also return true, which ends the retry loop with the map still
				// null.
				e.printStackTrace();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
			return true;
		}
		
	}
	//--------------------------------------------------------------------------------------------
	private class IndustryList extends AsyncTask<String, String, List<String[]>> {
		private JsonUtil jsonUtil;
		private Gson mGson;
		

		
		@Override
		protected void onPreExecute() {
			mGson = new Gson();
			jsonUtil = new JsonUtil(PersonalInformationActivity.this);
			super.onPreExecute();
		}
		
		@Override
		protected List<String[]> doInBackground(String... params) {
			if (params == null) {
				return null;
			}
			publishProgress(params[0]);
			
			boolean successfully = false;
			
			while (!successfully) {
				
				successfully =  parseData(preferences);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// The name given to executeIndustry is shown in the industry row and stored in
			// industry. This happens on the main thread before the list is parsed.
			personal_industry.setText(values[0]);
			industry=values[0];
		}
		
		/**
		 * 解析网络请求来的行业列表
		 * 
		 * @param preferences
		 * @return 返回解析状态，成功 true，失败false
		 */
		private boolean parseData(SharedPreferences preferences) {
			if (preferences == null) {
				Log.i(TAG, "preferences == null");
				return false;
			}
			SharedPreferences.Editor editor = preferences.edit();
			
			try {
				// industryResponse is filled once and never cleared here, so later runs only
				// update the displayed name. The cached "industryList" JSON is used before any
				// download.
				if (industryResponse == null) {
					String industryListStr = preferences.getString("industryList", "");
					
					if (industryListStr.equals("")) {
						industryListStr = jsonUtil.readJsonStream("http://www.service.example:8080/AndroidService.svc/GetIndustryList");
						Log.i(TAG, "------行业列表--------" + industryListStr);
						editor.putString("industryList", industryListStr);
						editor.commit();
					}
					
					
					
					if(industryListStr != null && !industryListStr.equals("")){
						industryResponse = mGson.fromJson(industryListStr, IndustryResponse.class);
						industryStr=industryResponse.results;
					}
					
				}
				
			
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				Log.i(TAG, "=====数据格式错误！========");
				// Dropping the cached JSON forces a fresh download on the next run.
				editor.remove("industryList");
				editor.commit();
				return true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
			return true;
		}
		
	}
	//--------------------------------------------------------------
private class ProfessionList extends AsyncTask<String, String, List<String[]>> {
	
		private JsonUtil jsonUtil;
		private Gson mGson;
		

		
		@Override
		protected void onPreExecute() {
			mGson = new Gson();
			jsonUtil = new JsonUtil(PersonalInformationActivity.this);
			super.onPreExecute();
		}
		
		@Override
		protected List<String[]> doInBackground(String... params) {
			if (params == null) {
				return null;
			}
			publishProgress(params[0]);
			
			boolean successfully = false;
			
			while (!successfully) {
				
				successfully =  parseData(preferences);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Mirror of IndustryList for professions, using the "professionList" cache and the
			// profession list service path.
			personal_post.setText(values[0]);
			profession=values[0];
		}
		
		/**
		 * 解析网络请求来的职业列表
		 * 
		 * @param preferences
		 * @return 返回解析状态，成功 true，失败false
		 */
		private boolean parseData(SharedPreferences preferences) {
			if (preferences == null) {
				Log.i(TAG, "preferences == null");
				return false;
			}
			SharedPreferences.Editor editor = preferences.edit();
			
			try {
				if (professionResponse == null) {
					String professionListStr = preferences.getString("professionList", "");
					
					if (professionListStr.equals("")) {
						professionListStr = jsonUtil.readJsonStream("http://www.service.example:8080/AndroidService.svc/GetProfessionList");
						Log.i(TAG, "------行业列表--------" + professionListStr);
						editor.putString("professionList", professionListStr);
						editor.commit();
					}
					
					
					
					if(professionListStr != null && !professionListStr.equals("")){
						professionResponse = mGson.fromJson(professionListStr, IndustryResponse.class);
						professionStr=professionResponse.results;
					}
					
				}
				
			
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				Log.i(TAG, "=====数据格式错误！========");
				editor.remove("professionList");
				editor.commit();
				return true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
			return true;
		}
		
	}
	
	/*------------------------------------------------------------------------*/
	@Override
	public void onClick(View v) {
		// One Intent is created up front and given a target class per case; the school case builds
		// its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			// The title-bar back item closes the screen.
			finish();
			
			break;
			// 修改头像
			case R.id.relativelayout_logo:
				DialogUtil.doPickPhotoAction(this);
				break;
			case R.id.relativelayout_interest:
				// 修改爱好
				intent.setClass(this, WoReviseInterestActivity.class);
				// The current zero-based interest indices go to the editor, and its reply returns
				// as MY_INTEREST_LIST.
				intent.putExtra("integer_list", list);
				startActivityForResult(intent, MY_INTEREST_LIST);
				break;
			
			case R.id.relativeLayout_realname:
				// 修改姓名
				intent.setClass(this, WoReviseNameActivity.class);
				startActivity(intent);
				break;
			case R.id.relativeLayout_2dcode:
				// 二维码名片
				if(detailperson==null){
					Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
				}else{
					intent.setClass(this, My2DCodeActivity.class);
					intent.putExtra("detailperson", detailperson);
					startActivity(intent);
				}
				break;
			case R.id.relativeLayout_card:
				// 个人主页
				if(profileMissing()){
					break;
				}
				// A null home page shows a toast instead of opening the page screen; an empty
				// string still opens it.
				if(detailperson.personalHomePage!=null){
					intent.setClass(this, MyHomepageActivity.class);
					intent.putExtra("homepage",detailperson.personalHomePage);
					intent.putExtra("name",detailperson.name);
					intent.putExtra("company",detailperson.company);
					startActivity(intent);
				}else{
					StringUtil.MakeToast(this, "该好友还未设置个人主页");
				}
				break;
			case R.id.relativelayout_nickname:
				// 修改昵称
				intent.setClass(this, WoReviseNicknameActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_company:
				// 修改公司
				intent.setClass(this, WoReviseCompanyActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_signature:
				// 修改签名
				intent.setClass(this, WoReviseSignatureActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_description:
				// 修改描述
				intent.setClass(this, WoReviseDescriptionActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_homepage:
				// 修改网页
				intent.setClass(this, WoReviseHomepageActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_account:
				// 修改帐号
				intent.setClass(this, AccountActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_password:
				// 修改密码
				intent.setClass(this, WoRevisePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_sex:
				// 修改性别
				intent.setClass(this, WoReviseSexActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_age:
				// 修改年龄
				intent.setClass(this, WoReviseAgeActivity.class);
				// The editor receives the displayed age text rather than a value from
				// detailperson.
				intent.putExtra("age", personal_age.getText().toString());
				startActivity(intent);
				break;
			case R.id.relativelayout_address:
				// 修改城市
				if(profileMissing()){
					break;
				}
				
				// Nothing opens until MyCityName has built a non-empty cityDistrictMap.
				if(cityDistrictMap != null && cityDistrictMap.size() != 0 ){
					MyCityDialog dialog = new MyCityDialog(this, cityDistrictMap, new MyCityDialog.DialogItemClickListener() {
						
						@Override
						public void itemClick(int arg2, Object obj, Dialog dialog) {
							// Re-picking the same city keeps the district index; another city
							// resets it. With position_city at 3, picking 3 keeps the district and
							// picking 5 sets it to 0.
							position_district = position_city==arg2?position_district:0;
							position_city = arg2;
							// The pick goes through the handler rather than straight to
							// reviseUserInfo, so it runs in the CITY_NAME case after the
							// per-message resets.
							handler.sendMessage(handler.obtainMessage(CITY_NAME, obj));
							
							dialog.dismiss();
						}
					});
					
					
					dialog.setTitle(R.string.dialog_title_showcity);
					// Reopening the dialog highlights the last chosen city, or nothing when
					// position_city is -1.
					dialog.setOldSelected(position_city);
					dialog.show();
				}
				break;
			case R.id.relativelayout_hometown:
				// 修改家乡
				intent.setClass(this, WoReviseHometownActivity.class);
				startActivity(intent);
				break;
			case R.id.relativelayout_school:
				// 学校列表
				if(profileMissing()){
					break;
				}
				Intent it=new Intent();
				it.setClass(this, Woschools.class);
				it.putExtra("Persinal", detailperson);
				startActivity(it);
				// This screen is finished after opening the school list, so backing out of that
				// list does not return here.
				finish();
				break;
			case R.id.relativelayout_major:
				// 修改专业
				if(detailperson!=null){
					intent.setClass(this, WoReviseOrFindMajorActivity.class);
					intent.putExtra("major", detailperson.major);
					intent.putExtra("REVISE_OR_FIND_MAJOR", 1);
					startActivityForResult(intent, MY_MAJOR);
				}
				break;
			case R.id.relativelayout_industry:
				// 修改行业
				if(profileMissing()){
					break;
				}
				// The list is fetched again on every tap; the chooser opens from the
				// SHOW_INDUSTRY_LIST case.
				startLoadIndustryList();
				break;
			case R.id.relativelayout_profession:
				// 修改职业
				if(profileMissing()){
					break;
				}
				startLoadProfessionList();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result skips everything, including the superclass call. The data Intent is
		// dereferenced without a null check, so each handled request must come back with its
		// extras.
		if(resultCode != RESULT_CANCELED){
			if (requestCode == MY_INTEREST_LIST) {//返回爱好
				// 用户爱好列表返回
				ArrayList<String> interestNameList = (ArrayList<String>) data.getSerializableExtra("INTERESTNAME_LIST");
				ArrayList<Integer> interestIdList = (ArrayList<Integer>) data.getSerializableExtra("INTERESTID_LIST");
				StringBuffer buffer = new StringBuffer();
				// An empty selection neither changes the row nor posts. Otherwise the names are
				// joined as in GET_USER_INTEREST, and the chosen IDs replace interestList before
				// addInterest sends them.
				if(interestNameList.size() > 0){
					for(int i = 0; i < interestNameList.size(); i++){
						buffer.append(interestNameList.get(i));
						if(i<interestNameList.size()){
							buffer.append("、");
						}
					}
					String str = buffer.toString();
					String interest = str.substring(0, str.length()-1);
					personal_interest.setText(interest);
					interestList.clear();
					if(interestIdList.size() > 0){
						for(int i = 0; i < interestIdList.size(); i++){
							Interest interests = new Interest();
							interests.interestID = interestIdList.get(i);
							interestList.add(interests);
						}
						
					}
					addInterest();
				}
			}
			if (requestCode == MY_INDUSTRY) {//返回行业
				// The returned industry replaces the field, is shown, and is submitted as type 3.
				industry = (String) data.getSerializableExtra("USERINDUSTRY");
				personal_industry.setText(industry);
				reviseUserInfo(3);;
			}
			if (requestCode == MY_PROFESSION) {//返回职业
				profession = (String) data.getSerializableExtra("USERPROFESSION");
				personal_post.setText(profession);
				reviseUserInfo(4);;
			}
			if (requestCode == MY_MAJOR) {//返回专业
				major = (String) data.getSerializableExtra("USER_MAJOR");
				personal_major.setText(major);
				reviseUserInfo(5);;
			}
			// The photo steps run only for RESULT_OK.
			if (resultCode == RESULT_OK) {
	
				switch (requestCode) {

				case 3022:// 剪切完成
					setPicToView(data);
					
					break;
				case 3021:// 从相册选取图片
					
					// A gallery pick starts cropping with result code 3022. Both the Uri and its
					// absolute path are remembered, because setPicToView needs them after the crop
					// returns.
					ImageUpload.startPhotoZoom(this, data.getData(), 3022);
					
					
					System.out.println(data.getData().toString());
					imagePath = data.getData();
					imagePaths = ImageUpload.getImageAbsolutePath(this, imagePath);
					
					

					break;
					
				case 3023:// 拍照返回
					// The camera photo is expected at DialogUtil.imageUri; without it there is
					// nothing to crop.
					if(DialogUtil.imageUri != null){
						
		
						ImageUpload.startPhotoZoom(this, DialogUtil.imageUri, 3022);
						imagePath = DialogUtil.imageUri;
						imagePaths = ImageUpload.getImageAbsolutePath(this, imagePath);
						
						
					}else{
						Log.d(TAG, "获取相机照片路径失败！");
					}
					
					break;

				default:
					break;
				}
				
				
			} else if(requestCode == 3023 && DialogUtil.imageUri != null){
				getContentResolver().delete(DialogUtil.imageUri, null, null);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 剪切完成时调用此方法设置图片
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The cropped image arrives as the "data" extra. It is stored in this class's static
		// bitmap and in WoActivity.bitmap, so both screens can show the new avatar before the
		// server copy loads.
		Bundle extras = picdata.getExtras();
		
		if (extras != null) {
			// 取得剪切后的图片
			bitmap = extras.getParcelable("data");
			
			WoActivity.bitmap = bitmap;

			if (uploadImageThread == null || !uploadImageThread.isAlive()) {
				
				// fileName joins userId, "_image", the current millis, ".jpg_" and userId again;
				// user 7 at 1000 ms gives "7_image1000.jpg_7".
				fileName=userId+"_image"+ System.currentTimeMillis() + ".jpg_" + userId;
				
				File picFile = new File(imagePaths);
				Log.i("压缩前时间",System.currentTimeMillis()+"");
				// The selected image is scaled before upload, with the time logged before and
				// after.
				ImageUpload.scaledBitmap(this, imagePath);
				Log.i("压缩后时间",System.currentTimeMillis()+"");
				String url = "http://www.service.example:148/Service.svc/UpLoadImage";
				 
				// The upload sends imagePath, so a gallery or camera step must have set it earlier
				// in this result flow. The reply arrives as UPLOAD_IMAGE.
				uploadImageThread = new UploadImageThread(this, url, userId, imagePath,1,userId,  handler, UPLOAD_IMAGE); 
			}
			// Same reuse rule as post: only a NEW thread is started. A crop finished while an
			// upload is in flight changes the preview but uploads nothing.
			if(uploadImageThread.getState() == Thread.State.NEW){
				dialog.show();
				uploadImageThread.start();

			}
			
		}

	}
	
	
	/**
	 * 清除地理坐标
	 */
	private void clearMyLocation(){
		String url = "http://www.service.example:8080/AndroidService.svc/UpdateMyCoordinate?myuserID=" + userId;
		// Same reuse rule as the submit threads. The reply is posted as CLEAR_LOCATION, which the
		// handler's switch sends to its default case.
		if(statusThread == null || !statusThread.isAlive()){
			statusThread = new SubmitDoGet(CLEAR_LOCATION, handler, url , this);
		}
		if(statusThread.getState() == Thread.State.NEW){
			statusThread.start();
		}
	}
	
	//加载行业
	private void startLoadIndustryList(){
		 
		// A new thread is started per tap, and no earlier one is cancelled. Its reply opens the
		// chooser in the SHOW_INDUSTRY_LIST case.
		String url = "http://www.service.example:8080/AndroidService.svc/GetIndustryList";
		CommonThread industryThread = new CommonThread(SHOW_INDUSTRY_LIST, handler, url, this, IndustryResponse.class);
		industryThread.start();
	}
	//加载职业
	private void startLoadProfessionList(){
		String url = "http://www.service.example:8080/AndroidService.svc/GetProfessionList";
		// Profession counterpart of startLoadIndustryList; its reply opens the chooser in the
		// SHOW_PROFESSION_LIST case.
		CommonThread professionThread = new CommonThread(SHOW_PROFESSION_LIST, handler, url, this, IndustryResponse.class);
		professionThread.start();
	}
}
