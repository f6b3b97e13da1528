/*
 * Shows the phone's address book as an alphabetically grouped list and sends contacts to a remote
 * service as friend requests. onCreate reads every contact on a background thread into
 * contactsFromPhone, then posts GET_ALL_CONTACT so the handler builds the adapter on the main
 * thread. The adapter sorts that shared list in place and records the first row of each letter for
 * the side letter bar. A row tap submits one contact, and the title's right button submits many;
 * replies return through the same handler keyed by message code, and a successful single add
 * reloads the friend list and saves it to the local database.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.FriendList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.DBUtils;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 我的通讯录
 */
public class MyContactActivity extends Activity implements View.OnClickListener {
	/**
	 * Worker for single adds; a new one is made only when none exists or the last has finished, so
	 * a tap during a pending request starts nothing.
	 */
	private SubmitDoPost doPost;
	private static final String TAG = "MyContactActivity";
	private ListView lv;
	private MyContactAdapter adapter;
	private MyLetterListView mLetterListView;
	private TextView tvOverlay, tvLoading;
	/**
	 * Written by the background thread in onCreate and read on the main thread only after
	 * GET_ALL_CONTACT arrives; the adapter sorts it in place, so list indexes equal adapter
	 * positions.
	 */
	private ArrayList<Friends> contactsFromPhone;
	private DBHelper dbHelper;
	private SharedPreferences preferences;
	/**
	 * Is -1 when UserConfig holds no "UserId"; it is copied into every contact and into the
	 * friend-list request.
	 */
	private long userId;
	/**
	 * Handler message codes: 13 is a single-add reply, 14 a reply to one bulk add, 15 a row tap,
	 * 16 a friend-list reply and 21 the end of contact loading.
	 */
	private static final int  ADD_SINGLE_FRIEND_FROM_CONTACT=13;
	private static final int  ADD_ALL_FRIEND_FROM_CONTACT=14;
	private static final int ADD_FRIENDS_FROM_CONTACT=15;
	private FriendList friendList;
	private final static int GET_CONTACT_LIST=16;//获取好友列表的标记
	private static final int GET_ALL_CONTACT = 21;// 获取所有联系人
	private Friends friends;
	private ProgressDialog progressDialog;

	/**
	 * Set to the batch size by the bulk add; each code-14 reply takes one off, and the completion
	 * toast shows when it reaches 0, e.g. after the third reply of three posts.
	 */
	private int count = 0;// 批量添加时尚未返回结果的数量
	private ArrayList<Friends> friendlist;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and the adapter.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			// The results are copied and saved only when the status equals "ok", ignoring case;
			// notifying the adapter then redraws the rows, whose added markers come from the local
			// friend table.
			case GET_CONTACT_LIST:
				if(msg.obj instanceof FriendList){
					Log.i(TAG, "load contact list");
					friendList=(FriendList) msg.obj;
					if(friendList.status.equalsIgnoreCase("ok")){
						friendlist=new ArrayList<Friends>();
						for(Friends friends:friendList.results){
							friendlist.add(friends);
						}
				
					DBUtils.saveFriendsToDatabase(MyContactActivity.this,friendlist);
					//更新adapter
					adapter.notifyDataSetChanged();
					}
				}
				break;

			// A row tap keeps the tapped contact in the friends field and posts it as a single
			// add.
			case ADD_FRIENDS_FROM_CONTACT:
				if (msg.obj instanceof Friends) {
					friends = (Friends) msg.obj;
					submit(friends);
				}
				break;
			// The dialog is dismissed before the type check, so it closes on any reply; on "ok"
			// the friend list is reloaded so the saved data and row markers update.
			case ADD_SINGLE_FRIEND_FROM_CONTACT:
				progressDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage responseMessage = (ResponseMessage) msg.obj;

