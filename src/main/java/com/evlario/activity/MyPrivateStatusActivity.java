/*
 * Shows a person's profile header and that person's status feed. init reads the person record and
 * ids from the intent extras, fills in the name, avatar and sex icon, and sets up list taps.
 * startLoadStatusList then requests the feed on a background thread. The handler turns the answer
 * into a list adapter, or shows the empty label if the request failed. Tapping a status opens
 * DetailDemoActivity.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.PersonalStatusResponse;
import com.telsanix.adapter.PersonalStatusAdapter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.PersonalStatusMessageThread;
import com.telsanix.util.TitlebarUtil;

/**
 * 个人动态Activty
 * 
 */
public class MyPrivateStatusActivity extends Activity implements
		OnClickListener {
	// 个人信息
	private DetailPerson detailPerson;
	private ListView lv;
	private PersonalStatusAdapter adapter;
	private ImageView myheadIv;
	private ImageView mySexIv;
	private TextView nameTv;
	private TextView tvEmpty;
	private ImageLoader mImageLoader;
	// 加载用户个人动态
	private static final int GET_PERSONAL_STATUS_MESSAGE = 103;
	/**
	 * Both come from the intent extras; only friendId is used for the feed request.
	 */
	private long userId, friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but still before setContentView, which is the point where
		// window features are fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_private_status_layout);
		// init must run first because the feed handler writes to lv and tvEmpty, which init
		// assigns.
		init();// 初始化部分view
		startLoadStatusList();
	}

	private void init() {
		mImageLoader = new ImageLoader(MyPrivateStatusActivity.this);
		TitlebarUtil.initTransTitlebarTv(MyPrivateStatusActivity.this, "返回",
				null);
		Bundle bundle = this.getIntent().getExtras();
		// The "info" record is required, since its name, avatar id and sex are read below without
		// checks.
		detailPerson = (DetailPerson) bundle.get("info");
		userId = bundle.getLong("UserId");
		friendId = bundle.getLong("friendId");
		nameTv = (TextView) MyPrivateStatusActivity.this
				.findViewById(R.id.personalnews_tv_username);
		myheadIv = (ImageView) MyPrivateStatusActivity.this
				.findViewById(R.id.personalnews_iv_avatar);
		mySexIv = (ImageView) MyPrivateStatusActivity.this
				.findViewById(R.id.personalnews_iv_sex);
		nameTv.setText(detailPerson.name);
		tvEmpty = (TextView) MyPrivateStatusActivity.this
				.findViewById(R.id.personalnews_tv_empty);
		String avatarUrl = ImageLoader
				.getAvatarImageUrl(detailPerson.avatarpictureID);
		// If the bitmap comes back null, the callback keeps the image already shown.
		AsyncBitmapLoader.loadBitmap(myheadIv, avatarUrl,
				new AsyncBitmapLoader.ImageCallBack() {

					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		lv = (ListView) MyPrivateStatusActivity.this
				.findViewById(R.id.personalnews_lv);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof PersonalStatusResponse.StatusItemResponse) {

					PersonalStatusResponse.StatusItemResponse statusItemResponse = (PersonalStatusResponse.StatusItemResponse) object;

					Intent statusIntent = new Intent(
							MyPrivateStatusActivity.this,
							DetailDemoActivity.class);

					statusIntent.putExtra("GROUP_ID",
							statusItemResponse.groupID);

					// A non-zero sharedGroupMessageID takes precedence; for example, shared 57 and
					// own 12 opens message 57, while shared 0 opens 12.
					if (statusItemResponse.sharedGroupMessageID != 0) {
						statusIntent.putExtra("GROUP_MESSAGE_ID",
								statusItemResponse.sharedGroupMessageID);
					} else {
						statusIntent.putExtra("GROUP_MESSAGE_ID",
								statusItemResponse.groupMessageID);
					}

					statusIntent.putExtra("IMAGE_ID",
							statusItemResponse.imageID);
					startActivity(statusIntent);
				}
			}
		});

		// Only the exact value "女" selects the women label; any other value shows the man label.
		mySexIv.setImageResource(detailPerson.sex.equals("女") ? R.drawable.label_women
				: R.drawable.label_man);
	}

	/**
	 * 个人动态线程
	 */
	private void startLoadStatusList() {
		// The feed is requested for friendId, not for userId.
		String url = "http://www.activity-service.example:8080/AndroidService.svc/GetMyTotalMessage?userID=" + friendId;
		PersonalStatusMessageThread statusthread = new PersonalStatusMessageThread(
				GET_PERSONAL_STATUS_MESSAGE, handler, url,
				MyPrivateStatusActivity.this, PersonalStatusResponse.class);
		statusthread.start();
	}

	/**
	 * 处理从线程中的返回结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 个人动态
			case GET_PERSONAL_STATUS_MESSAGE:
				// A non-ok status, a ResultReponse or any other object all show the empty label
				// and leave the list without an adapter.
				if (msg.obj instanceof PersonalStatusResponse) {
					PersonalStatusResponse response = (PersonalStatusResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						adapter = new PersonalStatusAdapter(
								MyPrivateStatusActivity.this, response.result);
						lv.setAdapter(adapter);
					} else {
						tvEmpty.setVisibility(View.VISIBLE);
					}
				} else if (msg.obj instanceof ResultReponse) {
					tvEmpty.setVisibility(View.VISIBLE);
					ResultReponse obj = (ResultReponse) msg.obj;
				} else {
					tvEmpty.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Finishes the screen when the title bar's left view is clicked; clicks from any other
		// view are ignored.
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;

		default:
			break;
		}
	}
}
