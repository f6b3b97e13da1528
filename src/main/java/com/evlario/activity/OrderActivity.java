/*
 * Collects a table booking from a form and posts it as JSON to a remote service. onCreate builds
 * the views and fills the phone field from the device line number. When the launching intent
 * carries booking details, the form is filled from them instead. One shared Calendar holds the
 * chosen date and time: the picker dialogs write into it, validate rejects it when it lies in the
 * past, and getBookMessage formats it into the order. Submitting starts a SubmitDoPost worker that
 * reports back through the handler with SEND_ORDER, which closes the progress dialog and shows the
 * reply.
 */
package com.evlario.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.UserOrder;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 订餐页面Activity
 *
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "OrderActivity";
	/**
	 * Ids passed to showDialog and matched again in onCreateDialog to choose which picker to
	 * build.
	 */
	private static final int TIME_PICKER = 13;
	private static final int DATE_PICKER = 14;
	
	/**
	 * Given to SubmitDoPost as the message code; handleMessage reacts only to this value.
	 */
	private static final int SEND_ORDER = 15;
	
	private EditText editText_Name;//用户名
	private EditText editText_Number;//用餐人数
	private EditText editText_Phone;//电话号码
	private EditText editText_Remark;//备注
	private TextView textView_Date;//用餐日期
	private TextView textView_Time;//用餐时间
	private Spinner spinner_Sex;
	private RadioGroup radioGroup;
	private Button button_Submit;
	/**
	 * Tracks the checked radio button; its tag string is parsed as the room type in
	 * getBookMessage, so each button in the group needs a numeric tag.
	 */
	private RadioButton radioButton_Booktype;
	/**
	 * Single holder of the booking time; onCreate may replace it with a passed-in time, and the
	 * picker listeners change it in place.
	 */
	private Calendar calendar;
	private ProgressDialog progress;
	private SubmitDoPost submit;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent by the submit
	 * worker are handled on the UI thread, where dialogs may be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SEND_ORDER:
				progress.dismiss();
				// The message payload is shown through its toString, so whatever object the worker
				// sends appears as text.
				DialogUtil.showDialog(msg.obj.toString(), OrderActivity.this);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.order_information_layout);
        progress = new ProgressDialog(this);
        initView();
        
        //获取用户手机的电话号码
        TelephonyManager phoneManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // The line number can be null when the SIM does not expose it; the phone field then stays
        // empty.
        String tel = phoneManager.getLine1Number();
        if(tel != null){
        	// Keeps only the last 11 characters, so a 14-character number with a 3-character
        	// country prefix is cut down to its 11 local digits.
        	if(tel.length() > 11){
        		tel = tel.substring(tel.length() - 11);
        	}
        	editText_Phone.setText(tel);
        }
        Bundle bundle = getIntent().getExtras();
        // The callers (RestaurantActivity, PartyActivity) pass only restaurantId; the booking
        // details are taken only when given, so the form keeps the phone number read above.
        if (bundle.containsKey("name")) {
        String name = bundle.getString("name");
        String phone = bundle.getString("phone");
        int orderNum = bundle.getInt("num");
        String date = bundle.getString("date");
        String time = bundle.getString("time");
        editText_Name.setText(name);
        editText_Phone.setText(phone);
        editText_Number.setText(orderNum + "");
        // The date and time extras are joined with a space and parsed as one string, so the date
        // must separate year, month and day with dots and the time hours and minutes with a colon.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd hh:mm");
        try {
        	// A fresh Calendar is taken before parsing, so when parsing fails the form shows the
        	// current moment instead.
        	calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(date + " " + time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        textView_Date.setText(DateFormat.format("yyyy-MM-dd EEEE",calendar));
        textView_Time.setText(DateFormat.format("kk:mm",calendar));
        }
        Log.i(TAG, "-------onCreate-----------");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "--------onResume----------");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "---------onPause---------");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "--------onDestroy----------");
	}
	
	/**
	 * 初始化ui
	 */
	private void initView(){
		editText_Name = (EditText) findViewById(R.id.editText_book_name);
		spinner_Sex = (Spinner) findViewById(R.id.spinner_sex);
		editText_Phone = (EditText) findViewById(R.id.editText_book_phonenum);
		editText_Number = (EditText) findViewById(R.id.editText_book_persons);
		editText_Remark=(EditText) findViewById(R.id.editText_book_remark);
		textView_Date = (TextView) findViewById(R.id.textView_book_date);
		textView_Time = (TextView) findViewById(R.id.textView_book_time);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_book_type);
		button_Submit = (Button) findViewById(R.id.button_book_submit);
		// Picks up the button checked in the layout, so a room type is known even if the user
		// never touches the group.
		radioButton_Booktype = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());
		
		// Starts the booking time at the current moment; onCreate may replace it afterwards.
		calendar = Calendar.getInstance();
		textView_Date.setText(DateFormat.format("yyyy-MM-dd EEEE",calendar));
		textView_Time.setText(DateFormat.format("kk:mm",calendar));
		
		textView_Date.setOnClickListener(this);
		textView_Time.setOnClickListener(this);
		button_Submit.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 验证文本框内容是否合法
	 * @return boolean
	 */
	private boolean validate(){
		// Checks run in a fixed order and stop at the first failure, so one submit shows at most
		// one toast: name, phone presence, phone format, number of persons, then the booking time.
		boolean flag = true;
		if(editText_Name.getText().toString().trim().equals("")){
			Toast.makeText(OrderActivity.this, R.string.string_book_name_is_null, Toast.LENGTH_LONG).show();
			flag = false;
		}
		else {
			String content = editText_Phone.getText().toString().trim();
			if(content.equals("")){
				Toast.makeText(OrderActivity.this, R.string.string_book_phone_is_null, Toast.LENGTH_LONG).show();
				flag = false;
			}else if(!StringUtil.isNumber(content)){
				Toast.makeText(OrderActivity.this, "请输入正确格式的手机号码账号", Toast.LENGTH_SHORT).show();
				flag = false;
			}else if(editText_Number.getText().toString().trim().equals("")){
				Toast.makeText(OrderActivity.this, R.string.string_book_persons_is_null, Toast.LENGTH_LONG).show();
				flag = false;
			}
			else {
				// An untouched form still holds the moment the screen opened, which is already
				// past at submit time, so the user has to pick a later time before the order
				// passes.
				Calendar pCalendar = Calendar.getInstance();
				if(pCalendar.after(calendar)){
					Toast.makeText(OrderActivity.this, R.string.string_date_is_expired, Toast.LENGTH_LONG).show();
					flag = false;
				}
			}
		}
		return flag;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		radioButton_Booktype = (RadioButton)findViewById(checkedId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_book_date:
			// showDialog builds each picker through onCreateDialog on first use and reuses it
			// afterwards, so its initial values come from the calendar as it was that first time.
			showDialog(DATE_PICKER);
			break;
		case R.id.textView_book_time:
			showDialog(TIME_PICKER);
			break;
		case R.id.button_book_submit:
			if(validate()){
				String url = "http://api.example:8080/AndroidService.svc/sendBookingInfo/strBookingInfo";
		        String orderJson = getBookMessage();
		        submit = new SubmitDoPost(orderJson, url,handler,OrderActivity.this, SEND_ORDER,2);
		        progress.setMessage("正在提交······");
		        // The progress dialog is shown before the worker starts, so the handler's dismiss
		        // has a dialog to close.
		        progress.show();
		        submit.start();
			}
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_PICKER:
			dialog = new TimePickerDialog(OrderActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Only hour and minute change; the date and the seconds already in the
					// calendar stay as they were.
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);
					textView_Time.setText(DateFormat.format("kk:mm",calendar));
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			break;
		case DATE_PICKER:
			dialog = new DatePickerDialog(OrderActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					calendar.set(Calendar.YEAR, year);
					// monthOfYear is zero-based like Calendar.MONTH, so it is stored without
					// conversion.
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					textView_Date.setText(DateFormat.format("yyyy-MM-dd EEEE",calendar));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			// Any other id falls back to the base class.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
     * 获得订单的Json字符串
     */
    private String getBookMessage(){
        UserOrder orderForm = new UserOrder();        
        // Sends 1 when the spinner item equals "先生" ignoring case, otherwise 2.
        orderForm.sex = spinner_Sex.getSelectedItem().toString().equalsIgnoreCase("先生")? 1: 2;
        orderForm.persons = Integer.valueOf(editText_Number.getText().toString());
        orderForm.bookName = editText_Name.getText().toString().trim();
        orderForm.phone = Long.valueOf(editText_Phone.getText().toString().trim());
        // The booking time goes out with seconds, in the form year-month-day hour:minute:second.
        orderForm.dinnerTime = (String)DateFormat.format("yyyy-MM-dd kk:mm:ss", calendar);
        orderForm.roomType = Integer.valueOf((String)radioButton_Booktype.getTag());
        // Reads the user id saved under "UserConfig"; -1 is sent when none is stored.
        orderForm.user_Id = getSharedPreferences("UserConfig", MODE_PRIVATE).getLong("UserId", -1L);
        // The restaurant id comes from the launching intent; 0 is sent when the extra is absent.
        orderForm.business_Id = getIntent().getLongExtra("restaurantId", 0L);
        orderForm.Comment = editText_Remark.getText().toString().trim();//设置备注信息
        Gson pGson = new Gson();
        String bookMessage = pGson.toJson(orderForm);
        Log.i(TAG, bookMessage);
        return bookMessage;
	}
}
