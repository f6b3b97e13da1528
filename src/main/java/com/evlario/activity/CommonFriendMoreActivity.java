/*
 * Shows one person's avatar, name and sex label above a grid of the friends shared with them, all
 * read from the launching intent's extras. The title is set here, and the grid is driven by
 * Friadpter. Tapping a friend opens PersonalDataActivity for that friend. The viewer's id is
 * forwarded unchanged.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.CommonFriendResponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.adapter.CommonFriendAdapter;
import com.telsanix.adapter.Friadpter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class CommonFriendMoreActivity extends Activity implements View.OnClickListener {

	private ImageView ivAvatar;
	private TextView tvName;
	private ImageView ivSex;

	private ListView lv;
	private GridView gr;
	private ArrayList<CommonFriendResponse.CommonFriend> friends;
	private CommonFriendAdapter adapter;
	private DetailPerson person;
	private int friendId;
	private long userId;
	TextView title;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_org_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// initView reads person without a null check, so callers must send "info"; a missing
			// "friends" extra leaves the list null.
			CommonFriendResponse response = (CommonFriendResponse) bundle.get("friends");
			person = (DetailPerson) bundle.get("info");
			friendId = bundle.getInt("friendId");
			// Used only to forward to profile screens; getLong returns 0 when the key is absent.
			userId = bundle.getLong("UserId");
			if (response != null)
				friends = response.result;
		}

		initView();
	}

	private void initView() {
		TitlebarUtil.initTransTitlebarTv(CommonFriendMoreActivity.this, "返回", null);
		ivAvatar = (ImageView) findViewById(R.id.personalorg_iv_avatar);
		tvName = (TextView) findViewById(R.id.personalorg_tv_username);
		ivSex = (ImageView) findViewById(R.id.personalorg_iv_sex);
		title = (TextView) findViewById(R.id.po_tx);
		title.setText("共同好友");
		gr = (GridView) findViewById(R.id.fri_grid);
		// 加载联系人头像
		String url = ImageLoader.getAvatarImageUrl(person.avatarpictureID);
		AsyncBitmapLoader.loadBitmap(ivAvatar, url, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				// A null bitmap keeps whatever the view already shows.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		tvName.setText(person.name);
		// Only an exact match with the female literal picks the women label; any other non-null
		// value shows the man label.
		ivSex.setImageResource(person.sex.equals("女") ? R.drawable.label_women : R.drawable.label_man);
		Friadpter ia = new Friadpter(CommonFriendMoreActivity.this, friends);
		gr.setAdapter(ia);
		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof CommonFriendResponse.CommonFriend) {
					CommonFriendResponse.CommonFriend commonFriend = (CommonFriendResponse.CommonFriend) object;
					// This local shadows the friends field; it is a fresh Friends holding just the
					// shared friend's user id and nickname.
					Friends friends = new Friends();
					friends.userID = commonFriend.sameFriendUserID;
					friends.name = commonFriend.nickName;
					Intent intent = new Intent(CommonFriendMoreActivity.this, PersonalDataActivity.class);
					// Sent under "UserId", the same key this screen read it from.
					intent.putExtra("UserId", userId);
					intent.putExtra("friend", friends);
					startActivity(intent);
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
