/*
 * Shows one person's avatar, name and sex label above a list of activities, all taken from the
 * launching intent's extras rather than fetched here. Tapping an activity opens DetailDemoActivity
 * for that activity and its root group.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.CommonActivityResponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.adapter.CommonActAdapter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class CommonActMoreActivity extends Activity implements View.OnClickListener {

	private ImageView ivAvatar;
	private TextView tvName;
	private ImageView ivSex;

	private ListView lv;
	private ArrayList<CommonActivityResponse.CommonActivity> acts;
	private CommonActAdapter adapter;
	private DetailPerson person;
	private int friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_orglist3);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// initView reads person without a null check, so the launching intent must carry
			// "info"; without a bundle, person stays null.
			CommonActivityResponse response = (CommonActivityResponse) bundle.get("acts");
			person = (DetailPerson) bundle.get("info");
			friendId = bundle.getInt("friendId");
			// Without "acts", acts stays null and is passed to the adapter as is.
			if (response != null)
				acts = response.result;
		}

		initView();
	}

	private void initView() {
		TitlebarUtil.initTransTitlebarTv(CommonActMoreActivity.this, "返回", null);
		ivAvatar = (ImageView) findViewById(R.id.personalorg_iv_avatar);
		tvName = (TextView) findViewById(R.id.personalorg_tv_username);
		ivSex = (ImageView) findViewById(R.id.personalorg_iv_sex);
		lv = (ListView) findViewById(R.id.personalorg_lv);
		// 加载联系人头像
		String url = ImageLoader.getAvatarImageUrl(person.avatarpictureID);
		AsyncBitmapLoader.loadBitmap(ivAvatar, url, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				// A null bitmap leaves whatever the view already shows instead of clearing it.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		tvName.setText(person.name);
		// Only an exact match with the female literal picks the women label; any other value,
		// including an empty string, shows the man label, and sex must not be null.
		ivSex.setImageResource(person.sex.equals("女") ? R.drawable.label_women : R.drawable.label_man);
		adapter = new CommonActAdapter(CommonActMoreActivity.this, acts, 2);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof CommonActivityResponse.CommonActivity) {
					CommonActivityResponse.CommonActivity act = (CommonActivityResponse.CommonActivity) object;
					Intent actIntent = new Intent(CommonActMoreActivity.this, DetailDemoActivity.class);
					actIntent.putExtra("GROUP_MESSAGE_ID", act.activityID);
					// Integer.valueOf makes the extra an Integer; TYPE_ID is fixed at 1 from this
					// screen.
					actIntent.putExtra("GROUP_ID", Integer.valueOf(act.rootGroupID));
					actIntent.putExtra("TYPE_ID", 1);
					// 启动消息详细页面
					startActivity(actIntent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Finishes on any click that reaches this listener, whichever view sent it.
		finish();
	}

}
