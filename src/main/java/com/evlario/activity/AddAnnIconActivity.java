/*
 * Lets the user caption a picked image and upload it in two server steps, then returns the outcome
 * to the calling screen. Startup reads the image URI and ids from the launching intent, shows a
 * scaled copy of the image and keeps its JPEG bytes. Tapping submit starts an ImageUploaderThread
 * that reports POST_IMAGE to the handler. On success the handler posts the image record as JSON
 * through SubmitDoPost, which reports SUBMIT_OK. The handler then returns the new ids, name and
 * caption. Cancel and back return placeholder values under the same result code.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.AddInfomationImageList;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.ImageUploaderThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 编辑公告面板左边的小图标代码
 */
public class AddAnnIconActivity extends Activity implements
		View.OnClickListener {

	/**
	 * SUBMIT_OK and POST_IMAGE are the message codes the two worker threads send to the handler;
	 * GET_IMAGE_LIST is the result code for every exit.
	 */
	private static final int SUBMIT_OK = 100;
	private static final int POST_IMAGE = 10;// 用户上传图片
	private static final int GET_IMAGE_LIST = 0x2a;// 查询图片路径集合
	private ProgressDialog progressDialog;
	private SubmitDoPost submit;
	private ImageUploaderThread upload;
	private Uri uri;// 图片本地路径
	private String imageUrl;// 表示图片uri
	private byte[] imageData;// 图片
	private String fileName;// 上传到服务器的文件名称
	private long userid;// 用户id
	private int groupid;// 群组id
	private int groupMessageid; // 表示当前群组的某一定公告的标记
	private int imageid;// 表示图片标志ID（页面数据使用）
	private int sequenceid; // 表示当前的排序id；
	private ImageView mainIv;
	private EditText mainEt;

	/**
	 * Steps run in a fixed order: POST_IMAGE success starts the JSON post, and only its SUBMIT_OK
	 * reply closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case POST_IMAGE:// 图片第一步上传
				// The dialog is dismissed before any check, so a failed upload also clears it and
				// the user can tap submit again.
				progressDialog.dismiss();
				if (msg.obj instanceof PostImageResponse) {
					PostImageResponse response = (PostImageResponse) msg.obj;
					// The second step runs only for an "ok" status (any letter case) and a
					// positive image id; any other reply does nothing further.
					if (response.status.equalsIgnoreCase("ok")
							&& response.imageID > 0) {
						// 图片上传成功，进行第二次上传
						imageid = response.imageID;
						AddInfomationImageList imageList = new AddInfomationImageList();
						imageList.imageID = imageid;
						imageList.groupMessageID = groupMessageid;
						// The user id is read as a long but the record field takes an int, so it
						// is narrowed here.
						imageList.imageUserID = (int) userid;
						imageList.imageName = fileName;
						imageList.imageDescription = mainEt.getText()
								.toString();
						imageList.sequenceID = sequenceid;

						// A new poster is built only when none exists or the last one has
						// finished; the NEW check then keeps start from being called on a running
						// thread.
						if (submit == null || !submit.isAlive()) {
							Gson gson = new Gson();
							String infomation = gson.toJson(imageList);
							String url = "http://api.example:8080/AndroidService.svc/AddNewInfomationImage/strInfo";
							submit = new SubmitDoPost(infomation, url, handler,
									AddAnnIconActivity.this, SUBMIT_OK, 0);
						}
						if (submit.getState() == Thread.State.NEW) {
							submit.start();
						}
					}
				}

				break;
			case SUBMIT_OK: // 图片第二次上传
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// A numeric message carries the new table row id, for example "57" gives
					// tableid 57; a non-numeric message leaves the screen open.
					if (message.status.equalsIgnoreCase("ok")
							&& StringUtil.isNumber(message.message)) {
						// 添加成功，返回信息
						int tableid = Integer.parseInt(message.message);
						Intent i = new Intent();
						i.putExtra("IMAGE_TABLEID", tableid);// 表id
						i.putExtra("IMAGE_ID", imageid); // 表示图片ID
						i.putExtra("IMAGE_NAME", fileName);// 表示图片名字
						i.putExtra("IMAGE_DESCRIPTION", mainEt.getText()
								.toString());// 表示图片描述
						// The caller tells this result apart from cancel by its real ids, since
						// cancel sends -1.
						setResult(GET_IMAGE_LIST, i);
						finish();// 关闭当前的页面操作
					}

				}

				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_act_icon_layout);
		init();
		// init must run first because it sets both uri and mainIv, which this call uses.
		initImageData(uri);
	}

	/**
	 * 初始化数据信息
	 */
	private void init() {
		// 初始化头部布局
		TitlebarUtil.initTitlebarTv(this, "取消", "图片选择", "提交");
		progressDialog = new ProgressDialog(this);
		imageUrl = getIntent().getStringExtra("URL");// 图片地址路径
		uri = Uri.parse(imageUrl);
		userid = getIntent().getLongExtra("user_id", -1L);// 用户id
		groupid = getIntent().getIntExtra("group_id", -1);// 群组id
		groupMessageid = getIntent().getIntExtra("groupMessage_id", -1);// 当前公告信息id
		sequenceid = getIntent().getIntExtra("sequence_id", -1);// 排序id

		mainIv = (ImageView) findViewById(R.id.main_iv);
		mainEt = (EditText) findViewById(R.id.main_et);

	}

	/**
	 * 初始化图片数据
	 */
	private void initImageData(Uri uri) {
		// With no URI, imageData stays null and nothing is shown.
		if (uri != null) {
			Uri ImagePath = uri;
			Log.i("DDD", "照片上传生成的照片输出路径：" + ImagePath.toString());
			ByteArrayOutputStream baos = null;
			try {
				Bitmap inputBitmap = ImageLoader.scaledBitmap(
						AddAnnIconActivity.this, uri);
				mainIv.setImageBitmap(inputBitmap);
				baos = new ByteArrayOutputStream();
				// The scaled bitmap is stored as quality-100 JPEG bytes, which submit uploads.
				inputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				imageData = baos.toByteArray();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel returns -1 ids and empty strings.
		case R.id.tvtitle_tv_lefttop:// 左上角，“取消”
			Intent i1 = new Intent();
			i1.putExtra("IMAGE_TABLEID", -1);// 表id
			i1.putExtra("IMAGE_ID", -1); // 表示图片ID
			i1.putExtra("IMAGE_NAME", "");// 表示图片名字
			i1.putExtra("IMAGE_DESCRIPTION", "");// 表示图片描述
			setResult(GET_IMAGE_LIST, i1);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:// 右上角，“提交”
			// 上传单个图片到服务器
			String url = "http://api.example:145/Items/SendImage/";
			// For user 12, group 3 and time t this gives "12_image" + t + ".jpg_3". The name is
			// kept so the second step and the result use the same one.
			fileName = userid + "_" + "image" + System.currentTimeMillis()
					+ ".jpg_" + groupid;
			// Each tap builds a fresh thread, so it is always NEW here.
			upload = new ImageUploaderThread(url, imageData, fileName, handler,
					POST_IMAGE);
			if (upload.getState() == Thread.State.NEW) {
				progressDialog.setMessage("正在提交图片...");
				progressDialog.show();
				upload.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 监听返回键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press event builds the cancel result, so a held key finishes the screen
		// once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent i1 = new Intent();
			i1.putExtra("IMAGE_TABLEID", -1);// 表id
			i1.putExtra("IMAGE_ID", -1); // 表示图片ID
			i1.putExtra("IMAGE_NAME", "");// 表示图片名字
			i1.putExtra("IMAGE_DESCRIPTION", "");// 表示图片描述
			setResult(GET_IMAGE_LIST, i1);
			finish();
		}
		// Back is always reported as handled, even for repeats; other keys get the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
