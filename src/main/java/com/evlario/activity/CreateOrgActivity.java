/*
 * Gathers the fields for a new organization, optionally with a cropped icon image, and submits
 * them to a web service. When the title bar's right button is pressed the form is validated, then
 * the icon is uploaded if one is shown, or the organization is created with no logo. Background
 * tasks report back through one Handler keyed by the request codes below. A successful create
 * leads to one invitation message per chosen friend and a default welcome discussion, and the
 * activity closes once that discussion post succeeds. The city list is read from a cached JSON
 * string in SharedPreferences, or from the city.txt asset, and parsed into a map for the city
 * picker dialog.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsanix.RequestBean.CityListBean;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.CreateOrgRequest;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.adapter.FriendGridAdapter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.task.UploadImageThread;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.util.dialog.MyCityDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 创建组织 CreateOrgActivity
 */
public class CreateOrgActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{

	/**组织名称*/
	private EditText etOrgName;
	/**组织简介 描述*/
	private RelativeLayout rlDescription;
	/**组织简介 描述*/
	private TextView tvDescription;
	/**组织图标*/
	private RelativeLayout rlIcon;
	/**组织图标*/
	private ImageView ivIcon;
	/**组织所在地*/
	private RelativeLayout rlCity;
	/**组织所在地*/
	private TextView tvCity;
	/**默认地址*/
	public static String cityName;
	/**组织地址*/
	private EditText etOrgAddress;
	/**组织网址*/
	private EditText etOrgWebsite;
	/**组织微信*/
	private EditText etOrgWeixin;
	/**组织微博*/
	private EditText etOrgWeibo;

	/**选择的图片文件*/
	private File file;
	/**图片数据*/
	private byte[] imageData;
	/**组织邀请好友*/
	private RelativeLayout rlInviteFriend;
	/**组织网格视图*/
	private GridView gv;
	/**
	 * 组织类型
	 * 1.校友：5
	 * 2.同乡：2
	 * 3.学校：11
	 * 4.品牌：3
	 * 5.协会：4
	 * 6.兴趣：12
	 * 7.企业：14
	 * 8.私人：10
	 * 9.NGO:18
	 * 10.政府：16
	 * 11.社区：17
	 * 12.其他：15
	 * */
	private int category;
	/**
	 *组织类型的位置
	 */
	private int categoryPosition;
	/**
	 * 组织的范围
	 *1 公开（对所有人可见）
	0 组织内（仅对组织内成员和关注者可见）
	 * */
	private int rangeType = 1;
	/**组织所在城市*/
	private String city;
	/** 城市-区县 key：城市 vlue：区县*/
	private volatile LinkedHashMap<String, CityListBean> cityDistrictMap;
	/**邀请朋友*/
	private GridView gvInviteFriend;

	/**创建组织请求类*/
	private CreateOrgRequest request;

