/*
 * Shows the five education entries of a DetailPerson received under "Persinal" and routes each one
 * to its own editor screen. Every tap passes the record on under the same key and finishes this
 * screen, so each editor returns by starting a new Woschools with the updated record. Leaving, by
 * the title bar or the back key, sends the record to PersonalInformationActivity under the
 * different key "dp".
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.task.CommonThread;

//我的学校
public class Woschools extends Activity{
	TextView back;
	TextView primary_school;
	TextView middle_school;
	TextView university;
	TextView master;
	TextView doctor;
	
	/**
	 * Record shared with every editor. It is read once from the intent and passed along unchanged
	 * by this screen.
	 */
	DetailPerson dp;
	
	private CommonThread userinfoThread;
	private CommonThread personalinfoThead;
	private static final int MY_MASTER = 24;
	private static final int MY_DOCTOR = 25;
	String sch = "";
	boolean flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woschools);
		back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent();
				it.putExtra("dp", dp);
				it.setClass(Woschools.this, com.evlario.activity.PersonalInformationActivity.class);
				startActivity(it);
				finish();
			}
		});
		// The record is read after the back listener is attached. The listener uses dp only when
		// clicked, so it sees the loaded value.
		dp= (DetailPerson) getIntent().getSerializableExtra("Persinal");
		primary_school = (TextView) findViewById(R.id.personal_information_primary_school);
		middle_school = (TextView) findViewById(R.id.personal_information_middle_school);
		university = (TextView) findViewById(R.id.personal_information_university);
		master = (TextView) findViewById(R.id.personal_information_master);
		doctor = (TextView) findViewById(R.id.personal_information_doctor);
		// The text views show the record's values directly, so a field the record leaves null is
		// shown empty.
		primary_school.setText(dp.primarySchool);
		middle_school.setText(dp.middleSchool);
		university.setText(dp.university);
		master.setText(dp.master);
		doctor.setText(dp.doctor);
		
		primary_school.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(Woschools.this, WoRevisePrimarySchoolActivity.class);
				it.putExtra("Persinal", dp);
				startActivity(it);
				// Finishing here keeps only one Woschools open at a time, because every editor
				// starts a fresh copy when it returns.
				finish();
			}
		});
		
		middle_school.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(Woschools.this, WoReviseMiddleSchoolActivity.class);
				it.putExtra("Persinal", dp);
				startActivity(it);
				finish();
			}
		});
		university.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(Woschools.this, WoReviseUniversityActivity.class);
				it.putExtra("Persinal", dp);
				startActivity(it);
				finish();
				
			}
		});
		master.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Woschools.this, WoReviseMaster.class);
				intent.putExtra("Persinal", dp);
				// The master and doctor editors also receive the current value on its own key,
				// plus a mode extra set to 1.
				intent.putExtra("master", dp.master);
				intent.putExtra("REVISE_OR_FIND_MASTER", 1);
				startActivity(intent);
				finish();
			}
		});
		doctor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Woschools.this, WoReviseDoctor.class);
				intent.putExtra("doctor", dp.doctor);
				intent.putExtra("REVISE_OR_FIND_DOCTOR", 1);
				intent.putExtra("Persinal", dp);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 21 with returned data is handled. Its "psch" string replaces the
		// primary school text, and flag is set to false.
		if(requestCode == 21 && data != null){
			String sch = data.getStringExtra("psch");
			System.out.println("学校"+sch);
			primary_school.setText(sch);
			flag = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back goes forward to PersonalInformationActivity with the record rather than simply
		// closing, matching the title bar's back view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it=new Intent();
			it.putExtra("dp", dp);
			it.setClass(this, com.evlario.activity.PersonalInformationActivity.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
