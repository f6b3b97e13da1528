/*
 * Collects the details of a new group activity and submits them to a web service as JSON: name,
 * description, date, time, address, restaurant, organizers, invitees, a poster and up to four
 * other pictures. Chosen pictures are scaled, shown and compressed to JPEG bytes kept in fields,
 * while count tracks how many are waiting. On submit, each picture is uploaded on its own thread,
 * and the handler lowers count on each successful reply; when count reaches zero it sends the
 * activity request. Picker screens return their results through onActivityResult, and the list
 * adapters post delete messages to the same handler.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.CollectionBean;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.ResponseBean.ContactUserList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.GroupRangeInfo;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.adapter.ContactsListAdapter;
import com.telsanix.adapter.InvateListAdapter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.ImageUploaderThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.InnerListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 创建活动页面
 */
public class ManagerUpdateAddActionActivity extends Activity implements
		View.OnClickListener {

	private final static String TAG = "ManagerUpdateAddActionActivity";

	private ProgressDialog progressDialog;// 进度条
	private InnerListView contactsLv;// 添加联系人
	private InnerListView invitesLv;// 添加邀请人
	private ScrollView sv;
	private EditText actNameEt;// 活动名称
	private EditText actDesceptionEt;// 活动描述
	private EditText actRoom;// 预订餐厅
	private TextView tvData;// 计划日期
	private TextView tvTime;// 计划时间
	private TextView tvRange;// 发布范围
	private EditText actAddressEt;// 活动地址
	private Button chooseBtn;// 快速选择按钮
	private Button contactsBtn;// 联系人按钮
	private Button invitesBtn;// 邀请人按钮
	private Button coolectBtn;// 收藏餐厅
	private RelativeLayout rangeIv;// 发布范围
	private ImageView posterIv;// 添加海报图片
	private ImageView otherIv1;// 其他图片1
	private ImageView otherIv2;// 其他图片2
	private ImageView otherIv3;// 其他图片3
	private ImageView otherIv4;// 其他图片4

	/**
	 * Pending picture uploads. It rises when a picture slot is first filled, is recomputed on
	 * submit, and falls by one per successful upload reply; reaching zero in the handler triggers
	 * startAddOrgaction.
	 */
	private int count;// 图片总数

	private ContactsListAdapter contactsLvAdapter;// 添加联系人适配器
	private InvateListAdapter invitesLvAdapter;// 邀请人适配器

	private List<ContactUserList> contactusers;// 组织者
	private List<ContactUserList> inviteUsers;// 参与人
	private List<ImageList> images;// 图片列表

	private Calendar calendar;// 日历时间
	/**
	 * Set from the poster upload reply and sent as posterImageID; it stays 0 when no poster was
	 * uploaded.
	 */
	private long imagePosterId;// 海报ID
	/**
	 * Holds the id from the latest other-picture reply, which is then copied into a new ImageList
	 * entry.
	 */
	private int imageOtherId;// 图片ID

	private SubmitDoPost submit;
	private Uri imagePath;// 图片路径
	/**
	 * JPEG bytes of the chosen poster, null until one is picked; a non-null value counts as one
	 * upload on submit.
	 */
	private byte[] imageDataPoster;// 图片二进制起始数据
	private byte[] imageDataOther;

	/**
	 * Four fixed slots, one per other-picture view; the index 0–3 equals the type passed to
	 * initImageData, and null marks an empty slot.
	 */
	private ArrayList<byte[]> imageDataOtherList;

	private ImageUpload imageUpload;// 读取图片

	private String range = "";// 发布范围
	private int groupId;// 团队ID
	/**
	 * Group the activity is sent to. It starts as groupId and is replaced by the range picker
	 * result only when that result is positive.
	 */
	private int sendGroupId;// 发送活动的组织ID
	private Long userId;// 用户ID
	private LinearLayout linear;

	/**
	 * Codes 100–102 and 22 are handler message codes passed to the upload and post threads; codes
	 * 103–106 are request codes for the picker screens.
	 */
	private static final int SUBMIT_OK = 100;// 提交成功
	private static final int POSTER_PICTURE = 101;// 海报图片
	private static final int OTHER_PICTURE = 102;// 其他图片

	private static final int RELASE_RANGE = 103;// 发布范围
	private static final int CHOOSE_ADDRESS = 104;
	private static final int CHOOSE_CONTACTS = 105;// 选择联系人
	private static final int CHOOSE_INVITES = 106;// 选择邀请人

	/**
	 * The same patterns are used by SimpleDateFormat in init and by DateFormat.format in the
	 * picker callbacks, so the text that is later submitted has one shape either way.
	 */
	private static final String DATE_FORMATTER = "yyyy-MM-dd";
	private static final String TIME_FORMATTER = "kk:mm";

	/**
	 * Dialog ids for showDialog, resolved in onCreateDialog.
	 */
	private static final int DIALOG_DATE_PICKER = 301;
	private static final int DIALOG_TIME_PICKER = 302;
	private static final int ADD_COLLECTION_OK = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_act);
		init();
	}

	/**
	 * 初始化组件资源
	 */
	private void init() {

		progressDialog = new ProgressDialog(this);
		imageUpload = new ImageUpload();
		// Shared by both picker dialogs: the date picker reads its initial values from it, and
		// both callbacks write into it.
		calendar = Calendar.getInstance();// 取得系统日历对象
		imageDataOtherList = new ArrayList<byte[]>();
		// Pre-filling four nulls lets initImageData call get, remove and add by index 0–3 without
		// going out of bounds.
		for (int i = 0; i < 4; i++) {
			imageDataOtherList.add(null);
		}
		// Both adapters start with no data and receive the handler, which handles their delete
		// message codes further down.
		contactsLvAdapter = new ContactsListAdapter(this, null, handler, false);
		contactsLvAdapter.setType(1);
		invitesLvAdapter = new InvateListAdapter(this, null, handler, false);
		invitesLvAdapter.setType(1);

		images = new ArrayList<ImageList>();// 图片列表
		contactusers = new ArrayList<ContactUserList>();
		inviteUsers = new ArrayList<ContactUserList>();
		// -1 is used when the caller passed no id.
		userId = getIntent().getLongExtra("USER_ID", -1);// 用户ID

		groupId = getIntent().getIntExtra("GROUP_ID", -1);
		// By default the activity goes to the originating group until a range is picked.
		sendGroupId = groupId;

		// 标题栏初始化
		TitlebarUtil.initTitlebarTv(this, "返回", "添加活动", "提交");
		// 公告布局
		linear = (LinearLayout) findViewById(R.id.new_act_linear);
		linear.setVisibility(View.GONE);

		// 选择按钮
		chooseBtn = (Button) this.findViewById(R.id.newact_btn_choose);
		chooseBtn.setOnClickListener(this);
		// 初始化ScrollView
		sv = (ScrollView) findViewById(R.id.newact_sv);

		// 添加联系人按钮
		contactsBtn = (Button) this.findViewById(R.id.newact_btn_add_contacts);
		contactsBtn.setOnClickListener(this);

		// 添加联系人LISTVIEW
		contactsLv = (InnerListView) findViewById(R.id.newact_lv_innerListView1);
		contactsLv.setParentScrollView(sv);

		// 添加邀请人按钮
		invitesBtn = (Button) this.findViewById(R.id.newact_btn_add_invites);
		invitesBtn.setOnClickListener(this);

		// 收藏餐厅按钮
		coolectBtn = (Button) this.findViewById(R.id.newact_btn_pickaddress);
		coolectBtn.setOnClickListener(this);

		// 添加邀请人LISTVIEW
		invitesLv = (InnerListView) findViewById(R.id.newact_lv_innerListView2);
		invitesLv.setParentScrollView(sv);

		actNameEt = (EditText) this.findViewById(R.id.newact_et_actname);
		actAddressEt = (EditText) this.findViewById(R.id.newact_et_address);
		actRoom = (EditText) this.findViewById(R.id.newact_et_room);

		actDesceptionEt = (EditText) this.findViewById(R.id.newact_et_desception);

		tvRange = (TextView) this.findViewById(R.id.newact_tv_range);
		tvData = (TextView) findViewById(R.id.newact_tv_plandate);
		tvData.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.newact_tv_plantime);
		tvTime.setOnClickListener(this);

		rangeIv = (RelativeLayout) this.findViewById(R.id.new_act_range);

		rangeIv.setOnClickListener(this);

		posterIv = (ImageView) this.findViewById(R.id.newact_iv_addposter);
		posterIv.setOnClickListener(this);
		otherIv1 = (ImageView) this.findViewById(R.id.newact_iv_other1);
		otherIv1.setOnClickListener(this);
		otherIv2 = (ImageView) this.findViewById(R.id.newact_iv_other2);
		otherIv2.setOnClickListener(this);
		otherIv3 = (ImageView) this.findViewById(R.id.newact_iv_other3);
		otherIv3.setOnClickListener(this);
		otherIv4 = (ImageView) this.findViewById(R.id.newact_iv_other4);
		otherIv4.setOnClickListener(this);

		// 初始化日期时间
		Date date = new Date();// 获取当前系统日期时间
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATTER);
		// Date and time start at the current moment, so a submit without picking sends the current
		// date and time.
		tvData.setText(sdf.format(date));

		SimpleDateFormat smf = new SimpleDateFormat(TIME_FORMATTER);
		tvTime.setText(smf.format(date));

	}

	/**
	 * 开始请求创建活动操作
	 */

	private void startAddOrgaction() {
		// 向服务器提交创建组织请求
		NewGroupActivity activity = new NewGroupActivity();

		activity.groupID = this.sendGroupId;
		activity.theme = actNameEt.getText().toString();
		// Filled only by OTHER_PICTURE replies, so it is empty when no other pictures were
		// uploaded.
		activity.imageList = images;

		// Both lists are rebuilt from the adapters on every call, so a repeated submit does not
		// duplicate entries.
		contactusers.clear();
		inviteUsers.clear();
		// 参与者
		if (contactsLvAdapter.getCount() > 0) {
			System.out.println(contactsLvAdapter.getCount());
			for (int i = 0; i < contactsLvAdapter.getCount(); i++) {
				// Rows in this adapter are OrgPerson objects added in the CHOOSE_CONTACTS result;
				// only the first name and the user id are sent.
				OrgPerson person = (OrgPerson) contactsLvAdapter.getItem(i);
				ContactUserList contact = new ContactUserList();
				contact.name = person.first;
				contact.userID = person.userID;
				contactusers.add(contact);
			}
			System.out.println(contactusers.size());
		}

		// 邀请人
		if (invitesLvAdapter.getCount() > 0) {
			for (int i = 0; i < invitesLvAdapter.getCount(); i++) {
				// Rows here are the Friends objects built from the CHOOSE_INVITES result; the user
				// id is narrowed to int.
				Friends person = (Friends) invitesLvAdapter.getItem(i);
				ContactUserList contact = new ContactUserList();
				contact.name = person.name;
				contact.userID = (int) person.userID;
				inviteUsers.add(contact);
			}
		}

		activity.contactUserList = contactusers;
		activity.inviteUserList = inviteUsers;
		activity.time = tvTime.getText().toString();// 默认现在的时间。
		activity.date = tvData.getText().toString();// 默认现在的日期。
		activity.IsPublic = 1;
		activity.organizer = "";
		activity.orgName = "";
		activity.appointName = "";
		activity.address = actAddressEt.getText().toString();
		activity.description = actDesceptionEt.getText().toString();
		activity.posterImageID = this.imagePosterId;
		// A fixed restaurant id is sent; the restaurant name typed into actRoom is not part of
		// this request.
		activity.restaurantId = 507585L;
		activity.userID = userId;

		// 发送请求
		if ((submit == null) || (!submit.isAlive())) {
			Gson gson = new Gson();
			String infomation = gson.toJson(activity);
			String url = "http://www.service.example:8080/AndroidService.svc/AddNewGroupActivity/strInfo";
			submit = new SubmitDoPost(infomation, url, handler, this, SUBMIT_OK, 3);
		}
		if (submit.getState() == Thread.State.NEW) {
			submit.start();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvtitle_tv_lefttop: // 左上角按钮事件：返回
				this.finish();
				break;

			// Submit requires both a name and a description before anything is uploaded.
			case R.id.tvtitle_tv_righttop:
				if(TextUtils.isEmpty(actNameEt.getText().toString())
						|| TextUtils.isEmpty(actDesceptionEt.getText().toString())){
					StringUtil.MakeToast(this, "活动名称或活动描述不能为空~");
					break;
				}
				// 右上角按钮事件：提交
				if (count == 0) {
					// 没有待上传图片，直接提交创建活动请求
					startAddOrgaction();

				} else {
					// 先上传图片，全部上传完成后再提交
					count = imageDataPoster != null ? 1 : 0;
					for (byte[] imageData : imageDataOtherList) {
						if (imageData != null) {
							count++;
						}
					}
					// Ids from an earlier attempt are dropped so that the replies now coming in
					// rebuild the list.
					images.clear();
					startUploadPosterImage();
					startUploadOtherImage();
					progressDialog.setMessage("正在提交...");
					progressDialog.show();
				}
				break;

			case R.id.newact_tv_plandate: // 选择活动日期
				// 显示日期
				showDialog(DIALOG_DATE_PICKER);
				break;

			case R.id.newact_tv_plantime: // 选择活动时间
				// 显示时间
				showDialog(DIALOG_TIME_PICKER);
				break;

			case R.id.newact_btn_pickaddress: //收藏餐厅

				// Saving a restaurant needs an address; the name may be empty.
				String colletName = actRoom.getText().toString().trim();
				String colletAddress = actAddressEt.getText().toString().trim();
				if (TextUtils.isEmpty(colletAddress)) {
					Toast.makeText(ManagerUpdateAddActionActivity.this, "请先输入需要收藏的地址", Toast.LENGTH_SHORT).show();
					return;
				}
				CollectionBean collectionBean = new CollectionBean();
				collectionBean.type = 3;
				// The Long user id is turned into an int through its string form; the missing-id
				// default of -1 becomes -1.
				collectionBean.userID = Integer.parseInt(userId + "");
				collectionBean.name = colletName;
				collectionBean.address = colletAddress;

				Gson gson = new Gson();
				String collectionJson = gson.toJson(collectionBean);
				String url = "http://www.service.example:8080/AndroidService.svc/AddCollection/strCollectionInfo";
				// This local request shadows the field and runs on its own thread; its reply
				// arrives as ADD_COLLECTION_OK.
				SubmitDoPost submit = new SubmitDoPost(collectionJson, url, handler, this, ADD_COLLECTION_OK);

				progressDialog.setMessage("正在收藏······");
				progressDialog.show();

				submit.start();

				break;



			// Request code 3021 marks the poster, and 3024–3027 mark slots 0–3; onActivityResult
			// maps them back the same way.
			case R.id.newact_iv_addposter:// 选择海报图片
				Intent poster_intent = imageUpload.openLocalImage();
				startActivityForResult(poster_intent, 3021);
				break;

			case R.id.newact_iv_other1:
				Intent other_intent1 = imageUpload.openLocalImage();
				startActivityForResult(other_intent1, 3024);
				break;

			case R.id.newact_iv_other2:
				Intent other_intent2 = imageUpload.openLocalImage();
				startActivityForResult(other_intent2, 3025);
				break;

			case R.id.newact_iv_other3:
				Intent other_intent3 = imageUpload.openLocalImage();
				startActivityForResult(other_intent3, 3026);
				break;

			case R.id.newact_iv_other4:
				Intent other_intent4 = imageUpload.openLocalImage();
				startActivityForResult(other_intent4, 3027);
				break;

			// The range picker returns a GroupRangeInfo under "INFO", read in onActivityResult.
			case R.id.new_act_range:
				Intent range_intent = new Intent(this,
						ManagerPrivateRelaseRangeActivity.class);
				range_intent.putExtra("GROUP_ID", this.groupId);
				range_intent.putExtra("USER_ID", this.userId);
				range_intent.putExtra("TYPE", 1);
				startActivityForResult(range_intent, RELASE_RANGE);
				break;

			case R.id.newact_btn_choose:
				Intent choose_intent = new Intent(this,
						ManagerPrivateChooseActivity.class);
				choose_intent.putExtra("USERID", this.userId);
				startActivityForResult(choose_intent, CHOOSE_ADDRESS);
				break;

			// The same picker screen serves contacts and invitees. TYPE 1 or 2 is passed to it,
			// and the request codes tell the results apart.
			case R.id.newact_btn_add_contacts:
				Intent contacts_intent = new Intent(this,
						ManagerPrivateContactsActivity.class);
				contacts_intent.putExtra("GROUP_ID", this.groupId);
				contacts_intent.putExtra("USER_ID", this.userId);
				contacts_intent.putExtra("TYPE", 1);
				startActivityForResult(contacts_intent, CHOOSE_CONTACTS);
				break;

			case R.id.newact_btn_add_invites:
				Intent invites_intent = new Intent(this,
						ManagerPrivateContactsActivity.class);
				invites_intent.putExtra("GROUP_ID", this.groupId);
				invites_intent.putExtra("USER_ID", this.userId);
				invites_intent.putExtra("TYPE", 2);
				startActivityForResult(invites_intent, CHOOSE_INVITES);
				break;

			default:
				break;
		}

	}

	// 上传图片到服务器
	private void startUploadPosterImage() {
		// Example name for userId 7 and groupId 12: "7_image" + millis + ".jpg_12". Nothing is
		// sent when no poster is stored.
		String filename = this.userId + "_image" + System.currentTimeMillis()
				+ ".jpg" + "_" + this.groupId;
		String url = "http://www.service.example:145/Items/SendImage/";
		if (imageDataPoster != null) {
			ImageUploaderThread upload = new ImageUploaderThread(url,
					imageDataPoster, filename, handler, POSTER_PICTURE);
			upload.start();
		}
	}

	/**
	 * Starts one thread per non-null slot. Every reply uses OTHER_PICTURE, so ids enter images in
	 * reply order rather than slot order.
	 */
	private void startUploadOtherImage() {
		String url = "http://www.service.example:145/Items/SendImage/";
		for (int i = 0; i < this.imageDataOtherList.size(); i++) {
			String filename = this.userId + "_image"
					+ System.currentTimeMillis() + ".jpg" + "_" + this.groupId;
			if (this.imageDataOtherList.get(i) != null) {
				ImageUploaderThread upload = new ImageUploaderThread(url,
						this.imageDataOtherList.get(i), filename, handler,
						OTHER_PICTURE);
				upload.start();
			}
		}
	}

	/**
	 * 获取图片二进制数据
	 */
	private void initImageData(ImageView iv, Uri uri, int type) {
		imagePath = uri;
		Log.i("DDD", "照片上传生成的照片输出路径：" + imagePath.toString());
		ByteArrayOutputStream os = null;
		try {
			ContentResolver cr = this.getContentResolver();
			// 设置bitmap
			Bitmap bm = ImageLoader.scaledBitmap(this, imagePath);
			iv.setImageBitmap(bm);
			Cursor cursor = cr.query(imagePath, null, null, null, null);
			cursor.moveToFirst();

			cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
			cursor.close();
			os = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, os);

			// type -1 means the poster; otherwise type is the slot index 0–3.
			if (type == -1) {
				// count rises only when the poster slot was empty, so picking a new poster
				// replaces the bytes without counting twice.
				if (imageDataPoster == null) {
					count++;
				}
				imageDataPoster = os.toByteArray();

				Log.i("ManagerUpdateAddActionActivity", "照片总数count："+count+"  imageDataOtherList="+imageDataOtherList.size());
			} else {
				imageDataOther = os.toByteArray();
				// Both branches put the new bytes in the slot; only the empty-slot branch raises
				// count. Picking slot 1 twice adds 1 in total.
				if (imageDataOtherList.get(type) != null) {
					imageDataOtherList.remove(type);
					imageDataOtherList.add(type, imageDataOther);
				} else {
					imageDataOtherList.remove(type);
					imageDataOtherList.add(type, imageDataOther);
					count++;
					Log.i("ManagerUpdateAddActionActivity", "照片总数count："+count+"  imageDataOtherList="+imageDataOtherList.size());
				}
			}
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture results are applied only when the picker returned RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			if (requestCode == 3021) {
				initImageData(posterIv, uri, -1);// 回调方法，传入接收到的uri
			} else if (requestCode == 3024) {
				initImageData(otherIv1, uri, 0);
			} else if (requestCode == 3025) {
				initImageData(otherIv2, uri, 1);
			} else if (requestCode == 3026) {
				initImageData(otherIv3, uri, 2);
			} else if (requestCode == 3027) {
				initImageData(otherIv4, uri, 3);
			}
		}

		if (requestCode == RELASE_RANGE) {
			GroupRangeInfo info = (GroupRangeInfo) data
					.getSerializableExtra("INFO");
			// A positive group id sends the activity to that group and shows its name; otherwise
			// the label shows public and the target falls back to groupId.
			this.sendGroupId = info.groupID;
			if (this.sendGroupId > 0) {
				tvRange.setText(info.name);
			} else {
				tvRange.setText("公开");
				this.sendGroupId = groupId;
			}
		}
		if (requestCode == CHOOSE_ADDRESS) {

			String nameStr = data.getStringExtra("name").toString();
			String addressStr = data.getStringExtra("address").toString();
			// The chosen name and address replace the fields only when the address is non-empty.
			if (!addressStr.equals("")) {
				actRoom.setText(nameStr);
				actAddressEt.setText(addressStr);
				Log.i(TAG, data.getStringExtra("name").toString());
			}
		}

		if (requestCode == CHOOSE_CONTACTS) {

			@SuppressWarnings("unchecked")
			ArrayList<OrgPerson> list = (ArrayList<OrgPerson>) data
					.getSerializableExtra("PERSON");
			// Chosen persons are appended to the existing rows; nothing here removes duplicates.
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					contactsLvAdapter.add(list.get(i));
				}
			}
			refreshContactListView();
		}

		if (requestCode == CHOOSE_INVITES) {
			@SuppressWarnings("unchecked")
			ArrayList<OrgPerson> list = (ArrayList<OrgPerson>) data
					.getSerializableExtra("PERSON");
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// the picker returns members (OrgPerson); the invitee list holds Friends
					Friends friend = new Friends();
					friend.userID = list.get(i).userID;
					friend.name = list.get(i).first;
					friend.phone = list.get(i).phone;
					invitesLvAdapter.add(friend);
				}
			}
			refreshInvateListView();
		}
	}

	/*************************************************************** 处理结果 *****************************************************/
	/**
	 * 刷新联系人ListView
	 */
	private void refreshContactListView() {
		// 刷新第一个listview
		contactsLv.invalidate();
		// The adapter is set again so that the list picks up its rows; the list is hidden when
		// empty, and otherwise its height is set to fit every row inside the ScrollView.
		contactsLv.setAdapter(contactsLvAdapter);
		if (contactsLvAdapter.getCount() == 0) {
			contactsLv.setVisibility(View.GONE);
		} else {
			contactsLv.setVisibility(View.VISIBLE);
			setListViewHeightBasedOnChildren(contactsLv);
		}
		contactsLv.setParentScrollAble(true);
		contactsLv.invalidate();
	}

	/**
	 * 刷新邀请人ListView
	 */
	private void refreshInvateListView() {
		// 刷新第二个listview
		invitesLv.invalidate();
		// Same steps as refreshContactListView, applied to the invitee list.
		invitesLv.setAdapter(invitesLvAdapter);
		if (invitesLvAdapter.getCount() == 0) {
			invitesLv.setVisibility(View.GONE);
		} else {
			invitesLv.setVisibility(View.VISIBLE);
			setListViewHeightBasedOnChildren(invitesLv);
		}
		invitesLv.setParentScrollAble(true);
		invitesLv.invalidate();
	}

	/*************************************************************** 异步操作 *****************************************************/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The collection reply is either a ResponseMessage or an error String; the
				// progress dialog is closed in both cases.
				case ADD_COLLECTION_OK:
					progressDialog.dismiss();
					if (msg.obj instanceof ResponseMessage) {
						ResponseMessage response = (ResponseMessage) msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							DialogUtil.showDialog("收藏成功!", ManagerUpdateAddActionActivity.this);
						} else {
							DialogUtil.showDialog(response.message, ManagerUpdateAddActionActivity.this);
						}
					} else if(msg.obj instanceof String) {
						String error = (String) msg.obj;
						DialogUtil.showDialog(error,ManagerUpdateAddActionActivity.this);
					}
					break;
				// An ok status closes the screen and shows the server's result text; a reply
				// object of any other type is shown as text.
				case SUBMIT_OK:
					progressDialog.dismiss();
					if (msg.obj instanceof ResponseResult) {
						ResponseResult response = (ResponseResult) msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							ManagerUpdateAddActionActivity.this.finish();
							// 成功后，更新UI。
							Toast.makeText(
									ManagerUpdateAddActionActivity.this,
									response.result, Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(
									ManagerUpdateAddActionActivity.this,
									response.result, Toast.LENGTH_SHORT).show();
						}
					} else {
						StringUtil.MakeToast(
								ManagerUpdateAddActionActivity.this,
								msg.obj.toString());
					}
					break;
				// An ok poster reply stores the image id and lowers count; if count reaches zero,
				// the activity request is sent.
				case POSTER_PICTURE:
					if (msg.obj instanceof PostImageResponse) {
						PostImageResponse response = (PostImageResponse) msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							imagePosterId = response.imageID;
							count--;
							// 开始提交活动请求
							if (count == 0) {
								startAddOrgaction();
							}

						} else {
							Toast.makeText(ManagerUpdateAddActionActivity.this,
									"添加海报失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ManagerUpdateAddActionActivity.this,
								"添加海报失败", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
					break;

				// Each ok reply adds one ImageList with the returned id and a generated name, then
				// lowers count the same way as the poster case.
				case OTHER_PICTURE:
					if (msg.obj instanceof PostImageResponse) {
						PostImageResponse response = (PostImageResponse) msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							imageOtherId = response.imageID;
							ImageList list = new ImageList();
							list.imageID = ManagerUpdateAddActionActivity.this.imageOtherId;
							list.imageName = "test"
									+ System.currentTimeMillis();
							images.add(list);

							count--;

							if (count == 0) {
								// 开始提交活动请求
								startAddOrgaction();
							}
						} else {
							Toast.makeText(ManagerUpdateAddActionActivity.this,
									"添加失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ManagerUpdateAddActionActivity.this,
								"添加失败", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
					break;

				// The adapter sends the row index as a String; the row is removed and the list is
				// resized.
				case ContactsListAdapter.CONTACT_ITEM_DELETE:// 删除联系人
					if (msg.obj instanceof String) {
						String str = (String) msg.obj;
						int index = Integer.parseInt(str);
						contactsLvAdapter.remove(index);
						refreshContactListView();
					}
					break;

				case InvateListAdapter.INVATE_ITEN_DELETE:// 删除参与人
					if (msg.obj instanceof String) {
						String str = (String) msg.obj;
						int index = Integer.parseInt(str);
						invitesLvAdapter.remove(index);
						refreshInvateListView();
					}
					break;
			}
		};
	};

	/***************************************************************
	 * 时间选择处理
	 *****************************************************/

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog, Android calls this only the first time for each id and reuses the
		// dialog afterward, so the picker's initial values come from the calendar at that first
		// call.
		Dialog dialog = null;

		switch (id) {

			case DIALOG_DATE_PICKER:
				dialog = new DatePickerDialog(
						this,
						new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								calendar.set(Calendar.YEAR, year);
								// DatePicker months and Calendar.MONTH are both zero-based, so the
								// month is stored without adjusting it.
								calendar.set(Calendar.MONTH, monthOfYear);
								calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								tvData.setText(DateFormat.format(DATE_FORMATTER,
										calendar));
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				break;

			case DIALOG_TIME_PICKER:
				// The shared calendar is reset to the current time before the initial hour and
				// minute are read; the submitted values come from the text fields, not from this
				// object.
				calendar = Calendar.getInstance();// 取得系统日历对象
				dialog = new TimePickerDialog(this,
						new TimePickerDialog.OnTimeSetListener() {

							public void onTimeSet(TimePicker view,
												  int hourOfDay, int minute) {
								calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								calendar.set(Calendar.MINUTE, minute);

								tvTime.setText(DateFormat.format(TIME_FORMATTER,
										calendar));
							}
						}, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true);
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * 动态修改LISTVIEW的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Only the first row is measured (the loop breaks after it), and its height is multiplied
		// by the row count, which assumes all rows are the same height.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			if (listAdapter.getCount() > 0) {
				// measure(0, 0) passes an UNSPECIFIED spec for width and height, so the row
				// reports its natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高

				totalHeight += listItem.getMeasuredHeight() * len; // 统计所有子项的总高度
				System.out.println("totalHeight=" + totalHeight
						+ ">>>>>listItem.getMeasuredHeight()="
						+ listItem.getMeasuredHeight());
				break;
			}
		}

		// Dividers only fall between rows, hence count - 1. Example: 3 rows of 60 px with a 2 px
		// divider give 180 + 4 = 184 px.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