	/**短暂对话框*/
	private ProgressDialog dialog;
	/**
	 * Holds the URI last passed to initImageData.
	 */
	private Uri imagePath;
	/**
	 * Id of the created organization, parsed from the CREATE_ORG reply and then used for the
	 * default discussion.
	 */
	private int groupId;
	/**
	 * Read from preferences with -1 as the default, so any value of 0 or less means no user is
	 * logged in and no create request is sent.
	 */
	private long userId;
	private String userName;
	/**
	 * Background tasks post their results here, so each case below runs on the main thread and can
	 * touch views. After the switch, super.dispatchMessage still runs normal handler dispatch.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				// On success the server's message text carries the new group id as a decimal
				// string, for example "42" sets groupId to 42.
				case CREATE_ORG:
					dialog.dismiss();
					if(msg.obj instanceof ResponseMessage)
					{
						ResponseMessage message = (ResponseMessage) msg.obj;
						if(message.status.equalsIgnoreCase("ok"))
						{
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
							imm.hideSoftInputFromWindow(etOrgName.getWindowToken(), 0);  //强制隐藏键盘
							groupId = Integer.parseInt(message.message);
							Toast.makeText(CreateOrgActivity.this, "您创建的组织已提交审核", Toast.LENGTH_LONG).show();
							// Sends one invitation per selected friend, naming the sender by real
							// name, or by numeric user id when the stored name is empty.
							if(friendAdapter != null && friendAdapter.getInfos() != null)
							{
								for(Friends friend:friendAdapter.getInfos())
								{
									if(!TextUtils.isEmpty(userName))
									{
										startSendMsg("我是"+userName+",邀请你加入组织("+etOrgName.getText().toString()+")", friend.userID);
									}else {
										startSendMsg("我是"+userId+",邀请你加入组织("+etOrgName.getText().toString()+")", friend.userID);
									}
								}
							}
							// The discussion post starts right after the invitations are queued,
							// without waiting for their replies.
							startAddDefaultDiscuss(groupId);
						}else {
							Toast.makeText(CreateOrgActivity.this, message.message, Toast.LENGTH_SHORT).show();
						}
					}
					break;

				// Posted by the city picker dialog with the chosen name as the message object.
				case CITY_NAME:
					if(msg.obj instanceof String)
					{
						String cityName = (String) msg.obj;
						tvCity.setText(cityName);
					}
					break;
				// The activity finishes only when the welcome discussion is accepted; on failure
				// the form stays open with the server message shown.
				case ADD_ORG_DISCUSS:
					dialog.dismiss();
					if(msg.obj instanceof ResponseMessage)
					{
						ResponseMessage message = (ResponseMessage) msg.obj;
						if(message.status.equalsIgnoreCase("ok"))
						{
							finish();
						}else {
							Toast.makeText(CreateOrgActivity.this, message.message, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// Uses the imageID field directly as the logo id for createOrg.
				case POST_IMAGE:
					if(msg.obj instanceof PostImageResponse)
					{
						PostImageResponse response = (PostImageResponse) msg.obj;
						if(response.status.equalsIgnoreCase("ok"))
						{
							// 上传成功
							if(userId > 0)
							{
								// 登录成功，创建组织
								createOrg(response.imageID); 
							}
						}else {
							dialog.dismiss();
							// 上传失败
							Toast.makeText(CreateOrgActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
						}

					}
					break;
					// Result of startUploadImage. On success ResultInfo holds the image id as
					// text, for example "17" leads to createOrg(17).
					case UPLOAD_IMAGE:
						if(msg.obj instanceof UpLoadImageResult)
						{
							UpLoadImageResult response = (UpLoadImageResult) msg.obj;
							if(response.ResultStatus)
							{
								// 上传成功
								if(userId > 0)
								{
									int imageID = Integer.parseInt(response.ResultInfo);
									// 登录成功，创建组织
									createOrg(imageID);
								}

							}else {
								dialog.dismiss();
								// 上传失败
								Toast.makeText(CreateOrgActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
							}

						}
						else
						{
							dialog.dismiss();
							Toast.makeText(CreateOrgActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
						}
						break;
				case MMS_SEND:
					if(msg.obj instanceof ResponseMessage)
					{
						ResponseMessage mess = (ResponseMessage) msg.obj;
						mess.status.equalsIgnoreCase("ok");
					}
					break;
			}
			super.dispatchMessage(msg);
		}

	};
	/** 发送短信请求*/
	private SMS mms;
	private SubmitDoPost doPost;
	private SharedPreferences preferences;
	/**加入朋友后显示*/
	private FriendGridAdapter friendAdapter;

	/**
	 * The what codes below route each background task's reply to the matching case in the handler.
	 */
	private static final int CREATE_ORG = 100;
	private static final int CITY_NAME = 101;
	private static final int MMS_SEND = 207;
	/** 添加组织成员 */
	private static final int ADD_GROUP_MEMBER = 102;
	/**添加了默认讨论*/
	private static final int ADD_ORG_DISCUSS = 103;
	/** 上传头像 */
	private static final int POST_IMAGE = 104;
	/** 上传组织图标*/
	private static final int UPLOAD_IMAGE = 205;
	/**
	 * 组织描述
	 */
	private static final int REQUEST_CODE_DESCRIPTION = 201;
	/**
	 * 组织邀请好友
	 */
	private static final int REQUEST_CODE_INVITE_FRIEND = 202;

