/*
 * Lets the user edit an existing organization, starting from the "orgInfo" extra it receives, and
 * then save the changes or dissolve the organization. init fills the form and loads the city list,
 * either from the "cityListMap" preference or from a background download. Pressing 完成 validates
 * the form. If a new icon was cropped, it is uploaded first, and the image ID that comes back is
 * put into the shared UpdateGroupInfo request before updateOrg posts it as JSON. Worker threads
 * send their results back through the handler field, which uses one message code per operation.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsanix.RequestBean.CityListBean;
import com.telsanix.RequestBean.UpdateGroupInfo;
import com.telsanix.ResponseBean.OrgDetailInfoReponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.task.UploadImageThread;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.util.dialog.MyCityDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * Also acts as the click listener for the title bar, the layout rows and the dismiss button, the
 * item listener for the category grid, and the listener for the visibility radio group.
 */
public class ManagerOrgInfoActivity extends Activity implements OnClickListener, OnItemClickListener,
		OnCheckedChangeListener {
	/**
	 * Handler message codes. Each is a case label in one switch, so they must stay distinct from
	 * each other.
	 */
	private final static int UPLOAD_IMAGE = 0;
	private final static int CITY_NAME = 101;
	/**
	 * Request code for the description editor. It must not equal 3021, 3022 or 3023, because
	 * onActivityResult checks those codes first.
	 */
	private final static int	REQUEST_CODE_DESCRIPTION = 201;
	private final static int	DELETE_ORG = 1;
	private final static int	UPDATE_ORG_INFO = 100;
	private GridView gv;
	private EditText etOrgName; // 组织名称
	private EditText etOrgAddress; // 组织地址
	private EditText etOrgWebsite; // 组织网址
	private EditText etOrgWeixin; // 组织微信
	private EditText etOrgWeibo; // 组织微博
	private RadioGroup	rgRange;			// 是否是公开组织
	
	
	private RelativeLayout rlDescription; // 编辑组织描述的layout
	private TextView tvDescription; // 显示组织描述的textview
	private RelativeLayout rlIcon; // 编辑组织图标的layout
	private ImageView ivIcon; // 显示组织图标的imageview

	private RelativeLayout rlCity; // 编辑组织所在城市layout
	private TextView tvCity; // 显示组织所在城市的textview

	private RelativeLayout rlInviteFriend; // 邀请朋友加入好友功能先去掉

	private GridView gvInviteFriend; // 邀请朋友加入好友功能先去掉
	private OrgCategoryAdapter adapter;

	/**
	 * Grid index of the highlighted category cell. It is kept in step with category, the ID that
	 * is sent to the server.
	 */
	private int categoryPosition; // 选择组织分类的位置
	private int category; // 选择组织分类的ID号
	private SharedPreferences preferences;// 配置文件，共享参数实例化
	private long userId; // 用户ID号
	/**
	 * Built once in init and filled in from several places: the description result, the upload
	 * handler, and updateOrg just before it is posted.
	 */
	private UpdateGroupInfo request;
	/**
	 * Stays null until a cropped photo is saved by setPicToView. A non-null value makes saving
	 * upload the image before the update.
	 */
	private File file; // 上传的图片对象
	private ProgressDialog progressDialog; // 显示进度条

	private byte[] ImageData; // 图片的数据
	private Uri imagePath;
	private SubmitDoPost doPost;
	// 用于显示图片
	private ImageLoader imageLoader;
	private int groupId;//组织id
	private String imagePaths;
	private	Button btnDelOrg;	//解散组织的按钮
	private OrgDetailInfoReponse.OrgDetailInfo orgDetailInfo;
	EditText daren;
	EditText groupphone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_org_layout);
		init();
	}

	private void init() {
		preferences = this.getSharedPreferences("UserConfig", MODE_PRIVATE);
		// Falls back to -1 when no user ID has been stored.
		userId = preferences.getLong("UserId", -1);
		
		groupId	=	getIntent().getIntExtra("groupId", -1);
		// Requires the caller to pass "orgInfo". The lines below read its fields immediately, so
		// init cannot run without it.
		orgDetailInfo	=	(OrgDetailInfoReponse.OrgDetailInfo) getIntent().getExtras().get("orgInfo");
		String da = getIntent().getExtras().getString("da");
		groupphone = (EditText) findViewById(R.id.createorg_et_groupphone);
		groupphone.setText(orgDetailInfo.groupPhone);
		imageLoader	=	new	ImageLoader(this);
		progressDialog	=	new	ProgressDialog(this);
		daren = (EditText) findViewById(R.id.createorg_et_orgdaren);
		TitlebarUtil.initTitlebarTv(this, "返回", "编辑组织", "完成");
		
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
		etOrgWeixin	=	(EditText) findViewById(R.id.createorg_et_orgweixin);
		etOrgWeibo	=	(EditText) findViewById(R.id.createorg_et_orgweibo);
		
		rlInviteFriend = (RelativeLayout) findViewById(R.id.createorg_rl_invitefriend);
		gvInviteFriend = (GridView) findViewById(R.id.createorg_gv_friends);
		btnDelOrg	=	(Button)findViewById(R.id.dismiss_btn);
		daren.setText(da);
		rlInviteFriend.setVisibility(View.GONE);
		gvInviteFriend.setVisibility(View.GONE);

		gv.setOnItemClickListener(this);
		rlDescription.setOnClickListener(this);
		rlIcon.setOnClickListener(this);
		rlCity.setOnClickListener(this);
		rlInviteFriend.setOnClickListener(this);
		btnDelOrg.setVisibility(View.VISIBLE);
		btnDelOrg.setOnClickListener(this);
		
		category = orgDetailInfo.categoryid;
		// Maps the stored category ID back to its grid index, using the same order as the switch
		// in OrgCategoryAdapter. For example, ID 11 gives index 2 (学校). An ID that is not in the
		// list gives -1, so no cell is highlighted.
		categoryPosition = Arrays.asList(5, 2, 11, 3, 4, 12, 14, 10, 18, 16, 17, 15).indexOf(category);

		//获取编辑范围
		rgRange	=	(RadioGroup)findViewById(R.id.newdiscuss_rg_ispublic);
		// The listener is registered before check() is called, so the initial check also sets
		// rangeType to match the stored isRequirement value.
		rgRange.setOnCheckedChangeListener(this);
		if(orgDetailInfo.isRequirement	==	1){
			rgRange.check(R.id.radio_open);
		}else{
			rgRange.check(R.id.radio_inside);
		}
		
		request = new UpdateGroupInfo();
		request.groupID	=	groupId;
		// The city JSON is cached in preferences. On the first run it is downloaded on a worker
		// thread, which then caches and parses it. Until that finishes, cityDistrictMap stays null
		// and clicking the city row does nothing.
		String cityListStr = preferences.getString("cityListMap", "");
		if (cityListStr.equals("")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SharedPreferences.Editor editor = preferences.edit();
					String address = "http://service.example:8080/AndroidService.svc/json4/cityanddistrict";
					JsonUtil jsonUtil = new JsonUtil(getApplicationContext());
					try {
						String json = jsonUtil.readJsonStream(address);
						editor.putString("cityListMap", json);
						editor.commit();
						// Parses only if the map is still empty, so an existing map is never
						// replaced.
						if (null == cityDistrictMap || cityDistrictMap.size() == 0) {
							cityDistrictMap = parseCityList(json);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			if (null == cityDistrictMap || cityDistrictMap.size() == 0) {
				cityDistrictMap = parseCityList(cityListStr);
				
			}
		}
		etOrgName.setText(orgDetailInfo.name);
		// The name is shown but cannot be edited. updateOrg does not copy it into the request.
		etOrgName.setFocusable(false);
		tvDescription.setText(orgDetailInfo.description);
		etOrgAddress.setText(orgDetailInfo.address);
		etOrgWebsite.setText(orgDetailInfo.website);
		etOrgWeixin.setText(orgDetailInfo.weixin);
		etOrgWeibo.setText(orgDetailInfo.weibo);
		
		// An imageId of 0 is treated as having no icon, so nothing is loaded into ivIcon.
		if(orgDetailInfo.imageId	!=	0){
		String	newImageUrl	=	ImageLoader.getNewImageUrl(orgDetailInfo.imageId);
		ByteArrayOutputStream out =	 new ByteArrayOutputStream();
		imageLoader.DisplayImage(newImageUrl, ivIcon, false);
		}
		tvCity.setText(orgDetailInfo.city);
	}
	
	/**
	 * Returns true only when the name is not empty and ivIcon holds a drawable. Otherwise it shows
	 * a toast for the first check that fails.
	 */
	private	boolean	validate(){
		boolean	flag	=	false;
		if(TextUtils.isEmpty(etOrgName.getText())){
			Toast.makeText(this, "组织名称不能为空!", Toast.LENGTH_SHORT).show();
		}else if(ivIcon.getDrawable()	==	null){
			Toast.makeText(this, "组织标识不能为空!", Toast.LENGTH_SHORT).show();
		}else{
			flag	=	true;
		}
		return	flag;
	}
	/**
	 * Copies the form fields, the selected category ID and rangeType into request. imageID and
	 * description must already be set by the caller or by onActivityResult. The post runs on a
	 * SubmitDoPost thread, and its result arrives in the handler as UPDATE_ORG_INFO.
	 */
	private void updateOrg(){
		request.categoryID	=	category;
		request.isRequirement	=	rangeType;
		request.address	=	etOrgAddress.getText().toString();
		request.city	=	tvCity.getText().toString();
		request.website	=	etOrgWebsite.getText().toString();
		request.weixin	=	etOrgWeixin.getText().toString();
		request.weibo	=	etOrgWeibo.getText().toString();
		request.daRenDesc	=	daren.getText().toString();
		request.groupPhone = groupphone.getText().toString();
		Gson gson	=	new	Gson();
		String	url	=	"http://service.example:8080/AndroidService.svc/UpdateGroupInfo/strInfo";
		String	json	=	gson.toJson(request);
		System.out.println("url--->"+url+"json--->"+json);
		doPost = new SubmitDoPost(json, url, handler, this, UPDATE_ORG_INFO, 3);
		
		doPost.start();
	}
	/**
	 * 上传图片的方法
	 */
	private void startUploagImage(){
		progressDialog.setMessage("正在提交...");
		progressDialog.show();
		String url = "http://service.example:148/Service.svc/UpLoadImage";
		UploadImageThread uploadImageThread = new UploadImageThread(
				url, userId, file, 2, groupId, handler, UPLOAD_IMAGE);
		uploadImageThread.start();
	}
	/**
	 * Sends the group ID in the query string. CommonThread parses the reply into a ResponseMessage
	 * and posts it as DELETE_ORG.
	 */
	private	void	startDelOrg(){
		progressDialog.setMessage("正在删除...");
		progressDialog.show();
		String	url	=	"http://service.example:8080/AndroidService.svc/DeleteGroupByID?groupID="+groupId;
		CommonThread delThread	=	new	CommonThread(DELETE_ORG, handler, url, this, ResponseMessage.class);
		delThread.start();
	}
	
	/**
	 * The TypeToken keeps the generic map type for Gson. LinkedHashMap keeps the city keys in the
	 * order they appear in the JSON.
	 */
	private LinkedHashMap<String, CityListBean> parseCityList(String value) {
		Gson gson = new Gson();
		Type type = new TypeToken<LinkedHashMap<String, CityListBean>>() {
		}.getType();
		return gson.fromJson(value, type);
	}

	/**
	 * Created on the main thread while the activity is constructed, so every result posted by a
	 * worker thread is handled on the UI thread. dispatchMessage is overridden, and super is still
	 * called after the switch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 上传图片的结果
			case UPLOAD_IMAGE:
				// Any other obj counts as a failed upload. On success, ResultInfo is parsed as the
				// new image ID and the update is chained straight after it. A non-numeric value
				// would throw NumberFormatException.
				if (msg.obj instanceof UpLoadImageResult) {
					UpLoadImageResult response = (UpLoadImageResult) msg.obj;
					if (response.ResultStatus) {
						request.imageID	=	Integer.parseInt(response.ResultInfo);
						updateOrg();
					} else {
						Toast.makeText(ManagerOrgInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(ManagerOrgInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case CITY_NAME:
				// The city dialog sends its selected item as msg.obj, and this case casts it to
				// String.
				String cityName2 = (String) msg.obj;
				tvCity.setText(cityName2);
				break;
			case UPDATE_ORG_INFO:
				progressDialog.dismiss();
					// Only a ResponseResult reopens OrgMainOneActivity with groupId and closes
					// this screen. Any other reply just dismisses the progress dialog and leaves
					// the form open.
					if(msg.obj instanceof	ResponseResult) {
					ResponseResult result	=	(ResponseResult) msg.obj;
					Toast.makeText(ManagerOrgInfoActivity.this, result.result, Toast.LENGTH_SHORT).show();
					Intent	it	=	new	Intent();
//					上一个页面显示当前修改过的组织信息
					it.putExtra("groupId", groupId);
					it.setClass(ManagerOrgInfoActivity.this, OrgMainOneActivity.class);
					startActivity(it);
					ManagerOrgInfoActivity.this.finish();
				}
				break;
			case	DELETE_ORG	:
				progressDialog.dismiss();
				if(msg.obj	instanceof	ResponseMessage)	{
					ResponseMessage	message	=	(ResponseMessage)	msg.obj;
					Toast.makeText(ManagerOrgInfoActivity.this, message.message, 
							Toast.LENGTH_SHORT).show();
					Intent toMyOrgAct = new Intent();
					//跳回我组织的页面
					toMyOrgAct.setClass(ManagerOrgInfoActivity.this, OrgMainOneActivity.class);
					// Returns result code 200 to the caller before finishing. After this, control
					// falls through to default, which only breaks.
					setResult(200, toMyOrgAct);
					ManagerOrgInfoActivity.this.finish();
				}
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * volatile because the download thread in init writes this map while UI click handlers read
	 * it.
	 */
	private volatile LinkedHashMap<String, CityListBean> cityDistrictMap;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving through the title bar reopens OrgMainOneActivity with groupId, in the same way
		// as the back key.
		case	R.id.tvtitle_tv_lefttop:
			Intent	it	=	new	Intent();
			it.putExtra("groupId", groupId);
			it.setClass(ManagerOrgInfoActivity.this, OrgMainOneActivity.class);
			startActivity(it);
			ManagerOrgInfoActivity.this.finish();
			break;
		case	R.id.dismiss_btn	:
			// Tests the category loaded with the organization, not the one currently selected in
			// the grid. Only ID 10 (grid position 7, 私人) gets the confirmation dialog that leads
			// to deletion.
			if(orgDetailInfo.categoryid	==	10){
				AlertDialog.Builder	pBuilder	=	new	AlertDialog.Builder(this);
				pBuilder.setTitle(R.string.string_prompt);
				pBuilder.setMessage("解散组织将删除组织的一切信息，并将无法恢复，你确认吗？");
				pBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						startDelOrg();
						dialog.dismiss();
						
					}
					
				});
				pBuilder.setNegativeButton(R.string.cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
								
							}
						});
					pBuilder.create().show();
			}else{
			DialogUtil.showDialog(orgDetailInfo.name+"非私人组织，如确需删除，请与示范软件工作室联系", this);
			}
			break;
		case R.id.tvtitle_tv_righttop:
			// Checks run in this order: validate, then the length of the 达人 name, then the choice
			// between upload and update. For example, "abcdef" has 6 characters and is rejected.
			// Without a new file, the organization's existing imageId is sent back unchanged.
			boolean flag	=	validate();
			if(flag){
			//达人名称超过5字时提示
			String string = daren.getText().toString();
			int length = string.length();
			if(length>5){
				Toast.makeText(ManagerOrgInfoActivity.this, "达人名称不能超过5字", Toast.LENGTH_SHORT).show();	
			} else if (file != null) {
				startUploagImage();
			} else{
				request.imageID	=	orgDetailInfo.imageId;
				updateOrg();
			}
			}
			break;
		case R.id.createorg_rl_description:
			Intent intent = new Intent(this,
					CreateOrgDescriptionActivity.class);
