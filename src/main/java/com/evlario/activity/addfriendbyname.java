/*
 * Sets up the add-friend-by-name screen: it reads the stored user id, lets the title bar's back
 * view close the screen, and attaches a listener to the add button.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class addfriendbyname extends Activity{
	private SharedPreferences preferences;
	private long userId;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendadd_byname);
		preferences = this.getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		// Defaults to -1 when "UserConfig" has no stored id.
		userId = preferences.getLong("UserId", -1);
		
		
		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing returns to whichever screen started this one.
				addfriendbyname.this.finish();
			}
		});
		
		Button but = (Button) findViewById(R.id.friendaddfromorg_btn);
		but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}

}
