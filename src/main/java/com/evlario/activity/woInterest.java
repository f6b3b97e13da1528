/*
 * Shows the full interest list from the server with check marks and returns the user's chosen
 * interests to the calling activity. onCreate reads the initially checked positions from the
 * intent, then starts two background loads. Their replies come back to handler under the codes
 * SHOW_INTEREST_LIST and GET_USER_INTEREST. The first reply fills the list view, and the second
 * appends the user's current interest ids to interestList. The confirm button rebuilds
 * interestList from the checked positions and sends names, ids and JSON back with result code
 * MY_INTEREST_LIST. Back, by key or button, returns an empty name list with the same code.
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
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.bean.UserInterestLists;
import com.google.gson.Gson;
import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.InterestAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.List;

/**我的兴趣
 * 1、显示我（用户）当前所选的兴趣
 * 2、删除我当前已选的兴趣，添加新兴趣
 *
 */
public class woInterest extends Activity implements View.OnClickListener{
	private InterestAdapter interestAdapter;
	private ListView lv;
	private SharedPreferences preferences;
	/**
	 * Stays -1 when no UserId has been saved.
	 */
	private long userId;//我自己的ID
	private ArrayList<Interest> interestList;
	private UserInterestLists userInterest;
	private SubmitDoPost post;
	private final static int SHOW_INTEREST_LIST = 98;
	private final static int MY_INTEREST_LIST = 99;
	private final static int RESULT = 100;
	private final static int GET_USER_INTEREST = 101;
	/**
	 * Positions of the checked rows, taken from the adapter when the user confirms.
	 */
	private List<Integer> listItemID=new ArrayList<Integer>();
	/**
	 * Positions to check at start, passed in by the caller.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_revise_profession_layout);
		// If the caller sent no "integer_list" extra, this becomes null and replaces the empty
		// default.
		list = (List<Integer>) getIntent().getSerializableExtra("integer_list");
		// initview must run first, because the loads read userId and the handler writes to lv and
		// interestList.
		initview();
		startLoadInterestList();
		startLoadUserInterest();
		
	}
	private void initview() {
		
		TitlebarUtil.initTitlebarTv(this, "返回", "选择兴趣", "确定");
		lv = (ListView) findViewById(R.id.wo_revise_profession_listview);			
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		interestList = new ArrayList<Interest>();
		
	}
	
	private void startLoadInterestList(){
		String url = "http://service.example:8080/AndroidService.svc/GetInterestList";
		System.out.println("兴趣--->"+url);
		CommonThread interestThread = new CommonThread(SHOW_INTEREST_LIST , handler, url, this, IndustryResponse.class);
		interestThread.start();
	}
	
	private void startLoadUserInterest(){
		String url = "http://service.example:8080/AndroidService.svc/GetMyInterestList?myuserID="+userId;
		System.out.println("我的兴趣--->"+url);
		CommonThread userInterestThread = new CommonThread(GET_USER_INTEREST , handler, url, this, IndustryResponse.class);
		userInterestThread.start();
	}
	/**
	 * Sends the current interestList as JSON. A post thread that is still alive is kept, and since
	 * its state is no longer NEW it is not started again, so that request is skipped. A finished
	 * thread is replaced by a new one and started.
	 */
	private void delInterest(){
		userInterest = new UserInterestLists();
		userInterest.interestList = interestList;
		String url = "http://service.example:8080/AndroidService.svc/DelMyInterestList/strInfo";
		String interest= new Gson().toJson(userInterest);
		System.out.println("提交兴趣---->"+url+" json--->"+interest);
		if(post==null || !post.isAlive()){
			post = new SubmitDoPost(interest, url, handler, this, RESULT);
		}
		if(post.getState()==Thread.State.NEW){
			post.start();
		}
		
	}
	

	/**
	 * A Handler made with no Looper argument binds to the thread that creates the activity, so
	 * these branches can update lv directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_INTEREST_LIST:
				if (msg.obj instanceof IndustryResponse) {
					IndustryResponse response = (IndustryResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
							interestAdapter = new InterestAdapter(woInterest.this,response.results);
							// The checked positions are set before setAdapter so the first drawing
							// already shows them.
							interestAdapter.mChecked=list;
							lv.setAdapter(interestAdapter);
					}
				}
				break;
			case RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(woInterest.this,message.message,Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case GET_USER_INTEREST:
				if (msg.obj instanceof IndustryResponse) {
					IndustryResponse industryResponse = (IndustryResponse) msg.obj;
					if (industryResponse.status.equalsIgnoreCase("ok")) {
						// Only the id of each returned item is kept. Every reply appends to
						// interestList without clearing it.
						ArrayList<IndustryResponse.Industry> interestlist = industryResponse.results;
						if(interestlist != null && interestlist.size()>0){
							for(int i=0;i<interestlist.size();i++){
								IndustryResponse.Industry interest=interestlist.get(i);
								Interest interests=new Interest();
								interests.myInterestID=interest.id;
								interestList.add(interests);
							}							
						}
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; auto-repeat events from a held key fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(
					woInterest.this, PersonalInformationActivity.class);
			ArrayList<String> downList=new ArrayList<String>();
			intent.putExtra("INTERESTNAME_LIST", downList);
			setResult(MY_INTEREST_LIST, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tvtitle_tv_lefttop :
			Intent intent_back = new Intent(
					woInterest.this, PersonalInformationActivity.class);
			ArrayList<String> backList=new ArrayList<String>();
			intent_back.putExtra("INTERESTNAME_LIST", backList);
			setResult(MY_INTEREST_LIST, intent_back);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			//确定加入我的兴趣
			if(interestAdapter!=null){
				// This is the adapter's own list, not a copy.
				listItemID=interestAdapter.mChecked;
				System.out.println("listItemid===>"+listItemID);
			}
			ArrayList<String> interestNameList=new ArrayList<String>();
			ArrayList<Integer> interestIdList=new ArrayList<Integer>();
			// The interests loaded from the server are dropped; the result holds only what is
			// checked now.
			interestList.clear();
			userInterest = new UserInterestLists();
				if(listItemID.size()>0){
					// Each stored value is used as an adapter position. For checked positions [0,
					// 2], getItem(0) and getItem(2) give two names, two ids and two Interest(0,
					// id) entries.
					for(int i=0;i<listItemID.size();i++){
						int id = interestAdapter.getItem(listItemID.get(i)).id;
						interestNameList.add(interestAdapter.getItem(listItemID.get(i)).name);
						interestIdList.add(interestAdapter.getItem(listItemID.get(i)).id);						
						interestList.add(new Interest(0, id));
					}	
				}
			userInterest.interestList = interestList;
			String interest= new Gson().toJson(userInterest);
			// setResult hands this Intent back to whichever activity started this one; the class
			// named here does not route it.
			Intent intent_ok = new Intent(this,addnewmem.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("user", interestList);
			intent_ok.putExtras(bundle);
			intent_ok.putExtra("interest", interest);
			intent_ok.putExtra("INTERESTNAME_LIST", interestNameList);
			intent_ok.putExtra("INTERESTID_LIST", interestIdList);
			setResult(MY_INTEREST_LIST, intent_ok);
			finish();
			
			break;
		}
	}

}