					Toast.makeText(MyContactActivity.this, responseMessage.message,
							Toast.LENGTH_SHORT).show();
					if (responseMessage.status.equalsIgnoreCase("ok")) {
						startLoadContactList();
					}

				}
				break;
			case ADD_ALL_FRIEND_FROM_CONTACT:
				// The count drops before the reply type is checked, so every reply, whatever its
				// content, counts toward completion.
				count--;
				if (count == 0) {
					Toast.makeText(MyContactActivity.this, "添加完成", Toast.LENGTH_SHORT).show();
					// 更新adapter
					adapter.notifyDataSetChanged();
				}
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage responseMessage = (ResponseMessage) msg.obj;

					if (responseMessage.status.equalsIgnoreCase("ok")) {

					}

				}

				break;
			case GET_ALL_CONTACT:
				// The adapter is built only for a non-empty list; otherwise the loading text stays
				// visible and a failure toast shows.
				if (contactsFromPhone != null && contactsFromPhone.size() > 0) {
					// 所有通讯录记录
					tvLoading.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					mLetterListView.setVisibility(View.VISIBLE);
					adapter = new MyContactAdapter();
					lv.setAdapter(adapter);
				} else {
					Toast.makeText(MyContactActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycontact);
		// initView must run before the visibility calls below, because it assigns tvLoading, lv
		// and mLetterListView.
		initView();
		dbHelper = DBHelper.getInstance(this);
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		// Read before the loader thread starts, because getAllContacts copies userId into each
		// contact.
		userId = preferences.getLong("UserId", -1);
		tvLoading.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		mLetterListView.setVisibility(View.GONE);
		// Loading runs off the main thread because getAllContacts issues several content-provider
		// queries per contact; the result comes back only through the handler message.
		new Thread() {
			public void run() {
				contactsFromPhone = getAllContacts();
				//发送消息显示数据
				handler.sendEmptyMessage(GET_ALL_CONTACT);
			};
		}.start();
	}

	private void initView() {
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在获取手机联系人...");
		tvLoading = (TextView) findViewById(R.id.mycontact_tv_loading);
		TitlebarUtil.initTitlebarTv(this, "返回", "手机通讯录", "添加所有");
		lv = (ListView) findViewById(R.id.mycontact_lv);
		mLetterListView = (MyLetterListView) findViewById(R.id.mycontact_letterlistview);
		mLetterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Touches do nothing before the adapter exists, and a letter with no
						// contacts has no index entry, so the list does not move.
						if (adapter != null) {
							HashMap<String, Integer> alphaIndexer = adapter
									.getAlphaIndexer();
							if (alphaIndexer.get(s) != null) {
								int position = alphaIndexer.get(s);
								lv.setSelection(position);
							}
						}
					}
				});
		tvOverlay = (TextView) findViewById(R.id.mycontact_tv_overlay);
		mLetterListView.setTextView(tvOverlay);
	}
   /*
    * (non-Javadoc)
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    */
	@Override
	public void onClick(View v) {
		// The left title item closes the screen; the right one submits every phone contact that
		// passes the checks below.
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			//添加所有
			// 判断本地数据库是否有这条数据,没有就是要添加的
			ArrayList<Friends> addFriends = new ArrayList<Friends>();//要添加的friends
			if (contactsFromPhone != null && contactsFromPhone.size() > 0) {
				for (int i = 0; i < contactsFromPhone.size(); i++) {
					Friends friend = contactsFromPhone.get(i);
					// A contact is queued when either the userID lookup in DBUtils or the phone
					// lookup in isFriendExit returns false, so it is skipped only when both report
					// a record.
					if (!DBUtils.isFriendExit(this, friend.userID)
							|| !isFriendExit(this,friend.phone)) {
						addFriends.add(friend);
					}
				}

			}

			if (addFriends != null && addFriends.size() > 0) {
				//所有通讯录记录

				count = addFriends.size();
				// Each iteration starts its own post thread and its own friend-list request.
				for (int i = 0; i < addFriends.size(); i++) {
					friends = addFriends.get(i);
					submitlist(friends);
					//添加完成后要刷新一下adapter
					startLoadContactList();
				}
			} else {
				StringUtil.MakeToast(this, "没有可添加为好友的人");
			}
		
			break;

		default:
			break;
		}
	}


	private void startLoadContactList() {
		// Requests page 1 of the friend list for the current userId; the handler uses the reply
		// only if its obj is a FriendList.
		String url = "http://service.example:8080/AndroidService.svc/" + "MyFriendList?userID=" + userId
				+ "&page=1";
		CommonThread myFriend = new CommonThread(GET_CONTACT_LIST ,handler, url,
				this,FriendList.class);
		myFriend.start();
		
	}
	/**
	 * 联系人单条添加
	 */
	private void submit(Friends friend) {
		// Serializes the contact to JSON with Gson; a doPost is started only while its thread
		// state is NEW. Two quick taps: the first creates and starts a post, the second finds it
		// alive, keeps it, sees a state other than NEW and does nothing.
		if (friend != null) {
			Gson gson = new Gson();
			String jsondata = gson.toJson(friend);
			Log.i(TAG, "add friend subgson is : " + jsondata);
			if(doPost==null||!doPost.isAlive()){
				String url = "http://service.example:8080/AndroidService.svc/"
						+ "NewFriendFromPhoneBook/friendInfo";
				System.out.println("添加好友----"+">" + url+"json--->"+jsondata);
				doPost = new SubmitDoPost(jsondata, url, handler, this,ADD_SINGLE_FRIEND_FROM_CONTACT);
			}
			if(doPost.getState()==Thread.State.NEW){
				// The dialog shown here is closed by the code-13 reply in the handler.
				progressDialog.setMessage("正在添加......");
				doPost.start();
				progressDialog.show();
			}
		}
	}

	//联系人多条添加
	private void submitlist(Friends friend) {
		// Unlike submit, no reuse check is made: every call starts a new post thread whose reply
		// carries code 14.
		if (friend != null) {
			Gson gson = new Gson();
			String jsondata = gson.toJson(friend);
			Log.i(TAG, "add friend subgson is : " + jsondata);
			String url = "http://service.example:8080/AndroidService.svc/"
					+ "NewFriendFromPhoneBook/friendInfo";
			SubmitDoPost doPost = new SubmitDoPost(jsondata, url, handler,
					this, ADD_ALL_FRIEND_FROM_CONTACT);
			doPost.start();
		}
	}

	/**
	 * 获取所有联系人
	 * 
	 */
	private ArrayList<Friends> getAllContacts() {
		// Reads the contacts sorted by display name with localized collation, then runs separate
		// queries per contact for phones, emails, postal addresses and organization. With no
		// contacts it returns an empty list.
		long startTime = System.currentTimeMillis();//获取系统时间
		
		ArrayList<Friends> personList = new ArrayList<Friends>(); // 建立空的 person 数组
		Cursor cur = this.getContentResolver().query(Contacts.CONTENT_URI, null,
				null, null, "display_name COLLATE LOCALIZED ASC"); // 获取手机联系人

		// On a fresh cursor moveToNext moves to the first row and returns false when there are
		// none.
		if (cur.moveToNext()) {

			int idColumn = cur.getColumnIndex(Contacts._ID);
			int displayNameColumn = cur
					.getColumnIndex(Contacts.DISPLAY_NAME);

			/**
			 * 查找联系人数据并保存到数组中
			 */
			do {
				
				Friends f = new Friends();
				 // 获得联系人的ID号
				String contactId = cur.getString(idColumn); 
				// 获得联系人姓名
				String disPlayName = cur.getString(displayNameColumn); 
				
				// A missing name becomes "<未知>", so getPinYin and the later sort get a non-null
				// name.
				if(disPlayName==null){
					disPlayName="<未知>";//存在有些联系人没有名的,所以要在这里统一为未知
				}
				if(disPlayName.contains("anil")){
					System.out.println("a");
				}
				// Each contact carries the logged-in user's id, not the phone contact id.
				f.userID = userId;
				f.name= disPlayName;
				// 设置姓名的全拼字母
				String firstLetter = StringUtil.getPinYin(disPlayName);
				f.firstLetter = firstLetter;

				// 查看该联系人有多少个电话号码。如果没有这返回值为0
				int phoneCount = cur.getInt(cur
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				Log.i("username", f.name + f.userID);
				// 获得联系人的电话号码列表
				if (phoneCount > 0) {
					Cursor phones = this
							.getContentResolver()
							.query(Phone.CONTENT_URI,
									null,
									Phone.CONTACT_ID + " = "
											+ contactId, null, null);
					if (phones != null) {

						// 设置电话信息---默认第一个为主要电话，第二个为备用电话
						if (phones.moveToFirst()) {

							String phoneNumber = phones
									.getString(phones.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.NUMBER));
							f.phone=StringUtil.parsePhoneNum(phoneNumber);
						}
						
						if (phones.moveToNext()) {

							String phoneNumber = phones
									.getString(phones.getColumnIndex(
											ContactsContract.CommonDataKinds.Phone.NUMBER));
							f.phone1 = StringUtil.parsePhoneNum(phoneNumber);

						}
						if (!phones.isClosed()) {
							phones.close();
						}

					}

				}

				// 通过联系人ID号，获得联系人电子邮件信息
				Cursor emails = this.getContentResolver().query(Email.CONTENT_URI,
						null,
						Email.CONTACT_ID + " = " + contactId, null,
						null);
				// Every email row overwrites f.email, so the last one is kept.
				if (emails != null && emails.moveToFirst()) {

					do {

						// 用户的电子信箱

						int index = emails.getColumnIndex(Email.DATA);
						String emailcontent = emails.getString(index);
						// 设置Email信息
						f.email = emailcontent;

					} while (emails.moveToNext());
				}
				if (emails != null && !emails.isClosed()) {
					emails.close();
				}

				// 获得联系人地址信息

				Cursor address = this
						.getContentResolver()
						.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
										+ " = " + contactId, null, null);

				// Only non-null parts are appended, e.g. country "CN", no city and street "Main"
				// give "国家:CN 街道:Main"; with several addresses the last non-empty one is kept.
				if (address != null && address.moveToFirst()) {

					do {
						// 获得联系人地址组成部分
						String country = address
								.getString(address
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));

						String city = address
								.getString(address
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));

						String street = address
								.getString(address
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
						String postcode = address
								.getString(address
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));

						
						StringBuilder sb = new StringBuilder();
						if (country != null) {
							sb.append("国家:" + country + " ");
						}
						if (city != null) {
							sb.append("城市:" + city + " ");
						}
						if (street != null) {
							sb.append("街道:" + street);
						}
						if (postcode != null) {
							sb.append("\n邮政编码: " + postcode);
						}
						if(sb.length()>0){
							f.address = sb.toString();
						}

					} while (address.moveToNext());
				}
				if (address != null && !address.isClosed()) {
					address.close();
				}

				// 取得在mime类型为Organization下的公司名和title字段

				Cursor orgCursor = getContentResolver()
						.query(ContactsContract.Data.CONTENT_URI,
								new String[] { Organization.COMPANY,
										Organization.TITLE },
								ContactsContract.Data.CONTACT_ID + "="
										+ contactId + " AND "
										+ ContactsContract.Data.MIMETYPE
										+ "='" + Organization.CONTENT_ITEM_TYPE
										+ "'", null, null);
				if (orgCursor != null) {
					if (orgCursor.moveToFirst()) {

						do {

							String company = orgCursor
									.getString(orgCursor
											.getColumnIndex(Organization.COMPANY));
							String position = orgCursor
									.getString(orgCursor
											.getColumnIndex(Organization.TITLE));

							f.company = company;
							f.post = position;
							
						} while (orgCursor.moveToNext());
						orgCursor.close();

					}

				}
				// The isClosed check skips a second close when the cursor was already closed
				// inside the loop.
				if (orgCursor != null && !orgCursor.isClosed()) {
					orgCursor.close();
				}
				
				// 设置联系人信息对象，并载入到联系人数组中
				
				personList.add(f);

			} while (cur.moveToNext()); // 循环获取每一个联系人

		}
		long endTime = System.currentTimeMillis();//获取系统时间
		Log.i(TAG, "getAllContacts()" + " cost time is = "+(endTime-startTime) + " ... size = " + personList.size());
		// The main cursor is closed only after all per-contact queries are done.
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		return personList;

	}

	private class MyContactAdapter extends BaseAdapter {

		private HashMap<String, Integer> alphaIndexer;

		/**
		 * Sorting contactsFromPhone here reorders the shared list, then alphaIndexer maps each
		 * section letter to the first position holding it. Letters "an", "bo", "bz" give {A:0,
		 * B:1}; row 0 is compared with " ", so it always starts a section.
		 */
		public MyContactAdapter() {
			alphaIndexer = new HashMap<String, Integer>();
			// 排序
			Collections.sort(contactsFromPhone, new Comparator<Friends>() {

				@Override
				public int compare(Friends lhs, Friends rhs) {
					return lhs.firstLetter.toUpperCase().compareTo(
							rhs.firstLetter.toUpperCase());
				}
			});
			for (int i = 0; i < contactsFromPhone.size(); i++) {
				String currentStr = getAlpha(contactsFromPhone.get(i).firstLetter);
				String previewStr = (i - 1) >= 0 ? getAlpha(contactsFromPhone
						.get(i - 1).firstLetter) : " ";

				if (!previewStr.equals(currentStr)) {
					alphaIndexer.put(currentStr, i);
				}
			}
		}

		/**
		 * Returns the first non-space character upper-cased if it is an ASCII letter, otherwise
		 * "#"; " zhang" gives "Z", while "3abc", null or blank give "#".
		 */
		private String getAlpha(String str) {
			String sortstr;
			if (str == null) {
				sortstr = "#";
			} else if (str.trim().length() == 0) {
				sortstr = "#";
			} else {
				char firstString = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(firstString + "").matches()) {
					sortstr = (firstString + "").toUpperCase();
				} else {
					sortstr = "#";
				}
			}
			return sortstr;
		}

		public HashMap<String, Integer> getAlphaIndexer() {
			return alphaIndexer;
		}

		@Override
		public int getCount() {
			return contactsFromPhone.size();
		}

		@Override
		public Friends getItem(int position) {
			return contactsFromPhone.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, which matches the sorted list index.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and caches its views in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = View.inflate(MyContactActivity.this,
						R.layout.mycontact_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView
						.findViewById(R.id.mycontactitem_tv_alpha);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.mycontactitem_tv_name);
				holder.tvAdd = (TextView) convertView
						.findViewById(R.id.mycontactitem_tv_add);
				holder.tvHasAdd = (TextView) convertView
						.findViewById(R.id.mycontactitem_tv_hasadd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Friends friends = getItem(position);
			String currentStr = getAlpha(friends.firstLetter);
			// The letter header shows only on the row recorded as the first of its section, so
			// each letter appears once.
			if (alphaIndexer.get(currentStr) == position) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			holder.tvName.setText(friends.name);

			// 判断本地是否已经添加为好友
			if (isFriendExit(MyContactActivity.this,friends.phone)) {
				holder.tvHasAdd.setVisibility(View.VISIBLE);
				holder.tvAdd.setVisibility(View.GONE);
			} else {
				holder.tvHasAdd.setVisibility(View.GONE);
				holder.tvAdd.setVisibility(View.VISIBLE);
			}

			// The listener is set on every bind, so a recycled view posts the contact at its
			// current position.
			holder.tvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(ADD_FRIENDS_FROM_CONTACT,friends));
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the views of one row so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView alpha;
		TextView tvName;
		TextView tvAdd;
		TextView tvHasAdd;
		OrgPerson orgPerson;
	}
	/**
	 * 根据手机号判断是否已经在本地好友列表里面
	 * 
	 * @param context
	 * @param phone
	 * @return
	 */
	private boolean isFriendExit(Context context, String phone) {
		boolean isExit=false;
		// A null or empty phone returns false with no query; otherwise the phone is bound as a
		// query argument, and any matching friend row gives true.
		if (TextUtils.isEmpty(phone)) {
			return isExit;
		}
		DBHelper dbHelper = DBHelper.getInstance(context);// 得到DBHelper的对象
		StringBuffer sb = new StringBuffer();
		sb.append("select");
		sb.append(" * ");
		sb.append("from ");
		sb.append("friend");
		sb.append(" where (");
	    sb.append(" phone");
		sb.append(" = ? ) ");
		sb.append("ORDER BY ");
		sb.append("_id");
		sb.append(" ASC");
		String sql = sb.toString();
		String[] selectArgs = new String[] { phone };
		Cursor cursor = dbHelper.rawQuery(sql, selectArgs);// 执行查询
		if(cursor.moveToFirst()){
		isExit=true;
		}
		// The cursor is closed before returning, whatever the result.
		cursor.close();
		return isExit;
	}
}