	/**
	 * Grid adapter for the twelve category buttons; its getView reads categoryPosition to choose
	 * the highlighted button.
	 */
	private CreateOrgActivity.OrgCategoryAdapter adapter;
	private DBHelper dbHelper;
	/**组织上级id 和根id*/
	private int parentID;
	/**
	 * Together with parentID, read from the launching intent with 1 as the default, and sent
	 * unchanged in the create request.
	 */
	private int rootID;

	/**
	 * Optional extra text fields whose contents go into daRenDesc and groupPhone of the request.
	 */
	EditText daren;
	EditText groupphone;
	/**
	 * The no-title window feature must be requested before setContentView, or the framework
	 * throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_org_layout);
		init();
	}

	private void init()
	{
		// The same "UserConfig" preferences supply the user id, the real name and the cached city
		// JSON.
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		userName = preferences.getString("UserRealName", "");
		parentID = getIntent().getIntExtra("parent_id", 1);
		rootID = getIntent().getIntExtra("root_id", 1);
		city = getIntent().getStringExtra("city");
		dialog = new ProgressDialog(CreateOrgActivity.this);
		dbHelper = DBHelper.getInstance(CreateOrgActivity.this);
		daren = (EditText)findViewById(R.id.createorg_et_orgdaren);
		groupphone = (EditText)findViewById(R.id.createorg_et_groupphone);
		// 导航条初始化
		TitlebarUtil.initTitlebarTv(this, "返回", "创建组织", "完成");
		gv = (GridView) findViewById(R.id.create_org_gv_cateroty);
		adapter = new OrgCategoryAdapter();
		gv.setAdapter(adapter);

		etOrgName = (EditText) findViewById(R.id.createorg_et_orgname);
		rlDescription = (RelativeLayout) findViewById(R.id.createorg_rl_description);
		tvDescription = (TextView) findViewById(R.id.createorg_tv_description);
		rlIcon = (RelativeLayout) findViewById(R.id.createorg_rl_icon);
		ivIcon = (ImageView) findViewById(R.id.createorg_iv_icon);
		rlCity = (RelativeLayout) findViewById(R.id.createorg_rl_city);
		tvCity = (TextView) findViewById(R.id.createorg_tv_city);
		etOrgAddress = (EditText) findViewById(R.id.createorg_et_orgaddress);
		etOrgWebsite = (EditText) findViewById(R.id.createorg_et_orgwebsite);
		etOrgWeixin = (EditText) findViewById(R.id.createorg_et_orgweixin);
		etOrgWeibo = (EditText) findViewById(R.id.createorg_et_orgweibo);
		rlInviteFriend = (RelativeLayout) findViewById(R.id.createorg_rl_invitefriend);
		gvInviteFriend = (GridView) findViewById(R.id.createorg_gv_friends);
		friendAdapter = new FriendGridAdapter(this);
		gvInviteFriend.setAdapter(friendAdapter);
		// A root id other than 1 shows the city passed in the intent. Otherwise the static
		// cityName, when set, is shown with its last character removed, so a name of n characters
		// keeps its first n-1.
		if ( rootID != 1 )
		{
			tvCity.setText(city);
		}
		else {
			if ( cityName !=  null)
			{
				city = cityName.substring(0, cityName.length()-1);
				tvCity.setText(city);
			}
		}
		gv.setOnItemClickListener(this);
		rlDescription.setOnClickListener(this);
		rlIcon.setOnClickListener(this);
		rlCity.setOnClickListener(this);
		rlInviteFriend.setOnClickListener(this);
		// The open/inside radio group drives rangeType through onCheckedChanged.
		rgRange = (RadioGroup) findViewById(R.id.newdiscuss_rg_ispublic);
		rgRange.setOnCheckedChangeListener(this);

		// 创建组织category参数
		categoryPosition = 0;
		category = 5; // 默认为校友
		request = new CreateOrgRequest();

		// Cached JSON of the city-to-district map; an empty string means it has never been stored.
		String  cityListStr = preferences.getString("cityListMap", ""); // 获得城市列表

		if(cityListStr.equals("")) // 第一次访问时为空，先加载，后显示
		{
			// Reads the asset off the main thread, stores it for later launches, then parses it.
			// cityDistrictMap is volatile so the main thread sees the parsed map once it is
			// assigned.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					SharedPreferences.Editor editor = preferences.edit();
					try
					{
						// 获得城市列表要添加到UserConfig
						System.out.println("city_url--->http://service.example:8080/AndroidService.svc/json4/cityanddistrict");
						String value = getFromAssets("city.txt");
						editor.putString("cityListMap", value); // 将城市信息保存到UserConfig
						editor.commit();
						// Parses only when no map is loaded yet, so a map already present is kept.
						if(cityDistrictMap == null || cityDistrictMap.size() == 0)
						{
							cityDistrictMap = parseCityList(value); // 将城市信息封装
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			}).start();


		}
		else
		{
			// With a cached string the map is parsed at once on the main thread.
			if(cityDistrictMap == null || cityDistrictMap.size() == 0)
			{

				cityDistrictMap = parseCityList(cityListStr);
			}
		}
	}

	/**
	 * 创建组织适配器
	 */
	private class OrgCategoryAdapter extends BaseAdapter
	{
		/**
		 * Order matters: each index here matches the case in the click switch that sets the server
		 * category code.
		 */
		String[] names = new String[] {"校友", "同乡", "学校", "品牌", "协会",  "兴趣", "企业", "私人", "NGO", "政府", "社区", "其他"};

