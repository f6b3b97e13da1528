/*
 * Collects a new group member's name, phone, jj text, birth date, sex, avatar and interests, and
 * posts them as JSON on a background thread. onCreate wires the widgets. A picked or captured
 * photo goes through a crop, and the crop result makes setPicToView start an upload thread. Both
 * the upload and the submit threads are given the shared handler, which stores the returned image
 * ID in imageid and shows the avatar, or closes the screen when the server answers ok. Interests
 * come back from woInterest through onActivityResult and wait in user until submit.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.newuser;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.task.ImageUploadThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.task.UploadImageThreads;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.dialog.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class addnewmem extends Activity {

	/**
	 * Read from the "groupid" intent extra, -1 when absent; sent as a string in groupID.
	 */
	int groupid;
	EditText name;
	EditText jj;
	EditText phone;
	private static final int DIALOG_DATE_PICKER = 301;
	/**
	 * Used both to preset the birth date text and to format picker output; onCreateDialog splits
	 * this text on "-", so it must stay year, month, day joined by hyphens.
	 */
	private static final String DATE_FORMATTER = "yyyy-MM-dd";
	private TextView birthDate;
	private Calendar calendar;
	private ProgressDialog dialog;
	/**
	 * Absolute path and Uri of the chosen image, recorded in onActivityResult before the crop
	 * finishes so setPicToView can upload imagePath afterwards.
	 */
	private String imagePaths;
	private Uri imagePath;
	private String fileName;
	private UploadImageThreads uploadImageThread;
	/**
	 * Read from UserConfig, -1 when no user is stored.
	 */
	private long userId;
	private ImageUploadThread uploadThread;
	private com.telsanix.imageload.ImageLoader imageLoader;
	RadioGroup radiogroup;
	TextView initext;
	private SharedPreferences preferences;
	private SubmitDoPost post;
	RelativeLayout imagere;
	RelativeLayout intere;
	private List<Interest> interestList;
	/**
	 * MY_INTEREST_LIST is the request code for woInterest; UPLOAD_IMAGE and RESULT are the
	 * handler's message codes for the two background threads.
	 */
	private static final int MY_INTEREST_LIST = 19;
	private static final int UPLOAD_IMAGE = 27;
	private static final int RESULT = 1112;
	/**
	 * Interests returned by woInterest, null until the user picks some; serialized into
	 * interestList on submit.
	 */
	ArrayList<Interest> user;
	ImageView touxiang;
	private ArrayList<Integer> list = new ArrayList<Integer>();
	protected ImageLoader imageLoaders = ImageLoader.getInstance();

	/**
	 * Stays "0" until an upload succeeds, when the handler replaces it with the server's
	 * ResultInfo.
	 */
	String imageid="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewmem);
		dialog = new ProgressDialog(this);
		myphoto = (ImageView) this.findViewById(R.id.personal_information_logo_iv);
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		initext = (TextView) this.findViewById(R.id.personal_information_interest);
		userId = preferences.getLong("UserId", -1);
		// 获取信息
		Intent it = getIntent();
		// Same view id as myphoto, so both fields point at one ImageView.
		touxiang=(ImageView) findViewById(R.id.personal_information_logo_iv);
		groupid = it.getIntExtra("groupid", -1);
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup);
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) addnewmem.this.findViewById(radioButtonId);
				// sex takes the checked button's label; until the user taps, it keeps its field
				// initializer value "男".
				sex = rb.getText().toString();
			}
		});
		TextView back = (TextView) this.findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addnewmem.this.finish();
			}
		});
		name = (EditText) this.findViewById(R.id.name);
		jj = (EditText) this.findViewById(R.id.jj);
		phone = (EditText) this.findViewById(R.id.phone);

		calendar = Calendar.getInstance();
		birthDate = (TextView) findViewById(R.id.wo_revise_birthdate);
		birthDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_DATE_PICKER);
			}
		});
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATTER);
		// Presetting today's date keeps the text parseable when onCreateDialog seeds the picker.
		birthDate.setText(simpleDateFormat.format(date));
		TextView ok = (TextView) this.findViewById(R.id.tvtitle_tv_righttop);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String names = name.getText().toString();
				String jjs = jj.getText().toString();
				String phones = phone.getText().toString();
				// Only the name is required; empty phone and jj are sent as empty strings.
				if (names.equals("")) {
					Toast.makeText(addnewmem.this, "请输入姓名", Toast.LENGTH_LONG).show();
				} else {
					newuser nu = new newuser();
					nu.groupID = groupid + "";
					nu.imgID = imageid;
					nu.name = names;
					nu.birthDate = birthDate.getText().toString();
					nu.phone = phones;
					nu.description = jjs;
					String sexCode;
					// The label 男 maps to code "1"; any other label maps to "2".
					if (sex.equals("男")) {
						sexCode = "1";
					} else {
						sexCode = "2";
					}
					nu.sex = sexCode;
					nu.interestList = user;
					String url = "http://www.app-server.example:8080/AndroidService.svc/CreateUserForUserGroup/strInfo";
					Gson gson = new Gson();
					String strInfo = gson.toJson(nu);
					System.out.println(strInfo);
					// A new SubmitDoPost is built only when none exists or the last one finished;
					// while one still runs, its state is not NEW, so a second tap starts nothing,
					// and a Thread is never started twice.
					if (null == post || !post.isAlive()) {
						post = new SubmitDoPost(strInfo, url, handler, addnewmem.this, RESULT);
					}
					if (post.getState() == Thread.State.NEW) {
						post.start();

					}
				}
			}
		});
		imagere = (RelativeLayout) this.findViewById(R.id.relativelayout_logo);
		imagere.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Results come back in onActivityResult as 3021 for the gallery and 3023 for the
				// camera.
				DialogUtil.doPickPhotoAction(addnewmem.this);
			}
		});
		intere = (RelativeLayout) this.findViewById(R.id.relativelayout_interest);
		intere.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 创建Intent对象
				intent.setClass(addnewmem.this, woInterest.class);
				// 设置Intent的class为woInterest
				intent.putExtra("integer_list", list);
				// The picked interests return in onActivityResult under MY_INTEREST_LIST.
				startActivityForResult(intent, MY_INTEREST_LIST);
			}
		});

	}

	String sex = "男";
	ImageView myphoto;

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 200×200 image, returned as a bitmap in the
		// extras because return-data is true.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 80);
		intent.putExtra("aspectY", 80);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为112
		startActivityForResult(intent, 112);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery, crop and camera results are handled only on RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 从相册选取
			case 3021:
				// The crop starts first and the path is recorded afterwards; the crop result
				// (3022) arrives later, when imagePath is already set.
				ImageUpload.startPhotoZoom(this, data.getData(), 3022);
				System.out.println("========>" + data.getData().toString());
				imagePath = data.getData();
				imagePaths = ImageUpload.getImageAbsolutePath(this, data.getData());
				break;
			// 裁剪完成
			case 3022:
				setPicToView(data);
				break;
			// 拍照完成
			case 3023:
				if (null != DialogUtil.imageUri) {
					ImageUpload.startPhotoZoom(this, DialogUtil.imageUri, 3022);
					imagePath = DialogUtil.imageUri;
					imagePaths = ImageUpload.getImageAbsolutePath(this, DialogUtil.imageUri);
				}

				break;
			}
		} else if (requestCode == 3023) {
			if (DialogUtil.imageUri != null) {
				// 清理掉多余的照相缓存图片
				getContentResolver().delete(DialogUtil.imageUri, null, null);
			}
		}
		// Handled whatever the result code is, reading the lists straight from data.
		if (requestCode == MY_INTEREST_LIST) {
			List<String> interestNameList = (List<String>) data.getSerializableExtra("INTERESTNAME_LIST");
			ArrayList<Integer> interestList = (ArrayList<Integer>) data.getSerializableExtra("INTERESTID_LIST");
			user = (ArrayList<Interest>) data.getSerializableExtra("user");
			String interest = data.getStringExtra("interest");
			System.out.println(user);
			StringBuffer buffer = new StringBuffer();
			String string = "";
			// Names [a, b] build "a、b、", and the substring drops the final separator to give
			// "a、b"; an empty list leaves the label unchanged.
			if (interestNameList.size() > 0) {
				for (int i = 0; i < interestNameList.size(); i++) {
					buffer.append(interestNameList.get(i));
					buffer.append("、");
				}
				string = buffer.toString();
				string = string.substring(0, string.length() - 1);
				initext.setText(string);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传裁剪后的头像
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Same single-thread rule as the submit: a new upload is created only when none is
			// running, and it starts only in state NEW.
			if (uploadImageThread == null || !uploadImageThread.isAlive()) {
				fileName = userId + "_image" + System.currentTimeMillis() + ".jpg_" + userId;
				new File(imagePaths);
				ImageUpload.scaledBitmap(this, imagePath);
				String url = "http://www.app-server.example:148/Service.svc/UpLoadTmpImage";
				// Uploads the Uri recorded before cropping; the handler receives the reply under
				// UPLOAD_IMAGE.
				uploadImageThread = new UploadImageThreads(this, url, 0, imagePath, 1, 0, handler, UPLOAD_IMAGE);
			}
			if (uploadImageThread.getState() == Thread.State.NEW) {
				// Shown only when a fresh upload starts; dismissed in the UPLOAD_IMAGE case.
				dialog.show();
				uploadImageThread.start();
			}
		}
	}

	/**
	 * 保存并显示裁剪后的头像
	 * 
	 * @param picdata
	 */
	private void setPicToView2(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The crop's "data" bitmap is written as 111.png under evlario on external storage,
			// then read back and shown in myphoto.
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			saveMyBitmap("111", photo);
			Bitmap bitmap = getLoacalBitmap("/sdcard/evlario/111.png");
			String picPath = Environment.getExternalStorageDirectory() + "/evlario/111.png";
			myphoto.setImageBitmap(bitmap);

		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file is missing; the stream is closed in finally even when
		// decoding fails.
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bitName
	 * @param mBitmap
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		// Creates the evlario folder when needed and replaces any existing file of that name.
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/evlario";
		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		File f = new File("/sdcard/evlario/" + bitName + ".png");
		if (f.exists()) {
			f.delete();
		}
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// When the stream cannot be opened, nothing is written.
			return;
		}
		// The quality value 100 has no effect for PNG, which is lossless.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog builds each id's dialog once and reuses it, so the picker is seeded from the
		// text only on its first opening.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DATE_PICKER:
			String date = birthDate.getText().toString();
			// The month part is reduced by one because DatePicker months count from zero: "03"
			// seeds month 2.
			String dateParts[] = date.split("-");
			dialog = new DatePickerDialog(this, new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The chosen date is kept in calendar and written back in DATE_FORMATTER form.
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					birthDate.setText(DateFormat.format(DATE_FORMATTER, calendar));
				}
			}, Integer.valueOf(dateParts[0]), Integer.valueOf(dateParts[1]) - 1, Integer.valueOf(dateParts[2]));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_IMAGE:
				dialog.dismiss();
				if (msg.obj instanceof UpLoadImageResult) {
					UpLoadImageResult response = (UpLoadImageResult) msg.obj;
					// On success, imageid takes ResultInfo so the next submit sends it, and the
					// avatar loads from the server with rounded corners of radius 100.
					if (response.ResultStatus) {
						String avaterURL = "http://www.app-server.example:148/Service.svc/GetAvatarImageByID?imageID=" + response.ResultInfo;
						imageid = response.ResultInfo;
						System.out.println("avaterURL------>" + avaterURL);
						if(avaterURL!=null){
							DisplayImageOptions options=new DisplayImageOptions.Builder(). showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.avatar_default).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(100)).build();
							ImageLoader.getInstance().displayImage(avaterURL, touxiang,options);
						}

						File imgs = null;
						if (imgs != null) {
							imgs.delete();
						}
						Toast.makeText(addnewmem.this, "头像上传成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(addnewmem.this, "头像上传成功", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// An ok status closes the screen, and a String payload is shown in a dialog; the case
			// then falls through to default, which hands the message to the base handler.
			case RESULT:
				if(msg.obj instanceof ResponseMessage){
					ResponseMessage message=(ResponseMessage) msg.obj;
					if(message.status.equalsIgnoreCase("ok")){
						addnewmem.this.finish();
					}
				}
				if(msg.obj instanceof String){
					DialogUtil.showDialog((String)msg.obj,addnewmem.this);
				}
				// 继续交给默认处理
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

}
