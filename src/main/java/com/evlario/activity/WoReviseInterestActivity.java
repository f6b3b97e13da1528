/*
 * Lets the user pick interests from a list fetched from the server and returns the picks to
 * PersonalInformationActivity as an activity result. onCreate starts two background loads, and
 * both replies arrive on one Handler. The full list becomes the ListView adapter, with the
 * incoming "integer_list" as its checked set. The user's saved interests are collected into
 * interestList. Confirming returns the checked names and ids and sends the saved interests for
 * deletion through delInterest; if they have not arrived yet, deletePending puts that send off
 * until the GET_USER_INTEREST reply.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UserInterestList;
import com.telsanix.adapter.InterestAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.List;

public class WoReviseInterestActivity extends Activity implements
		OnClickListener {
	private ListView lv;
	/**
	 * Checked entries copied from the adapter on confirm; if the adapter never loaded it stays the
	 * initial empty list, so the loop on confirm is skipped and empty lists are returned.
	 */
	private List<Integer> listItemID=new ArrayList<Integer>();
	/**
	 * Checked set received from the caller; the adapter is given this same list object as its
	 * mChecked.
	 */
	private List<Integer> list=new ArrayList<Integer>();
	private UserInterestList userInterest;
	private List<Interest> interestList;
	private InterestAdapter interestAdapter;
	private SharedPreferences preferences;
	private long userId;
	/**
	 * Handler what code for the reply to the delete submit.
	 */
	private static final int RESULT=100;
	private static final int GET_USER_INTEREST = 101;
	private SubmitDoPost post;
	private static final int SHOW_INTEREST_LIST = 98;
	/**
	 * Result code passed to setResult on every exit path, not a Handler code.
	 */
	private static final int MY_INTEREST_LIST = 99;
	/**
	 * Set once the saved-interest reply has been handled, whatever its status; confirm reads it to
	 * choose between deleting now and deferring.
	 */
	private boolean userInterestLoaded;
	/**
	 * Set by confirm while the saved interests are still loading; the GET_USER_INTEREST case then
	 * calls delInterest.
	 */
	private boolean deletePending;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//获取服务端兴趣列表
			case SHOW_INTEREST_LIST:
				if(msg.obj instanceof IndustryResponse){
					IndustryResponse response=(IndustryResponse) msg.obj;
					if(response.status.equalsIgnoreCase("ok")){
						// The adapter is built only on an ok status; any other reply leaves the
						// list empty.
						interestAdapter=new InterestAdapter(WoReviseInterestActivity.this, response.results);
						interestAdapter.mChecked=list;
						lv.setAdapter(interestAdapter);
					}
				}
				break;
			//提交兴趣列表
				case RESULT:
					if(msg.obj instanceof ResponseMessage){
						ResponseMessage message=(ResponseMessage) msg.obj;
						if(message.status.equalsIgnoreCase("ok")){
							Toast.makeText(WoReviseInterestActivity.this, message.message, Toast.LENGTH_SHORT).show();
						}
					}
					break;
			//获取用户选中的兴趣职业列表
			case GET_USER_INTEREST:
				// Marked loaded before the type and status checks, so a failed reply also counts,
				// and a deferred delete then goes out with whatever interestList holds.
				userInterestLoaded = true;
				if(msg.obj instanceof IndustryResponse){
					IndustryResponse industryResponse = (IndustryResponse) msg.obj;
					if(industryResponse.status.equalsIgnoreCase("ok")){
						ArrayList<IndustryResponse.Industry> interestlist=industryResponse.results;
						if(interestlist!=null&&interestlist.size()>0){
							for (int i = 0; i < interestlist.size(); i++) {
								IndustryResponse.Industry interest = interestlist.get(i);
								// Only the id is copied, as myInterestID; delInterest serializes
								// these objects as the list to delete.
								Interest interests = new Interest();
								interests.myInterestID = interest.id;
								interestList.add(interests);
							}
						}
					}
				}
				// Sends a delete that was requested by a confirm made before this reply arrived.
				if (deletePending) {
					delInterest();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
		
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_profession_layout);
		// The caller's checked set; it is assigned before the loads start, so it is ready when the
		// list reply hands it to the adapter.
		list=(List<Integer>) getIntent().getSerializableExtra("integer_list");
		initview();
		startLoadInterestList();
		startLoadUserInterest();
	}
	
	private void initview() {
		TitlebarUtil.initTitlebarTv(this, "返回", "选择兴趣", "确定");
		lv=(ListView) findViewById(R.id.wo_revise_profession_listview);
		preferences=getSharedPreferences("UserConfig",Context.MODE_PRIVATE);
		// -1 when no id is stored; the request URLs still carry it, and delInterest then skips
		// building its payload.
		userId = preferences.getLong("UserId", -1);
		interestList=new ArrayList<Interest>();
	}
	
	private void startLoadInterestList(){
		String url = "http://api.example:8080/AndroidService.svc/GetInterestList";
		System.out.println("兴趣--->"+url);
		// The reply is delivered through handler with the SHOW_INTEREST_LIST what code.
		CommonThread interestThread=new CommonThread(SHOW_INTEREST_LIST, handler, url, this, IndustryResponse.class);
		interestThread.start();
	}
	
	//获取用户选中的兴趣列表
	private void startLoadUserInterest(){
		String url = "http://api.example:8080/AndroidService.svc/GetMyInterestList?myuserID="+userId;
		System.out.println("我的兴趣--->"+url);
		CommonThread userInterestThread = new CommonThread(GET_USER_INTEREST, handler, url, this, IndustryResponse.class);
		userInterestThread.start();
	}
	
	private void delInterest(){
		if(userId!=-1){
			userInterest=new UserInterestList();
			// The stored long id is narrowed to int for the payload.
			userInterest.userID=(int)userId;
			userInterest.interestList=interestList;
		}
		String url = "http://api.example:8080/AndroidService.svc/DelMyInterestList/strInfo";
		String interest=new Gson().toJson(userInterest);
		System.out.println("提交兴趣---->"+url+" json--->"+interest);
		// A submit thread that is still running is kept and a finished one is replaced. Example:
		// while a submit is alive, post keeps it, its state is not NEW, and nothing new is sent;
		// after it ends, the next call builds and starts a fresh SubmitDoPost.
		if (post == null || !post.isAlive()) {
			post = new SubmitDoPost(interest, url, handler,this,RESULT);
		}
		if (post.getState() == Thread.State.NEW) {
			post.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a hold is handled here; repeats fall through to the default
		// handling.
		if(keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			Intent intent = new Intent(WoReviseInterestActivity.this,PersonalInformationActivity.class);

			// Back returns an empty name list and no id list.
			ArrayList<String> downList = new ArrayList<String>();
			intent.putExtra("INTERESTNAME_LIST", downList);
			setResult(MY_INTEREST_LIST, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//左边返回按钮
		case R.id.tvtitle_tv_lefttop:
			Intent intent_back = new Intent(WoReviseInterestActivity.this, PersonalInformationActivity.class);
			ArrayList<String> backList=new ArrayList<String>();
			intent_back.putExtra("INTERESTNAME_LIST", backList);
			setResult(MY_INTEREST_LIST,intent_back);
			finish();
			break;
		//右边的确定按钮
		case R.id.tvtitle_tv_righttop:
			if(interestAdapter!=null){
				// Takes the adapter's current checked entries; each one is passed to getItem below
				// to read a name and an id.
				listItemID=interestAdapter.mChecked;
				System.out.println("listItemid===>"+listItemID);
			}
			ArrayList<String> interestNameList=new ArrayList<String>();
			ArrayList<Integer> interestIdList = new ArrayList<Integer>();
			if(listItemID.size()>0){
				for(int i=0;i<listItemID.size();i++){
					interestNameList.add(interestAdapter.getItem(listItemID.get(i)).name);
					interestIdList.add(interestAdapter.getItem(listItemID.get(i)).id);
				}
			}
			
			// the user's interests loaded at the start are deleted here, the chosen ones go back to
			// PersonalInformationActivity, which adds them
			if (userInterestLoaded) {
				delInterest();
			} else {
				deletePending = true;// sent when the user's interests come
			}
			// Names and ids are added in the same loop, so index i in both lists refers to the
			// same checked item.
			Intent intent_ok = new Intent(WoReviseInterestActivity.this, PersonalInformationActivity.class);
			intent_ok.putExtra("INTERESTNAME_LIST", interestNameList);
			intent_ok.putExtra("INTERESTID_LIST", interestIdList);
			setResult(MY_INTEREST_LIST,intent_ok);
			finish();
			break;

		default:
			break;
		}
		
	}

}
