/*
 * Looks up a user by numeric ID and opens their profile, and separately adds an organization
 * member returned through onActivityResult as a friend. The typed ID is parsed and sent to
 * SearchUserInfoByID on a CommonThread. The handler maps the first result into a Friends object
 * and starts PersonalDataActivity. A picked OrgPerson goes to startAddFriend, which sends
 * AddFriend on a SubmitDoGet thread; the handler then toasts success or failure. The logged-in
 * user ID is read from the "UserConfig" preferences.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsanix.ResponseBean.FriendAddFromOrgResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.util.TitlebarUtil;

/**
 *组织成员中添加好友Activity
 */
public class FriendAddFromOrgActivity extends Activity implements OnClickListener{

	/**
	 * Request code that onActivityResult matches in order to read an OrgPerson from the returned
	 * extras.
	 */
	private final static int REQUEST_CODE_PICK_ORGMEM=20;//选取组织成员的requestCode
	private final static int ADD_SINGLE_FRIEND_FROM_ORG=10;//添加单个好友（来自组织界面）
	private final static int SEARCH_FRIEND_BY_ID=11;//通过ID搜索好友
	
	private InputMethodManager imm;//输入法管理
	private EditText et;//输入组织号的EditText
	private Button btn;//点击添加按钮
	private ProgressDialog dialog;
	private SubmitDoGet doGet;
	
    private long userId;//登录用户的ID
    private SharedPreferences preferences;
	
	private Handler handler = new Handler() {// handler用于异步传递数据及更新界面等操作
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case ADD_SINGLE_FRIEND_FROM_ORG:
				// Dismissed before the response is checked, so the dialog closes even when msg.obj
				// is not a ResponseMessage.
				dialog.dismiss();
				if(msg.obj instanceof ResponseMessage){
					ResponseMessage responseMessage=(ResponseMessage)msg.obj;
					if(responseMessage.status.equalsIgnoreCase("ok")){
						Toast.makeText(FriendAddFromOrgActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(FriendAddFromOrgActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case SEARCH_FRIEND_BY_ID:
				dialog.dismiss();
				if(msg.obj instanceof FriendAddFromOrgResponse){
					FriendAddFromOrgResponse response=(FriendAddFromOrgResponse)msg.obj;
					// Only the first entry is used; a null or empty result counts as a failed
					// lookup.
					if(response.status.equalsIgnoreCase("ok") && response.result != null && !response.result.isEmpty()){
						FriendAddFromOrgResponse.FriendAddFromOrg friendAddFromOrg=response.result.get(0);
						Friends friend = new Friends();
						friend.userID =friendAddFromOrg.myUserID;
						friend.name =friendAddFromOrg.first;
						friend.nickame = friendAddFromOrg.nickName;
						friend.phone = friendAddFromOrg.phone;
						friend.fromType=3;
						Intent intent = new Intent(FriendAddFromOrgActivity.this,
								PersonalDataActivity.class);
						// The logged-in user's ID, which is -1 when none is stored.
						intent.putExtra("UserId", userId);
						intent.putExtra("friend", friend);
						startActivity(intent);
					}else{
						Toast.makeText(FriendAddFromOrgActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Legal after super.onCreate because it still comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendadd_fromorg);
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// -1 when no user is stored. That value is then sent to the profile screen and into the
		// AddFriend URL.
		userId = preferences.getLong("UserId", -1);
		initView();
	}

	private void initView() {
		
		dialog = new ProgressDialog(this);
		TitlebarUtil.initTitlebarTv(this, "返回", "添加好友", null);
		et = (EditText) findViewById(R.id.friendaddfromorg_et);
		btn = (Button) findViewById(R.id.friendaddfromorg_btn);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			finish();
			break;
		case R.id.friendaddfromorg_btn:
			int friendId=0;
			try {
				// Empty text, non-digits, or values beyond int range (for example "12a" or
				// "99999999999") throw, show a toast and return without sending a request.
				friendId = Integer
						.parseInt(et.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(FriendAddFromOrgActivity.this, "请输入正确的组织号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			serachFriendById(friendId);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据好友的ID搜索好友信息
	 * @param friendId
	 */
	private void serachFriendById(int friendId) {
		dialog.show();
		String url="http://api.service.example:8080/AndroidService.svc/"+"SearchUserInfoByID?searchID="
				+friendId;
		CommonThread thread=new CommonThread(SEARCH_FRIEND_BY_ID, handler, url, this,FriendAddFromOrgResponse.class);
		thread.start();
	}

	private void startAddFriend(int friendId) {
		String url = "http://api.service.example:8080/AndroidService.svc/" + "AddFriend?userID=" + userId
				+ "&friendID=" + friendId;
		// A new thread is built only when none exists or the previous one has ended. A thread
		// still running is not NEW, so the start block is skipped and a second request is dropped.
		if (doGet == null||!doGet.isAlive()) {
			doGet = new SubmitDoGet(ADD_SINGLE_FRIEND_FROM_ORG, handler, url,
					this);
		}
		if (doGet.getState() == Thread.State.NEW) {
			doGet.start();
			// The message is set only here, so a search started earlier shows the dialog with
			// whatever message it already has.
			dialog.setMessage("正在添加······");
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick does nothing; any other result code is handled by request code.
		if(resultCode==RESULT_CANCELED) 
		   return;
		switch (requestCode) {
		case REQUEST_CODE_PICK_ORGMEM:
			Bundle bundle=data.getExtras();
			// Expects an "orgPerson" extra. The text box is cleared afterwards so the typed ID is
			// not reused.
			OrgPerson orgPerson=(OrgPerson)bundle.get("orgPerson");
			startAddFriend(orgPerson.userID);
			et.setText("");
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
