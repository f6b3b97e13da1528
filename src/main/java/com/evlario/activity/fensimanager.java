/*
 * Loads the users who watch one org, using the "groupid" extra, on a background CommonThread and
 * shows them in a grid. The answer comes back to the handler on the main thread. The handler
 * replaces the fans list, updates the count in the header and sets a new adapter on that list. The
 * click listener reads fans by position, so it stays in step with the adapter only because both
 * are replaced together. A tap builds a Friends record from the tapped fan and opens the profile
 * screen with it.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.fensibean;
import com.norvilia.DataAdapter;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 组织粉丝: a grid of the users who watch an org; tapping one opens the profile.
 * Extras (both Strings, as OrgMainOneActivity passes them): "groupid" and "userid".
 */
public class fensimanager extends Activity implements OnClickListener {

	private static final int GET_FANS = 1;
	private GridView gr;
	private TextView tvEmpty;
	private TextView tvHead;
	/**
	 * Starts empty and is replaced whole by each GET_FANS answer.
	 */
	private ArrayList<fensibean.fensi> fans = new ArrayList<fensibean.fensi>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FANS:
				if (msg.obj instanceof fensibean) {
					fensibean response = (fensibean) msg.obj;
					// A non-ok status or a null result counts as no fans: the header reads 粉丝(0)
					// and the empty text is shown.
					if ("ok".equalsIgnoreCase(response.status) && response.result != null) {
						fans = response.result;
					} else {
						fans = new ArrayList<fensibean.fensi>();
					}
					tvHead.setText("粉丝(" + fans.size() + ")");
					gr.setAdapter(new DataAdapter(fensimanager.this, fans));
					tvEmpty.setVisibility(fans.size() == 0 ? View.VISIBLE : View.GONE);
				} else if (msg.obj instanceof String) {
					Toast.makeText(fensimanager.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fensimana);
		TitlebarUtil.initTitlebarTv(this, "返回", "粉丝", null);
		tvHead = (TextView) findViewById(R.id.tvtitle_tv_head);
		tvEmpty = (TextView) findViewById(R.id.fensi_tv_empty);
		gr = (GridView) findViewById(R.id.tj_grid);
		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fensibean.fensi fs = fans.get(position);
				Friends friend = new Friends();
				// toLong turns a blank or unparseable id into 0 instead of throwing.
				friend.userID = toLong(fs.myUserID);
				friend.image = (int) toLong(fs.avatarpictureID);
				friend.name = fs.first;
				Intent personalDataIntent = new Intent(fensimanager.this, PersonalDataActivity.class);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);
			}
		});

		String groupid = getIntent().getStringExtra("groupid");
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/GetGroupWatchMembersList?groupID=" + groupid;
		new CommonThread(GET_FANS, handler, url, this, fensibean.class).start();
	}

	/**
	 * Any failure, including a null string, gives 0; for example " 42 " gives 42 and "abc" gives
	 * 0.
	 */
	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvtitle_tv_lefttop) {
			finish();
		}
	}
}