		public OrgCategoryAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return names.length;
		}

		@Override
		public Object getItem(int position)
		{
			// Nothing calls for item objects; only count and position are used.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/* 
		 * 生成组织分类按钮
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call, so convertView is never reused.
			View view = View.inflate(CreateOrgActivity.this,R.layout.org_category_item, null);
			Button btn = (Button) view.findViewById(R.id.orgcatitem_btn);
			btn.setText(names[position]);
			// Only the button at categoryPosition gets the checked background.
			if(categoryPosition == position)
			{
				btn.setBackgroundResource(R.drawable.btn_org_choose_checked);

			}
			else
			{
				btn.setBackgroundResource(R.drawable.btn_org_choose_normal);
			}
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Stores both the grid position and the server code, for example position 8
					// (NGO) sets category 18, then redraws so the highlight moves.
					categoryPosition = position;
					switch (position)
					{
						case 0:
							category = 5;
							break;
						case 1:
							category = 2;
							break;
						case 2:
							category = 11;
							break;
						case 3:
							category = 3;
							break;
						case 4:
							category = 4;
							break;
						case 5:
							category = 12;
							break;
						case 6:
							category = 14;
							break;
						case 7:
							category = 10;
							break;
						case 8:
							category = 18;
							break;
						case 9:
							category = 16;
							break;
						case 10:
							category = 17;
							break;
						case 11:
							category = 15;
							break;
					}
					adapter.notifyDataSetChanged();
				}
			});
			return view;
		}

	}

	/**
	 * 验证非空
	 * */
	private boolean validate()
	{
		// Only the name and the displayed city are required; the first one that is empty is
		// reported and the check returns false.
		boolean result = false;
		if ( TextUtils.isEmpty(etOrgName.getText()))
		{
			Toast.makeText(this, "组织名称不能为空!", Toast.LENGTH_SHORT).show();
		}
		else if ( TextUtils.isEmpty(tvCity.getText()))
		{
			Toast.makeText(this, "组织所在城市不能为空!", Toast.LENGTH_SHORT).show();
		}else {
			result = true;
		}

		return result;
	}
	/**
	 * 发送创建组织信息
	 * */
	private void createOrg(int logoImageId){
		// 组装CreateOrgRequest对象
		request.type = 1;
		request.isComment = 1;
		request.isAdd = 1;
		request.isRequirement = rangeType;
		request.name = etOrgName.getText().toString();
		request.categoryId = category;
		request.parentID = parentID;
		request.rootID = rootID;
		request.ownerId = (int)userId;
		request.userID = (int)userId;
		request.logoImageID = logoImageId;
		request.address = etOrgAddress.getText().toString();
		request.website = etOrgWebsite.getText().toString();
		request.weixin = etOrgWeixin.getText().toString();
		request.weibo = etOrgWeibo.getText().toString();
		request.city = tvCity.getText().toString();
		request.daRenDesc = daren.getText().toString();
		request.groupPhone = groupphone.getText().toString();
		// Every friend currently in the invite grid is sent as an initial member with id, name and
		// image.
		ArrayList<ContactUserList> userLists = new ArrayList<ContactUserList>();
		for(Friends friends:friendAdapter.getInfos())
		{
			ContactUserList user = new ContactUserList();
			user.userID = (int)friends.userID;
			user.name = friends.name;
			user.setImage(friends.image);
			userLists.add(user);
		}
		request.memberUserList = userLists;
		// Json解析类
		final Gson gson =  new Gson(); // 将表单封装为json格式
		String url = "http://service.example:8080/AndroidService.svc/AddGroup/strFileInfo";
		String json = gson.toJson(request);
		System.out.println("创建组织url===>"+url+"json--->"+json);
		doPost = new SubmitDoPost(json, url, handler, this, CREATE_ORG);
		doPost.start();
	}


	/**
	 * 异步通信的方式       addOrgMenber()  
	 * 添加组织成员
	 * */
	private void addOrgMenber(int groupId,long friendId)
	{
		// Passes the caller's id, the friend's id and the group id as query parameters; the reply
		// is tagged ADD_GROUP_MEMBER.
		final String url = "http://service.example:8080/AndroidService.svc/AddUserForUserGroup?myUserID="+userId+"&AddUserID="+friendId+"&groupID="+groupId;
		CommonThread addThread = new CommonThread(ADD_GROUP_MEMBER, handler, url, CreateOrgActivity.this, ResponseMessage.class);
		addThread.start();		
	}

	private RadioGroup rgRange;
	@Override
	public void onClick(View v)
	{
		// Dispatches on view id: title bar back and done buttons, description, icon, city and
		// invite rows.
		switch (v.getId())
		{
			case R.id.tvtitle_tv_lefttop:
				//  退出创建组织
				finish();
				break;
			case R.id.tvtitle_tv_righttop:
				// 完成，创建组织
				if(validate())
				{
					// A visible icon drawable means the user picked an image, so the upload runs
					// first and the create follows from the UPLOAD_IMAGE reply.
					if(ivIcon.getDrawable() != null) // 如果填写了头像
					{
						startUploadImage(); // 上传头像
					}
					else // 没填头像，直接创建
					{
						if(userId > 0)
						{
							createOrg(0);
						}
					}
				}
				break;
			case R.id.createorg_rl_description:
				// 填写描述
				Intent intent = new Intent(CreateOrgActivity.this,CreateOrgDescriptionActivity.class);
				intent.putExtra("orgDescription", tvDescription.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_DESCRIPTION);
				break;
			case R.id.createorg_rl_icon:
				//				根据用户点击对话框的按钮去启动具体的动作
				DialogUtil.doPickPhotoAction(CreateOrgActivity.this);
				break;
			case R.id.createorg_rl_city:
				// 弹出列表选择城市
				LinkedHashMap<String, CityListBean> cityMap = cityDistrictMap;
				if(cityMap == null || cityMap.size() == 0)
				{
					cityMap = parseCityList(getFromAssets("city.txt"));
					cityDistrictMap = cityMap;
				}
				// The chosen name is handed back through the handler as CITY_NAME, which sets the
				// city text.
				MyCityDialog dialog = new MyCityDialog(this,cityMap, new MyCityDialog.DialogItemClickListener()
				{

					@Override
					public void itemClick(int position, Object msg, Dialog dialog)
					{
						handler.sendMessage(handler.obtainMessage(CITY_NAME, msg));
						dialog.dismiss();

					}
				});
				dialog.setTitle(R.string.dialog_title_showcity);
				dialog.show();
				break;
			case R.id.createorg_rl_invitefriend:

				// The current selection is passed along so the friend list can show who is already
				// chosen; the reply arrives under REQUEST_CODE_INVITE_FRIEND.
				Intent  in = new Intent(this, MyFriendActivity.class);
				if(friendAdapter != null && friendAdapter.getInfos() != null	)
				{
					in.putExtra("CreateOrgType", 2);
					in.putExtra("CreateOrgMember", friendAdapter.getInfos());

				}

				in.putExtra("userId", userId);

				in.putExtra("addChatMems", true);
				in.putExtra("type", "1");

				startActivityForResult(in, REQUEST_CODE_INVITE_FRIEND);
				break;
		}
	}

	/**
	 * Scales the image at the URI, shows it as the icon and keeps a full-quality JPEG encoding in
	 * imageData.
	 */
	private void initImageData(Uri uri)
	{
		imagePath = uri;
		Log.i("DDD", "照片上传生成的照片输出路径：" + imagePath.toString());
		ByteArrayOutputStream imageByte = null;
		try
		{
			Bitmap bitmap = ImageLoader.scaledBitmap(this, imagePath);

			ivIcon.setImageBitmap(bitmap);

			imageByte = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageByte);
			imageData = imageByte.toByteArray();
		} finally
		{
			if (imageByte != null)
			{
				try
				{
					imageByte.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds one message from the current user to the receiver, stamped with the local time, and
	 * posts it with the MMS_SEND code.
	 */
	private void startSendMsg(String content,long receiveUserID){
		final Gson gson =  new Gson();
		final String url = "http://service.example:8080/AndroidService.svc/SendMessageForUser/Info";
		mms = new SMS();
		mms.sendUserID = userId;
		mms.receiveUserID = receiveUserID;
		mms.SMS = content;
		mms.fileType = 1;
		mms.type = 1;
		mms.Priority = 3;
		mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss", Calendar.getInstance()).toString();
		final String contact = gson.toJson(mms);
		SubmitDoPost doPost = new SubmitDoPost(contact, url, handler, this, MMS_SEND);
		doPost.start();
	}

	/**
	 * Posts a welcome discussion of type 8 with a fixed title and one placeholder image entry,
	 * whose id is 0 and whose name is made unique by the current time in milliseconds.
	 */
	private void startAddDefaultDiscuss(int groupId)
	{
		System.out.println("startAddDefaultDiscuss "+groupId);
		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.groupID = groupId;
		request.msg = "";
		request.ispublic = 1;
		request.title = "欢迎大家来到我们组织，大家先互相打个招呼吧。 组织成员可以点击右上角的+发起特定话题讨论";
		request.type = 8;
		List<ImageList> images = new ArrayList<ImageList>();
		ImageList image = new ImageList();
		image.imageID = 0;
		image.imageName = "image"+System.currentTimeMillis();
		images.add(image);
		request.imageList = images;
		request.userID = userId;
		final Gson gson =  new Gson();
		String discuss = gson.toJson(request);
		String url = "http://service.example:8080/AndroidService.svc/AddNotifyORDiscuss/strInfo";
		SubmitDoPost doPost = new SubmitDoPost(discuss, url, handler, CreateOrgActivity.this, ADD_ORG_DISCUSS,0);
		doPost.start();


	}


	/**	
	 * 上传组织头像
	 * */
	private void startUploadImage(){

		// The progress dialog stays up until the upload fails or the create/discuss replies
		// dismiss it. The upload sends the file saved by setPicToView.
		dialog.setMessage("正在创建组织...");
		dialog.show();
		String url  = "http://service.example:148/Service.svc/UpLoadImage";
		UploadImageThread   uploadImageThread = new UploadImageThread(url, userId, file, 2, userId, handler, UPLOAD_IMAGE);
		uploadImageThread.start();
	}

	/**
	 * 解析城市列表
	 * @param value
	 * @return
	 */
	private  LinkedHashMap<String, CityListBean> parseCityList(String value)
	{
		// A TypeToken keeps the generic key and value types, so Gson builds CityListBean values in
		// key order instead of plain maps.
		Gson gson = new Gson();

		Type type = new TypeToken<LinkedHashMap<String, CityListBean>>(){}.getType();

		LinkedHashMap<String, CityListBean> cityDistrictMap = gson.fromJson(value, type);


		return cityDistrictMap;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Tapping a grid cell outside its button moves only the highlight; category is set only by
		// the button click.
		categoryPosition = position;
		adapter.notifyDataSetChanged();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo steps chain together: camera (3023) and gallery (3021) results both open the
		// crop screen with code 3022, and the crop result sets the icon.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 3023:// 选择相机照片是的返回值 
					if (DialogUtil.imageUri != null) {
						ImageUpload.startPhotoZoom(this, DialogUtil.imageUri, 3022);
					}else {
						Log.d("聚会", "获取相机照片路径失败！");
					}
					// Returning here skips the invite handling below, since these requests are not
					// the invite request.
					return;
				case 3021:// 选择相册图片的返回值
					ImageUpload.startPhotoZoom(this, data.getData(), 3022);
					return;
				case 3022:// 裁剪好图片的返回值 
					setPicToView(data);
					break;
				case REQUEST_CODE_DESCRIPTION://获取组织描述的回调
					// The description is kept both in the request object and on screen, so
					// createOrg sends whatever was last returned.
					String description = data.getExtras().getString("description");
					request.description= description;
					tvDescription.setText(description);
					break;
			}
		}

		// Friend selection is read whenever data comes back for the invite request, and an empty
		// list leaves the grid unchanged.
		if (data != null && requestCode == REQUEST_CODE_INVITE_FRIEND) {//获取选择的好友列表
			ArrayList<Friends> friendsList = (ArrayList<Friends>) data.getExtras().get("friendsList");
			if(friendsList.size() > 0)
			{
				friendAdapter.addFriends(friendsList);
				friendAdapter.notifyDataSetChanged();
			}
			if (requestCode == 3023 && DialogUtil.imageUri != null) {
				getContentResolver().delete(DialogUtil.imageUri, null, null);// 删除原始照片
			}
			super.onActivityResult(requestCode, resultCode, data);
		}


	}
	// 裁剪图片的回调
	private void setPicToView(Intent picdata) {
		// The crop activity returns the bitmap under the "data" extra; it is shown and also saved
		// to a file for startUploadImage.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			ivIcon.setImageBitmap(photo);
			file = ImageUpload.saveBitmap(photo);
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any other checked id leaves rangeType as it was, which starts at 1 (public).
		switch (checkedId)
		{
			case R.id.radio_open:
				rangeType = 1;
				break;
			case R.id.radio_inside:
				rangeType = 0;
				break;

			default:
				break;
		}
	}

	// 从assets目录下读取文件
	public String getFromAssets(String fileName){ 
		// Lines are joined with no separator, for example "{" and "}" become "{}". Any read error
		// is printed and the method falls through to return an empty string.
		BufferedReader bufReader = null;
		try { 
			InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) ); 
			bufReader = new BufferedReader(inputReader); 
			String line="";
			String Result="";
			while((line = bufReader.readLine()) != null)
			{
				Result += line;
			}
			return Result; 
		} 
		catch(Exception e){ 
			e.printStackTrace(); 
		} 
		finally {
			if (bufReader != null)
			{
				try
				{
					bufReader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ""; 
	}

}
