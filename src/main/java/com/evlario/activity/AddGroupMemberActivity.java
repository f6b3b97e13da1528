/*
 * Lets the user pick people from a list and add them to a group, in one of three modes chosen by
 * the TYPE_ID extra: 1 adds admins from the group's members, 2 adds darens from members fetched
 * with selectType=1, and any other value adds members from the user's friend list. onCreate calls
 * init to read the extras, then starts a background request. The handler receives the parsed
 * response on the UI thread and builds a ContactsListAdapter or InvateListAdapter. After the user
 * submits, the handler counts down the add replies before returning a result code to the caller
 * and finishing. The fields type, groupId, itemResponseList, friends, listItemID and count link
 * the load, select and submit steps, so selected positions always index into the list loaded last.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.darenlist;
import com.google.gson.Gson;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.FriendList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.ContactsListAdapter;
import com.telsanix.adapter.InvateListAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddGroupMemberActivity extends Activity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener{

	private ListView lv;
	private MyLetterListView letterLv;
	private ArrayList<Friends> friends;
	private ArrayList<OrgPerson> adminList,orgPersonList,darenList;
	private ArrayList<OrgPerson> itemResponseList;
	private ContactsListAdapter contactAdapter;
	private InvateListAdapter inviteAdapter;
	private ProgressDialog progressDialog;
	private int groupId;
	private int type;
	private long userId;
	private int index;
	private List<Integer> listItemID = new ArrayList<Integer>();
	private SubmitDoPost post;
	private TextView tvOverlay;
	Button dataok;
    TextView find;
	/**
	 * Number of add replies still pending. It is set to the selection size before the requests
	 * start, and each ADD_RESULT or ADD_ADMIN_RESULT reply decrements it. Starting at -1 means a
	 * stray reply before any submit drops it to -2 and never reaches 0.
	 */
	private int count = -1;
	
	/**
	 * Result codes passed to setResult so the caller can tell which kind of add produced the
	 * result.
	 */
	private static final int REFRESH_ORG_MEMBER = 100;//添加组织成员的返回
	private static final int REFRESH_ORG_ADMIN_MEMBER = 200;//添加管理的返回
	private static final int REFRESH_ORG_DAREN_MEMBER = 400;//添加达人的返回

	/**
	 * Message codes handed to CommonThread or SubmitDoPost and switched on in the handler; each
	 * must stay distinct within this handler.
	 */
	private static final int INVATES_TYPE = 201;
	
	private static final int ADD_RESULT = 202;
	private static final int ADD_ADMIN_RESULT = 203;
	private static final int ADD_DAREN_RESULT = 204;
	
	private static final int GET_ORGNAZITION_ALL_MEMBERS = 10;
	private static final int ADD_DARENS = 112;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * worker threads' replies run on the UI thread, where views and adapters may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORGNAZITION_ALL_MEMBERS:
				// The dialog is dismissed before the response type is checked, so a failed or
				// unexpected reply still clears the spinner.
				progressDialog.dismiss();
				if(msg.obj instanceof OrgPersonResponse){
					OrgPersonResponse response = (OrgPersonResponse)msg.obj;
					if(response.status.equalsIgnoreCase("ok")){
						itemResponseList = response.result;
						if(itemResponseList != null && itemResponseList.size() > 0){
							// Removes from the fetched list each person who is already in
							// adminList, so current admins are not offered again; matching uses
							// OrgPerson.equals.
							if(adminList.size()>0){
								for(int i=0;i<adminList.size();i++){
									if(itemResponseList.contains(adminList.get(i))){
										itemResponseList.remove(adminList.get(i));
									}
								}
							}
							contactAdapter = new ContactsListAdapter(AddGroupMemberActivity.this,itemResponseList,handler,true);
							contactAdapter.setType(2);
							lv.setAdapter(contactAdapter);
						}
					}
				}else if(msg.obj instanceof ResultReponse){
					ResultReponse obj = (ResultReponse)msg.obj;
				}
				break;
			case ADD_DARENS:
				progressDialog.dismiss();
				if(msg.obj instanceof OrgPersonResponse){
					OrgPersonResponse response = (OrgPersonResponse)msg.obj;
					if(response.status.equalsIgnoreCase("ok")){
						// Replaces itemResponseList, which the dataok click later indexes with the
						// checked positions.
						itemResponseList = response.result;
						if(itemResponseList != null && itemResponseList.size() > 0){

							contactAdapter = new ContactsListAdapter(AddGroupMemberActivity.this,itemResponseList,handler,true);
							contactAdapter.setType(2);
							lv.setAdapter(contactAdapter);
						}
					}
				}else if(msg.obj instanceof ResultReponse){
					ResultReponse obj = (ResultReponse)msg.obj;
				}
				break;
			case INVATES_TYPE:
				progressDialog.dismiss();
				if(msg.obj instanceof FriendList){
					FriendList friendslist = (FriendList)msg.obj;
					if(friendslist.status.equalsIgnoreCase("ok")){
						friends = friendslist.results;
						if(friends != null && friends.size() > 0){
							inviteAdapter = new InvateListAdapter(AddGroupMemberActivity.this,friends,handler,true);
							inviteAdapter.setType(2);
							lv.setAdapter(inviteAdapter);
						}
					}
				}
				break;
			case ADD_RESULT:
				if(msg.obj instanceof ResponseMessage){
					ResponseMessage obj = (ResponseMessage)msg.obj;
					// Each reply counts down whatever its content. For example, choosing 3 friends
					// sets count to 3, and the third reply brings it to 0, which returns groupId
					// under INDEX and closes the screen.
					count--;
					if(count == 0){
						Intent backIntent = new Intent();
						backIntent.putExtra("INDEX", groupId);
						setResult(REFRESH_ORG_MEMBER, backIntent);
						finish();
					}
				}
				break;
			case ADD_ADMIN_RESULT:
				if(msg.obj instanceof ResultReponse){
					ResultReponse obj = (ResultReponse)msg.obj;
					count--;
					if(count == 0){
						Intent backIntent = new Intent();
						backIntent.putExtra("ADMIN_RESULT", 1);
						setResult(REFRESH_ORG_ADMIN_MEMBER, backIntent);
						finish();
					}
				}
				break;
			case ADD_DAREN_RESULT:
				// Finishes on the first reply, because the daren submit sends every selected id in
				// one POST.
				if(msg.obj instanceof ResponseMessage){
					Intent backIntent = new Intent();
					backIntent.putExtra("ADMIN_RESULT", 1);
					setResult(REFRESH_ORG_DAREN_MEMBER, backIntent);
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_group_member_layout);
		// init must run first, because it sets type and groupId and looks up the views that the
		// load methods and the title setup use.
		init();
		if(type == 1){
			//管理员
			startLoadOrgMember();
			// In admin mode the dataok button is hidden and confirmation goes through the title
			// bar's right button instead.
			dataok.setVisibility(android.view.View.GONE);
			TitlebarUtil.initTitlebarTv(this, "取消", "添加管理员", "确定");
		}else if(type == 2){
			//添加达人
			startLoadOrgDaren();
			TitlebarUtil.initTitlebarTv(this, "取消", "添加达人","手动添加" );
		}else{
			//成员
			startLoadMyFriend();
			TitlebarUtil.initTitlebarTv(this, "取消", "添加组织成员","手动添加");
		}
	}
	
	private void init(){
		progressDialog = new ProgressDialog(this);
		// A missing TYPE_ID gives -1, which falls through to member mode.
		type = getIntent().getIntExtra("TYPE_ID", -1);
		userId = getIntent().getLongExtra("USER_ID", -1);
		if(type == 1){
			groupId = getIntent().getIntExtra("GROUP_ID", -1);
		}else if(type==2){
			groupId = getIntent().getIntExtra("GROUP_ID", -1);
		}else{
			// Member mode reads its group id from SUB_ORG_ID rather than GROUP_ID.
			groupId = getIntent().getIntExtra("SUB_ORG_ID", -1);
		}
		index = getIntent().getIntExtra("SUB_VIEW_ID", -1);
		adminList = (ArrayList<OrgPerson>)getIntent().getSerializableExtra("adminList");
		orgPersonList = (ArrayList<OrgPerson>)getIntent().getSerializableExtra("orgPersonList");
dataok= (Button)this.findViewById(R.id.dataok);
dataok.setOnClickListener(new View.OnClickListener() {
	public void onClick(View arg0) {
		
		 // Daren mode collects the userIDs of the checked entries and sends them in one request.
		 // Member mode sends one request per checked friend.
		 if(type == 2){
            ArrayList<Integer> ls = new ArrayList<Integer>();
             if(contactAdapter != null){
				// mChecked is used as a list of positions into itemResponseList, the list this
				// adapter was built from.
				listItemID  = contactAdapter.mChecked;
			 }
			 if(listItemID != null && listItemID.size() > 0){
				 count = listItemID.size();
				 for(int i=0;i<listItemID.size();i++){
					 OrgPerson item = itemResponseList.get(listItemID.get(i));
				     ls.add(item.userID);
				 }
				  
				 addOrgdaren(ls);
				 
			 }
		 }else{
			 if(inviteAdapter != null){
					listItemID  = inviteAdapter.mChecked;
				 }
				 if(listItemID != null && listItemID.size() > 0){
					 count = listItemID.size();
					 for(int i=0;i<listItemID.size();i++){
					     Friends friend = friends.get(listItemID.get(i));
					     addOrgMenber(friend.userID);
					 }
				 }}
	}

});
		lv = (ListView) findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
		letterLv = (MyLetterListView) this.findViewById(R.id.range_letterlistview);
		letterLv.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// Admin and daren modes look up the touched letter in contactAdapter's index, and
				// member mode uses inviteAdapter's. A letter with no entry in the index leaves the
				// list where it is.
				if(type==1||type==2){
					if(contactAdapter!=null){
						HashMap<String, Integer> alphaIndexer = contactAdapter.getAlphaIndexer();
						if(alphaIndexer.get(s) != null){
							int position = alphaIndexer.get(s);
							lv.setSelection(position);
						}
					}
				}else{
					if(inviteAdapter!=null){
						HashMap<String, Integer> alphaIndexer = inviteAdapter.getAlphaIndexer();
						if(alphaIndexer.get(s) != null){
							int position = alphaIndexer.get(s);
							lv.setSelection(position);
						}
					}
				}
			}
		});
		
		tvOverlay = (TextView) findViewById(R.id.range_tv_overlay);
		letterLv.setTextView(tvOverlay);
	}


	//加载我的好友
	private void startLoadMyFriend(){
		// Requests only page 0 of the friend list.
		String url = "http://api.example:8080/AndroidService.svc/MyFriendList?userID=" + userId + "&page=" + 0;
		System.out.println("好友---->" + url);
		CommonThread contactsthread = new CommonThread(INVATES_TYPE,handler,url,this,FriendList.class);
		progressDialog.setMessage("正在加载好友...");
		progressDialog.show();
		contactsthread.start();
	}

	private void startLoadOrgDaren(){
		String url = "http://api.example:8080/AndroidService.svc/GetGroupMemberByGroupID?userID="+userId+"&groupID="+groupId+"&selectType=1";
		System.out.println("ULR----->"+url);
		CommonThread dengjiThread = null;
		if(dengjiThread==null||!dengjiThread.isAlive()){
			dengjiThread = new CommonThread(ADD_DARENS, handler, url, this,
					OrgPersonResponse.class);
		}
		// The dialog is shown and the thread started only when the thread has not yet run.
		if(dengjiThread.getState() == Thread.State.NEW){
			progressDialog.setMessage("正在加载组织成员...");
			progressDialog.show();
			dengjiThread.start();
		}
	}
	private void startLoadOrgMember(){
		String url = "http://api.example:8080/AndroidService.svc/GetGroupMemberByGroupID?userID="+userId+"&groupID="+groupId;
		System.out.println("ULR----->"+url);
		CommonThread dengjiThread = null;
		if(dengjiThread==null||!dengjiThread.isAlive()){
			dengjiThread = new CommonThread(GET_ORGNAZITION_ALL_MEMBERS, handler, url, this,
					OrgPersonResponse.class);
		}
		if(dengjiThread.getState() == Thread.State.NEW){
			progressDialog.setMessage("正在加载组织成员...");
			progressDialog.show();
			dengjiThread.start();  
		}
	}

	private void addOrgMenber(long id){
		// One request per person; replies can arrive in any order and are only counted in the
		// handler.
		String url = "http://api.example:8080/AndroidService.svc/AddUserForUserGroup?myUserID=" +userId +"&AddUserID=" + id +"&groupID=" + groupId;
		CommonThread addThread = new CommonThread(ADD_RESULT, handler, url, this, ResponseMessage.class);
		addThread.start();
	}

	private void addOrgAdmin(long id){
		// Each call sets the role of one user in groupId; replies come back as ADD_ADMIN_RESULT.
		String url = "http://api.example:8080/AndroidService.svc/SetRoleInGroupS?userID=" + id +"&groupID=" + groupId +"&roleType=3&status=1";
		System.out.println("添加管理员接口---->" + url);
		CommonThread addAdminThread = new CommonThread(ADD_ADMIN_RESULT, handler, url, this, ResultReponse.class);
		addAdminThread.start();
	}
	
	/**
	 * Serialises a darenlist holding groupId, the caller's id cast to int, and the chosen ids to
	 * JSON. SubmitDoPost posts it and replies with ADD_DAREN_RESULT.
	 */
	private void addOrgdaren(ArrayList ls){
		String url = "http://api.example:8080/AndroidService.svc/AddDaren/strInfo";
		System.out.println("添加达人接口---->" + url);
		darenlist dl= new darenlist();
		dl.groupID=groupId;
		dl.userID=(int) userId;
		dl.userIDList=ls;
		System.out.println(dl.userIDList);
		Gson gson = new Gson();
		String contact = gson.toJson(dl);
		// A post still running is reused rather than replaced, and the NEW check then skips start,
		// so a tap made during a send does not launch a second request.
		if(post==null||!post.isAlive()){
			System.out.println(contact);
			post = new SubmitDoPost(contact, url, handler, this, ADD_DAREN_RESULT);
		}
		if(post.getState() == Thread.State.NEW){
				post.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles the title bar's left (cancel) and right (confirm or manual add) text views.
		switch(v.getId()){
		case R.id.tvtitle_tv_lefttop:
			// Cancel sends ADMIN_RESULT -1 in admin mode; every other mode, daren included, sends
			// INDEX -1 under REFRESH_ORG_MEMBER.
			if(type == 1){
				Intent backIntent = new Intent();
				backIntent.putExtra("ADMIN_RESULT", -1);
				setResult(REFRESH_ORG_ADMIN_MEMBER, backIntent);
				finish();
			}else{
				Intent backIntent = new Intent();
				backIntent.putExtra("INDEX", -1);
				setResult(REFRESH_ORG_MEMBER, backIntent);
				finish();
			}
			
			break;
		case R.id.tvtitle_tv_righttop:
			//确认添加
			if(type == 1){
				if(contactAdapter != null){
					listItemID  = contactAdapter.mChecked;
				}
				//像管理员中添加人员
				if(listItemID != null && listItemID.size() > 0){
					count = listItemID.size();
					for(int i=0;i<listItemID.size();i++){
						OrgPerson item = itemResponseList.get(listItemID.get(i));
						addOrgAdmin(item.userID);
					}
				}
			}else{
				Intent it=new Intent();
				it.putExtra("groupid",groupId);
				// The right button opens the manual-add screen with groupid, addnewdaren for type
				// 2 and addnewmem otherwise. This screen then finishes without setting a result.
				it.setClass(this, type == 2 ? addnewdaren.class : addnewmem.class);
				startActivity(it);
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first key-down of a press, not to auto-repeats.
		// It returns the same cancel results as the left title button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(type == 1){
				Intent backIntent = new Intent();
				backIntent.putExtra("ADMIN_RESULT", -1);
				setResult(REFRESH_ORG_ADMIN_MEMBER, backIntent);
				finish();
			}else{
				Intent backIntent = new Intent();
				backIntent.putExtra("INDEX", -1);
				setResult(REFRESH_ORG_MEMBER, backIntent);
				finish();
			}
			
		}
		// Returns true for back so the default handling is skipped; because of the short-circuit,
		// super is called only for other keys.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Row clicks do nothing here; which rows are chosen is read from the adapter's mChecked on
	 * submit.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
