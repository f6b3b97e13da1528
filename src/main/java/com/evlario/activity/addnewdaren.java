/*
 * Runs a form screen that builds a new group member record and submits it to a web service.
 * Tapping the photo area starts a pick-photo flow whose results pass through onActivityResult, get
 * cropped, and are uploaded by an UploadImageThreads worker. Tapping the interest area opens
 * woInterest and keeps the Interest list it returns. The confirm button turns a newuser into JSON
 * with Gson and hands it to a SubmitDoPost thread. Both workers report back through the shared
 * handler, which saves the uploaded image ID for the next submit and closes the screen once the
 * post returns status ok.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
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

public class addnewdaren extends Activity

{
	/**
	 * Read once in onCreate for the stored UserId, which defaults to -1 when absent.
	 */
	private SharedPreferences preferences;
	TextView initext;
	EditText name;
	EditText jj;
	EditText phone;
	EditText pro;
	/**
	 * Used both as the message code given to the upload thread and as a case in the handler
	 * switch, so it must differ from RESULT.
	 */
	private static final int UPLOAD_IMAGE = 27;
	private com.telsanix.imageload.ImageLoader imageLoader;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	ImageView myphoto;
	private SubmitDoPost post;
	private String fileName;
	private UploadImageThreads uploadImageThread;
	private ImageUploadThread uploadThread;
	/**
	 * Interest list returned by the interest picker; null until that picker returns, and put into
	 * newuser.interestList as it stands.
	 */
	ArrayList<Interest> user;
	private static final int MY_INTEREST_LIST = 19;
	/**
	 * Sent to the interest picker as its "integer_list" extra.
	 */
	private ArrayList<Integer> list = new ArrayList<Integer>();

	private List<Interest> interestList;
	private ProgressDialog dialog;

	private static final int RESULT = 1112;
	private TextView birthDate;
	private Calendar calendar;
	private static final int DIALOG_DATE_PICKER = 301;
	private static final String DATE_FORMATTER = "yyyy-MM-dd";
	ImageView touxiang;
	RadioGroup radiogroup;
	RelativeLayout imagere;
	RelativeLayout intere;
	EditText age;
	private Uri imagePath;
	int groupid;
	/**
	 * Server-side ID of the uploaded avatar; it stays "0" until an upload succeeds and is sent
	 * with the record on submit.
	 */
	String imageid = "0";
	String post_url = "http://www.service-host.example:8080/AndroidService.svc/CreateDarenForUserGroup/strInfo";
	String img_url = "http://www.service-host.example:148/Service.svc/UpLoadTmpImage";
	private String imagePaths;
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws when the window
		// is already built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewdr);
		dialog = new ProgressDialog(addnewdaren.this);
		myphoto = (ImageView) findViewById(R.id.personal_information_logo_iv);

		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		initext = (TextView) findViewById(R.id.personal_information_interest);
		userId = preferences.getLong("UserId", -1);
		Intent intent = getIntent();
		touxiang = (ImageView) findViewById(R.id.personal_information_logo_iv);

		// A missing extra leaves groupid at -1, which is then sent as "-1".
		groupid = intent.getIntExtra("groupid", -1);

		radiogroup = (RadioGroup) findViewById(R.id.radioGroup);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {

						// The checked button's text becomes sex, which the submit handler later
						// maps to a numeric code.
						int radiobuttonid = group.getCheckedRadioButtonId();

						RadioButton showRadioButton = (RadioButton) findViewById(radiobuttonid);
						sex = showRadioButton.getText().toString();
					}
				});

		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						addnewdaren.this.finish();
					}
				});
		name = (EditText) findViewById(R.id.name);
		jj = (EditText) findViewById(R.id.jj);
		phone = (EditText) findViewById(R.id.phone);
		calendar = Calendar.getInstance();
		birthDate = (TextView) findViewById(R.id.wo_revise_birthdate);
		birthDate.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DIALOG_DATE_PICKER);
					}
				});
		// Pre-fills today's date as yyyy-MM-dd; onCreateDialog splits this text on "-" to seed the
		// picker, so the format must stay in step with DATE_FORMATTER.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		birthDate.setText(sdf.format(date));

		TextView ok = (TextView) findViewById(R.id.tvtitle_tv_righttop);
		ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String names = name.getText().toString();
						String jj1 = jj.getText().toString();
						String phones = phone.getText().toString();

						// Only the name is required; phone and description may be sent as empty
						// strings.
						if (names.equals("")) {
							Toast.makeText(addnewdaren.this, "请输入姓名",
									Toast.LENGTH_LONG).show();
						} else {
							newuser nu = new newuser();

							nu.groupID = groupid + "";
							nu.imgID = imageid;
							nu.name = names;
							nu.birthDate = birthDate.getText().toString();
							nu.phone = phones;
							nu.description = jj1;
							nu.userID = userId + "";
							// the server expects "1" for male and "2" otherwise
							String sexCode;
							if (sex.equals("男")) {
								sexCode = "1";
							} else {
								sexCode = "2";
							}
							nu.sex = sexCode;
							nu.interestList = user;
							Gson gson = new Gson();
							String s = gson.toJson(nu);
							System.out.println(s);
							// A Thread can be started only once. A new SubmitDoPost is built when
							// none exists or the last one has finished, and it is started only
							// while still NEW, so a tap during a running post does nothing.
							if (post == null || !(post.isAlive())) {
								post = new SubmitDoPost(s, post_url, handler,
										addnewdaren.this, RESULT);
							}
							if (post.getState() == Thread.State.NEW) {
								post.start();
							}
						}
					}
				});

		imagere = (RelativeLayout) findViewById(R.id.relativelayout_logo);
		imagere.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.doPickPhotoAction(addnewdaren.this);
					}
				});
		intere = (RelativeLayout) findViewById(R.id.relativelayout_interest);
		intere.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(addnewdaren.this, woInterest.class);
						intent.putExtra("integer_list", list);
						startActivityForResult(intent, MY_INTEREST_LIST);
					}
				});
	}

	/**
	 * Asks a crop activity for a 200x200 square (aspect 80:80) returned as bitmap data, with its
	 * result arriving under request code 112.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 80);
		intent.putExtra("aspectY", 80);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 112);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Gallery (3021) and camera (3023) results both lead to a crop with request 3022. They
		// record the source Uri and its file path, which setPicToView then uses.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3021:
				// picked from the gallery: crop it next
				ImageUpload.startPhotoZoom(this, data.getData(), 3022);
				System.out.println("========>" + data.getData().toString());
				imagePath = data.getData();
				imagePaths = ImageUpload.getImageAbsolutePath(this,
						data.getData());

				break;
			case 3022:
				// cropped: upload it
				setPicToView(data);
				break;
			case 3023:
				// taken with the camera: crop it next
				if (DialogUtil.imageUri != null) {
					ImageUpload.startPhotoZoom(this, DialogUtil.imageUri, 3022);
					imagePath = DialogUtil.imageUri;
					imagePaths = ImageUpload.getImageAbsolutePath(this,
							DialogUtil.imageUri);

				}
				break;
			default:
				break;
			}

		} else if (requestCode == 3023) {
			// When the camera returns without RESULT_OK, the Uri it was given is deleted through
			// the content resolver.
			if (DialogUtil.imageUri != null) {

				getContentResolver().delete(DialogUtil.imageUri, null, null);

			}
		}
		// Handled for any resultCode. Names are joined with "、" and the trailing separator is cut
		// off, so [a, b] gives "a、b、" and then "a、b"; an empty name list leaves the label
		// unchanged.
		if (requestCode == MY_INTEREST_LIST) {
			List<String> interestNameList = (ArrayList<String>) data
					.getSerializableExtra("INTERESTNAME_LIST");
			List<Integer> interestIdList = (ArrayList<Integer>) data
					.getSerializableExtra("INTERESTID_LIST");

			user = (ArrayList<Interest>) data.getSerializableExtra("user");
			String interest = data.getStringExtra("interest");
			System.out.println(user);
			StringBuffer buffer = new StringBuffer();
			if (interestNameList.size() > 0) {
				for (int i = 0; i < interestNameList.size(); i++) {
					buffer.append(interestNameList.get(i));
					buffer.append("、");
				}
				String str = buffer.toString();
				interest = str.substring(0, str.length() - 1);
				initext.setText(interest);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Uses the same single-start pattern as the submit post: a new upload thread is built
			// only when none is running, and it is started, with the progress dialog shown, only
			// while NEW.
			if (uploadImageThread == null || !(uploadImageThread.isAlive())) {
				// For userId 5 at millisecond 1000 the name is "5_image1000.jpg_5".
				fileName = userId + "_image" + System.currentTimeMillis()
						+ ".jpg_" + userId;
				File imageFile = new File(imagePaths);
				ImageUpload.scaledBitmap(this, imagePath);
				uploadImageThread = new UploadImageThreads(this, img_url,
						(long) 0, imagePath, 1, 0L, handler, UPLOAD_IMAGE);
			}
			if (uploadImageThread.getState() == Thread.State.NEW) {
				dialog.show();
				uploadImageThread.start();
			}
		}
	}

	/**
	 * Takes the cropped bitmap from the "data" extra, saves it as 111.png in the evlario folder
	 * with saveMyBitmap, reads it back with getLoacalBitmap and shows it in myphoto.
	 */
	private void setPicToView2(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			saveMyBitmap("111", photo);
			Bitmap bt = getLoacalBitmap("/sdcard/evlario/111.png");
			String w = Environment.getExternalStorageDirectory()
					+ "/evlario/111.png";
			myphoto.setImageBitmap(bt);
		}
	}

	/**
	 * Decodes the file at the path into a Bitmap and closes the stream in finally. It returns null
	 * when the file is missing, and decodeStream also returns null for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				return BitmapFactory.decodeStream(fis);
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
	 * Makes sure the evlario folder exists under external storage, replaces any existing file
	 * named bitName plus ".png", and writes mBitmap as PNG. The quality value of 100 does not
	 * matter for PNG, which is lossless.
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		File f = null;
		File f1 = Environment.getExternalStorageDirectory();
		String v = f1.getPath() + "/evlario";
		File f14 = new File(v);
		if (!f14.exists()) {
			f14.mkdirs();
		}
		f = new File("/sdcard/evlario/" + bitName + ".png");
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
		}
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
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DATE_PICKER:
			// start the picker at the date currently shown
			String[] split = birthDate.getText().toString().split("-");

			dialog = new DatePickerDialog(this,
					new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Writes the chosen fields into the shared calendar and formats it
							// back, keeping the text in the same form the picker parses.
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							birthDate.setText(DateFormat.format(
									DATE_FORMATTER, calendar));

						}
					}, Integer.valueOf(split[0]),
					Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch views; the upload and submit threads send their results here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPLOAD_IMAGE:
				// The progress dialog shown by setPicToView is dismissed before the result type is
				// checked.
				dialog.dismiss();
				if (msg.obj instanceof UpLoadImageResult) {
					UpLoadImageResult response = (UpLoadImageResult) msg.obj;
					if (response.ResultStatus) {
						boolean flag = false;
						File imageTemp = null;
						String avaterURL = "http://www.service-host.example:148/Service.svc/GetAvatarImageByID?imageID="
								+ response.ResultInfo;
						// Storing ResultInfo in imageid ties the avatar to the next submit, and
						// the same ID builds the URL that shows the rounded avatar in touxiang.
						imageid = response.ResultInfo;
						System.out.println("avaterURL------>" + avaterURL);
						if (avaterURL != null) {
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageForEmptyUri(
											R.drawable.ic_launcher)
									.showImageOnFail(R.drawable.avatar_default)
									.cacheInMemory(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.resetViewBeforeLoading(true)
									.displayer(new RoundedBitmapDisplayer(100))
									.build();
							ImageLoader.getInstance().displayImage(avaterURL,
									touxiang, options);
						}
						if (flag) {
							imageTemp.delete();
						}
						Toast.makeText(addnewdaren.this, "头像上传成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(addnewdaren.this, "头像上传成功", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage rm = (ResponseMessage) msg.obj;
					// A ResponseMessage whose status is "ok", in any letter case, closes the
					// screen; a String payload is shown in a dialog instead.
					if (rm.status.equalsIgnoreCase("ok")) {
						addnewdaren.this.finish();

					}

				}
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj, addnewdaren.this);
				}

			default:
				super.handleMessage(msg);
				break;
			}
		};

	};
	/**
	 * This default matches the male branch of the submit handler, so submitting without touching
	 * the radio group sends code "1".
	 */
	String sex = "男";
}
