/*
 * Lets the user write a post with text, an optional image and a public or private scope, then
 * sends it from worker threads whose replies come back through the handler. onCreate reads an
 * image Uri and user id from the extras, builds a JPEG preview of the image and resolves its file
 * path. Sending with an image uploads the file first, and the UPLOAD_IMAGE reply passes the
 * returned image ID to startSendFriendCircle; sending without an image posts directly with ID 0.
 * The SEND_FRIEND_CIRCLE reply closes the progress dialog and, on status "ok", finishes with
 * RESULT_OK. The isPublic value chosen in the scope dialog is read when the request is built.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.FriendCircleRequest;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.SendFriendCircleMsgResponse;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.task.UploadImageThread;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CreateFriendCircleActivity extends Activity implements
		View.OnClickListener {

	private Button btnBack;
	
	private Button btnSend;
	
	/** 动态图片的绝对路径 */
	private String imagePaths;
	
	/** 编辑的内容 */
	private EditText et;
	
	private  LinearLayout llScope;
	
	private  TextView tvScope;
	
	/** 动态可见范围，1为公开，0为私密 */
	private int isPublic = 1;
	
	/** 图片预览 */
	private ImageView iv;
	
	/**
	 * Message codes go into msg.what and pick the handler branch; the upload thread is given
	 * UPLOAD_IMAGE and the post thread SEND_FRIEND_CIRCLE.
	 */
	protected static final int SEND_IMAGE = 10;
	
	protected static final int SEND_FRIEND_CIRCLE = 11;
	
	private ProgressDialog progressDialog;
	
	protected static final int UPLOAD_IMAGE = 12;
	
	/** 发布朋友圈消息*/
	private SubmitDoPost doPost;
	
	/** 图片路径 */
	private Uri imagePath;
	
	/**
	 * Filled by initImageData with the scaled bitmap encoded as quality-100 JPEG bytes.
	 */
	private byte[] imageData;
	
	/**
	 * Created as a field, so it is bound to the main thread's looper, and handleMessage runs on
	 * the UI thread, where Toasts, the dialog and finish() may be used.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_IMAGE:
				if(msg.obj instanceof PostImageResponse){
					PostImageResponse response = (PostImageResponse) msg.obj;
					// The status is compared without regard to case, so "OK" and "ok" both count
					// as success.
					if(response.status.equalsIgnoreCase("ok")){
						startSendFriendCircle(response.imageID);
					}else{
						Toast.makeText(CreateFriendCircleActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case UPLOAD_IMAGE:
				if (msg.obj instanceof UpLoadImageResult) {
					UpLoadImageResult response = (UpLoadImageResult) msg.obj;
					if (response.ResultStatus) {
						// ResultInfo must hold the image ID as decimal text, for example "57"
						// becomes 57; any other text makes parseInt throw NumberFormatException.
						int imageID = Integer.parseInt(response.ResultInfo);
						startSendFriendCircle(imageID);
					} else {
						Toast.makeText(CreateFriendCircleActivity.this, "发送失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any reply that is not an UpLoadImageResult is treated as a failed upload,
					// and the dialog shown by startUploadImage is closed.
					progressDialog.dismiss();
					Toast.makeText(CreateFriendCircleActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case SEND_FRIEND_CIRCLE:
				// The dialog is dismissed before the type check, so it closes on every reply of
				// this kind, whether or not it succeeded.
				progressDialog.dismiss();
				if (msg.obj instanceof SendFriendCircleMsgResponse) {
					SendFriendCircleMsgResponse response = (SendFriendCircleMsgResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						Log.i("DDD", "send fc ok");
						Intent intent = new Intent();
						// An empty Intent with RESULT_OK lets the starting activity detect a
						// successful post in onActivityResult.
						setResult(RESULT_OK, intent);
						finish();
					}else{
						Toast.makeText(CreateFriendCircleActivity.this, "发送失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	private long userId;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_friendcircle);
		//接收图片路径
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imagePath = (Uri) bundle.get("imageUri");
			// The value is cast to Long and then unboxed, so whenever extras are present, "userId"
			// has to be there as a Long.
			userId = (Long)bundle.get("userId");
		}
		initView();
		
		//初始化数据
		if(imagePath!=null){
			initImageData();
			imagePaths = ImageUpload.getImageAbsolutePath(this, imagePath);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Created here and shown in startUploadImage.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送...");
		//初始化头部标题栏
		TitlebarUtil.initTitlebarTv(this, "返回", "新建动态", "发送");
		
		//控件
		btnBack = (Button) findViewById(R.id.createfc_btn_back);
		btnSend = (Button) findViewById(R.id.createfc_btn_send);
		
		//监听点击事件
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		et = (EditText) findViewById(R.id.createfc_et);
		iv = (ImageView) findViewById(R.id.createfc_iv);
		
		llScope = (LinearLayout) findViewById(R.id.createfc_ll_scope);
		tvScope = (TextView)findViewById(R.id.createfc_tv_scope);
		
		llScope.setOnClickListener(this);
	}

	/**
	 * 初始化图片正文数据
	 */
	private void initImageData() {
		Log.i("DDD", "照片上传生成的照片输出路径：" + imagePath.toString());
		ByteArrayOutputStream outputStream = null;
		try {
			Bitmap bm = ImageLoader.scaledBitmap(this, imagePath);
			outputStream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			imageData = outputStream.toByteArray();
			iv.setImageBitmap(bm);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 开启线程上传图片
	 */
	private void startUploadImage() {
		// 显示发送提示
		progressDialog.show();
		// Uses the path resolved in onCreate, which is set only when an image Uri was given; the
		// click handler calls this method only in that case.
		File file = new File(imagePaths);
		String url = "http://www.server.example:148/Service.svc/UpLoadImage";
		// The handler and UPLOAD_IMAGE let the thread report its result to the UPLOAD_IMAGE branch
		// above.
		UploadImageThread uploadImageThread = new UploadImageThread(url, userId,
				file, 2, userId, handler, UPLOAD_IMAGE);
		uploadImageThread.start();
	}
	
	/**
	 * 开启线程发布动态
	 * @param imageID	动态内容中带的图片
	 */
	private void startSendFriendCircle(int imageID) {
		//初始化数据
		Gson gson = new Gson();
		String SendFriendCicleUrl = "http://www.server.example:8080/AndroidService.svc/AddCircleMessageInfo/strInfo";
		FriendCircleRequest friendCircleRequest = new FriendCircleRequest();
		
		// The long id is narrowed to int, so a value above Integer.MAX_VALUE would wrap around.
		friendCircleRequest.userID = (int) userId;
		friendCircleRequest.IsPublic = isPublic;//默认为公开
		// The ID is sent as text, for example 0 becomes "0" when the post has no image.
		friendCircleRequest.imageId = imageID+"";
		friendCircleRequest.msg=et.getText().toString();
		String requestJson = gson.toJson(friendCircleRequest);
		System.out.println("---------->" + SendFriendCicleUrl + "json-->"
				+ requestJson);

		//开启线程
		doPost = new SubmitDoPost(requestJson, SendFriendCicleUrl,
				handler, this, SEND_FRIEND_CIRCLE, 5);
		doPost.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop://返回
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// With no image the post is sent at once with image ID 0; otherwise the upload runs
			// first and its reply starts the post.
			if(imagePath == null){
				startSendFriendCircle(0);
			}else{
				//上传图片
				startUploadImage();
			}
			break;
		case R.id.createfc_ll_scope:
			DialogUtil.showListDialog(this, new String[]{"公开","私密"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//选择动态可见范围
					String str = which==0?"公开":"私密";
					// Item 0 ("公开") sets isPublic to 1, and item 1 ("私密") sets it to 0.
					isPublic = which==0?1:0;
					tvScope.setText(str);
				}
			});
			break;
		default:
			break;
		}
	}
}
