/*
 * Previews an image given as a Uri string, takes a description and uploads the JPEG bytes with
 * ImageUploaderThread. An "ok" reply finishes with IMAGE_ID, IMAGE_NAME and IMAGE_DESCRIPTION
 * under GET_IMAGE_LIST. Cancel and Back return the same result code with IMAGE_ID -1 and empty
 * strings, so the caller tells the two outcomes apart by the ID.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.ImageUploaderThread;
import com.telsanix.util.TitlebarUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.Thread.State;

public class EditAnnIconActivity extends Activity implements OnClickListener{
	private ImageView mainIv;
	private EditText mainEt;
	private Uri uri;
	private long userid;
	private int groupid;
	private static final int GET_IMAGE_LIST = 42;
	private String imageUrl;
	private byte[] imageData;
	private static final int POST_IMAGE = 10;
	private ProgressDialog progressDialog;
	private String fileName;
	private ImageUploaderThread upload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_act_icon_layout);
		init();
		// Runs after init because it needs uri and mainIv to be set.
		initImageData(uri);
	}
	private void init() {
		TitlebarUtil.initTitlebarTv(this, "取消", "图片选择", "提交");
		progressDialog = new ProgressDialog(this);
		imageUrl = getIntent().getStringExtra("URL");
		uri = Uri.parse(imageUrl);
		userid = getIntent().getLongExtra("user_id", -1);
		groupid = getIntent().getIntExtra("group_id", -1);
		mainIv = (ImageView) findViewById(R.id.main_iv);
		mainEt = (EditText) findViewById(R.id.main_et);
	}
	
	/**
	 * The bytes stored in imageData are what the submit button uploads, so it depends on this
	 * having run in onCreate.
	 */
	private void initImageData(Uri uri) {
		Uri imagePath = uri;
		Log.i("DDD", "照片上传生成的照片输出路径：" + imagePath.toString());
		ByteArrayOutputStream imageByte = null;// 建立字节数组输出流
		try {
			Bitmap bm = ImageLoader.scaledBitmap(EditAnnIconActivity.this,
					imagePath);
			mainIv.setImageBitmap(bm);
			imageByte = new ByteArrayOutputStream();
			bm.compress(CompressFormat.JPEG, 100, imageByte);
			imageData = imageByte.toByteArray();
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
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tvtitle_tv_lefttop:
			Intent intent1=new Intent();
			intent1.putExtra("IMAGE_ID", -1);
			intent1.putExtra("IMAGE_NAME", "");
			intent1.putExtra("IMAGE_DESCRIPTION", "");
			setResult(GET_IMAGE_LIST, intent1);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Every tap creates a fresh thread and a new fileName, so the NEW check below always
			// passes.
			String URL = "http://www.app-service.example:145/Items/SendImage/";
			// This name is returned to the caller as IMAGE_NAME once the upload succeeds.
			fileName = userid + "_" + "image" + System.currentTimeMillis()
					+ ".jpg_" + groupid;
			upload = new ImageUploaderThread(URL, imageData, fileName,
					handler, POST_IMAGE);
			if (upload.getState() == State.NEW) {
				progressDialog.setMessage("正在提交图片...");
				progressDialog.show();
				upload.start();
			}
		
			break;
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_IMAGE:
				// Dismissed before the status check; on failure the screen stays open.
				progressDialog.dismiss();
				if (msg.obj instanceof PostImageResponse) {
					PostImageResponse response = (PostImageResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						Intent intent = new Intent();
						intent.putExtra("IMAGE_ID", response.imageID);
						intent.putExtra("IMAGE_NAME", fileName);
						intent.putExtra("IMAGE_DESCRIPTION",
								mainEt.getText().toString());
						setResult(GET_IMAGE_LIST, intent);
						finish();
					}
				}

				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent();
			intent.putExtra("IMAGE_ID", -1);
			intent.putExtra("IMAGE_NAME", "");
			intent.putExtra("IMAGE_DESCRIPTION", "");
			setResult(GET_IMAGE_LIST, intent);
			finish();
		}
		// Back events are consumed even when repeated, but only the first one finishes the screen.
		return keyCode == event.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