//			编辑描述页面上显示当前要修改的组织
			intent.putExtra("orgDescription", orgDetailInfo.description);
			// The edited text comes back in onActivityResult under REQUEST_CODE_DESCRIPTION.
			startActivityForResult(intent, REQUEST_CODE_DESCRIPTION);
			break;
		case R.id.createorg_rl_icon:
			// 编辑组织图标
			DialogUtil.doPickPhotoAction(this);
			break;
		case R.id.createorg_rl_city:
			// The map is still null while the download thread is running or after it has failed,
			// so the click is ignored.
			if (cityDistrictMap == null) {
				break;
			}
			MyCityDialog dialog = new MyCityDialog(this, cityDistrictMap,
					new MyCityDialog.DialogItemClickListener() {
						@Override
						public void itemClick(int position, Object obj,
								Dialog dialog2) {
							// The chosen city goes through the handler as CITY_NAME, which casts
							// obj to String.
							handler.sendMessage(handler.obtainMessage(CITY_NAME,
									obj));
							dialog2.dismiss();
						}
					});
			dialog.setTitle(R.string.dialog_title_showcity);
			dialog.show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Scales the picked image, shows it in ivIcon, and stores it in ImageData as a quality-100
	 * JPEG. The stream is closed in finally.
	 */
	private void initImageData(Uri uri) {
		imagePath = uri;
		Log.i("DDD", "照片上传生成的照片输出路径："+imagePath.toString());
		ByteArrayOutputStream	imageByte = null;
		try {
			this.getContentResolver();
			Bitmap bm=ImageLoader.scaledBitmap(ManagerOrgInfoActivity.this, imagePath);
			ivIcon.setImageBitmap(bm );
			imageByte = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, imageByte);
			ImageData = imageByte.toByteArray();
		} finally {
			if (imageByte != null) {
				try {
					imageByte.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Changes only the highlight. category stays as it was, because it is updated only by the
		// button listener in getView.
		categoryPosition = position;
		adapter.notifyDataSetChanged();
	}

	private class OrgCategoryAdapter extends BaseAdapter {
		/**
		 * The order must match both the ID list used in init and the switch below. For example,
		 * index 7 (私人) maps to ID 10.
		 */
		private String[] names = { "校友", "同乡", "学校", "品牌", "协会", "兴趣",
				"企业", "私人", "NGO", "政府", "社区", "其他" };

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView.
			View view = View.inflate(ManagerOrgInfoActivity.this,
					R.layout.org_category_item, null);
			Button btn = (Button) view.findViewById(R.id.orgcatitem_btn);
			btn.setText(names[position]);
			if (categoryPosition == position) {
				btn.setBackgroundResource(R.drawable.btn_org_choose_checked);
			} else {
				btn.setBackgroundResource(R.drawable.btn_org_choose_normal);
			}
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Keeps position and ID together, so updateOrg sends the category the user
					// highlighted.
					categoryPosition = position;
					switch (position) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时
		if (resultCode == RESULT_OK) {
			// The camera and album results are sent on to cropping with code 3022, and return
			// skips the description check. The crop result falls through to that check, which does
			// not match.
			if (requestCode == 3023) {// 相机拍照返回
				if (DialogUtil.imageUri != null) {
					ImageUpload.startPhotoZoom(this, DialogUtil.imageUri,
							3022);
				} else {
					Log.d("聚会", "获取相机照片路径失败！");
				}
				return;
			} else if (requestCode == 3021) {// 从相册选取返回
				ImageUpload.startPhotoZoom(this, data.getData(),
						3022);
				return;
			} else if (requestCode == 3022) {// 裁剪照片返回
				setPicToView(data);
			}
			// request.description is set only here, so it keeps its initial value unless the
			// description page returns RESULT_OK.
			if (requestCode == REQUEST_CODE_DESCRIPTION) {
				String	description	=	data.getExtras().getString("description");
				request.description	=	description;
				tvDescription.setText(description);
			}
		} else {
			// If the camera result is not RESULT_OK, the content entry already created at
			// DialogUtil.imageUri is deleted.
			if (requestCode == 3023) {
				// 如果是直接从相机获取
				if (DialogUtil.imageUri != null) {
					ContentResolver localContentResolver = getContentResolver();
					localContentResolver.delete(DialogUtil.imageUri, null, null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Reads the cropped bitmap from the "data" extra and saves it to file, so the next
			// save uploads it first.
			Bitmap photo = extras.getParcelable("data");
			ivIcon.setImageBitmap(photo);
			file = ImageUpload.saveBitmap(photo);

		}
	}

	/**
	 * Starts at 1 (open), but the check() call in init overwrites it.
	 */
	private	int	rangeType	=	1;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_open:
			rangeType	=	1;
			break;
		case R.id.radio_inside:
			rangeType	=	0;
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reopens OrgMainOneActivity with groupId before super runs its normal back handling.
		if(keyCode	==	KeyEvent.KEYCODE_BACK){
			Intent	it	=	new	Intent();
			it.putExtra("groupId", groupId);
			it.setClass(ManagerOrgInfoActivity.this, OrgMainOneActivity.class);
			startActivity(it);
			ManagerOrgInfoActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
