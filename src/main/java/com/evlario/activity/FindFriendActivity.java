/*
 * Collects friend-search criteria and opens a result screen that runs the search. Each criterion
 * row opens its own picker activity. Organization and interests come back through
 * onActivityResult, while the other rows are read back from public static fields when onResume
 * runs. Three AsyncTask subclasses show a chosen industry, profession or hometown and load the
 * matching lookup list as JSON, either cached in the "UserConfig" preferences or downloaded once
 * and then cached. The search click turns the criteria into a SearchUserInfoResponse, serializes
 * it with Gson, and passes it on with a type flag (1 when nothing is chosen, 2 otherwise).
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telsanix.RequestBean.CityListBean;
import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.ResponseBean.SearchUserInfoResponse;
import com.telsanix.task.DataLoadTask;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/*
 * 用于查找条件的选择
 * */
public class FindFriendActivity extends Activity implements OnClickListener {
	/**
	 * Log tag shared by the activity and its three inner tasks.
	 */
	private static final String TAG = "FindFriendActivity";
	/**
	 * Request code for the organization picker; the returned "selectOrg" extra is read in
	 * onActivityResult.
	 */
	private static final int MY_JOIN_ORG_LIST = 17;//我加入组织列表
	/**
	 * Message what values for the handler; HOMETOWN_NAME, INDUSTRY and PROFESSION are only
	 * compared there, never used as request codes.
	 */
	private static final int HOMETOWN_NAME = 16;//家乡名城市名前缀
	private static final int INDUSTRY = 18;//查找条件中的行业
	private static final int PROFESSION = 19;//查找条件中的职业
	/**
	 * Request code for the interest picker, whose name and id lists are read in onActivityResult.
	 */
	private static final int SELECT_INTEREST_LIST = 20;//查找条件中的兴趣
	
	/**
	 * The criteria are static, so they outlive this activity instance and can be set by other
	 * screens; onResume copies them into the views each time this screen comes back to the front.
	 */
	public static int min_age;//发现朋友时，用户设定的年龄区间最小值
	/**
	 * When both min_age and max_age are 0, onResume leaves the age row empty and the search treats
	 * age as unset.
	 */
	public static int max_age;//发现朋友时，用户设定的年龄区间最大值    若0岁，则不限制，为空
	/**
	 * The value "所有" is sent as a null sex in the search request, so it applies no sex filter.
	 */
	public static String sex;//发现朋友时，用户设定的性别
	public static String company;//发现朋友时，用户指定的单位
	public static String hometown;//发现朋友时，用户指定的家乡
	public static String university;//发现朋友时，用户指定的大学
	public static String middle_school;//发现朋友时，用户指定的中学
	public static String primary_school;//发现朋友时，用户指定的小学
	public static String major;//发现朋友时，用户指定的本科专业
	public static String master;//发现朋友时，用户指定的研究生专业
	public static String doctor;//发现朋友时，用户指定的博士专业
	public static String industry;//发现朋友时，用户指定的行业
	public static String profession;//发现朋友时，用户指定的职业
	
	private TextView org_edit;//组织
	private TextView company_edit;//单位
	private TextView interest_edit;//兴趣
	private TextView hometown_edit;//家乡
	private TextView sex_edit;//性别
	private TextView age;//年龄
	private TextView university_edit;//大学
	private TextView middle_school_edit;//中学
	private TextView primary_school_edit;//小学
	private TextView major_edit;//本科专业
	private TextView master_edit;//研究生专业
	private TextView doctor_edit;//博士专业 
	private TextView industry_edit;//行业
	private TextView profession_edit;//职业
	
	private RelativeLayout orglayout;
	private RelativeLayout companylayout;
	private RelativeLayout interestlayout;
	private RelativeLayout hometownlayout;
	private RelativeLayout sexlayout;
	private RelativeLayout agelayout;
	private RelativeLayout universitylayout;
	private RelativeLayout middle_schoollayout;
	private RelativeLayout primary_schoollayout;
	private RelativeLayout majorlayout;
	private RelativeLayout masterlayout;
	private RelativeLayout doctorlayout;
	private RelativeLayout industrylayout;
	private RelativeLayout professionlayout;
	
