/*
 * Lists the user's collected items, caches them in the local table "my_collection" and shows them
 * five per page. onCreate reads the user id from the "UserConfig" preferences, wires the list,
 * paging and search listeners, and then init starts a CommonThread request whose reply reaches
 * handler as ALL_INFOMATION. On a background thread, that case replaces the user's cached rows
 * with the de-duplicated results and then posts SAVE_COLLECTION_TO_DB_SUCCESS, which loads page 1
 * from the table into a MyCollectionAdapter. The adapter posts ORG_DETAIL, USER_DETAIL and
 * COLLECTION_DELETE back to the same handler, and a delete removes the local row only after the
 * server answers "ok".
 */
package com.evlario.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.MyCollectionResponse;
import com.telsanix.ResponseBean.MyCollectionResponse.CollectionResponse;
import com.telsanix.adapter.MyCollectionAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.util.DBUtils;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyListView;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
	private EditText search;
	private TextView tvEmpty;
	private LinearLayout llLoading;
	private MyListView lv;
	/**
	 * Set to true in onActivityResult after the detail screen returns; onResume reads it.
	 */
	private boolean notFreshCollection;
	private static final int ALL_INFOMATION = 0x01;
	private static final int DELETE_COLLECTION_RESULT = 0x02;
	private static final int REQUEST_CODE_COLLECTION_DETAIL = 3;
	private static final int SAVE_COLLECTION_TO_DB_SUCCESS = 0x04;
	private ArrayList<CollectionResponse> collectionList;
	private long userId;
	/**
	 * Id of the item whose delete request is in flight, read again when DELETE_COLLECTION_RESULT
	 * arrives. A second delete tap before the first reply replaces it.
	 */
	private int collectionId;
	private Cursor mCursor;
	/**
	 * Row count from DBUtils.getDatabaseCount for the table; the page count and data size given to
	 * the list are derived from it.
	 */
	private int databaseCount;
	private MyCollectionAdapter collectionAdapter;
	private DBHelper dbHelper;
	private SharedPreferences preferences;
	private String groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_collection_layout);
		initView();
		// dbHelper must be set before init starts the request, because the handler cases that
		// follow write to and read from it.
		dbHelper = DBHelper.getInstance(this);
		init();
	}

	private void initView() {
		preferences = this.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		// The id is -1 when no UserId is stored, and -1 is then used both in the request and as
		// the myUserId column value.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "我的收藏", null);
		tvEmpty = (TextView) findViewById(R.id.collection_tv_empty);
		llLoading = (LinearLayout) findViewById(R.id.collection_layout_loading);
		lv = (MyListView) findViewById(R.id.collection_lv);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				parent.getItemAtPosition(position);
				int fromtype = 0;
				// The row's ViewHolder tag carries the collection record; rows without a holder
				// are ignored.
				if (view.getTag() instanceof MyCollectionAdapter.ViewHolder) {
					MyCollectionAdapter.ViewHolder holder = (MyCollectionAdapter.ViewHolder) view.getTag();
					if (holder.collection.fromType != null) {
						try{
						// A null or non-numeric fromType leaves fromtype at 0, so the tap returns
						// below; "3", for example, gives 3 and opens the detail screen.
						fromtype = Integer.parseInt(holder.collection.fromType);
						}catch(NumberFormatException e){
											System.out.println(e);
						}
					}
					if (fromtype == 0) {
						return;
					}
					if (fromtype == 3) {
						Intent detailIntent = new Intent(MyCollectionActivity.this, DetailDemoActivity.class);
						// fromGroupID must be numeric text, because Integer.parseInt throws
						// NumberFormatException otherwise and nothing here catches it.
						detailIntent.putExtra("GROUP_ID", Integer.parseInt(holder.collection.fromGroupID));
						detailIntent.putExtra("GROUP_MESSAGE_ID", holder.collection.groupMessageID);
						detailIntent.putExtra("COLLECT_TYPE", 1);
						// Started for a result so that onActivityResult can mark the return from
						// the detail screen.
						startActivityForResult(detailIntent, REQUEST_CODE_COLLECTION_DETAIL);
					} else {
						Intent detailIntent = new Intent(MyCollectionActivity.this, DetailDemoActivity.class);
						detailIntent.putExtra("GROUP_ID", Integer.parseInt(holder.collection.fromGroupID));
						detailIntent.putExtra("GROUP_MESSAGE_ID", holder.collection.groupMessageID);
						detailIntent.putExtra("COLLECT_TYPE", 1);
						startActivityForResult(detailIntent, REQUEST_CODE_COLLECTION_DETAIL);
					}
				}
			}
			
		});
		// Called with a page number. Pages from 1 upward rebuild the adapter on a cursor from
		// DBUtils.getDataFromDB with page size 5.
		lv.setNextPageCallBack(new MyListView.NextPageCallBack() {
			@Override
			public void nextPage(int currentItem) {
				if (currentItem >= 1) {
					if (collectionAdapter != null) {
						// Detaches the previous cursor from the adapter before a new one is
						// queried.
						collectionAdapter.changeCursor(null);
					}
					mCursor = DBUtils.getDataFromDB(MyCollectionActivity.this, "my_collection",
							"myUserId", userId, 5, currentItem);
					Log.i("DDD", ".......当前页数=" + currentItem + "........");
					// Positions the cursor at the first row of the requested page, for example
					// page 2 → 2 * 5 = position 10.
					mCursor.moveToPosition((currentItem) * 5);
					collectionAdapter = new MyCollectionAdapter(MyCollectionActivity.this, mCursor, handler);
					lv.setAdapter(collectionAdapter);
					// Total pages round up, for example 12 rows → 12 / 5.0 = 2.4 → 3 pages.
					lv.setTotalPage((int) (Math.ceil((float) (databaseCount / 5.0))));
					lv.setPageStart(currentItem);
					lv.setDatasize(databaseCount);
					// Moves the list to the last row the new adapter reports.
					lv.setSelection(collectionAdapter.getCount() - 1);
					collectionAdapter.changeCursor(mCursor);
					collectionAdapter.notifyDataSetChanged();
				}
			}

		});
		search=(EditText) findViewById(R.id.sb_et);
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key=s.toString();
				Cursor c;
				Log.i("msg", "onTextChanged ... "+s.toString());
				// Clearing the box reloads all of the user's cached rows without paging; any other
				// text runs a LIKE search over them.
				if(key.equals("")){
					c=getDataFromDB("my_collection","myUserId",userId);
				}
				else{
					c=searchCollectionsFromDB(key);
				}
				if (c != null) {
					// The cursor is swapped only once an adapter exists, so typing before the
					// first load finishes has no visible effect.
					if(collectionAdapter!=null){
						collectionAdapter.changeCursor(c);
						collectionAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void init() {
		// The ALL_INFOMATION case hides the loading layout again, whether or not the reply is
		// usable.
		llLoading.setVisibility(View.VISIBLE);
		String url = "http://www.service-host.example:8080/AndroidService.svc/MyCollectionWithMessage?userID=" + userId;
		CommonThread myCollectionThread = new CommonThread(ALL_INFOMATION, handler, url, this,
				MyCollectionResponse.class);
		myCollectionThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (notFreshCollection) {
		}
	}

	/**
	 * 功能 : 往数据库存储我的收藏
	 */
	private void saveCollectionToDatabase(ArrayList<CollectionResponse> mycollectionResponse) {
		ArrayList<CollectionResponse> result = mycollectionResponse;
		// A null or empty list leaves the table untouched.
		if (result == null || result.size() == 0) {
			return;
		}
		// 往数据库添加数据
		for (CollectionResponse collection : result) {
			// The existence check matches collectionID only, across all users. Because
			// deleteAllCollectionFromDB runs first, this drops repeats within the list and ids
			// still held in other users' rows.
			boolean isExist = isExistInDB("my_collection", "collectionID",
					collection.collectionID);
			ContentValues values = new ContentValues();
			values.put("myUserId", userId);
			values.put("collectionID", collection.collectionID);
			values.put("groupMessageID", collection.groupMessageID);
			values.put("groupID", collection.fromGroupID);
			values.put("orgnizationName", collection.fromGroupName);
			values.put("orgLogo", collection.fromGroupImageID);
			values.put("fromUserId", collection.fromUserID);
			values.put("userName", collection.userName);
			values.put("avatarimage", collection.avatarimage);
			values.put("fromType", collection.fromType);
			values.put("collectionImage", collection.imageID);
			values.put("collectionName", collection.title);
			values.put("collectionDate", collection.fromTime);
			values.put("collectionMsg", collection.fromMessage);
			if (!isExist) {
				dbHelper.add("my_collection", values);
			}
		}
	}

	/**
	 * 功能 : 从数据库加载查询结果
	 */
	private Cursor getDataFromDB(String TabName, String queryName, long parentOrgId) {
		// Builds "select * from <table> where (<column> = ?) ORDER BY _id ASC". The table and
		// column names are concatenated into the text, the value is bound as an argument, and rows
		// come back in insertion order.
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(TabName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? ) ORDER BY ");
		buffer.append(BaseColumns._ID);
		buffer.append(" ASC ");
		String sql = buffer.toString();
		String[] selectionArgs = { String.valueOf(parentOrgId) };
		Cursor cursor = dbHelper.rawQuery(sql, selectionArgs);
		return cursor;
	}

	/**
	 * 功能 : 判断自己主键相同的数据是否存在于数据库
	 */
	private boolean isExistInDB(String TabName, String queryName, int myCollectionId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(TabName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? ) ORDER BY ");
		buffer.append(BaseColumns._ID);
		buffer.append(" ASC");
		String sql = buffer.toString();
		String[] selectionArgs = { String.valueOf(myCollectionId) };
		Cursor cursor = dbHelper.rawQuery(sql, selectionArgs);
		// moveToFirst is true only when at least one row matched; the cursor is closed before the
		// result is returned.
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	/**
	 * 功能 : 清空已有的收藏
	 */
	private void deleteAllCollectionFromDB() {
		long myUserId = preferences.getLong("UserId", -1);
		// Removes only the rows whose myUserId equals the UserId currently stored in preferences.
		dbHelper.delete("my_collection", "myUserId = " + myUserId, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ALL_INFOMATION:
				llLoading.setVisibility(View.GONE);
				
				if (msg.obj instanceof MyCollectionResponse) {
					MyCollectionResponse response = (MyCollectionResponse) msg.obj;
					String status = response.status;
					// The status must be exactly "OK", while DELETE_COLLECTION_RESULT accepts any
					// letter case of "ok".
					if (status.equals("OK")) {
						collectionList = new ArrayList<MyCollectionResponse.CollectionResponse>();
						for (CollectionResponse collection : response.result) {
							// groupName always takes the first result's fromGroupName, which
							// USER_DETAIL later passes as sourceName. contains relies on
							// CollectionResponse.equals to skip repeats.
							groupName = response.result.get(0).fromGroupName;
							if (!collectionList.contains(collection))
								collectionList.add(collection);
						}
						// The database work runs off the handler's thread. The old rows must be
						// deleted before saving, because saving skips any collectionID that is
						// already present.
						new Thread() {
							public void run() {
								deleteAllCollectionFromDB();
								saveCollectionToDatabase(collectionList);
								handler.sendEmptyMessage(SAVE_COLLECTION_TO_DB_SUCCESS);
							};
						}.start();
					}
				}
				break;
			case DELETE_COLLECTION_RESULT:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse response = (ResultReponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						/*
						 * 删除数据库中的节点
						 */
						int i = dbHelper.delete("my_collection", "collectionID="+collectionId, null);
						// The log line reports whether a row was deleted and which collection id
						// was used.
						Log.i("....................", "delete collection ... success="+(i>0? "true":"false")+"which Id="+collectionId);
						if(i!=0){
							mCursor = getDataFromDB("my_collection", "myUserId", userId);
							collectionAdapter.changeCursor(mCursor);
							collectionAdapter.notifyDataSetChanged();
						}
						/*
						 * 服务器返回删除成功响应
						 */
						Toast.makeText(MyCollectionActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyCollectionActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case SAVE_COLLECTION_TO_DB_SUCCESS:
				databaseCount = DBUtils.getDatabaseCount(MyCollectionActivity.this, "my_collection");
				// Loads page 1 with a page size of 5; an empty or null cursor shows tvEmpty and
				// hides the list instead.
				mCursor = DBUtils.getDataFromDB(MyCollectionActivity.this, "my_collection", "myUserId", userId,
						5, 1);
				if(mCursor==null || mCursor.getCount()==0){
					tvEmpty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
					return;
				}
				tvEmpty.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				collectionAdapter = new MyCollectionAdapter(MyCollectionActivity.this,mCursor,handler);
				lv.setAdapter( collectionAdapter);
				// Uses the same rounding as the paging callback, for example 7 rows → 2 pages.
				lv.setTotalPage((int) (Math.ceil((float) (databaseCount / 5.0))));
				lv.setPageStart(1);
				lv.setDatasize(databaseCount);
				collectionAdapter.changeCursor(mCursor);
				collectionAdapter.notifyDataSetChanged();

				break;
			case MyCollectionAdapter.ORG_DETAIL:
				// The adapter sends the group id as an Integer; any other payload is ignored.
				if (msg.obj instanceof Integer) {
					int groupId = (Integer) msg.obj;
					Intent intent = new Intent(MyCollectionActivity.this, OrgMainOneActivity.class);
					intent.putExtra("groupId", groupId);
					startActivity(intent);
				}

				break;
			case MyCollectionAdapter.USER_DETAIL:
				if (msg.obj instanceof Integer) {
					// This local userId is the tapped person's id and hides the field, so the
					// viewer's own id is read through MyCollectionActivity.this.userId.
					int userId = (Integer) msg.obj;
					Intent intent = new Intent(MyCollectionActivity.this, PersonalDataActivity.class);
					Friends friend = new Friends();
					friend.userID = userId;
					friend.fromType = 1;
					intent.putExtra("UserId", MyCollectionActivity.this.userId);
					intent.putExtra("friend", friend);
					intent.putExtra("sourceName", groupName);
					startActivity(intent);
				}
				break;
			case MyCollectionAdapter.COLLECTION_DELETE:
				if (msg.obj instanceof Integer) {
					// The id is kept in the field so the later DELETE_COLLECTION_RESULT case knows
					// which local row to remove.
					collectionId = (Integer) msg.obj;
					String deleteCollectionUrl = "http://www.service-host.example:8080/" + "AndroidService.svc/DelMyCollectionInGroups?userID=" + userId
							+ "&collectionID=" + collectionId;

					CommonThread deleteCollectionThread = new CommonThread(
							DELETE_COLLECTION_RESULT,
							handler, deleteCollectionUrl,
							MyCollectionActivity.this, ResultReponse.class);
					deleteCollectionThread.start();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			this.finish();
			break;
		}
	}
	private Cursor searchCollectionsFromDB(String keyword) {
		Cursor myCv;
		// The keyword is wrapped in % signs and bound as an argument, for example "tea" → "%tea%".
		// Any % or _ the user types acts as a wildcard.
		String pattern = "%" + keyword + "%";
		myCv = dbHelper.query("my_collection", null, "myUserId = ? and (userName like ? or orgnizationName like ?"
				+ " or collectionName like ? or collectionMsg like ?)",
				new String[] { String.valueOf(userId), pattern, pattern, pattern, pattern },
				null, null, null);
		return myCv;
	}
	
	/**
	 * Sets the adapter's busy flag only while the list flings and clears it when idle or
	 * touch-scrolling, then refreshes the rows. collectionAdapter must already exist when this is
	 * called.
	 */
	AbsListView.OnScrollListener myCollectionOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				collectionAdapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 触摸滚动
				collectionAdapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 惯性滑行状态
				collectionAdapter.setFlagBusy(true);
				break;
			}
			collectionAdapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only returns from the collection detail screen set the flag.
		if(requestCode==REQUEST_CODE_COLLECTION_DETAIL){
			notFreshCollection=true;
		}
	}

}
