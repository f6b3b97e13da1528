/*
 * Lets the user pick a place from either a restaurant search or a list of collected restaurants,
 * then hands the chosen name and address back to the activity that started it. A tap on one of the
 * two rows starts the matching picker for a result. onActivityResult then copies the picker's own
 * extra keys onto "name" and "address" and finishes with result code 104. The back key returns the
 * same code with both fields empty.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

@Deprecated
public class ManagerPrivateChooseActivity extends Activity implements OnClickListener {
	private static final String TAG = "ManagerPrivateChooseActivity";

	private static final int CHOOSE_ADDRESS = 104;
	private static final int CHOOSE_RESTAURANT = 200;
	private static final int CHOOSE_COLLECT = 201;
	private RelativeLayout restaurantRl;
	private RelativeLayout collectRl;

	/**
	 * Stays -1 when the caller passed no "USERID"; it is forwarded unchanged to the
	 * collected-restaurant list.
	 */
	private long userId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.choose_room_layout);
		init();
		final Intent intent = getIntent();
		userId = intent.getLongExtra("USERID", -1);
	}

	private void init() {
		collectRl = (RelativeLayout) findViewById(R.id.choose_room_collect);
		collectRl.setOnClickListener(this);
		restaurantRl = (RelativeLayout) findViewById(R.id.choose_room_restaurant);
		restaurantRl.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_room_restaurant:
			Intent restaurant_intent = new Intent(this, SearchActivity.class);
			// TYPE 2 is passed to SearchActivity as it stands; its meaning is decided there.
			restaurant_intent.putExtra("TYPE", 2);
			startActivityForResult(restaurant_intent, CHOOSE_RESTAURANT);
			break;
		case R.id.choose_room_collect:
			Intent collect_intent = new Intent(this, NewActCollectRestaurantActivity.class);
			collect_intent.putExtra("USERID", userId);
			startActivityForResult(collect_intent, CHOOSE_COLLECT);
			break;
		default:
			break;
		}

	}

	/**
	 * Each branch replies with CHOOSE_ADDRESS as the result code, not RESULT_OK, so the caller
	 * recognises this reply by that code and reads "name" and "address". The picker's own
	 * resultCode is not checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_RESTAURANT) {
			Intent restaurant_intent = new Intent();
			restaurant_intent.putExtra("name", data.getStringExtra("RESUTANT_NAME"));
			restaurant_intent.putExtra("address", data.getStringExtra("RESUTANT_ADDRESS"));
			setResult(CHOOSE_ADDRESS, restaurant_intent);
			Log.i(TAG, data.getStringExtra("RESUTANT_NAME"));
			finish();
		}

		if (requestCode == CHOOSE_COLLECT) {
			Intent collect_intent = new Intent();
			collect_intent.putExtra("name", data.getStringExtra("COOLECT_NAME"));
			collect_intent.putExtra("address", data.getStringExtra("COOLECT_RESTIRANT"));
			setResult(CHOOSE_ADDRESS, collect_intent);
			finish();
		}

	}

	// 按下手机的返回建回到上一页。
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event builds the reply; the empty strings tell the caller that
		// nothing was chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("name", "");
			intent.putExtra("address", "");
			setResult(CHOOSE_ADDRESS, intent);
			finish();
		}
		// Every back event, repeats included, is reported as handled, so the default back handling
		// does not also run; other keys fall through to it.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