	/**
	 * Progress dialog built in initview with a searching message.
	 */
	private ProgressDialog dialog;
	/**
	 * Request object filled only on the type-2 search path and then serialized to JSON for the
	 * result screen.
	 */
	private SearchUserInfoResponse strInfo;
	/**
	 * Interest ids from the last interest pick; an empty list counts as no interest criterion when
	 * the search type is decided.
	 */
	private List<Interest> interestList;
	/**
	 * Interest names from the last pick joined with "、", shown in the interest row and refreshed
	 * in onResume.
	 */
	private String interest;//兴趣确定
	/**
	 * Group name of the chosen organization; when null, the search sends the user id instead.
	 */
	private String orgName;//组织确定
	/**
	 * Taken from the "myUserId" extra, or -1 if the extra is missing; forwarded to the
	 * organization picker and the result screen.
	 */
	private long userId;
	/**
	 * Search mode passed to the result screen: 1 when no criterion is set, 2 when strInfo carries
	 * criteria.
	 */
	private int type;
	
	//行业、职业
	private ArrayList<IndustryResponse.Industry> industryStr;
	/**
	 * Parsed profession entries; they reuse the industry response type because both lists have the
	 * same JSON shape.
	 */
	private ArrayList<IndustryResponse.Industry> professionStr;
	//籍贯
	private String hometownStr;
	/**
	 * City map parsed from the "cityListMap" JSON; onStop sets it back to null, so the next
	 * hometown task parses it again from the cached string.
	 */
	private LinkedHashMap<String, CityListBean> cityDistrictMap;
	private int position;
	private int position_district;
	private int position_industry=-1;
	private int position_profession=-1;
	/**
	 * Latest task handle for each lookup; each execute method cancels a still-running task before
	 * replacing it.
	 */
	private IndustryList industryList;
	private ProfessionList professionList;
	private MyHometownName myHometownName;
	/**
	 * Parsed lists stay set for the life of the activity, so later task runs skip both the
	 * preference read and the download.
	 */
	private IndustryResponse industryResponse;
	private IndustryResponse professionResponse;
	/**
	 * The "UserConfig" preferences, used as the JSON cache for all three lookups and as the store
	 * for the hometown name.
	 */
	private SharedPreferences preferences;
	
	/**
	 * Runs on the main thread; each handled message stores the picked value and restarts the
	 * matching lookup task, and unknown what values go to the default handling.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Reset before each message, so a HOMETOWN_NAME message without a String payload
			// leaves the field at this value.
			hometownStr = " ";
			switch(msg.what){
			// A non-empty city name starts a hometown task, which shows the name and makes sure
			// the city map is loaded.
			case HOMETOWN_NAME://籍贯
				if(msg.obj instanceof String){
					hometownStr = (String)msg.obj;
					Log.i(TAG, "籍贯是="+hometownStr);
					if(!hometownStr.equals("")){
						executeHometown(hometownStr);
					}
				}
				break;
				
			// The picked entry's name goes into the static industry criterion before the task
			// shows it, so the search reads the same value.
			case INDUSTRY://行业
				if(msg.obj instanceof IndustryResponse.Industry){
					IndustryResponse.Industry response = (IndustryResponse.Industry)msg.obj;
					industry = response.name;
					Log.i(TAG, "行业是="+industry);
					if(!industry.equals("")){
						executeIndustry(industry);
					}
				}
				break;
				
			case PROFESSION://职业
				if(msg.obj instanceof IndustryResponse.Industry){
					IndustryResponse.Industry proResponse = (IndustryResponse.Industry)msg.obj;
					profession =(proResponse.name);
					Log.i(TAG, "职业是="+profession);
					if(!profession.equals("")){
						executeProfession(profession);
					}
				}
				break;
				
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};

	/**
	 * Builds the views and attaches listeners before any lifecycle callback reads the criteria.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this call comes before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friend_layout);
		initview();
		initListener();
	}
	
	/**
	 * Finds every criterion row, its value label and the shared state; the layouts it finds are
	 * the click targets that initListener wires up.
	 */
	private void initview(){
		// The left and right title texts map to the back and search cases in onClick.
		TitlebarUtil.initTitlebarTv(this, "返回", "寻找条件", "搜索");
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE); // 配置文件信息
		// A missing extra yields -1, and that value is still forwarded to the pickers and the
		// search request.
		userId = this.getIntent().getLongExtra("myUserId", -1);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在搜索······");
		interestList = new ArrayList<Interest>();
		
