/*
 * Previews a photo for a group activity, takes a description and adds the image to the activity in
 * two network steps. The type_id extra picks the source: 2 means URL holds a content Uri, and any
 * other value means it is a file path. The preview is decoded only after the first layout, because
 * that decode divides by the view size. The confirm button starts an UploadImageThread2, whose
 * UPLOAD_IMAGE reply carries the new image ID. The handler then posts that ID with the description
 * as JSON through SubmitDoPost and waits for ADD_ICON. An "ok" status finishes with FLAG true, and
 * cancelling finishes with FLAG false, both under PHOTO_MAKE_AND_PHOTO_PICKED.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.ResponseBean.GroupActivityImageInfo;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.ImageUploaderThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.task.UploadImageThread2;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.TitlebarUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.Thread.State;
import java.util.ArrayList;
import java.util.List;

public class EditActIconActivity extends Activity implements OnClickListener{
	/**
	 * The message code UploadImageThread2 is given, so its reply reaches the UPLOAD_IMAGE branch.
	 */
	protected static final int UPLOAD_IMAGE = 204;
	private ImageView mainIv;
	private EditText mainEt;
	private Uri uri;
	private long userid;
	private int groupid;
	private String imageUrl;
	private byte[] imageData;
	/**
	 * Handled next to UPLOAD_IMAGE; both branches pass the returned image ID on to
	 * startHandlerActIcon.
	 */
	private static final int POST_IMAGE = 10;
	private ProgressDialog progressDialog;
	private int groupmessageid;
	private String fileName;
	private ImageUploaderThread upload;
	private int typeid;
	private Uri imagePath;
	/**
	 * The result code on every exit; the FLAG extra tells the caller whether the image was added.
	 */
	private static final int PHOTO_MAKE_AND_PHOTO_PICKED = 202;
	private UploadImageThread2 uploadImageThread;
	private SubmitDoPost submit;
	private int appointmentid;
	/**
	 * Picked by the type argument of startHandlerActIcon; the handler reacts only to ADD_ICON.
	 */
	private static final int ADD_ICON = 12;
	private static final int DELETE_ICON = 13;
	private String imagePaths;
	/**
	 * Filled in onGlobalLayout and used as divisors in initImageDataMakePhoto, so that decode must
	 * not run before layout.
	 */
	private int height;
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_act_icon_layout);
		init();
		// Before the first layout pass getWidth and getHeight return 0, so the decode waits for
		// this callback.
		ViewTreeObserver vto=mainIv.getViewTreeObserver();  
	         vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()  
	         {  
	                 @Override  
	                 public void onGlobalLayout()  
	                 {  
	                         // Removed at once so the image is decoded only on the first layout,
	                         // not on every later one.
	                         mainIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	                         height=mainIv.getHeight();//获取图片控件的高度  
	                         width=mainIv.getWidth();//获取图片控件的宽度  
	              		if (typeid == 2) {
	          			initImageData(uri);
	          		}else{
	            			initImageDataMakePhoto(imageUrl);
	            		}
	                 }  
	  }); 
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "编辑图片", "确定");
		mainIv = (ImageView) findViewById(R.id.main_iv);
		mainEt = (EditText) findViewById(R.id.main_et);
		progressDialog = new ProgressDialog(this);
		userid = this.getIntent().getLongExtra("user_id", -1);
		groupid = this.getIntent().getIntExtra("group_id", -1);
		groupmessageid = this.getIntent().getIntExtra("groupmessage_id", -1);
		appointmentid = this.getIntent().getIntExtra("appointment_id", -1);
		typeid = getIntent().getIntExtra("type_id", -1);
		imageUrl = getIntent().getStringExtra("URL");
		// Uses the same type_id split as the preview: a Uri is resolved through ImageUpload, and a
		// path is taken as it is.
		if (typeid == 2) {
			uri = Uri.parse(imageUrl);
			imagePaths = ImageUpload.getImageAbsolutePath(this, uri);
		}else{
			imagePaths = imageUrl;
		}
		System.out.println("----->"+imagePaths);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_IMAGE:
				if (msg.obj instanceof PostImageResponse) {
					PostImageResponse response = (PostImageResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// A second success path: the image name is "test" plus the current millis,
						// and type 1 selects the add endpoint.
						startHandlerActIcon(response.imageID, "test"
								+ System.currentTimeMillis(), 1);
					} else {
						progressDialog.dismiss();
					}
				} else {
					progressDialog.dismiss();
				}

				break;

			case UPLOAD_IMAGE:
				if (msg.obj instanceof UpLoadImageResult) {
					UpLoadImageResult response = (UpLoadImageResult) msg.obj;
					if (response.ResultStatus) {

						// ResultInfo must hold the image ID as a decimal string; anything else
						// makes parseInt throw NumberFormatException.
						int imageID = Integer.parseInt(response.ResultInfo);
						startHandlerActIcon(imageID,
								"test" + System.currentTimeMillis(), 1);
					} else {
						progressDialog.dismiss();
					}
				} else {
					progressDialog.dismiss();
				}

				break;

			case ADD_ICON:
				// Dismissed before the status check; on a failed status the screen stays open so
				// the user can retry.
				progressDialog.dismiss();// 结束对话框
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage result = (ResponseMessage) msg.obj;
					if (result.status.equalsIgnoreCase("ok")) {
						Intent intent = new Intent();
						intent.putExtra("FLAG", true);
						setResult(PHOTO_MAKE_AND_PHOTO_PICKED, intent);
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Wraps one image entry (ID, name and the typed description) with the user, group, message and
	 * appointment IDs. Type 1 posts to the add endpoint with ADD_ICON, and any other type posts to
	 * the delete endpoint with DELETE_ICON.
	 */
	private void startHandlerActIcon(int imageId, String nameStr, int type) {
		// 添加图片
		List<ImageList> list = new ArrayList<ImageList>();
		ImageList itemlist = new ImageList();
		itemlist.imageID = imageId;
		itemlist.imageName = nameStr;
		itemlist.imageDescription = mainEt.getText().toString();
		list.add(itemlist);
		GroupActivityImageInfo info = new GroupActivityImageInfo();
		// The long user ID is narrowed to int, so only its low 32 bits are sent.
		info.userID = (int) userid;
		info.groupID = groupid;
		info.groupMessageID = groupmessageid;
		info.appointmentID = appointmentid;
		info.imageList = list;
		// 添加
		if (submit == null || !submit.isAlive()) {
			Gson gson = new Gson();
			String infomation = gson.toJson(info);
			String url = "http://www.app-service.example:8080/AndroidService.svc"
					+ (type == 1 ? "/AddGroupActivityImage/strInfo"
							: "/DelGroupActivityImage/strInfo");
			System.out.println("url----->" + url);
			submit = new SubmitDoPost(infomation, url, handler, this,
					(type == 1 ? ADD_ICON : DELETE_ICON), 0);
		}
		if (submit.getState() == State.NEW) {
			submit.start();
		}
	}

	/**
	 * Loads a scaled bitmap from the Uri, shows it, and re-encodes it as quality-100 JPEG into
	 * imageData. It also builds fileName; for example, user 7 and group 3 give
	 * "7_image<millis>.jpg_3".
	 */
	private void initImageData(Uri uri) {
		// Kept in a field because the confirm branch for type_id other than 1 uploads from this
		// Uri.
		imagePath = uri;
		Log.i("DDD", "照片上传生成的照片输出路径：" + imagePath.toString());
		ByteArrayOutputStream imageByte = null;// 建立字节数组输出流
		try {
			Bitmap bm = ImageLoader.scaledBitmap(EditActIconActivity.this,
					imagePath);
			mainIv.setImageBitmap(bm);
			imageByte = new ByteArrayOutputStream();
			bm.compress(CompressFormat.JPEG, 100, imageByte);
			imageData = imageByte.toByteArray();
			fileName = userid + "_" + "image" + System.currentTimeMillis()
					+ ".jpg_" + groupid;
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
	
	private void initImageDataMakePhoto(String imageUrl) {  
		  
        System.out.println("照片上传生成的照片输出路径："+imageUrl);  
        ByteArrayOutputStream imageByte = null;//建立字节数组输出流
        try {  
            // A two-pass decode: the first pass reads only the image bounds, without allocating
            // pixels.
            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();  
            factoryOptions.inJustDecodeBounds = true;  
            BitmapFactory.decodeFile(imageUrl, factoryOptions);  
            int imageWidth = factoryOptions.outWidth;  
            int imageHeight = factoryOptions.outHeight;  
            // Integer division per axis, then the smaller ratio is taken. A 4000x3000 photo in a
            // 1000x800 view gives min(4, 3) = 3. The decoder may round that down to a power of
            // two, and results of 1 or less mean no subsampling.
            int scaleFactor = Math.min(imageWidth / width, imageHeight / height);  
            factoryOptions.inJustDecodeBounds = false;  
            factoryOptions.inSampleSize = scaleFactor;  
            factoryOptions.inPurgeable = true;  
  
            Bitmap bm = BitmapFactory.decodeFile(imageUrl, factoryOptions);  
            mainIv.setImageBitmap(bm);  
            imageByte = new ByteArrayOutputStream();//建立字节数组输出流
            bm.compress(CompressFormat.JPEG, 100, imageByte);  
            imageData = imageByte.toByteArray();  
            fileName = userid + "_" + "image" + System.currentTimeMillis() + ".jpg_" + groupid;
        } finally {  
            if (imageByte != null) {//关闭输出流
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
			Intent intent=new Intent();
			intent.putExtra("FLAG", false);
			setResult(PHOTO_MAKE_AND_PHOTO_PICKED,intent);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// A new upload thread is made only when none exists or the previous one has finished.
			if (uploadImageThread == null || !uploadImageThread.isAlive()) {
				// A file-path source is compressed through ImageUpload.getimage and uploaded by
				// path. Any other source is scaled from imagePath and uploaded by Uri.
				if (typeid == 1) {
					//压缩照片
					ImageUpload.getimage(imageUrl);
					String url_TwoEdition = "http://www.app-service.example:148/Service.svc/UpLoadImage";
					uploadImageThread = new UploadImageThread2(this,
							url_TwoEdition, userid, null, 2, groupid, handler,
							UPLOAD_IMAGE,imageUrl);
				} else {
					Log.i("压缩前时间",System.currentTimeMillis()+"");
					System.out.println(imagePath);
					ImageUpload.scaledBitmap(this, imagePath);
					Log.i("压缩后时间",System.currentTimeMillis()+"");
					String url_TwoEdition = "http://www.app-service.example:148/Service.svc/UpLoadImage";
					uploadImageThread = new UploadImageThread2(this,
							url_TwoEdition, userid, imagePath, 2, groupid,
							handler, UPLOAD_IMAGE);
				}
			}
			// The dialog and start happen only for a fresh thread, so a tap during a running
			// upload does nothing.
			if (uploadImageThread.getState() == State.NEW) {
				progressDialog.setMessage("正在提交...");
				progressDialog.show();
				uploadImageThread.start();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent();
			intent.putExtra("FLAG", false);
			setResult(PHOTO_MAKE_AND_PHOTO_PICKED,intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
