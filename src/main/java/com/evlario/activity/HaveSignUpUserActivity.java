/*
 * Shows a list of members passed in through the launching intent as a grid, under a header whose
 * text depends on the TYPE extra. onCreate sets up the window and layout, then init reads the
 * stored user id and the intent extras, and either attaches an adapter or shows the empty view.
 * Tapping a member opens its personal data screen for a logged-in user, or the login screen
 * otherwise.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.adapter.ActPeopleGvAdapter;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class HaveSignUpUserActivity extends Activity implements View.OnClickListener {

	private ArrayList<ActDetailUser> memberList = new ArrayList<ActDetailUser>();
	private GridView gv;
	private TextView isEmpty;
	private SharedPreferences sp;
	private long userid;
	private TextView tvHead;
	private int type;
	private String groupName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_up_user_layout);
		init();
	}
	
	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "", "");
		gv = (GridView) findViewById(R.id.sign_gv);
		isEmpty = (TextView) findViewById(R.id.isEmpty);
		tvHead = (TextView)findViewById(R.id.tvtitle_tv_head);
		
		sp = getSharedPreferences("UserConfig",MODE_PRIVATE);
		// Falls back to -1 when no user id has been saved, and that value is still forwarded on
		// item clicks.
		userid = sp.getLong("UserId", -1);
		
		// A missing TYPE gives -1, which matches no case, so the header keeps whatever text the
		// layout gives it.
		type=getIntent().getIntExtra("TYPE", -1);
		groupName=getIntent().getStringExtra("groupName");
		switch(type){
		case 1:tvHead.setText("受邀请人");break;
		case 2:tvHead.setText("已报名用户");break;
		case 3:tvHead.setText("联系人");break;
		}
		// Replaces the empty list from the field initializer; a null extra leads to the empty view
		// below instead of an adapter.
		memberList=(ArrayList<ActDetailUser>) getIntent().getSerializableExtra("MEMBER_LIST");
		if (memberList!=null) {
			isEmpty.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
			ActPeopleGvAdapter SignUpGvAdapter=new ActPeopleGvAdapter(this, memberList);
			SignUpGvAdapter.setMore(true);
			gv.setAdapter(SignUpGvAdapter);
		}else {
			isEmpty.setVisibility(View.VISIBLE);
			gv.setVisibility(View.GONE);
		}
		//报名成功的用户点击头像显示联系信息
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object object=parent.getItemAtPosition(position);
				if (object instanceof ActDetailUser) {
					// The login flag is read on every click rather than once in init, so a login
					// made after this screen opened is honoured.
					boolean isLogin_righttop = sp.getBoolean("login",false);
					if (isLogin_righttop) {
					ActDetailUser orgPerson=(ActDetailUser) object;
					Intent intent = new Intent(HaveSignUpUserActivity.this,PersonalDataActivity.class);
					// Only the id and name are copied from the member; nickname and phone are left
					// blank and fromType is fixed at 1.
					Friends friends = new Friends();
					friends.userID =orgPerson.userID;
					friends.name = orgPerson.userName;
					friends.nickame = "";
					friends.phone = "";
					friends.fromType = 1;
					intent.putExtra("friend", friends);
					intent.putExtra("UserId", userid);
					intent.putExtra("sourceName", groupName);
					startActivity(intent);
			    	}else {
			    		Intent loginIntent=new Intent(HaveSignUpUserActivity.this,UserLoginActivity.class);
						loginIntent.putExtra("rgType", 4);
						startActivity(loginIntent);
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen when the title bar's left view is tapped.
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		}
	}
	
}
