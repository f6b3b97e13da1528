/*
 * Builds and submits a party plan from an Android form. The form is prefilled from the launching
 * intent, from the "UserConfig" preferences and with a default date and time, and members can be
 * added from phone contacts or from an organization tree in the local database. Members live in a
 * PeopleInfoAdapter whose list is resized to show every row inside the outer ScrollView. On
 * submit, validatePlan copies the form into the shared PartPlan and a SubmitDoPost thread posts it
 * as JSON. Worker threads report back through the handler by message code, which closes the
 * progress dialog and then goes home or shows the error.
 */
package com.evlario.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.CityListBean;
import com.telsanix.RequestBean.CollectionBean;
import com.telsanix.RequestBean.PartPlan;
import com.telsanix.RequestBean.Person;
import com.telsanix.ResponseBean.AddPartyResponse;
import com.telsanix.ResponseBean.FriendOrgMemberList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.PeopleInfoAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.FriendOrgMemberThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.InnerListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

/**
 * 编辑聚会计划
 */
@SuppressWarnings("deprecation")
public class PartyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PartyActivity";

	private Button button_search, button_search_address,button_collect_address, button_add, button_submit,
			button_change, button_collect, button_order;// 搜索按钮
	private TextView textView_city, textView_date, textView_time,
			textView_restaurant;// 城市，日期，时间
	private EditText editText_name, editText_address, editText_theme,
			editText_organizer, editText_organizer_name;
	private RadioGroup radioGroup_plan_type;
	private PartPlan plan;
	private LinearLayout llRestaurant, layout_search;
	private ProgressDialog progress;
	private InnerListView listView_person;
	private PeopleInfoAdapter adapter;
	private ScrollView scroll;
	private ImageButton ibShowmember;
	private SubmitDoPost submit;
	private SharedPreferences preferences;
	/**
	 * Request, dialog and message codes shared by startActivityForResult, showDialog and the
	 * handler. All values are distinct, so each switch can tell its results apart.
	 */
	private static final int CITYS = 12;
	private static final int TIME_PICKER = 13;// 时间对话框
	private static final int DATE_PICKER = 14;
	private static final int ORGANIZER = 17;
	private static final int RESTAURANT = 15;// 选择商户
	private static final int PERSON = 16;
	private static final int PERSON_WEB = 19;
	private static final int ORGANIZER_WEB = 20;
	private static final int SUBMIT_OK = 18;
	private static final int CITY_NAME = 11;
	private static final int COLLECT_OK = 22;
	private static final int ADD_COLLECTION_OK = 23;
	private static final int GET_ORGANIZATIOIN_SUB_MEMBERS = 10001;
	private int position_city = -1;
	private boolean isAddPlan;// 判断计划是否已经提交
	/**
	 * Reused at every level of getAllMemFromDB's recursion, so each level finishes reading it
	 * before recursing.
	 */
	private Cursor mCursor;
	private DBHelper dbHelper;
	private int orgId;
	private SubmitDoGet doGet;
	private StringBuffer mms=new StringBuffer();
	/**
	 * Holds the picked date and time. The pickers write into it and validatePlan compares it with
	 * the current time, so the date and time text views only display it.
	 */
	private Calendar calendar;
	private FriendOrgMemberThread friendOrgMemThread;
	private LinkedHashMap<String, CityListBean> cityDistrictMap;
	/**
	 * Accumulates members across all recursive getAllMemFromDB calls. onCreate copies it into the
	 * adapter once.
	 */
	ArrayList<Friends> allFriendsFromDB = new ArrayList<Friends>();
	/**
	 * Created on the main thread, so its callbacks run there and may touch views. Worker threads
	 * send msg.what set to the code they were given, with obj holding either the parsed response
	 * bean or a String failure reason.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				// Each member returned with status "ok" becomes a Friends row appended to the
				// adapter. There is no break, so control continues into the COLLECT_OK case, which
				// only breaks.
				case GET_ORGANIZATIOIN_SUB_MEMBERS:
					progress.dismiss();
					if (msg.obj instanceof FriendOrgMemberList) {
						FriendOrgMemberList resultBean = (FriendOrgMemberList)msg.obj;
						if (resultBean.status.equalsIgnoreCase("ok")) {
							for (FriendOrgMemberList.FriendOrgMember bean : resultBean.result) {
								Friends friend = new Friends();
								friend.userID = bean.myUserID;
								friend.name = bean.first;
								friend.nickame = bean.nickName;
								friend.phone = bean.phone;
								adapter.add(friend);
							
							}
							adapter.notifyDataSetChanged();
							refreshListView();
						}
					
					}
				case COLLECT_OK:
					break;
				case ADD_COLLECTION_OK:
					progress.dismiss();
					if (msg.obj instanceof ResponseMessage) {
						ResponseMessage response = (ResponseMessage)msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							DialogUtil.showDialog("收藏成功!", PartyActivity.this);
						}
						else {
							DialogUtil.showDialog(response.message,PartyActivity.this);
						}
					}
					else if (msg.obj instanceof String) {
						String failReason = (String)msg.obj;
						DialogUtil.showDialog(failReason, PartyActivity.this);
					}
					break;

				// On success, opens HomeActivity and stores a flag and the new appointment ID
				// under two preference keys, each with its own commit.
				case SUBMIT_OK:
					progress.dismiss();
					if (msg.obj instanceof AddPartyResponse) {
						AddPartyResponse message = (AddPartyResponse)msg.obj;
						if (message.status.equalsIgnoreCase("ok")) {
							isAddPlan = true;
							Intent intent = new Intent(PartyActivity.this,
									HomeActivity.class);
							PartyActivity.this.startActivity(intent);
							preferences.edit()
									.putBoolean("from_party_activity", true)
									.commit();
							preferences.edit()
									.putLong("from_party_activity_id",message.appointmentID)
									.commit();
						} else {
							isAddPlan = false;
							DialogUtil.showDialog(message.message,
									PartyActivity.this);
						}
					}
					else if (msg.obj instanceof String) {
						isAddPlan = false;
						String failReason = (String)msg.obj;
						DialogUtil.showDialog(failReason, PartyActivity.this);
					}
					break;
				}
				super.handleMessage(msg);
			}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.party_new_layout);
		// initView reads these preferences, so they must be loaded before that call.
		preferences = this.getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		plan = new PartPlan();
		
		Intent intent = getIntent();
		// Missing extras give -1 for the IDs and null for the strings. A null restaurant name
		// leaves the restaurant row hidden below.
		this.plan.restaurantId = intent.getLongExtra("restaurantId", -1);
		this.plan.restaurant = intent.getStringExtra("restaurantName");
		this.plan.address = intent.getStringExtra("restaurantAddress");
		this.orgId = intent.getIntExtra("orgId", -1);

		// Creates the views and the adapter, so it must run before the fields are filled and
		// before members are added.
		initView();
		
		textView_restaurant.setText(this.plan.restaurant);
		editText_address.setText(this.plan.address);
		boolean fromRestaurant = intent.getBooleanExtra("canOrder", false);
		if (fromRestaurant)
			button_order.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(textView_restaurant.getText())) {
			llRestaurant.setVisibility(View.GONE);
		} else {
			llRestaurant.setVisibility(View.VISIBLE);
		}

		dbHelper = DBHelper.getInstance(this);
		
		//如果传递的有组织ID的话，从数据库获取所有成员
		if (this.orgId!=-1) {
			// Collects members of the organization and of every sub-organization into
			// allFriendsFromDB. dbHelper must already be set.
			getAllMemFromDB(this.orgId); 
			for (Friends f : allFriendsFromDB) {
				adapter.add(f);
			}
			adapter.notifyDataSetChanged();
			refreshListView();
		}

		// Listeners are attached last, once every field they use is ready.
		initListener();
	}

	/**
	 * Looks up every view and sets defaults: the city from preferences, today's date, 18:30, and
	 * the organizer's phone and name. The adapter starts with no data and keeps a reference to its
	 * list view.
	 */
	private void initView() {
		llRestaurant = (LinearLayout) findViewById(R.id.linearLayout_plan_to_home);
		textView_city = (TextView) findViewById(R.id.textView_plan_city);
		textView_date = (TextView) findViewById(R.id.textView_plan_date);
		textView_time = (TextView) findViewById(R.id.textView_plan_time);
		textView_restaurant = (TextView) findViewById(R.id.textView_plan_restaurant);
		button_collect = (Button) findViewById(R.id.button_collect);
		button_collect_address = (Button)findViewById(R.id.button_collect_address);
		button_search = (Button) findViewById(R.id.button_plan_search);
		button_search_address = (Button) findViewById(R.id.button_plan_search1);
		button_add = (Button) findViewById(R.id.button_add_person);
		button_submit = (Button) findViewById(R.id.button_plan_submit);
		button_order = (Button) findViewById(R.id.button_plan_order);
		button_change = (Button) findViewById(R.id.button_change_person);
		ibShowmember = (ImageButton) findViewById(R.id.partynew_ib_showmember);
		editText_name = (EditText) findViewById(R.id.editText_plan_restaurant);
		editText_theme = (EditText) findViewById(R.id.editText_plan_theme);
		editText_address = (EditText) findViewById(R.id.editText_plan_restaurant_address);
		editText_organizer = (EditText) findViewById(R.id.editText_plan_organizer);
		editText_organizer_name = (EditText) findViewById(R.id.editText_plan_organizer_name);
		radioGroup_plan_type = (RadioGroup) findViewById(R.id.radioGroup_plan_type);
		layout_search = (LinearLayout) findViewById(R.id.linearLayout_search);
		progress = new ProgressDialog(this);
		progress.setMessage("正在提交······");
		scroll = (ScrollView) findViewById(R.id.scrollView_plan);

		// get list view
		listView_person = (InnerListView) findViewById(R.id.listView_plan_person);

		// create list view adapter
		adapter = new PeopleInfoAdapter(null, this);
		adapter.listView = listView_person;
		listView_person.setAdapter(adapter);
		listView_person.setParentScrollView(scroll);

		textView_city.setText(preferences.getString("cityName", "南京"));// 城市初始值
		calendar = Calendar.getInstance();
	
		textView_date.setText(DateFormat.format("yyyy-MM-dd", calendar));// 日期初始值为当天
		// Only the time of day moves to 18:30 and the date stays today. Opened at 20:00, the
		// default is already in the past and validatePlan rejects it until a later date or time is
		// picked.
		calendar.set(Calendar.HOUR_OF_DAY, 18);
		calendar.set(Calendar.MINUTE, 30);
		textView_time.setText(DateFormat.format("kk:mm", calendar));// 时间初始值为18:30
	

		editText_organizer.setText(preferences.getString("user", ""));
		editText_organizer_name.setText(preferences.getString("UserRealName",""));
	}

	private void initListener() {
		button_collect.setOnClickListener(this);
		this.button_collect_address.setOnClickListener(this);
		button_search.setOnClickListener(this);
		button_search_address.setOnClickListener(this);
		button_add.setOnClickListener(this);
		button_submit.setOnClickListener(this);
		button_change.setOnClickListener(this);
		button_order.setOnClickListener(this);
		ibShowmember.setOnClickListener(this);
		textView_date.setOnClickListener(this);
		textView_time.setOnClickListener(this);
		textView_restaurant.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Keeps the toggle icon in step with the list: expand_bottom when it is shown,
		// expand_right when it is hidden.
		if (listView_person.getVisibility() == View.VISIBLE)
			ibShowmember.setBackgroundResource(R.drawable.expand_bottom);
		else
			ibShowmember.setBackgroundResource(R.drawable.expand_right);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and empty results go straight to the superclass.
		if (resultCode != RESULT_OK || data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// Each handled code returns, so the final superclass call only sees codes this switch does
		// not handle.
		switch (requestCode) {
		case PERSON:// 从通讯录中添加成员
			Uri uri = data.getData();
			getContacts(uri);
			return;
		case PERSON_WEB:// 从组织成员中添加成员
			// The chosen member arrives as a Friends object under the "friend" extra.
			// refreshListView reattaches the adapter so the new row appears.
			Friends friend = (Friends) data.getSerializableExtra("friend");
			adapter.add(friend);
			refreshListView();
			return;

		case ORGANIZER_WEB:// 从组织成员中选择组织者
			Friends organizer = (Friends) data.getSerializableExtra("friend");
			editText_organizer_name.setText(organizer.name);
			editText_organizer.setText(organizer.phone);
			return;
		case ORGANIZER:// 从通讯录中选择组织者
			Uri uri_organizer1 = data.getData();
			getOrganizer(uri_organizer1);
			return;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 开始拉取组织下所有成员
	 * @param orgId	 组织Id
	 */
	private void startLoadOrgMembers(int orgId) {
		// A new thread is made only when none exists or the last one has finished, and start is
		// called only while it is NEW. A second tap during a load therefore does not send another
		// request. The result arrives as GET_ORGANIZATIOIN_SUB_MEMBERS.
		Log.i(TAG, "startLoadOrgMembers() ... orgId=" + orgId);
		long userId = preferences.getLong("UserId", -1);
		progress.setMessage("从服务器获取组织信息...");
		progress.show();
		
		String urlString = "http://api.gathering.example:8080/AndroidService.svc/GetGroupAllMemberListByGroupID?userID="+userId+"&groupID="+orgId;
		if (friendOrgMemThread == null || friendOrgMemThread.isAlive()==false) {
			friendOrgMemThread = new FriendOrgMemberThread(GET_ORGANIZATIOIN_SUB_MEMBERS, handler, urlString,PartyActivity.this);
		}
		if (friendOrgMemThread.getState() == Thread.State.NEW)
			friendOrgMemThread.start();
	
	}
	
	/**
	 * 从数据库中遍历获取组织下成员
	 * @param parentOrgId
	 */
	private void getAllMemFromDB(int parentOrgId) {
		// Walks the organization tree depth first. If the organization has orgsub rows, each
		// sub-organization is visited; only when it has none are its orgmember rows read. For
		// example, org 1 with subs 2 and 3, neither having subs, yields the members of 2 and then
		// of 3.
		mCursor = this.getDataFromDB("orgsub","orgmemberParentId", parentOrgId);
		if (mCursor !=null && mCursor.moveToFirst()) {
			// IDs are gathered and the cursor closed before recursing, because each recursive call
			// overwrites mCursor.
			ArrayList<Integer> subGroupIds = new ArrayList<Integer>();
			do {
				int orgId = mCursor.getInt(mCursor.getColumnIndexOrThrow("orgsubId"));
				subGroupIds.add(orgId);
			}while(mCursor.moveToNext());
			mCursor.close();
			
			for (Integer subOrgId : subGroupIds) {
				getAllMemFromDB(subOrgId);
			}
		}
		else 
		{
			if (mCursor != null)
				mCursor.close();
			mCursor = this.getDataFromDB("orgmember","orgmemberParentId", parentOrgId);
			if (mCursor!=null && mCursor.moveToFirst()) {
				do {
					int userId = mCursor.getInt(mCursor.getColumnIndexOrThrow("orgmemberId"));
					String userName = mCursor.getString(mCursor.getColumnIndexOrThrow("orgmemberName"));
					String userPhone = mCursor.getString(mCursor.getColumnIndexOrThrow("orgmemberPhone"));
					Friends f = new Friends();
					f.userID = userId;
					f.name = userName;
					f.phone = userPhone;
					allFriendsFromDB.add(f);
				}while(mCursor.moveToNext());
			}
			if (mCursor != null)
				mCursor.close();
		}
		
		
	}
	   /**
	    * Builds "select * from T where (col = ?) ORDER BY _id ASC" with the organization ID bound
	    * as an argument. For ("orgsub", "orgmemberParentId", 5) it selects the sub-organizations
	    * of 5. Table and column names are concatenated, so callers pass fixed names.
	    */
	   private Cursor getDataFromDB(String TabName, String queryName,int parentOrgId) {
		   StringBuffer sb = new StringBuffer();
			sb.append("select * from ");
			sb.append(TabName);
			sb.append(" where (");
			sb.append(queryName);
			sb.append(" = ? ) ORDER BY ");
			sb.append("_id");
			sb.append(" ASC");
			String sql = sb.toString();
			String selectionArgs[]={String.valueOf(parentOrgId)};
			Cursor cursor =dbHelper.rawQuery(sql, selectionArgs);
		return cursor;
	}
	
	/**
	 * 从通信录中获取联系人
	 * @param uri
	 */
	private void getContacts(Uri uri) {
		// Reads the picked contact's name and HAS_PHONE_NUMBER, then queries the phone rows whose
		// CONTACT_ID equals the URI's last path segment. With several numbers the user picks one
		// in a dialog and the person is added from its callback. With one number the person is
		// added at once, and a contact without a number is not added.
		String hasPhoneNumber = null;
		
		Cursor cursor = this.getContentResolver().query(uri, null, null, null,
				null);
		cursor.moveToFirst();
		Log.i("", uri.toString());

		final Person person = new Person();
		person.name = cursor.getString(cursor
				.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
		Log.i("联系人的姓名:", person.name);

		hasPhoneNumber = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));// 是否含有联系人号码

		cursor.close();

		// The provider reports "1" when a number exists. It is mapped to "true" or "false" and
		// then parsed.
		if (hasPhoneNumber.equalsIgnoreCase("1")) {
			hasPhoneNumber = "true";
		} else {
			hasPhoneNumber = "false";
		}

		Log.i("是否含有联系人：", hasPhoneNumber);
		if (Boolean.parseBoolean(hasPhoneNumber)) {
			Cursor cu = this.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = " + uri.getLastPathSegment(), null, null);
			// A final copy so the anonymous listener can read and close the cursor. It stays open
			// until a number is chosen.
			final Cursor phones=cu;
			phones.moveToFirst();
			if (phones.getCount() > 1) {
				DialogUtil.showCursorDialog(person.name, phones,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Rewinds and then moves by the chosen index, landing on row which
								// (0-based). Choosing index 2 reads the third number.
								phones.moveToFirst();
								phones.move(which);
								person.phone = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

								person.phone=StringUtil.parsePhoneNum(person.phone);
								dialog.dismiss();
								phones.close();
								adapter.add(person);
								refreshListView();
								Log.i(TAG, "…phoneNumber…  " + person.phone);
							}

						}, ContactsContract.CommonDataKinds.Phone.DATA1,
						PartyActivity.this);
			} else {
				person.phone = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));

				person.phone=StringUtil.parsePhoneNum(person.phone);
				phones.close();
				adapter.add(person);
				Log.i(TAG, "…phoneNumber…  " + person.phone);
				refreshListView();
			}
		}
	}
	/**
	 * Reattaching the adapter rebuilds the rows. The list is hidden when empty and otherwise sized
	 * to all rows so it shows in full inside the ScrollView.
	 */
	private void refreshListView() {
		listView_person.invalidate();
		listView_person.setAdapter(adapter);
		if (adapter.getCount() == 0)
			listView_person.setVisibility(View.GONE);
		else {
			listView_person.setVisibility(View.VISIBLE);
			setListViewHeightBasedOnChildren(listView_person);
		}

		listView_person.setParentScrollAble(true);
		listView_person.invalidate();

	}
	
	/**
	 * Measures each row unconstrained with measure(0, 0) and sums the heights, then adds one
	 * divider per row. For example, 3 rows of 60px with a 2px divider give 180 + 6 = 186px.
	 * Without an adapter the height is left unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * 通过组织者获得组织者的信息
	 * @param uri 
	 */
	private void getOrganizer(Uri uri) {
		// Uses the same contact lookup as getContacts, but fills the organizer name and phone
		// fields instead of adding a member. The name is set even when the contact has no number.
		String hasPhoneNumber = null;
		
		Cursor cursor = this.getContentResolver().query(uri, null, null, null,
				null);
		cursor.moveToFirst();
		Log.i("", uri.toString());

		final Person person = new Person();
		person.name = cursor.getString(cursor
				.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
		
    	editText_organizer_name.setText(person.name);

		hasPhoneNumber = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));// 是否含有联系人号码

		cursor.close();

		if (hasPhoneNumber.equalsIgnoreCase("1")) {
			hasPhoneNumber = "true";
		} else {
			hasPhoneNumber = "false";
		}

		Log.i("是否含有联系人：", hasPhoneNumber);
		if (Boolean.parseBoolean(hasPhoneNumber)) {
			Cursor cu = this.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = " + uri.getLastPathSegment(), null, null);
			final Cursor phones=cu;
			phones.moveToFirst();
			if (phones.getCount() > 1) {
				DialogUtil.showCursorDialog(person.name, phones,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								phones.moveToFirst();
								phones.move(which);
								person.phone = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
								person.phone=StringUtil.parsePhoneNum(person.phone);
								dialog.dismiss();
								
								editText_organizer.setText(person.phone);
								Log.i(TAG, "…phoneNumber…  " + person.phone);
								phones.close();
							}

						}, ContactsContract.CommonDataKinds.Phone.DATA1,
						PartyActivity.this);
			} else {
				person.phone = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
				person.phone=StringUtil.parsePhoneNum(person.phone);
				editText_organizer.setText(person.phone);
				phones.close();
				Log.i(TAG, "…phoneNumber…  " + person.phone);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_collect:
			Log.i(TAG, "点击我的收藏");
			break;
		case R.id.button_plan_search1:
			// Spaces are removed. If the text lacks "市", the city from HomeActivity's location
			// info is prefixed when that info exists. An empty address opens nothing.
			String address = editText_address.getText().toString();
			address = address.replaceAll(" ", "");
			if (!address.equals("")) {
				if (!address.contains("市")) {
					if(HomeActivity.mkAddrInfo!=null)
						address = HomeActivity.mkAddrInfo.addressComponents.city + address;
				}
					
				Intent lintent = new Intent(getApplicationContext(),
						BaiduMapActivity.class);

				lintent.putExtra("show_what", 3);
				lintent.putExtra("restaurant_address",
						address);
				startActivity(lintent);
			}
			
			break;
			
		case R.id.button_collect_address:
			String colletAddress = editText_address.getText().toString().trim();
			if (TextUtils.isEmpty(colletAddress)) {
				Toast.makeText(this, "请先输入需要收藏的地址", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// plan.userId is set only by validatePlan, so before any submit this falls back to the
			// stored user ID, which is then cast to int.
			long userId = plan.userId;
			if(userId<=0)
				userId = preferences.getLong("UserId",-1);
			
			CollectionBean collectionAddressBean = new CollectionBean();
			collectionAddressBean.targetID = 0;
			collectionAddressBean.address = "";
			collectionAddressBean.type = 3;
			collectionAddressBean.userID = (int)userId;
			collectionAddressBean.address = colletAddress;
			
			String collectionAddressJson = new Gson().toJson(collectionAddressBean);
			Log.i(TAG, "add collection address:" + collectionAddressJson);
			String urlString = "http://api.gathering.example:8080/AndroidService.svc/AddCollection/strCollectionInfo";
			// The reply arrives in the handler as ADD_COLLECTION_OK.
			SubmitDoPost collectSubmit = new SubmitDoPost(collectionAddressJson, urlString, handler, this, ADD_COLLECTION_OK);
			progress.setMessage("正在提交······");
			progress.show();
			collectSubmit.start();
			break;
		case R.id.textView_plan_date:
			showDialog(DATE_PICKER);
			break;
		case R.id.textView_plan_time:
			showDialog(TIME_PICKER);
			break;

		// 显示隐藏成员列表
		case R.id.partynew_ib_showmember:
			if (listView_person.getVisibility() == View.VISIBLE) {
				ibShowmember.setBackgroundResource(R.drawable.expand_right);
				listView_person.setVisibility(View.GONE);
			} else {
				ibShowmember.setBackgroundResource(R.drawable.expand_bottom);
				listView_person.setVisibility(View.VISIBLE);
			}
			break;
		
		//从选择联系人中添加，如果设置为从通信录中添加
		case R.id.button_add_person:
			// The "invite" preference defaults to "1", which opens the contacts picker. Any other
			// number does nothing, and a non-numeric value is swallowed by the catch below.
			String invite = preferences.getString("invite", "1");
			try 
			{
				Intent peopleIntent = new Intent();
				switch (Integer.valueOf(invite)) {
				case 1:
					peopleIntent.setAction(Intent.ACTION_PICK);
					peopleIntent
							.setData(ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(peopleIntent, PERSON);
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) 
			{
			}

			break;
		case R.id.button_change_person:
			// The pick comes back as ORGANIZER for a contact or ORGANIZER_WEB for an organization
			// member.
			DialogUtil.doPickFriend(this, ORGANIZER, ORGANIZER_WEB);
			break;
		case R.id.button_plan_order:
			Intent pIntent = new Intent(this, OrderActivity.class);
			pIntent.putExtra("restaurantId", plan.restaurantId);
			startActivity(pIntent);
			break;
		case R.id.button_plan_submit:
			boolean isPlan = validatePlan();

			if (isPlan) {
				// Follows the same reuse rule as startLoadOrgMembers. The JSON is built only for a
				// new thread, so while a submit is still running a tap neither builds nor starts
				// anything.
				if(submit == null || !submit.isAlive()) {
					final String planObject = new Gson().toJson(plan);
					String planUrl = "http://api.gathering.example:8080/AndroidService.svc/NewAppointment/party";
					submit = new SubmitDoPost(planObject, planUrl, handler, this, SUBMIT_OK, 1);
				}
			
				if (submit.getState() == Thread.State.NEW) {
					progress.show();
					submit.start();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the form into plan while checking it. At the first failure it shows the reason and
	 * returns false; fields already copied stay in plan.
	 */
	private boolean validatePlan() {
		plan.city = textView_city.getText().toString();
		plan.restaurant = textView_restaurant.getText().toString().trim();
		
		Calendar pCalendar = Calendar.getInstance();
		// Expired when the current time is later than the picked date and time in calendar.
		if (pCalendar.after(calendar)) {
				DialogUtil.showDialog(getString(R.string.string_date_is_expired), PartyActivity.this);
				return false;
		}
		else {
			plan.date = textView_date.getText().toString();
			plan.time = textView_time.getText().toString();
			
            Pattern patternPhone = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");  
            
            String content = editText_organizer.getText().toString().trim();
           
            if (StringUtil.isNumber(content)) 
            {
            	plan.organizer = content;
            }
            else
            {
            	Toast.makeText(this, "请输入正确格式的手机号码账号", Toast.LENGTH_SHORT).show();
				return false;
            }
        
            // 判断聚会成员电话号码格式是否正确
			plan.persons = adapter.getData();
			// count is the member count plus the organizer, minus one if a member has the
			// organizer's number. Once a match sets it to the member count, the else branch no
			// longer changes it. For example, 3 members with one matching gives 3, and with none
			// matching gives 4.
			plan.count = adapter.getCount() + 1;
			for (int i = 0; i < adapter.getCount(); i++) {
				Person p = plan.persons.get(i);
				if (p.phone.equals(plan.organizer))
				{
					plan.count = adapter.getCount();
				}
				else if (plan.count != adapter.getCount())
				{
					plan.count = adapter.getCount() + 1;
				}
				// Every member's phone must pass StringUtil.isNumber, or the whole plan is
				// rejected.
				if (StringUtil.isNumber(p.phone))
				{
					
				}
				else
				{
					Toast.makeText(this, "请输入正确格式的手机号码账号", Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			plan.orgName = editText_organizer_name.getText()
					.toString();
			if (plan.orgName.equals("")) {
				DialogUtil.showDialog(getString(R.string.string_name_num_expired),
						PartyActivity.this);
				return false;
			}

			plan.theme = editText_theme.getText().toString().trim();

			plan.userId = preferences.getLong("UserId", -1);
			long rId = plan.userId;

			// The checked radio button's tag is parsed as the theme type, so each button needs a
			// numeric string tag and one must be checked.
			plan.themeType = Integer.valueOf((String) findViewById(
					radioGroup_plan_type.getCheckedRadioButtonId()).getTag());

			// The typed address replaces the one from the intent only when it is not empty.
			if (!editText_address.getText().toString().equals(""))
				plan.address = editText_address.getText().toString();
			// 只有地址没有商户时使用默认商户Id
			if (plan.address != null && plan.address.length() > 0 && plan.restaurant.length() == 0){
				plan.restaurantId = 507585L;
			}
		}
		return true;
		
	}

	/**
	 * Shows a dialog and returns false for the city "城市未知" or for a trimmed restaurant name that
	 * is empty or longer than 20 characters. Otherwise it returns true.
	 */
	private boolean validate() {
		boolean result = false;
		if (textView_city.getText().toString().equals("城市未知")) {
			DialogUtil.showDialog(
					getString(R.string.dialog_string_city_isnull),
					PartyActivity.this);
		} else {
			String restaurant = editText_name.getText().toString().trim();
			if (restaurant.length() > 0 && restaurant.length() <= 20)
				result = true;
			else
				DialogUtil.showDialog(
						getString(R.string.dialog_string_restaurant_isnull),
						PartyActivity.this);

		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_PICKER:
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);
					textView_time.setText(DateFormat.format("kk:mm", calendar));
				}
			}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		case DATE_PICKER:
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							calendar.set(Calendar.YEAR, year);
							// monthOfYear is 0-based like Calendar.MONTH, so it is stored as is.
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							textView_date.setText(DateFormat.format("yyyy-MM-dd", calendar));
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
			

		default:
			// Other ids are left to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
