/*
 * Shows a paged list of search results inside one group, for a search type and key taken from the
 * launching intent. onCreate reads the extras through init, binds a CommenAdapter to the
 * MyListView and starts a CommonThread for page 1. The list's next-page callback starts a thread
 * for each later page. Every thread posts its parsed response to the shared handler under
 * GET_SEARCH_RESULT, which hands the rows to the adapter and updates the list's paging counters,
 * or shows the empty view if nothing has loaded yet. Tapping a row opens DetailDemoActivity with
 * extras chosen by the search type.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsanix.ResponseBean.SearchAnnActAndDiscussResponse;
import com.telsanix.adapter.CommenAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SrarchAnnActAndDiscussActivity extends Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener {
	private TextView tvHead;
	private TextView isEmpty;
	private MyListView searchLv;
	private CommenAdapter adapter;
	/**
	 * Overwritten by each successful response; the rows on screen come from the adapter, which
	 * gets every page through addAAD.
	 */
	private ArrayList<SearchAnnActAndDiscussResponse.SearchAADResult> list;
	/**
	 * groupid, userid and type default to -1 when their intent extra is missing.
	 */
	private int groupid;
	private long userid;
	private String key;
	private int type;
	private static final int GET_SEARCH_RESULT=0x18;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_ann_act_discuss_layout);
		// init must run first because it assigns searchLv; setting the adapter before it would
		// dereference a null view.
		init();
		adapter=new CommenAdapter(this);
		searchLv.setAdapter(adapter);
		startLoadSearchResult(type,key);
		searchLv.setNextPageCallBack(new MyListView.NextPageCallBack() {
			
			@Override
			public void nextPage(int page) {
				// Pages below 1 are ignored; the URL matches the first request except for the page
				// number the list view passes in.
				if(page>=1){
				  String url="http://api.example:8080/AndroidService.svc/SearchInfoInGroupByType?myuserID="
						           +userid+"&groupID="+groupid+"&type="+type+"&searchKey="+encodeQueryValue(key)+"&page="+page;
				  startLoadSearchResultOne(url);
								}
			}
		});
		searchLv.setOnItemClickListener(this);
	}
	
	private void init(){
		TitlebarUtil.initTitlebarTv(this, "返回", "搜索结果", null);
		tvHead=(TextView) findViewById(R.id.tvtitle_tv_head);
		groupid=getIntent().getIntExtra("group_id", -1);
		userid=getIntent().getLongExtra("user_id", -1);
		key=getIntent().getStringExtra("key_id");
		type=getIntent().getIntExtra("type_id", -1);
		// Only types 2, 3 and 8 change the header; any other type keeps whatever text the layout
		// or title bar set.
		if(type==2){
			tvHead.setText("资讯搜索结果");
		}else if(type==3){
			tvHead.setText("活动搜索结果");
		}else if(type==8){
			tvHead.setText("讨论搜索结果");
		}
		searchLv=(MyListView) findViewById(R.id.serach_listview);
		isEmpty=(TextView) findViewById(R.id.search_isEmpty);
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the views that the
	 * worker threads cannot.
	 */
	private Handler handler=new Handler(){


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		   switch (msg.what) {
		   case GET_SEARCH_RESULT:
			   // A message object that is not a response, as on a failed request, falls through to
			   // the empty-view branch.
			   if(msg.obj instanceof SearchAnnActAndDiscussResponse){
				  SearchAnnActAndDiscussResponse searchResult=(SearchAnnActAndDiscussResponse) msg.obj;
				  // Only the exact string "OK" shows results. Any other status hides the list and
				  // shows the empty view while the list holds no rows.
				  if(searchResult.status.equals("OK")){
					   list=searchResult.result;
					   searchLv.setVisibility(View.VISIBLE);
					   isEmpty.setVisibility(View.GONE);
					   // The page counters from the response are handed to the list view, which
					   // uses them to supply the page number to nextPage.
					   adapter.addAAD(list);
					   searchLv.setTotalPage(searchResult.totalPageNum);
					   searchLv.setPageStart(searchResult.page);
					   searchLv.setDatasize(searchResult.total);
					   adapter.notifyDataSetChanged();
				   }else if (adapter.getCount() == 0){
					   searchLv.setVisibility(View.GONE);
					   isEmpty.setVisibility(View.VISIBLE);
				   }
				   
			   }else if (adapter.getCount() == 0){
				   searchLv.setVisibility(View.GONE);
				   isEmpty.setVisibility(View.VISIBLE);
			   }
			   
			   break;
		   }
		}
		
	};

	
	
	/**
	 * The parameters shadow the fields of the same name but receive the same values from onCreate.
	 */
	private void startLoadSearchResult(int type,String key){
		String url="http://api.example:8080/AndroidService.svc/SearchInfoInGroupByType?myuserID="
	           +userid+"&groupID="+groupid+"&type="+type+"&searchKey="+encodeQueryValue(key)+"&page=1";
	     CommonThread resultThread=null;
	     // resultThread is a fresh local, so this check passes on every call and each call builds
	     // and starts one new thread.
	     if(resultThread==null||!resultThread.isAlive()){
	    	 resultThread=new CommonThread(GET_SEARCH_RESULT,handler,url,SrarchAnnActAndDiscussActivity.this,SearchAnnActAndDiscussResponse.class);
	     }
	     if(resultThread.getState()==Thread.State.NEW){
	    	 resultThread.start();
	     }
	}

	/**
	 * Encodes as UTF-8 form data, so "a b" becomes "a+b"; String.valueOf turns a null key into the
	 * text "null". UTF-8 support is required on every Java platform, so the checked exception is
	 * only rethrown unchecked.
	 */
	private static String encodeQueryValue(String value){
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void startLoadSearchResultOne(String url){
		CommonThread resultThread=null;
	     if(resultThread==null||!resultThread.isAlive()){
	    	 resultThread=new CommonThread(GET_SEARCH_RESULT,handler,url,SrarchAnnActAndDiscussActivity.this,SearchAnnActAndDiscussResponse.class);
	     }
	     if(resultThread.getState()==Thread.State.NEW){
	    	 resultThread.start();
	     }
	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only SearchAADResult items open a detail screen; any other item is ignored.
		Object o=parent.getItemAtPosition(position);
		if(o instanceof SearchAnnActAndDiscussResponse.SearchAADResult){
			SearchAnnActAndDiscussResponse.SearchAADResult SearchAADResult=(SearchAnnActAndDiscussResponse.SearchAADResult)o;
			// Type 3 sends the message id with this activity's group id, while types 2 and 8 take
			// every id from the row itself; each Integer.parseInt throws NumberFormatException if
			// the row's text is not a whole number.
			if(type==3){
				Intent actIntent = new Intent(
						SrarchAnnActAndDiscussActivity.this, DetailDemoActivity.class);
				actIntent.putExtra("GROUP_MESSAGE_ID", Integer.parseInt(SearchAADResult.groupMessageID));
				actIntent.putExtra("GROUP_ID", groupid);
			
				startActivity(actIntent);
			}else if(type==2||type==8){
				Intent annIntent = new Intent(
						SrarchAnnActAndDiscussActivity.this, DetailDemoActivity.class);
				annIntent.putExtra("GROUP_MESSAGE_ID",
						Integer.parseInt(SearchAADResult.groupMessageID));
				annIntent.putExtra("SHARED_TYPE",
						Integer.parseInt(SearchAADResult.sharedType));
				annIntent.putExtra("FROM_GROUP_NAME",SearchAADResult.fromgroupName);
				annIntent.putExtra("GROUP_IMAGE_ID",
						Integer.parseInt(SearchAADResult.groupLogoImageID));
				annIntent.putExtra("GROUP_ID",
						Integer.parseInt(SearchAADResult.groupID));
				startActivity(annIntent);
			}
		}
	}
	
	
	

}
