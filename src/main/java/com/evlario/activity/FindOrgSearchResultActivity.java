/*
 * Runs an organization or activity search and lists the results. onCreate reads type, key, userId
 * and categoryId from the intent extras and URL-encodes the key. It then starts a CommonThread
 * that requests a service URL and posts the parsed response to the handler under a request code.
 * The handler dismisses the progress dialog and either fills the list with an OrgAdapter or
 * ActAdapter or shows the empty label. Tapping a row opens the organization or activity screen
 * that matches the item's type. The search runs again on every resume.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.ActAdapter;
import com.telsanix.adapter.OrgAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 组织查找子模块--搜索结果Activity
 * 
 */
public class FindOrgSearchResultActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Message codes that route each background result to its branch in the handler. ActAdapter
	 * also receives this handler, so anything it posts passes through the same switch.
	 */
	private static final int SEARCH_ORG_BY_NAME=10;//组织名称查找
	private static final int SEARCH_ACT_BY_NAME=11;//活动名称查找
	
	/**
	 * 1 searches organizations; any other value searches activities.
	 */
	private int type;// 此次搜索类型，即搜索组织还是活动
	private String key;// 搜索关键字
	private long userId;// 登录用户ID，用来查询是否已加入该组织
	/**
	 * 0, which is also what getInt returns when the extra is absent, means no category filter.
	 */
	private int categoryId;//当categoryId!=0，根据组织分类查询
	private CommonThread orgThread;
	private CommonThread actThread;
	private OrgAdapter orgAdapter;
	private ActAdapter actAdapter;

	private ListView listView;// ListView
	private Button btnBack;
	private TextView tvEmpty;// 文字提示为空
	private TextView tvTitle;// 导航条中间标题

	private ProgressDialog progressDialog;// 网络读取时的对话框
	private HomeActivity parentActivity;// home父Activity对象
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, including any posted by ActAdapter, before the code is
			// examined.
			progressDialog.dismiss();
			switch (msg.what) {
			case SEARCH_ORG_BY_NAME:
				if(msg.obj instanceof OrganizationResponse){
					OrganizationResponse response=(OrganizationResponse)msg.obj;
					if(response.status.equalsIgnoreCase("ok")){
						// An empty result, like a non-ok status below, hides the list and shows
						// the empty label.
						if(response.result.size()==0){
							tvEmpty.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}else{
							listView.setVisibility(View.VISIBLE);
							orgAdapter=new OrgAdapter(FindOrgSearchResultActivity.this,
									response.result);
							listView.setAdapter(orgAdapter);
						}
					}else {
						tvEmpty.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
				break;
			case SEARCH_ACT_BY_NAME:
				if(msg.obj instanceof ActResponse){
					ActResponse response=(ActResponse)msg.obj;
					if(response.status.equalsIgnoreCase("ok")){
						// Activity results leave the list view's visibility unchanged and replace
						// the empty label's text with an activity-specific message.
						if(response.result.size()==0){
							tvEmpty.setVisibility(View.VISIBLE);
							tvEmpty.setText("无满足搜索条件的活动！");
						}else{
							actAdapter=new ActAdapter(FindOrgSearchResultActivity.this,
									response.result,handler,userId);
							listView.setAdapter(actAdapter);
						}
					}else {
						tvEmpty.setVisibility(View.VISIBLE);
						tvEmpty.setText("无满足搜索条件的活动！");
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findorg_searchresult);

		// The cast throws ClassCastException if the enclosing activity is not a HomeActivity.
		parentActivity = (HomeActivity) getParent();
		Bundle extras = getIntent().getExtras();
		type = extras.getInt("type");
		key = extras.getString("key");
		userId = extras.getLong("userId");
		categoryId=extras.getInt("categoryId");
		try {
			// Percent-encodes the key as UTF-8 once, so it can be concatenated directly into the
			// query strings; for example, a space becomes "+".
			key = URLEncoder.encode(key, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		initView();
		// A nonzero category always takes the organization-only overload, whatever the type.
		if(categoryId==0)
		   startSearch(key, type, userId);
		else
		   startSearch(key, type, userId,categoryId);
	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "搜索结果", "");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在搜索...");
		tvEmpty = (TextView) findViewById(R.id.findorg_searchresult_tv_empty);
		listView = (ListView) findViewById(R.id.findorg_searchresult_lv);
		//listView项的点击监听类
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The adapter's item type decides which screen opens, so one listener serves both
				// adapters.
				Object obj = adapterView.getItemAtPosition(position);
				if (obj instanceof OrganizationResponse.Organization) {
					OrganizationResponse.Organization org = (OrganizationResponse.Organization) obj;
					Intent intent = new Intent(
							FindOrgSearchResultActivity.this,
							OrgMainOneActivity.class);
					intent.putExtra("groupId", org.groupID);
					startActivity(intent);
				}else if(obj instanceof ActResponse.Act){
					ActResponse.Act act=(ActResponse.Act)obj;
					Intent intent=new Intent(FindOrgSearchResultActivity.this,DetailDemoActivity.class);
					intent.putExtra("GROUP_MESSAGE_ID", act.activityID);
					// groupID is held as a string; a non-numeric value makes parseInt throw
					// NumberFormatException.
					intent.putExtra("GROUP_ID",Integer.parseInt(act.groupID));
					intent.putExtra("TYPE_ID",1);
					startActivity(intent);
				}
				
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the search on every resume, including the resume right after onCreate. Each call
		// creates a new CommonThread, and each result replaces the adapter.
		if(categoryId==0)
			   startSearch(key, type, userId);
			else
			   startSearch(key, type, userId,categoryId);

	}

	/**
	 * 开始网络读取服务器返回的JSON消息
	 * 
	 * @param key
	 *            搜索关键字
	 * @param type
	 *              搜索类型
	 * @param userId
	 *            该userId是否加入该组织
	 */
	private void startSearch(String key, int type, long userId) {
		progressDialog.show();
		String url;
		if (type == 1) {// 搜索组织
			// A userId of zero or less sends an empty userID value; for example, -1 ends the URL
			// with "&userID=".
			url = "http://api.service.example:8080/AndroidService.svc/"
					+ "SearchGroupByInfo?groupName="
					+ key
					+ "&userID="
					+ ((userId <= 0) ? "" : String.valueOf(userId));
			System.out.println("搜素url----->"+url);
			orgThread = new CommonThread(SEARCH_ORG_BY_NAME, handler, url,
					FindOrgSearchResultActivity.this,
					OrganizationResponse.class);
			orgThread.start();
		} else {// 搜索活动 
			url = "http://api.service.example:8080/AndroidService.svc/"
					+ "SearchActivityByInfo?activityName="
					+ key
					+ "&userID="
					+ ((userId <= 0) ? "" : String.valueOf(userId));
			System.out.println("搜素url----->"+url);
			actThread = new CommonThread(SEARCH_ACT_BY_NAME, handler, url,
					FindOrgSearchResultActivity.this, ActResponse.class);
			actThread.start();
			
		}
	}
	
	/**
	 * Always queries organizations and appends the category; for example, categoryId 3 adds
	 * "&categoryID=3" after the userID part.
	 */
	private void startSearch(String key, int type, long userId,int categoryId){
		progressDialog.show();
		String url;
		url = "http://api.service.example:8080/AndroidService.svc/"
				+ "SearchGroupByInfo?groupName="
				+ key
				+ "&userID="
				+ ((userId <= 0) ? "" : String.valueOf(userId))
				+ "&categoryID="
				+ categoryId;
		System.out.println("搜素url----->"+url);
		orgThread = new CommonThread(SEARCH_ORG_BY_NAME, handler, url,
				FindOrgSearchResultActivity.this,
				OrganizationResponse.class);
		orgThread.start();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			// Back does not finish this activity. It switches HomeActivity's shared tabHost: a
			// logged-in user (userId > 0) goes to the "我的组织" tab, everyone else to "找组织". The tags
			// must match those HomeActivity registers.
			if (userId > 0) {
				HomeActivity.tabHost.setCurrentTabByTag("我的组织");
			} else {
				HomeActivity.tabHost.setCurrentTabByTag("找组织");
			}
			break;
		default:
			break;
		}
	}
}
