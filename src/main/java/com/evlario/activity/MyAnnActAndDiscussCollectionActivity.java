/*
 * Shows the current user's collected items in a list that is fetched once from a web service. init
 * reads the user id from the launching intent and starts a CommonThread request, which reports
 * back to the handler under the COLLECTION_LIST code. When the status is "ok", the handler wraps
 * the result list in an adapter and attaches it to the list view. Tapping a row opens
 * MyDynamicDetailActivity with that row's group, message and image ids, and onClick finishes the
 * screen for the tvtitle_tv_lefttop view.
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
import android.widget.ListView;

import com.telsanix.ResponseBean.MyCollectionResponse;
import com.telsanix.adapter.CollectionAnnActAndDisAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class MyAnnActAndDiscussCollectionActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView lv;
	private final static int COLLECTION_LIST=100;
	private long userid;
	private CollectionAnnActAndDisAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.my_ann_act_and_discuss_collection_layout);
		 init();
	}
	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "我的收藏", "");
		lv=(ListView) findViewById(R.id.collection_ann_act_and_discuss_lv);
		lv.setOnItemClickListener(this);
		// When the USERID extra is absent, the id is -1, and that value is still sent in the
		// request query.
		userid=getIntent().getLongExtra("USERID", -1);
		String url="http://www.service-host.example:8080/AndroidService.svc/MyCollectionWithMessage?userID="+userid;
		CommonThread collectThread=new CommonThread(COLLECTION_LIST, handler, url, this, MyCollectionResponse.class);
		collectThread.start();
		
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there. The background thread's result reaches the views through this
	 * handler.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case COLLECTION_LIST:
				if(msg.obj instanceof MyCollectionResponse){
					MyCollectionResponse list=(MyCollectionResponse) msg.obj;
					if(list.status.equalsIgnoreCase("ok")){
						ArrayList<MyCollectionResponse.CollectionResponse> response=list.result;
						// The handler is given to the adapter so the adapter can post messages
						// back. Any message code other than COLLECTION_LIST falls through the
						// switch and is ignored.
						adapter=new CollectionAnnActAndDisAdapter(MyAnnActAndDiscussCollectionActivity.this, response,handler);
						lv.setAdapter(adapter);
					}
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvtitle_tv_lefttop:
			this.finish();
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only items that are CollectionResponse instances are acted on; any other item type
		// leaves the tap without effect.
		Object object=parent.getItemAtPosition(position);
		if( object instanceof MyCollectionResponse.CollectionResponse){
			MyCollectionResponse.CollectionResponse collectionResponse=	(MyCollectionResponse.CollectionResponse) object;
			// fromType is compared as a string from the constant side, so a null fromType goes to
			// the else branch without throwing.
			if("3".equals(collectionResponse.fromType)){
				Intent detailIntent = new Intent(this,MyDynamicDetailActivity.class);
				detailIntent.putExtra("GROUP_ID", collectionResponse.fromGroupID);
				detailIntent.putExtra("GROUP_MESSAGE_ID", collectionResponse.groupMessageID);
				detailIntent.putExtra("IMAGE_ID", collectionResponse.imageID);
				startActivity(detailIntent);
			
			}else{
				Intent detailIntent = new Intent(this,MyDynamicDetailActivity.class);
				detailIntent.putExtra("GROUP_ID", collectionResponse.fromGroupID);
				detailIntent.putExtra("GROUP_MESSAGE_ID", collectionResponse.groupMessageID);
				detailIntent.putExtra("IMAGE_ID", collectionResponse.imageID);
				startActivity(detailIntent);
			}
		}
		
	}
}