		org_edit = (TextView)findViewById(R.id.find_friend_org);
		company_edit = (TextView)findViewById(R.id.find_friend_company);
		interest_edit = (TextView)findViewById(R.id.find_friend_interest);
		hometown_edit = (TextView)findViewById(R.id.find_friend_hometown);
		sex_edit = (TextView)findViewById(R.id.find_friend_sex);
		age = (TextView)findViewById(R.id.find_friend_age);
		university_edit = (TextView)findViewById(R.id.find_friend_university);
		middle_school_edit = (TextView)findViewById(R.id.find_friend_middle_school);
		primary_school_edit = (TextView)findViewById(R.id.find_friend_primary_school);
		major_edit = (TextView)findViewById(R.id.find_friend_major);
		master_edit = (TextView)findViewById(R.id.find_friend_master);
		doctor_edit = (TextView)findViewById(R.id.find_friend_doctor);
		industry_edit = (TextView)findViewById(R.id.find_friend_industry);
		profession_edit = (TextView)findViewById(R.id.find_friend_profession);
		
		orglayout = (RelativeLayout)findViewById(R.id.find_friend_org_rl);
		companylayout = (RelativeLayout)findViewById(R.id.find_friend_company_rl);
		interestlayout = (RelativeLayout)findViewById(R.id.find_friend_interest_rl);
		hometownlayout = (RelativeLayout)findViewById(R.id.find_friend_hometown_rl);
		sexlayout = (RelativeLayout)findViewById(R.id.find_friend_sex_rl);
		agelayout = (RelativeLayout)findViewById(R.id.find_friend_age_rl);
		universitylayout = (RelativeLayout)findViewById(R.id.find_friend_university_rl);
		middle_schoollayout = (RelativeLayout)findViewById(R.id.find_friend_middle_school_rl);
		primary_schoollayout = (RelativeLayout)findViewById(R.id.find_friend_primary_school_rl);
		majorlayout = (RelativeLayout)findViewById(R.id.find_friend_major_rl);
		masterlayout = (RelativeLayout)findViewById(R.id.find_friend_master_rl);
		doctorlayout = (RelativeLayout)findViewById(R.id.find_friend_doctor_rl);
		industrylayout = (RelativeLayout)findViewById(R.id.find_friend_industry_rl);
		professionlayout = (RelativeLayout)findViewById(R.id.find_friend_profession_rl);		
		
	}
	
	/**
	 * Routes every criterion row to this activity's onClick, which dispatches on the view id.
	 */
	private void initListener(){
		orglayout.setOnClickListener(this);
		companylayout.setOnClickListener(this);
		interestlayout.setOnClickListener(this);
		hometownlayout.setOnClickListener(this);
		sexlayout.setOnClickListener(this);
		agelayout.setOnClickListener(this);
		universitylayout.setOnClickListener(this);
		middle_schoollayout.setOnClickListener(this);
		primary_schoollayout.setOnClickListener(this);
		majorlayout.setOnClickListener(this);
		masterlayout.setOnClickListener(this);
		doctorlayout.setOnClickListener(this);
		industrylayout.setOnClickListener(this);
		professionlayout.setOnClickListener(this);
	}
	
	/**
	 * Runs after each return from a picker; the rows opened with plain startActivity send nothing
	 * back, so their new values arrive here through the static fields.
	 */
	protected void onResume() {
		
		company_edit.setText(company);
		org_edit.setText(orgName);
		sex_edit.setText(sex);
		hometown_edit.setText(hometown);
		
		// Example: min 18 and max 30 shows "最小:18 最大:30", while 0 and 0 shows an empty row.
		if(min_age==0&&max_age==0){
			age.setText(null);
		}else{
			age.setText("最小:"+min_age+" "+"最大:"+max_age);
		}
		university_edit.setText(university);
		middle_school_edit.setText(middle_school);
		primary_school_edit.setText(primary_school);
		major_edit.setText(major);
		master_edit.setText(master);
		doctor_edit.setText(doctor);
		industry_edit.setText(industry);
		profession_edit.setText(profession);
		interest_edit.setText(interest);
		
		// Restarts both lookup tasks with the current values; a null value still reaches the task
		// as a one-element array holding null, so the row is cleared and the list is still loaded.
		executeIndustry(industry);
		executeProfession(profession);
	
		super.onResume();
		Log.i(TAG, "-------onResume-------");
	}
	
	/**
	 * Drops the parsed city map so it does not stay in memory while the screen is hidden; the
	 * cached JSON string remains in preferences.
	 */
	protected void onStop() {
		if(cityDistrictMap != null){
			cityDistrictMap.clear();
			cityDistrictMap = null;
		}
		super.onStop();		
	}
	
	/*
	 * 设置“行业”
	 * 并解析归属
	 */
	private void executeIndustry(String...industry){
		// An AsyncTask instance can execute only once, so a fresh task is built for every call
		// after any running one is cancelled.
		if(industryList != null && industryList.getStatus() == Status.RUNNING){
			industryList.cancel(true);
			Log.i(TAG, "MainActivity onLocationChanged--->industryList is execute");
		}
		industryList = new IndustryList();
		industryList.execute(industry);
	}
	
	/*
	 * 设置“行业”
	 * 并解析归属
	 */
	private class IndustryList extends AsyncTask<String, String, List<String[]>> {
		/**
		 * Created in onPreExecute on the main thread, before doInBackground uses them.
		 */
		private Gson mGson;
		private JsonUtil jsonUtil;
		
		protected void onPreExecute() {
			mGson = new Gson();
			jsonUtil = new JsonUtil(FindFriendActivity.this);
		    super.onPreExecute();
		}
		
		/**
		 * The chosen name is published first so the label updates right away, then the industry
		 * list is loaded on the worker thread; the task always returns null.
		 */
		protected List<String[]> doInBackground(String... params) {
			if (params != null) {
			    publishProgress(params[0]);
			    
			    boolean result = false;
			    // Repeats only while parseData returns false, which it does only when preferences
			    // is null.
			    while(result == false){
			    	result = parseData(preferences);
			    }		
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the main thread, so this is where the label and the static criterion are
			// updated from the worker.
			industry_edit.setText(values[0]);
			industry = values[0];
		}
		
		/**
		 * 解析行业列表的Json数据
		 * */
		private boolean parseData(SharedPreferences preferences){
			// Cache first, then network: the list is read from the "industryList" preference,
			// downloaded only when that preference is empty, and the download is saved before
			// parsing.
			if(preferences == null){
				Log.i(TAG, "preferences == null");
				return false;
			}
			Editor editor = preferences.edit();
			try{	
				// Once the list is parsed into industryResponse, later runs return true right away
				// with no disk or network access.
				if(industryResponse == null){
				    String str = preferences.getString("industryList", "");
				    if(str.equals("")){
				    	str = jsonUtil.readJsonStream("http://api.service.example:8080/AndroidService.svc/GetIndustryList");
				    	Log.i(TAG, "------行业列表--------"+str);
		    		    editor.putString("industryList", str);
					    editor.commit();
				    }	    
					// A null or empty download leaves industryResponse null, so the next task run
					// tries the cache and the download again.
					if(str != null && !str.equals("")){
						industryResponse = mGson.fromJson(str, IndustryResponse.class);
						industryStr = industryResponse.results;
				    }					
				}			
				return true;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				Log.i(TAG, "=====数据格式错误！========");
				// Removing the bad cached JSON makes the next run download a fresh copy instead of
				// failing to parse the same string again.
				editor.remove("industryList");
				editor.commit();
				return true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;// 网络不通时放弃，不再无休止重试
		}
	}
	
	/*
	 * 设置“职业”
	 * 并解析归属
	 */
	private void executeProfession(String...profession){
		// Same cancel-then-replace pattern as executeIndustry, applied to the profession task.
		if(professionList != null && professionList.getStatus() == Status.RUNNING){
			professionList.cancel(true);
		    Log.i(TAG, "MainActivity onLocationChanged--->professionList is execute");
		}
		professionList = new ProfessionList();
		professionList.execute(profession);
	}
	
	/*
	 * 设置“职业”
	 * 并解析归属
	 */
	private class ProfessionList extends AsyncTask<String, String, List<String[]>> {
		private Gson mGson;
		private JsonUtil jsonUtil;
		
		protected void onPreExecute() {
			mGson = new Gson();
			jsonUtil = new JsonUtil(FindFriendActivity.this);
		    super.onPreExecute();
		}
		
		/**
		 * Publishes the profession name for the UI thread, then loads the profession list; the
		 * returned list is always null.
		 */
		protected List<String[]> doInBackground(String... params) {
			if (params != null) {
			    publishProgress(params[0]);
			    
			    boolean result = false;
			    while(result == false){
			    	result = parseData(preferences);
			    }	
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Keeps the visible profession label and the static criterion in step on the main
			// thread.
			profession_edit.setText(values[0]);
			profession = values[0];
		}
		
		/**
		 * 解析职业列表的Json数据
		 * */
		private boolean parseData(SharedPreferences preferences){
			if(preferences == null){
				Log.i(TAG, "preferences == null");
				return false;
			}
			Editor editor = preferences.edit();
			try{	
				// The "professionList" preference is checked before the network, and the parsed
				// result is kept so later runs do nothing.
				if(professionResponse == null){
				    String str = preferences.getString("professionList", "");
				    if(str.equals("")){
				    	str = jsonUtil.readJsonStream("http://api.service.example:8080/AndroidService.svc/GetProfessionList");
				    	Log.i(TAG, "------行业列表--------"+str);
		    		    editor.putString("professionList", str);
					    editor.commit();
				    }	    
					if(str != null && !str.equals("")){
						professionResponse = mGson.fromJson(str, IndustryResponse.class);
						professionStr = professionResponse.results;
				    }					
				}			
				return true;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				Log.i(TAG, "=====数据格式错误！========");
				// Clearing the cached entry after a JSON error makes the next run download the
				// list again.
				editor.remove("professionList");
				editor.commit();
				return true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;// 网络不通时放弃，不再无休止重试
		}
	}
	
	/*
	 * 设置“籍贯”
	 * 并解析“籍贯的”
	 */
	private void executeHometown(String...cityName){
		// Cancels a running hometown task before starting one for the new city name.
		if(myHometownName != null && myHometownName.getStatus() == Status.RUNNING){
			myHometownName.cancel(true);
			Log.i(TAG, "MainActivity onLocationChanged--->myHometownName is execute");
		}
		myHometownName = new MyHometownName();
		myHometownName.execute(cityName);
	}
	
	/**
	 * Shows the hometown name and loads the city-and-district map, stored in preferences under
	 * "cityListMap", into cityDistrictMap.
	 */
	private class MyHometownName extends AsyncTask<String, String, List<String[]>> {
		private Gson mGson;
		private JsonUtil jsonUtil;
		
		protected void onPreExecute() {
			mGson = new Gson();
			jsonUtil = new JsonUtil(FindFriendActivity.this);
		    super.onPreExecute();
		}
		
		/**
		 * Publishes the city name first, then loads the map off the main thread; it returns null
		 * in every case.
		 */
		protected List<String[]> doInBackground(String... params) {
			if (params != null) {
			    publishProgress(params[0]);
			    
			    boolean result = false;
			    while(result == false){
			    	result = parseData(preferences);
			    }		
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			hometown_edit.setText(values[0]);
			hometown = values[0];
		}
		
		/**
		 * Runs on the main thread with the value doInBackground returned: a null list is only
		 * logged, a null first entry shows a data-exception toast, and otherwise a DataLoadTask is
		 * started with the preferences.
		 */
		protected void onPostExecute(List<String[]> result) {
			if(result == null){
				Log.i(TAG, "==result == null || result.size() < 1==");
			}else if(result.get(0) == null){
				Log.i(TAG, "==result.get(0) == null=="+(result.get(0) == null));
				Toast.makeText(getApplicationContext(), R.string.string_data_exception, Toast.LENGTH_LONG).show();
			}else{
				//同步该市下区县列表数据库
				new DataLoadTask(preferences, FindFriendActivity.this).start();
			}
		}
		
		/**
		 * 解析城市区县的Json数据
		 * */
		private boolean parseData(SharedPreferences preferences){
			if(preferences == null){
				Log.i(TAG, "preferences == null");
				return false;
			}
			Editor editor = preferences.edit();
			try{	
				// The map is parsed only when absent, and onStop clears it, so it is parsed again
				// after each stop.
				if(cityDistrictMap == null){
				    String str = preferences.getString("cityListMap", "");
				    if(str.equals("")){
				    	str = jsonUtil.readJsonStream("http://api.service.example:8080/AndroidService.svc/json4/cityanddistrict");
				    	Log.i(TAG, "------城市列表--------"+str);
		    		    editor.putString("cityListMap", str);
					    editor.commit();
				    }	    
				    // A TypeToken keeps the generic key and value types so Gson builds a
				    // LinkedHashMap of CityListBean values, with entry order kept from the JSON.
				    Type type = new TypeToken<LinkedHashMap<String, CityListBean>>() {}.getType();
					if(str != null && !str.equals("")){
						cityDistrictMap = mGson.fromJson(str, type);
					}					
				}
				// Written on every successful pass, including passes where the map was already
				// loaded, so "UpdateTime" holds the last check time in epoch milliseconds.
				editor.putLong("UpdateTime", System.currentTimeMillis());
				editor.commit();
				
				return true;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				Log.i(TAG, "=====数据格式错误！========");
				// Removing the unparseable cached map makes the next run download it again.
				editor.remove("cityListMap");
				editor.commit();
				return true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;// 网络不通时放弃，不再无休止重试
		}
	}
	
	
	/*
	 * 获取保存的籍贯城市名
	 * */
	private String getHometownNameRecord(){
		// Returns the stored "userHometownName", falling back to "南京" when nothing has been saved.
		String cityListName = preferences.getString("userHometownName", "南京");
		return cityListName;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the picked organization; a null result or a blank group name clears orgName, which
		// makes the search send the user id instead of a group.
		if(requestCode ==  MY_JOIN_ORG_LIST){//点击“组织”获取了选择的组织信息
			OrganizationResponse.Organization org = (OrganizationResponse.Organization) data.getSerializableExtra("selectOrg");	
			if(org == null || TextUtils.isEmpty(org.groupName)){
				StringUtil.MakeToast(this,"未选择查找的组织");
				orgName = null;
				org_edit.setText(orgName);
			}else{
				org_edit.setText(org.groupName);
				orgName=org.groupName;
			}
				
		}
		// Rebuilds the interest criterion from two parallel lists returned by the interest picker,
		// one with names and one with ids.
		if(requestCode == SELECT_INTEREST_LIST){//从兴趣界面返回的结果
			ArrayList<String> interestNameList = (ArrayList<String>) data.getSerializableExtra("INTERESTNAME_LIST");
			ArrayList<Integer> interestIdList = (ArrayList<Integer>)data.getSerializableExtra("INTERESTID_LIST");
			// Cleared before refilling, so ids from an earlier pick never mix with the new
			// selection.
			interestList.clear();
			StringBuffer buffer = new StringBuffer();
			
			// An empty name list clears both the label and interestList, so interests no longer
			// count as a search criterion.
			if(interestNameList.size() > 0){
				for (int i = 0; i < interestNameList.size(); i++) {
					buffer.append(interestNameList.get(i)).append("、");
				}
				String str = buffer.toString();
				// Drops the trailing separator: names ["a","b"] build "a、b、", which becomes "a、b".
				interest = str.substring(0, str.length()-1);
				interest_edit.setText(interest);

				// Each id is wrapped in an Interest that carries only interestID, since only the
				// ids go into the search request.
				if(interestIdList.size() > 0){
					for (int i = 0; i < interestIdList.size(); i++) {
						Interest interests = new Interest();
						interests.interestID = interestIdList.get(i);
						interestList.add(interests);
					}
				}
			}else{
				StringUtil.MakeToast(this,"未选择兴趣");
				interest = null;
				interest_edit.setText(interest);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is reused for whichever row was tapped; the search case replaces it with a
		// new one.
		Intent intent=new Intent();
		switch (v.getId()) {
		
		case R.id.find_friend_org_rl://点击“组织”
			intent.setClass(this, SelectOrgActivity.class);
			intent.putExtra("myUserId", userId);
			// Started for a result, so the chosen organization comes back through onActivityResult
			// under this request code.
			startActivityForResult(intent, MY_JOIN_ORG_LIST);
			break;
			
		// The current value is passed as an extra to seed the picker; the picked value comes back
		// through the static field, which onResume reads.
		case R.id.find_friend_company_rl://点击“单位”
			intent.setClass(FindFriendActivity.this, FindFriendCompanyActivity.class);
			intent.putExtra("company", company);
			startActivity(intent);
			break;
			
		case R.id.find_friend_interest_rl://点击“兴趣”
			intent.setClass(FindFriendActivity.this, FindFriendInterestActivity.class);
			startActivityForResult(intent, SELECT_INTEREST_LIST);
			break;
			
		case R.id.find_friend_hometown_rl://点击“家乡”
			intent.setClass(FindFriendActivity.this, FindFriendHometownActivity.class);
			intent.putExtra("hometown", hometown);
			startActivity(intent);
			break;
			
		case R.id.find_friend_sex_rl://点击“性别”
			intent.setClass(FindFriendActivity.this, FindFriendSexActivity.class);
			startActivity(intent);
			break;
			
		case R.id.find_friend_age_rl://点击“年龄”
			intent.setClass(FindFriendActivity.this, FindFriendAgeActivity.class);
			startActivity(intent);
			break;
			
		case R.id.find_friend_primary_school_rl://点击“小学”
			intent.setClass(FindFriendActivity.this, FindFriendPrimaryActivity.class);
			intent.putExtra("primarySchool", primary_school);
			startActivity(intent);
			break;
			
		case R.id.find_friend_middle_school_rl://点击“中学”
			intent.setClass(FindFriendActivity.this, FindFriendMidSchoolActivity.class);
			intent.putExtra("middleSchool", middle_school);
			startActivity(intent);
			break;
			
		case R.id.find_friend_university_rl://点击“大学”
			intent.setClass(FindFriendActivity.this, FindFriendUniversityActivity.class);
			intent.putExtra("university", university);
			startActivity(intent);
			break;
			
		case R.id.find_friend_major_rl://点击“本科专业”
			intent.setClass(FindFriendActivity.this, WoReviseOrFindMajorActivity.class);
			intent.putExtra("major", major);
			// The value 2 in the REVISE_OR_FIND extras tells the shared major, master and doctor
			// editors that they are opened from the search screen.
			intent.putExtra("REVISE_OR_FIND_MAJOR", 2);
			startActivity(intent);
			break;
			
		case R.id.find_friend_master_rl://点击“研究生专业”
			intent.setClass(FindFriendActivity.this, WoReviseOrFindMasterActivity.class);
			intent.putExtra("master", master);
			intent.putExtra("REVISE_OR_FIND_MASTER", 2);
			startActivity(intent);
			break;
			
		case R.id.find_friend_doctor_rl://点击“博士专业”
			intent.setClass(FindFriendActivity.this, WoReviseOrFindDoctorActivity.class);
			intent.putExtra("doctor", doctor);
			intent.putExtra("REVISE_OR_FIND_DOCTOR", 2);
			startActivity(intent);
			break;
			
		case R.id.find_friend_industry_rl:
			intent.setClass(FindFriendActivity.this, FindFriendIndustryActivity.class);
			startActivity(intent);
			break;
			
		case R.id.find_friend_profession_rl:
			intent.setClass(FindFriendActivity.this, FindFriendProfessionActivity.class);
			startActivity(intent);
			break;
			
		// Back resets the static string criteria so they do not carry into the next search screen;
		// the age bounds, orgName and interests are not touched here.
		case R.id.tvtitle_tv_lefttop://点击返回按钮
			company = null;
			sex = null;
			hometown = null;
			university = null;
			middle_school = null;
			primary_school = null;
			major = null;
			master = null;
			doctor = null;
			industry = null;
			profession = null;			
			this.finish();
			break;
			
		// Decides the search type, builds the request when any criterion is set, and opens
		// FindFriendResultActivity with the JSON, the user id and the type.
		case R.id.tvtitle_tv_righttop://点击搜索
			System.out.println(interestList.isEmpty());
			System.out.println(max_age == 0);
			System.out.println(min_age == 0);
			System.out.println(orgName==null);
			System.out.println(company==null);
			System.out.println(doctor==null);
			System.out.println(hometown==null);
			System.out.println(industry==null);
			System.out.println(major==null);
			System.out.println(master==null);
			System.out.println(middle_school==null);
			System.out.println(primary_school==null);
			System.out.println(profession==null);
			System.out.println(sex==null);
			System.out.println(university==null);
			
			// All fifteen checks must hold for a no-criteria search; setting any one of them, such
			// as a max_age of 30, makes the search type 2.
			if( interestList.isEmpty() && max_age == 0 && min_age == 0 && orgName == null 
					&& company == null && doctor == null && hometown == null && industry == null 
					&& major == null && master == null && middle_school == null 
					&& primary_school == null && profession == null && sex == null && university == null){
						// Type 1 builds no new request object, so strInfo keeps whatever it
						// already held when it is serialized below.
						type = 1;
					
			}else{
				type = 2;
				strInfo=new SearchUserInfoResponse();
				// The request carries either the group name or the user id as a string, never
				// both; with userId -1 the string sent is "-1".
				if(orgName==null){
					strInfo.userID = Long.toString(userId) ;
				}else{
					strInfo.groupName=orgName;
				}
						
				strInfo.company = company;
				// interestList is created in initview and only cleared afterwards, so the request
				// always receives a list, possibly empty.
				if(interestList != null){
					strInfo.interestList = interestList;
				}
				strInfo.hometown = hometown;
				// Both a null sex and "所有" become a null request field, which means no sex filter.
				if(sex != null){
					if(sex.equals("所有")){
						strInfo.sex = null;
					}else{
						strInfo.sex = sex;
					}
				}else{
					strInfo.sex = null;
				}
				strInfo.middleSchool = middle_school;
				strInfo.primarySchool = primary_school;
				strInfo.university=university;
				// The age bounds are copied as they are, so 0 and 0 reach the server unchanged
				// when age is unset but other criteria are set.
				strInfo.minAge=min_age;
				strInfo.maxAge=max_age;
				strInfo.major = major;
				strInfo.master = master;
				strInfo.doctor = doctor;
				strInfo.industry = industry;
				strInfo.profession = profession;
			}					
			// Gson serializes the request to JSON so it can travel to the result screen as a
			// String extra.
			String  searchInfo =new Gson().toJson(strInfo);
			
			// A new explicit Intent replaces the shared one, so only these three extras reach the
			// result screen.
			intent = new Intent(this, FindFriendResultActivity.class);
			intent.putExtra("searchInfo", searchInfo);
			intent.putExtra("userId", userId);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		}
	}
	
}
