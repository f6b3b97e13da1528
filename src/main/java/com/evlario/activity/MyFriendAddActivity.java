/*
 * Menu screen that sends the user to one of three friend-adding screens; each row's tap starts its
 * own activity while this one stays on the back stack, and a title-bar tap finishes it.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.telsanix.util.TitlebarUtil;

/**
 * 添加好友: the ways to add a friend. Search by name (shoufindfriend), by ID or phone number
 * (FriendAddFromOrgActivity), or from the phone's address book (MyContactActivity).
 */
public class MyFriendAddActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or the
		// request fails at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriend_add);
		TitlebarUtil.initTitlebarTv(this, "返回", "添加好友", null);
		findViewById(R.id.myfriendadd_ll_friend).setOnClickListener(this);
		findViewById(R.id.myfriendadd_ll_org).setOnClickListener(this);
		findViewById(R.id.myfriendadd_ll_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title-bar view closes only this menu; the screens it starts return nothing
		// here.
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.myfriendadd_ll_friend:
			startActivity(new Intent(this, shoufindfriend.class));
			break;
		case R.id.myfriendadd_ll_org:
			startActivity(new Intent(this, FriendAddFromOrgActivity.class));
			break;
		case R.id.myfriendadd_ll_phone:
			startActivity(new Intent(this, MyContactActivity.class));
			break;
		}
	}
}
