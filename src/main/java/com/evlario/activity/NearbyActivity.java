/*
 * Shows the people near the current user. onCreate binds the views and opens a progress dialog,
 * then starts a CommonThread that fetches GetMyNearbyPeople for the user id from the intent. The
 * handler takes the GET_NEARBY_PEOPLE result and either fills a FindFriendAdapter or shows an
 * empty message. Tapping a row opens PersonalDataActivity for that person.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.FriendsSearchResponse;
import com.telsanix.adapter.FindFriendAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

public class NearbyActivity extends Activity implements View.OnClickListener {
	
	/**
	 * 获取附近的人
	 */
	private final static int GET_NEARBY_PEOPLE = 18;
	
	private ListView listView;
	private TextView tvEmpty;
	private FindFriendAdapter adapter;
	private ProgressDialog progressDialog;
	
	/**
	 * Taken from the myUserId extra, or -1 when the extra is absent; the value is sent in the
	 * query either way.
	 */
	private long userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findorg_searchresult);
		// initView must run first. It sets userId, which the request URL uses, and creates the
		// dialog the handler later dismisses.
		initView();
		startLoadNearbyPeople();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "附近的人", "");
		userId = getIntent().getLongExtra("myUserId", -1l);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查找...");
		progressDialog.show();
		
		tvEmpty = (TextView) findViewById(R.id.findorg_searchresult_tv_empty);
		
		listView = (ListView) findViewById(R.id.findorg_searchresult_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //点击好友
                Object object = parent.getItemAtPosition(position);
                // Only SearchFriend items open a profile. The Friends copy carries the id, name
                // and avatar id, plus the fixed values fromType 4 and typeMode 1.
                if (object instanceof FriendsSearchResponse.SearchFriend) {
                	FriendsSearchResponse.SearchFriend search = (FriendsSearchResponse.SearchFriend)object;
                    Intent intent = new Intent(NearbyActivity.this, PersonalDataActivity.class);
                    Friends friends = new Friends();
                    friends.userID = search.userID;
                    friends.name = search.userName;
                    friends.image = search.avatarpictureID;
                    friends.fromType = 4;
                    intent.putExtra("friend", friends);
                    intent.putExtra("typeMode", 1);
                    startActivity(intent);
                }
            }
        });
	}
	
	/**
	 * 获取"附近的人"的基本信息
	 */
	private void startLoadNearbyPeople() {
		// The id is appended as decimal text; for example userId 1234 gives
		// "...GetMyNearbyPeople?myuserID=1234".
		String url = "http://service.example:8080/AndroidService.svc/GetMyNearbyPeople?myuserID=" + userId;
		CommonThread nearbyThead = new CommonThread(GET_NEARBY_PEOPLE, handler, url, NearbyActivity.this, FriendsSearchResponse.class);
		nearbyThead.start();
	}
	
	/**
	 * handler处理数据
	 */
	private Handler handler = new Handler() {
		// The field is initialised when the activity is constructed, so it exists before the
		// thread that posts to it is created.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEARBY_PEOPLE:
				// Dismissed before the type check. So a reply that is not a FriendsSearchResponse
				// closes the dialog but shows neither the list nor the empty text.
				progressDialog.dismiss();
				
				if (msg.obj instanceof FriendsSearchResponse) {
					FriendsSearchResponse response = (FriendsSearchResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// An empty result and a non-ok status show the same message.
						if (response.result.size() == 0) {
							tvEmpty.setText("找不到附近的人！");
							tvEmpty.setVisibility(View.VISIBLE);
						} else {
							adapter = new FindFriendAdapter(NearbyActivity.this,
									response.result);
							adapter.setType(1);
							listView.setAdapter(adapter);
						}
					} else {
						tvEmpty.setText("找不到附近的人！");
						tvEmpty.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		default:
			break;
		}
	}
}
