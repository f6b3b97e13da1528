/*
 * Lets a user describe a photo chosen elsewhere and send it with the image bytes to a server for
 * one restaurant. onResume reads the image Uri from the launching Intent, shows a preview bitmap
 * and keeps the image's display name and JPEG bytes. The upload button runs composeData to fill
 * the shared ImageInfo from the form and the stored user settings. It then joins those fields with
 * underscores into one key and hands the key and bytes to a background ImageUploadThread. The
 * thread answers through mHandler, which closes the progress dialog, while the radio group
 * switches between a food form (name, price, unit) and a plain description form.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.telsanix.RequestBean.ImageInfo;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.ImageUploadThread;
import com.telsanix.util.dialog.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 照片上传
 * 
 */
public class UploadImageActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Message code handed to the upload thread; mHandler shows a result dialog only for this
	 * value.
	 */
	private static final int UPLOAD = 1;

	private EditText editText_layout_pic_food, editText_layout_pic_price,
			editText_layout_pic_title;
	private Spinner spinner_unit;
	private Button button_upload;
	private ImageView imageView_photo;
	private RadioGroup radioGroup_choice;
	private LinearLayout layout_food, layout_body;

	/**
	 * JPEG bytes of the preview bitmap, rebuilt on every onResume and read by the upload click.
	 */
	private byte[] imageData;
	/**
	 * Display name from the media provider, appended as the last field of the upload key.
	 */
	private String imageName;
	private Uri imagePath;
	private ProgressDialog dialog;

	// 数据装载
	private ImageInfo evaluate;
	
	/**
	 * Last started upload; a new one starts only when this is null or no longer alive, so clicks
	 * during a running upload do nothing.
	 */
	private ImageUploadThread upload;

	/**
	 * Created while the activity is built on the UI thread, so the worker thread's replies run
	 * there; every message closes the progress dialog, and only UPLOAD shows msg.obj, which must
	 * be a String.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dialog.dismiss();
			switch (msg.what) {
			case UPLOAD:
				DialogUtil.showDialog((String) msg.obj,UploadImageActivity.this);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_image_layout);

		// One ImageInfo is reused for every attempt, so a field keeps its earlier value unless
		// composeData or onCheckedChanged overwrites it.
		evaluate = new ImageInfo();
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在努力上传中······");

		initBody();
		initListener();
	}

	/**
	 * 初始化body
	 */
	private void initBody() {
		editText_layout_pic_food = (EditText) findViewById(R.id.editText_layout_pic_food);
		editText_layout_pic_price = (EditText) findViewById(R.id.editText_layout_pic_price);
		editText_layout_pic_title = (EditText) findViewById(R.id.editText_layout_pic_title);

		spinner_unit = (Spinner) findViewById(R.id.spinner_unit);

		button_upload = (Button) findViewById(R.id.button_upload);

		imageView_photo = (ImageView) findViewById(R.id.imageView_layout_pic);

		radioGroup_choice = (RadioGroup) findViewById(R.id.radioGroup_layout_pic_choice);

		layout_food = (LinearLayout) findViewById(R.id.linearLayout_food);
		layout_body = (LinearLayout) findViewById(R.id.linearLayout_body);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		radioGroup_choice.setOnCheckedChangeListener(this);
		button_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean compose = composeData();
				if (compose && (upload == null || !upload.isAlive())) {
					dialog.show();
					String url = "http://www.service-host.example:145/Items/Add/";
					
					StringBuffer stringBuilder = new StringBuffer();
					// Fields are joined in a fixed order ending with the image name, e.g. user 7,
					// restaurant 12, type 1, name soup, price 12.5, unit bowl, text hot, image
					// a.jpg gives 7_12_1_soup_12.5_bowl_hot_a.jpg.
					stringBuilder.append(evaluate.userId).append("_")
							.append(evaluate.restId).append("_")
							.append(evaluate.type).append("_")
							.append(evaluate.name).append("_")
							.append(evaluate.price).append("_")
							.append(evaluate.unit).append("_")
							.append(evaluate.text).append("_")
							.append(imageName);
                   
					Log.i("", stringBuilder.toString());
					upload = new ImageUploadThread(url, imageData,
							stringBuilder.toString(), mHandler, UPLOAD);
					upload.start();
					// The thread already holds its own String from toString, so clearing the
					// buffer does not change what is sent.
					stringBuilder.delete(0, stringBuilder.length());
				}
			}
		});
	}

	/**
	 * 填装点评
	 */
	private boolean composeData() {

		SharedPreferences preferences = getSharedPreferences("UserConfig",
				MODE_PRIVATE);
		long id = preferences.getLong("UserId", -1);
		String user = preferences.getString("UserName", "");
		long restaurantId = getIntent().getLongExtra("restaurantId", -1);
		// Without a restaurantId extra the user is asked to pick a restaurant and nothing is sent.
		if (restaurantId == -1) {
			DialogUtil.showDialog("请选择要点评的餐厅！",UploadImageActivity.this);
			return false;
		} else if (id == -1 || user.equals("")) {
			return true;
		} else {
			evaluate.userId = id;
			evaluate.restId = restaurantId;

			int typeId = radioGroup_choice.getCheckedRadioButtonId();
			// Each radio button's tag holds its type as a numeric string, parsed into
			// evaluate.type.
			String type = (String) findViewById(typeId).getTag();
			evaluate.type = Integer.valueOf(type);
			switch (typeId) {
			// 菜品
			case R.id.radio_food:
				 evaluate.name = editText_layout_pic_food.getText()
				 .toString();
				 // An empty dish name is sent as the text null so that position in the key is
				 // never empty.
				 if (evaluate.name ==null||evaluate.name.equals("")) {
						evaluate.name = "null";
					}
				 
				 if(evaluate.name != null &&evaluate.name.contains("_")||evaluate.name.contains("/")){
                     DialogUtil.showDialog("菜名不能含有\"_\"和\"/\"",UploadImageActivity.this);
                     return false;
				 }
				evaluate.unit = spinner_unit.getSelectedItem().toString();
				evaluate.text = editText_layout_pic_title.getText().toString();
				// A price that does not parse as a float, including an empty field, is sent as
				// 0.0.
				try {
					evaluate.price = (float) Float
							.valueOf(editText_layout_pic_price.getText()
									.toString());
				} catch (NumberFormatException e) {
					evaluate.price = 0.0f;
					e.printStackTrace();
				}
				break;
			case R.id.radio_environment:
				evaluate.text = editText_layout_pic_title.getText().toString();
				break;
			case R.id.radio_receipt:
				evaluate.text = editText_layout_pic_title.getText().toString();
				break;
			default:
				break;
			}
			
			// The description follows the same rule: empty becomes the text null, and a '_' or '/'
			// stops the upload with a dialog.
			if(evaluate.text ==null||evaluate.text.equals("")){
				evaluate.text ="null";
			}
			if(evaluate.text != null &&evaluate.text.contains("_")||evaluate.text.contains("/")){
                DialogUtil.showDialog("描述内容不能含有\"_\"和\"/\"",UploadImageActivity.this);
                return false;
			}
		}
		
		
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {

		// Restores the food fields' visibility from the checked button, matching what
		// onCheckedChanged does.
		if (radioGroup_choice.getCheckedRadioButtonId() == R.id.radio_food) {
			layout_food.setVisibility(View.VISIBLE);
		} else {
			layout_food.setVisibility(View.GONE);
		}

		Intent intent = getIntent();

		// The image Uri must arrive as the imagePath extra; it is read on every resume, so the
		// preview and bytes are rebuilt each time.
		imagePath = intent.getParcelableExtra("imagePath");
		intent.getStringExtra("requirement");
		Log.i("", "照片上传生成的照片输出路径：" + imagePath.toString());

		ByteArrayOutputStream s = null;
		try {
			ContentResolver resolver = getContentResolver();
			//小图片
			Bitmap bm = ImageLoader.scaledBitmap(this, imagePath);
			imageView_photo.setImageBitmap(bm);

			// 得到图片文件名称
			Cursor cursor = resolver.query(imagePath, null, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
			imageName = cursor.getString(columnIndex);
			cursor.close();

			// 字节输出流
			s = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, s);
			imageData = s.toByteArray();
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		if (imageData != null) {
			imageData = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Animation animation = null;

		animation = AnimationUtils.loadAnimation(this,
				R.anim.translate_animation_in);
		// Switching type clears all three text fields and resets the unit to the text null, so
		// values typed for one type never carry into another.
		editText_layout_pic_title.setText("");
		editText_layout_pic_food.setText("");
		editText_layout_pic_price.setText("");
		evaluate.unit = "null";

		switch (checkedId) {
		// 菜品
		case R.id.radio_food:

			layout_food.setVisibility(View.VISIBLE);
			layout_body.startAnimation(animation);
			break;
		case R.id.radio_environment:
			layout_food.setVisibility(View.GONE);

			layout_body.startAnimation(animation);
			break;
		case R.id.radio_receipt:
			layout_food.setVisibility(View.GONE);
			
			layout_body.startAnimation(animation);
			break;
		default:
			break;
		}
	}
}
