/*
 * Lets the user pick city, district, business center, cuisine and average-price filters, then
 * search with them, search by restaurant name, or ask for a random pick. The city arrives in one
 * of two ways: a background thread that polls HomeActivity.mkAddrInfo, or the city dialog. Both
 * post messages to handler, which calls executeCity. executeCity starts a MyCityName task that
 * parses cached JSON from preferences (downloading it when absent) and returns four arrays;
 * initAdapter binds these to the spinners and enables the buttons. A shake, or the random button,
 * runs random() after a vibration. When opened with TYPE 2, the chosen restaurant is passed back
 * to the caller through setResult.
 */
package com.evlario.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telsanix.RequestBean.CityListBean;
import com.telsanix.ResponseBean.AddressComponent;
import com.telsanix.task.DataLoadTask;
import com.telsanix.util.ArraysUtil;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.dialog.MyCityDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Base prefix for every URL this class builds: the filter search, the random pick, and the two
	 * data downloads in parseData.
	 */
	private static final String HOST_SVC = "http://www.service.example:8080/AndroidService.svc";
	/**
	 * Result code used by every setResult call here, whether the choice is empty (back button,
	 * back key) or a chosen restaurant.
	 */
	private static final int CHOOSE_RESTAURANT = 200;
	private Button button_startSearch;
	private Button button_random;
	private Spinner spinner_district;// 定义下拉列表（行政区）
	private Spinner spinner_center;// 定义下拉列表（商业圈）
	private ArrayAdapter<String> mDistrictAdapter;// 定义行政区适配器
	private ArrayAdapter<String> mCenterAdapter;// 定义商业圈适配器
	private Spinner spinner_cuisine;// 定义下拉列表（菜系）
	private ArrayAdapter<String> mCuisineAdapter;// 定义菜系适配器
	private Spinner spinner_average;// 定义下拉列表（平均消费）
	/**
	 * Keyed by city name; each CityListBean's district map goes from district name to its business
	 * centers. Filled by parseData and dropped in onStop.
	 */
	private LinkedHashMap<String, CityListBean> cityDistrictMap;// 城市行政区，商圈，
	/**
	 * The position_* fields are spinner indexes that initAdapter restores after each reload, so a
	 * reload keeps the user's choices unless the city or district changed.
	 */
	private int position_district;// 行政区记录位置
	private int position_center;// 商业圈记录位置
	/**
	 * City name to cuisine list; doInBackground turns a missing city into a one-entry "不限" list.
	 */
	private LinkedHashMap<String, String[]> cityCuisineMap;// 城市菜系
	private int position_cuisine;// 菜系记录位置
	private String[] averageList;// 平均消费范围
	private ArrayAdapter<String> mAverageAdapter;// 定义平均消费适配器
	private int position_average;// 消费记录位置
	/**
	 * -1 marks a city taken from location rather than from the dialog; onResume compares it with
	 * the stored cityPosition.
	 */
	private int position_city = -1;// 城市位置
	private TextView textView_city;// 城市TextView
	private CheckedTextView checkBox_onlyOrder;
	private static final String TAG = "SearchActivity";
	/**
	 * Read from the TYPE extra, -1 when absent. Value 2 shows rl and sends results back through
	 * startActivityForResult. random() starts nothing for values other than 1 and 2.
	 */
	private int choose_type;// 选择类型
	private LinearLayout rl;// 整个layout
	/**
	 * Request code for both RestaurantResultActivity and SearchResultActivity; onActivityResult
	 * turns their result into this activity's own result.
	 */
	private static final int CHOOSE_RESTAUANT_TYPE = 600;
	private ImageView searchIv;
	private Button backBtn;
	private EditText restaurantNameEt;
	private SharedPreferences preferences;
	/**
	 * Kept so executeCity, onStop and onDestroy can see whether a load is still running.
	 */
	private MyCityName mMyCityName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which runs inside initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// initView must come first because the later steps use the views. init must precede
		// initListener, since init creates mShakeListener.
		initView();
		initCity();
		init();
		initListener();
		Log.i(TAG, "-------onCreate-------");
	}
	private void init() {
	    choose_type = getIntent().getIntExtra("TYPE", -1);
	    if(choose_type ==2){
	    	rl.setVisibility(View.VISIBLE);
	    }
        preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
        
        textView_city.setText(R.string.location);
        
        // Both buttons stay disabled until initAdapter has filled the spinners, because search and
        // random read the spinners' selected items.
        button_startSearch.setEnabled(false);
        button_startSearch.setOnClickListener(this);
        
        button_random.setEnabled(false);
        button_random.setOnClickListener(this);
        
        //振动
        mVibrator = (Vibrator) getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
        //摇一摇
        mShakeListener = new ShakeListener(this);
	}

    /**
     * 检测并获取城市信息
     */
    private void initCity(){
    	// Polls every 5 seconds until city and district are both non-empty, then posts CITY_INFO
    	// and stops. It also stops when interrupted, or once the thread's own CPU time reaches 10
    	// ms.
    	new Thread(){
    		boolean flag = true;
    		@Override
    		public void run() {
    			long time = 0;
    			while (flag) {
    				Log.i(TAG, "检测是否已获取位置信息！******"+flag+time);
	    			if(HomeActivity.mkAddrInfo!=null){
	    				String province = HomeActivity.mkAddrInfo.addressComponents.province;
	       				String city = HomeActivity.mkAddrInfo.addressComponents.city;
	    				String district = HomeActivity.mkAddrInfo.addressComponents.district;
	    				// flag stays true, so polling continues, while either the city or the
	    				// district is empty.
	    				flag = city.equals("")||district.equals("");
	    				Log.i(TAG, "检测是否已获取位置信息！"+flag);
	    				if(!flag){
	    					AddressComponent component = new AddressComponent();
	    					component.province = province;
	    					component.city = city;
	    					component.district = district;
							// Hands a fresh AddressComponent holding the three values to the
							// main-thread handler.
							Message msg = handler.obtainMessage(CITY_INFO,component );
							handler.sendMessage(msg);
						}
	    			}
						// currentThreadTimeMillis counts CPU time used by this thread, not wall
						// time; the sleeps below do not add to it.
						time = SystemClock.currentThreadTimeMillis();
						if(time >= 10) flag = false;
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							flag = false;
							e.printStackTrace();
						}
				}
			}
		}.start();
    }
    //摇一摇 begin
    private Vibrator mVibrator;
	/**
	 * Created in init; initListener, onPause and onResume all dereference it.
	 */
	private ShakeListener mShakeListener = null;
    private void initListener() {
    	//摇一摇
		mShakeListener
				.setOnShakeListener(new OnShakeListener() {
					public void onShake() {
						// Shakes are ignored until the data is loaded, because random() reads the
						// spinner selections.
						if(!button_random.isEnabled()) return;
						// Unregistering stops further shakes during the vibration from queueing
						// more random() calls; onResume registers the listener again.
						mShakeListener.stop();
						startVibrato();
						// The 1400 ms delay matches the vibration pattern: 500 + 200 + 500 + 200 =
						// 1400 ms.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mVibrator.cancel();
								random();
							}
						}, 1400);

					}
				});
		checkBox_onlyOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Flips the checked state on each click; the result becomes the search URL's
				 // select parameter.
				 checkBox_onlyOrder.setChecked(checkBox_onlyOrder.isChecked()==true ? false:true);
			}
		});
    	//行政区选择
        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The center index is kept only when the same district is reselected, for example
				// when initAdapter restores it; otherwise it resets to the first entry.
				position_center = position_district==arg2 ? position_center:0;
				position_district = arg2;
				String district = arg0.getSelectedItem().toString();
				// The lookup uses the stored city name from preferences, not the text shown in
				// textView_city.
				final String city = getCityNameRecord();
				if(cityDistrictMap!=null){
					 HashMap<String, String[]> pMap = cityDistrictMap.get(city).district;
					 String[] centers = ArraysUtil.fillFirst(pMap.get(district), "不限");
					 mCenterAdapter = new ArrayAdapter<String>(SearchActivity.this, R.layout.simple_spinner_item,R.id.spinner_item, centers);
					 mCenterAdapter .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					 spinner_center.setAdapter(mCenterAdapter);
					 // Restores the center index that was kept or reset above.
					 spinner_center.setSelection(position_center);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
        //菜系选择
        spinner_cuisine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// This listener and the two below only record the index, so initAdapter can
				// restore it after the next reload.
				position_cuisine = arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
        //商圈(区县）选择
        spinner_center.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				position_center = arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
        //平均消费选择
        spinner_average.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				position_average = arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
    }
    private void startVibrato() {
		// Android reads the pattern as off/on pairs starting with off: wait 500, buzz 200, wait
		// 500, buzz 200. That is 1400 ms, played once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
														// 第二个参数是重复次数，-1为不重复，0为一直震动
	}
    /**
     * 监听摇晃的方法
     */
    public interface OnShakeListener {
		public void onShake();
	}

    /**
	 * 摇晃监听类
	 */
    public class ShakeListener implements SensorEventListener {
        // 速度阈值，当摇晃速度达到这值后产生作用
      private static final int SPEED_SHRESHOLD = 2000;
      // 两次检测的时间间隔
      private static final int UPTATE_INTERVAL_TIME = 70;
      // 传感器管理器
      private SensorManager sensorManager;
      // 传感器
      private Sensor sensor;
      // 上下文
      private Context mContext;
      // 手机上一个位置时重力感应坐标
      private float lastX;
      private float lastY;
      private float lastZ;
      // 上次检测时间
      private long lastUpdateTime;
      // 摇晃监听接口
      private OnShakeListener onShakeListener;

   	/**
   	 * Registration happens here at once, so the listener is active before setOnShakeListener is
   	 * called.
   	 */
   	public ShakeListener(Context c) {
   		// 获得监听对象
   		mContext = c;
   		start();
   	}

   	// 开始
   	public void start() {
   		// 获得传感器管理器
   		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
   		// With no sensor manager or no accelerometer, nothing is registered and onShake never
   		// fires.
   		if (sensorManager != null) {
   			// 获得重力传感器
   			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
   		}
   		// 注册
   		if (sensor != null) {
   			// Also called from onResume after stop(), so each pause/resume cycle re-registers the
   			// same listener.
   			sensorManager.registerListener(this, sensor,
   					SensorManager.SENSOR_DELAY_NORMAL);
   		}
   	}

   	// 停止检测
   	public void stop() {
   		sensorManager.unregisterListener(this);
   	}

   	// 设置重力感应监听器
   	public void setOnShakeListener(OnShakeListener listener) {
   		onShakeListener = listener;
   	}

   	@Override
   	public void onAccuracyChanged(Sensor sensor, int accuracy) {
   	}

   	/**
   	 * Worked example: readings that change by (9, 12, 0) over 70 ms have a magnitude of 15, giving
   	 * speed 15 / 70 * 10000 ≈ 2143, which is at least 2000 and so counts as a shake.
   	 */
   	@Override
   	public void onSensorChanged(SensorEvent event) {
   		// 现在检测时间
   		long currentUpdateTime = System.currentTimeMillis();
   		// 两次检测的时间间隔
   		long timeInterval = currentUpdateTime - lastUpdateTime;
   		// 判断是否达到了检测时间间隔
   		if (timeInterval < UPTATE_INTERVAL_TIME)
   			return;
   		// 现在的时间变成last时间
   		lastUpdateTime = currentUpdateTime;
   		// 获得x,y,z坐标
   		float x = event.values[0];
   		float y = event.values[1];
   		float z = event.values[2];
   		// 获得x,y,z的变化值
   		float deltaX = x - lastX;
   		float deltaY = y - lastY;
   		float deltaZ = z - lastZ;
   		// 将现在的坐标变成last坐标
   		lastX = x;
   		lastY = y;
   		lastZ = z;
   		// Integer timeInterval is promoted to double here, so the division is not truncated.
   		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
   				* deltaZ)
   				/ timeInterval * 10000;
   		// 达到速度阀值，发出提示
   		if (speed >= SPEED_SHRESHOLD) {
   			onShakeListener.onShake();
   		}
   	}
   }
    //摇一摇  end
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	// Finishes with empty name and address extras, the same result the back key produces.
        	case R.id.btn_back: {
        		Intent intent = new Intent();
				intent.putExtra("RESUTANT_NAME", "");
				intent.putExtra("RESUTANT_ADDRESS", "");
				setResult(CHOOSE_RESTAURANT, intent);
				finish();
				break;
			}
			case R.id.search_imageview: {
				String nameStr = textView_city.getText().toString();
				String restaurantStr = restaurantNameEt.getText().toString().trim();
				// An empty or whitespace-only name shows a toast instead of searching.
				if (restaurantStr != null && !restaurantStr.equals("")) {
					Intent result_intent = new Intent(this,RestaurantResultActivity.class);
					result_intent.putExtra("ONE_CITY_NAME", nameStr);
					result_intent.putExtra("ONE_RESTAURANT_NAME", restaurantStr);
					startActivityForResult(result_intent, CHOOSE_RESTAUANT_TYPE);
				} else {
					StringUtil.MakeToast(this, "请输入餐馆名搜索~");
				}
				break;
			}
            case R.id.city_textView1:
                //选择弹出框
                MyCityDialog dialog = new MyCityDialog(
                    SearchActivity.this, cityDistrictMap, 
                    new MyCityDialog.DialogItemClickListener() {
						@Override
						public void itemClick(int arg2, Object obj, Dialog dialog) {
							// The district index is kept only when the same city is picked again;
							// a different city resets it to 0.
							position_district = position_city==arg2 ? position_district:0;
							position_city = arg2;
							//获取中心城市的名称，并获得相应的行政区和商圈，还有菜系
							handler.sendMessage(handler.obtainMessage(CITY_NAME, obj));
							dialog.dismiss();
						}
					}
                );
                dialog.setTitle(R.string.dialog_title_showcity);
                // Highlights the previously chosen city index; -1 when the city came from
                // location.
                dialog.setOldSelected(position_city);
                dialog.show();
                break;
            case R.id.search_button_main:
    			String city = textView_city.getText().toString();
				String district = spinner_district.getSelectedItem().toString();
				String center =spinner_center.getSelectedItem().toString();
				String cuisine =spinner_cuisine.getSelectedItem().toString();
				String average = spinner_average.getSelectedItem().toString();
        		String onlyOrder=String.valueOf(checkBox_onlyOrder.isChecked());
				Intent intentToSearchResultActivity = new Intent(
						SearchActivity.this, SearchResultActivity.class);
				
				// Values are concatenated into the query as they are. The page parameter is left
				// without a value here.
				String url = HOST_SVC + "/json/mysqltest?city=" + city + "&district="
						+ district + "&center=" + center + "&cuisine=" + cuisine
						+ "&average=" + average + "&select=" + onlyOrder
						+ "&page=";
				intentToSearchResultActivity.putExtra("search_url", url);
				intentToSearchResultActivity.putExtra("CHOOSE_TYPE", choose_type);
				// Only type 2 waits for a result, which onActivityResult then forwards to the
				// caller.
				if(choose_type == 2){
					startActivityForResult(intentToSearchResultActivity, CHOOSE_RESTAUANT_TYPE);
				}else{
					startActivity(intentToSearchResultActivity);
				}
				Log.i(TAG, "MainActivity go to search activity");
                break;
            case R.id.search_button_main_random:
            	// Same vibrate-then-random sequence as a shake; this button is disabled until
            	// initAdapter runs.
            	startVibrato(); 
        		new Handler().postDelayed(new Runnable(){
        			public void run() {
        				 mVibrator.cancel();
        				 random();
        			}
        		}, 1400);
            	break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
    	// Cancelling stops onPostExecute from running and touching views after the activity is
    	// destroyed.
    	if(mMyCityName!=null && mMyCityName.getStatus() == AsyncTask.Status.RUNNING){
    		mMyCityName.cancel(true);//提前结束线程
    		mMyCityName=null;
    	}
    	Log.i(TAG, "-------onDestroy-------");
    	super.onDestroy();
    }

    @Override
    protected void onStop() {
    		// Dropping the parsed data means the next MyCityName run parses it again from the
    		// cached strings in preferences. It is kept while a load is still running.
    		boolean loading = mMyCityName!=null && mMyCityName.getStatus() == AsyncTask.Status.RUNNING;
    		if(cityDistrictMap!=null && !loading){
    			cityDistrictMap.clear();
    			cityDistrictMap=null;
    		}
		if(cityCuisineMap!=null && !loading){
			cityCuisineMap.clear();
			cityCuisineMap=null;
		}
		if(averageList!=null && !loading)
			averageList=null;
    	super.onStop();
    }

	private void random() {
		// -1 is sent as userID when no UserId is stored.
		long userId = preferences.getLong("UserId", -1);
		String city = textView_city.getText().toString();
		String district = spinner_district.getSelectedItem().toString();
		String center = spinner_center.getSelectedItem().toString();
		String cuisine = spinner_cuisine.getSelectedItem().toString();
		String average = spinner_average.getSelectedItem().toString();
		Intent intent = new Intent(this, SearchResultActivity.class);
		String url_random = HOST_SVC+ "/Random?userID=" 
				+ userId + "&city=" 
				+ city+ "&district=" 
				+ district+ "&businessDistrict=" 
				+ center + "&shopaverage=" 
				+ average + "&cuisine=" 
				+ cuisine;
		intent.putExtra("search_url", url_random);
		intent.putExtra("CHOOSE_TYPE", choose_type);
		// For a choose_type other than 1 or 2, the URL is built but no activity is started.
		if(choose_type==1){
				startActivity(intent);
		}
		if(choose_type==2){
				startActivityForResult(intent, CHOOSE_RESTAUANT_TYPE);
			}
	}

    @Override
	protected void onPause() {
    	// Paired with the start call in onResume.
    	BMapManagerApp app = (BMapManagerApp)getApplication();
		if(app.mBMapMan != null){
			app.mBMapMan.stop();
		}
		// The sensor is released while paused and registered again in onResume.
		mShakeListener.stop();
		super.onPause();
		Log.i(TAG, "-------onPause-------");
	}

	@Override
    protected void onResume() {
    	
    	//需要时重新定位
    	boolean isNeedLocation = preferences.getBoolean("need_location", false);
    	// The need_location flag is cleared once a new location poll has started, so only the next
    	// resume re-polls.
    	if(isNeedLocation){
    		initCity();
    		preferences.edit().putBoolean("need_location", false).commit();
    	}
    	
    	BMapManagerApp app = (BMapManagerApp)getApplication();
		if(app.mBMapMan != null){
			app.mBMapMan.start();
		}
		mShakeListener.start();
    	//城市位置改变时，重置各下拉列表的位置记录
    	int cityPosition = preferences.getInt("cityPosition", -1);
    	// A different stored city position (-1 meaning none stored) resets every spinner index, so
    	// the new city's lists start at their first entries.
    	if(cityPosition != -1 && position_city != cityPosition){
    		position_city = cityPosition;
    		position_district = 0;
    		position_cuisine = 0;
    		position_average = 0;
    		position_center = 0;
    	}
    	// Each resume shows the stored city, defaulting to the built-in name, and reloads its
    	// lists.
    	String city = getCityNameRecord();
    	textView_city.setText(city);
        executeCity(city);
        
        super.onResume();
        Log.i(TAG, "-------onResume-------");
    }
    
    /**
     * cityName[0] is the city; an optional cityName[1] is a district that doInBackground
     * preselects. Any running load is cancelled first.
     */
    private void executeCity(String... cityName) {
        if(mMyCityName!=null && mMyCityName.getStatus() == AsyncTask.Status.RUNNING){
            mMyCityName.cancel(true);//提前结束线程
            Log.i(TAG, "MainActivity onLocationChanged--->mMyCityName is execute");
        }
        mMyCityName = new MyCityName();
        mMyCityName.execute(cityName);
    }
    /**
     * Returns the district, center, cuisine and average arrays in that order; initAdapter relies
     * on this index order.
     */
    private class MyCityName extends AsyncTask<String, String, List<String[]>>{
         private JsonUtil jsonUtil;
         private Gson mGson;
        @Override
        protected void onPreExecute() {
            mGson = new Gson();
            jsonUtil = new JsonUtil(SearchActivity.this);
            super.onPreExecute();
        }
         @Override
         protected List<String[]> doInBackground(String... params) {
        	List<String[]> pList = null;
        	if(params == null){
        		return pList;
        	}
        	pList = new ArrayList<String[]>();
            // Shows the city name through onProgressUpdate, since views may only be touched on the
            // main thread.
            publishProgress(params[0]);
            boolean parse = false;
            // True when any of the three data sets is missing and parsing is needed; parseData
            // then fills only the missing ones.
            boolean isParsed = cityDistrictMap == null || cityCuisineMap==null||averageList==null;
            Log.i(TAG, "是否需要重新解析（城市、菜系和价格）="+isParsed);
            // Calls parseData once; when it fails, the next load tries again.
            if(!parse && isParsed){
            		Log.i(TAG, "正在解析城市、菜系和价格。。。。");
            		parse = parseData(preferences);
            }
            if(cityDistrictMap !=null && cityDistrictMap.get(params[0]) != null){
            	 // Skipped when params[0] is not a key in cityDistrictMap.
            	 HashMap<String, String[]> pMap = cityDistrictMap.get(params[0]).district;
            	 // District names are sorted so binarySearch can find the located district; a
            	 // negative result (not found) is clamped to 0.
            	 String[] district = pMap.keySet().toArray(new String[pMap.size()]);
            	 Arrays.sort(district);
            	 if(params.length >= 2){
            		 //检测位置是否在里面
            		 position_district =Arrays.binarySearch(district, params[1]);
            		 Log.i(TAG, "****定位到的行政区在本地数据的位置*****"+position_district);
            		 position_district = position_district <0 ? 0:position_district;
            	 }
            	 // The initial centers come from the first sorted district; the district spinner's
            	 // listener rebuilds them when setSelection picks another district.
            	 String[] center = ArraysUtil.fillFirst(pMap.get(district[0]), "不限");
            	 pList.add(district);
            	 pList.add(center);
             }
            if(cityCuisineMap!=null){
            	String[] cuisine = cityCuisineMap.get(params[0]);
            	if(cuisine == null){
            		cuisine = new String[]{"不限"};
            	}else{
            		cuisine = ArraysUtil.fillFirst(cuisine, "不限");
            	}
            	pList.add(cuisine);
            }
            if(averageList!=null){
            	pList.add(averageList);
            }
            
            return pList;
        }
         @Override
         protected void onProgressUpdate(String... values) {
             textView_city.setText(values[0]);
         }
         @Override
         protected void onPostExecute(List<String[]> result) {
             // All four arrays are needed. For example, a city missing from cityDistrictMap yields
             // only cuisine and average, size 2, and shows the data error.
             if(result == null || result.size() < 4){
        		Log.i(TAG, "==result == null || result.size() < 4==");
        		Toast.makeText(getApplicationContext(),
						R.string.string_data_exception, Toast.LENGTH_LONG).show();
        		return;
        	}
             if(result.get(0)==null||result.get(1)==null||result.get(2)==null||result.get(3)==null)
             {
      		 	 Log.i(TAG, "==result.get(0) == null=="+(result.get(0)==null));
      		 	 Log.i(TAG, "==result.get(1) == null=="+(result.get(1)==null));
      		 	 Log.i(TAG, "==result.get(2) == null=="+(result.get(2)==null));
      		 	 Log.i(TAG, "==result.get(3) == null=="+(result.get(3)==null));
        		 Toast.makeText(getApplicationContext(),
 						 R.string.string_data_exception, Toast.LENGTH_LONG).show();
        	     return;
        	 }
             // The follow-up DataLoadTask starts only after the spinners are bound.
             initAdapter(result);
              //成功后启动数据加载任务
            new DataLoadTask(preferences, SearchActivity.this).start();
         }

         /**
          * 解析城市、菜系和消费数据，本地没有缓存时从网络获取
          * @return 是否解析成功
          */
         private boolean parseData(SharedPreferences preferences) {
        	// Each data set is loaded only when its field is null. A cached preference string is
        	// preferred; otherwise it is downloaded and cached. The average list falls back to a
        	// built-in JSON array.
        	if(preferences ==null){
        		Log.i(TAG, "preferences == null");
        		return false;
        	}
        	SharedPreferences.Editor editor = preferences.edit();
        	try {
				if (cityDistrictMap == null) {
					String cityListStr = preferences.getString("cityListMap", "");
					// An empty string means nothing is cached under that key.
					if(cityListStr.equals("")){
						cityListStr = jsonUtil
						.readJsonStream(HOST_SVC+"/json4/cityanddistrict");
					Log.i(TAG, "------城市列表--------"+cityListStr);
					editor.putString("cityListMap", cityListStr);
					editor.commit();
					}
					Type type = new TypeToken<LinkedHashMap<String, CityListBean>>() {}.getType();
					if (cityListStr != null && !cityListStr.equals("")) {
                		Log.i(TAG, "=====城市，行政区，商业圈========");
						cityDistrictMap = mGson.fromJson(cityListStr, type);
					}
				}
				if (cityCuisineMap == null) {
					 String cuisineStr = preferences.getString("cuisineList", "");
					 if(cuisineStr.equals("")){
						  cuisineStr = jsonUtil.readJsonStream(HOST_SVC+"/json5/cuisineX");
						 editor.putString("cuisineList", cuisineStr);
						 editor.commit();
					 }
					Type type = new TypeToken<LinkedHashMap<String, String[]>>() {}.getType();
					if (cuisineStr != null && !cuisineStr.equals("")) {
                		Log.i(TAG, "=====城市菜系========");
						cityCuisineMap = mGson.fromJson(cuisineStr, type);
					}
				}
				if (averageList == null) {
					String averageStr = preferences.getString("averageList", "");
					if(averageStr.equals("")){
						averageStr = "[\"不限\",\"50以下\",\"51-100\",\"101-150\",\"151-200\",\"200以上\"]";
						editor.putString("averageList", averageStr);
						editor.commit();
					}
					Type type = new TypeToken<String[]>() {}.getType();
					if (!averageStr.equals("")) {
                		Log.i(TAG, "=====平均消费范围========");
						averageList = mGson.fromJson(averageStr, type);
					}
				}
        		// UpdateTime is stamped only when all three steps finish without exception.
        		editor.putLong("UpdateTime", System.currentTimeMillis());
        		editor.commit();
        		return true;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
        		Log.i(TAG, "=====数据格式错误！========");
				// Malformed JSON clears all three cached strings, so the next load downloads the
				// city and cuisine data again and rebuilds the average list from the literal.
				editor.remove("cityListMap");
				editor.remove("cuisineList");
				editor.remove("averageList");
				editor.commit();
				return false;//解析不成功
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;//解析不成功
			} catch (IOException e) {
				e.printStackTrace();
				return false;//解析不成功
			}
         }
         
         /**
          * 初始化适配器
          * @param result 解析到（城市、菜系、消费）数据列表
          */
        private void initAdapter(List<String[]> result) {
			// 初始化ArrayList适配器
			 mDistrictAdapter = new ArrayAdapter<String>(SearchActivity.this,R.layout.simple_spinner_item,R.id.spinner_item,result.get(0));
			 mCenterAdapter = new ArrayAdapter<String>(SearchActivity.this,R.layout.simple_spinner_item,R.id.spinner_item,result.get(1));
			 mCuisineAdapter = new ArrayAdapter<String>(SearchActivity.this,R.layout.simple_spinner_item,R.id.spinner_item,result.get(2));
			 mAverageAdapter =new ArrayAdapter<String>(SearchActivity.this,R.layout.simple_spinner_item,R.id.spinner_item,result.get(3));
			
			// 设置下拉列表风格
			mDistrictAdapter .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mCenterAdapter .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mCuisineAdapter .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			mAverageAdapter .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			//绑定适配器
			spinner_district.setAdapter(mDistrictAdapter);
			// The second argument is setSelection's animate flag. Setting the district fires its
			// listener, which rebuilds the center adapter for that district.
			spinner_district.setSelection(position_district, true);
			spinner_center.setAdapter(mCenterAdapter);
			spinner_center.setSelection(position_center);
			spinner_cuisine.setAdapter(mCuisineAdapter);
			spinner_cuisine.setSelection(position_cuisine);
			spinner_average.setAdapter(mAverageAdapter);
			spinner_average.setSelection(position_average);
			// The city text view becomes clickable only after a successful load, so the dialog
			// gets a filled cityDistrictMap.
			textView_city.setOnClickListener(SearchActivity.this);
            //设置按钮可用
            button_startSearch.setEnabled(true);
            button_random.setEnabled(true);
		}
    }
    
    /**
     * 保存省份、城市名和城市位置，同步执行
     * @param province 省份
     * @param cityName 城市名
     * @param position 城市位置
     */
    private synchronized void recordCityName(String province,String cityName,int position){
    	// A null or empty province removes the stored province rather than saving an empty value.
    	SharedPreferences.Editor editor = preferences.edit();
    	if(province != null && !province.equals("")){
    		editor.putString("cityProvince",province);
    	}else{
    		editor.remove("cityProvince");
    	}
    	editor.putString("cityName",cityName);
    	editor.putInt("cityPosition", position);
    	editor.commit();
    }
    
    private String getCityNameRecord(){
    	// The built-in name is returned when no city has been stored yet.
    	return preferences.getString("cityName", "南京");
    }
    private static final int CITY_NAME = 11;//当前城市名字
    private static final int CITY_INFO = 12;//定位到的地址信息（省、市、行政区）
    private  Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CITY_NAME:
                    if(msg.obj instanceof String){
                        Log.i(TAG, "城市是="+(String)msg.obj);
                        String cityStr = (String)msg.obj;
                        if(!cityStr.equals("")){
                        	executeCity(cityStr);
                            recordCityName("",cityStr,position_city);
                        }
                    }
                    break;
                case CITY_INFO:
                	if(msg.obj instanceof AddressComponent){
                		AddressComponent city = (AddressComponent)msg.obj;
                		String cityStr = city.city;
	            		// Drops the last character of a non-empty city name; a 3-character name
	            		// keeps its first 2.
	            		cityStr = cityStr.equals("")? "" : cityStr.substring(0, cityStr.length()-1);
	            		String district = city.district;
	            		Log.i(TAG, "检测是否有空值");
	    			if(cityStr.equals("")||district.equals("")){
	    				Log.i(TAG, "cityStr=="+cityStr.equals(""));
	    				Log.i(TAG, "district=="+district.equals(""));
	    				break;
	    			}
	            	// Passing the district lets doInBackground preselect it in the district
	            	// spinner.
	            	executeCity(cityStr,district);
	    			Toast.makeText(SearchActivity.this, "当前位置:"+cityStr+district, Toast.LENGTH_SHORT).show();
	    			// -1 is stored as cityPosition, so onResume's reset check does not fire for a
	    			// located city.
	    			position_city = -1;
	            	recordCityName(city.province,cityStr,position_city);
                }
            	break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    //返回键：返回空的选择结果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding the key finishes only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("RESUTANT_NAME", "");
			intent.putExtra("RESUTANT_ADDRESS", "");
			setResult(CHOOSE_RESTAURANT, intent);
			finish();
		}
		// Back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
			case CHOOSE_RESTAUANT_TYPE://选择餐馆
				// A null data, for example when the result activity is closed without a choice,
				// leaves this activity open.
				if(data == null) break;
				Intent ch_intent = new Intent(this,ManagerPrivateChooseActivity.class);
				Log.i(TAG, "" + data.getStringExtra("restaurantName"));
				// The restaurantName and restaurantAddress extras are renamed to RESUTANT_NAME and
				// RESUTANT_ADDRESS for this activity's caller.
				ch_intent.putExtra("RESUTANT_NAME", data.getStringExtra("restaurantName"));
				ch_intent.putExtra("RESUTANT_ADDRESS", data.getStringExtra("restaurantAddress"));
				setResult(CHOOSE_RESTAURANT, ch_intent);
				finish();
				break;
		}
    }
    
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View mainLayout = inflater.inflate(R.layout.mainlayout, null);
		setContentView(mainLayout);
		spinner_district = (Spinner) mainLayout
				.findViewById(R.id.district_spinner);
		spinner_cuisine = (Spinner) mainLayout.findViewById(R.id.cuisine_spinner);
		spinner_center = (Spinner) mainLayout.findViewById(R.id.center_spinner);
		spinner_average = (Spinner) mainLayout.findViewById(R.id.average_spinner);
		textView_city = (TextView) mainLayout.findViewById(R.id.city_textView1);
		button_startSearch = (Button) mainLayout
				.findViewById(R.id.search_button_main);
		button_random = (Button) mainLayout
				.findViewById(R.id.search_button_main_random);
		// These lookups go through the activity rather than mainLayout; both work because
		// setContentView has already run.
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(this);
		checkBox_onlyOrder = (CheckedTextView)mainLayout.findViewById(R.id.check_can_order);
		rl = (LinearLayout)findViewById(R.id.new_act_rl_background);
		restaurantNameEt = (EditText)findViewById(R.id.searchbar_et);
		searchIv = (ImageView)findViewById(R.id.search_imageview);
		searchIv.setOnClickListener(this);
	}
}
