/*
 * Lists pending friend verifications in both directions, and lets the user accept a request or
 * open a person's profile. On start, two background requests fetch the verifications the user sent
 * and the ones sent to the user, under a progress dialog. The list is built only after both
 * replies have arrived. The adapter posts its button clicks to the same handler that receives
 * network replies. Accepting a request calls the verify service; on success the friend is saved to
 * the local database and the incoming list is fetched again.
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
import android.widget.Toast;

import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.VerifyFriendResponse;
import com.telsanix.adapter.NewFriendAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.DBUtils;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class MyNewFriendActivity extends Activity implements View.OnClickListener {
	
	private ListView lv;
	private NewFriendAdapter adapter;
	private ArrayList<VerifyFriendResponse.VerifyFriend> verifyFriends;
	
	/**
	 * response1 holds the requests the user sent and response2 holds the requests sent to the
	 * user; while either is null, that reply has not arrived yet.
	 */
	private VerifyFriendResponse response1,response2;
	
	private ProgressDialog dialog;
	
	private long userId;
	
	/**
	 * Holds the request being accepted between the click and the server's reply, so that
	 * saveFriend can store it if the reply succeeds.
	 */
	private VerifyFriendResponse.VerifyFriend verifyFriend;
	
	private static final int GET_MY_VERIFY_FRIEND = 101; //查询我的好友验证的列表,得到我发起好友验证的人

	private static final int GET_VERIFY_ME_FRIEND = 102; //查询好友验证我的列表,得到发起好友验证我的人
	
	private static final int VERIFY_FRIEND = 103;  //添加好友验证
	

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_new_friend);
		initView();
		// Read before the load calls because every URL includes it; it is -1 when no id has been
		// stored.
		userId = getSharedPreferences("UserConfig", MODE_PRIVATE).getLong("UserId", -1);
		// The dialog stays up until setListViewData finds both replies present.
		dialog.setMessage("加载中...");
		dialog.show();
		startLoadMyVerifyFriendList();
		startLoadVerifyMeFriendList();
	}
	
	private void initView(){
		TitlebarUtil.initTitlebarTv(this, "返回", "新的朋友", null);
		dialog = new ProgressDialog(this);
		lv = (ListView) this.findViewById(R.id.mynewfriend_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Only userID is filled in the Friends object that is passed on to the profile
				// screen.
				Object object = parent.getItemAtPosition(position);
				if(object instanceof VerifyFriendResponse.VerifyFriend){
					VerifyFriendResponse.VerifyFriend orgPerson = (VerifyFriendResponse.VerifyFriend) object;
					Intent intent = new Intent(MyNewFriendActivity.this,PersonalDataActivity.class);
					Friends friend = new Friends();
					friend.userID = orgPerson.verifyUserID;
					intent.putExtra("UserId", userId);
					intent.putExtra("friend", friend);
					startActivity(intent);
				}
				
			}
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what)
			{
			case GET_MY_VERIFY_FRIEND:
				if (msg.obj instanceof VerifyFriendResponse)
				{
					response1 = (VerifyFriendResponse) msg.obj;
					// A reply whose status is not "ok" is replaced with an empty response, so the
					// check in setListViewData still passes and the screen does not keep waiting.
					if (!response1.status.equalsIgnoreCase("ok"))
					{
						response1 = new VerifyFriendResponse();
					}
					setListViewData();
				}
				break;
				
			case GET_VERIFY_ME_FRIEND:
				if (msg.obj instanceof VerifyFriendResponse)
				{
					response2 = (VerifyFriendResponse) msg.obj;
					if (!response2.status.equalsIgnoreCase("ok"))
					{
						response2 = new VerifyFriendResponse();
					}
					setListViewData();
				}
				break;
				
			case VERIFY_FRIEND:   //添加好友
				// The dialog is dismissed whatever the outcome, and the toast shows the server's
				// own message.
				dialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					Toast.makeText(MyNewFriendActivity.this, message.message, Toast.LENGTH_SHORT).show();
					if (message.status.equalsIgnoreCase("ok"))
					{
						// Saves the request that the adapter's VERIFY_FRIEND message stored in
						// verifyFriend.
						saveFriend(verifyFriend);
						// Only the incoming list is fetched again; when it arrives, the list is
						// rebuilt with the new response2 and the existing response1.
						startLoadVerifyMeFriendList(); //刷新好友请求列表
					}
				}
				break;
				
			// Click messages from the adapter share this handler with network replies; the adapter
			// sends either the whole request or just a user id.
			case NewFriendAdapter.VERIFY_FRIEND: //点击添加好友
				if (msg.obj instanceof VerifyFriendResponse.VerifyFriend) {
					verifyFriend = (VerifyFriendResponse.VerifyFriend) msg.obj;
					dialog.setMessage("添加好友...");
					dialog.show();
					// The id of the person who sent the request is passed to the service as the
					// friend id.
					startVerifyFriend(verifyFriend.verifyUserID);
				}
				break;
				
			case NewFriendAdapter.PERSONAL_DETAIL: //点击查看好友资料
				if (msg.obj instanceof Integer) {
					int verifyUserID = (Integer) msg.obj;
					Intent intent = new Intent(MyNewFriendActivity.this, PersonalDataActivity.class);
					Friends friend = new Friends();
					friend.userID = verifyUserID;
					intent.putExtra("UserId", userId);
					intent.putExtra("friend", friend);
					startActivity(intent);
				}
				break;
				
			default:
				break;
			}
		};
	};

	private void startLoadMyVerifyFriendList()
	{
		String url = "http://www.service.example:8080/AndroidService.svc/GetMyUserFriendVerifyList?userID=" + userId;
		CommonThread thread = new CommonThread(GET_MY_VERIFY_FRIEND, handler, url, this, VerifyFriendResponse.class);
		thread.start();
	}
	
	private void startLoadVerifyMeFriendList()
	{
		String url = "http://www.service.example:8080/AndroidService.svc/GetFriendNeedVerifyList?userID=" + userId;
		CommonThread thread = new CommonThread(GET_VERIFY_ME_FRIEND, handler, url, this, VerifyFriendResponse.class);
		thread.start();
	}
	
	private void startVerifyFriend(int friendId)
	{
		// The note name is sent empty.
		String url = "http://www.service.example:8080/AndroidService.svc/SetMyUserFriendVerify?myuserID=" + userId + "&myFriendID=" + friendId + "&noteName=";
		CommonThread thread = new CommonThread(VERIFY_FRIEND, handler, url, this, ResponseMessage.class);
		thread.start();
	}
	
	private void setListViewData() {
		// The first reply to arrive is only stored; the list is built when the second one arrives.
		if(response1 != null && response2 != null){
			dialog.dismiss();
			verifyFriends = new ArrayList<VerifyFriendResponse.VerifyFriend>();
			// Incoming requests are tagged type 2 and placed first, then outgoing ones are tagged
			// type 1; for example, 2 incoming and 3 outgoing give rows 0–1 of type 2 and rows 2–4
			// of type 1.
			if(response2.result != null) {
				for(VerifyFriendResponse.VerifyFriend vf : response2.result){
					vf.type = 2;
				}
				verifyFriends.addAll(response2.result);
			}
			if(response1.result != null) {
				for(VerifyFriendResponse.VerifyFriend vf : response1.result){
					vf.type = 1;
				}
				verifyFriends.addAll(response1.result);
			}
			// A new adapter is made on every rebuild and given the handler so that it can post
			// clicks back.
			adapter = new NewFriendAdapter(this, verifyFriends,handler);
			lv.setAdapter(adapter);
		}
	}
	
	/*
	 * 添加好友的时候，向本地数据库保存该好友
	 */
	private void saveFriend(VerifyFriendResponse.VerifyFriend vFriend){
		// Skipped when no request has been selected.
		if(vFriend != null){
			Friends friend = new Friends();
			friend.userID = vFriend.verifyUserID;
			friend.name = vFriend.userName;
			friend.image = vFriend.avatarpictureID;
			DBUtils.saveFriendsToDatabase(this, friend);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// The left title button only closes the screen and sets no result.
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;

		default:
			break;
		}
	}
}
