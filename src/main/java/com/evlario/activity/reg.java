/*
 * Shows the registration choice screen: the title's left text closes it, the phone row opens
 * phone_reg, and the email row's click handler has no body.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class reg extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		RelativeLayout phone_reg = (RelativeLayout) findViewById(R.id.shou_reg);
		RelativeLayout email_reg = (RelativeLayout) findViewById(R.id.you_reg);
		 TextView rg=(TextView)findViewById(R.id.tvtitle_tv_lefttop);
		rg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing returns to whatever screen started this one.
				finish();
				
			}
		});
		
		phone_reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(reg.this, phone_reg.class);
				startActivity(it);
				// Finishing here means backing out of phone_reg does not come back to this screen.
				finish();

			}
		});
		email_reg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}
}
