/*
 * Shows the signed-in user's own posts, which the code calls "dynamics", as a paged list backed by
 * a local SQLite table named my_dynamic. onCreate reads the user id from preferences, fills the
 * header from cached login JSON, and starts two background requests whose replies come back to the
 * handler keyed by Message.what. A successful status reply is deduplicated and saved on a worker
 * thread: it first deletes this user's stored rows, then inserts the new ones. The save thread
 * then posts SAVE_STATUS_TO_DB_SUCCESS, which builds the adapter over page 1 and dismisses the
 * loading dialog. After that, the list's paging callback, the search box and the adapter's delete
 * message each swap the adapter's cursor.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.PersonalStatusResponse;
import com.telsanix.ResponseBean.PersonalStatusResponse.StatusItemResponse;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.adapter.MyDynamicAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.PersonalStatusMessageThread;
import com.telsanix.util.DBUtils;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyListView;

import java.util.ArrayList;

public class MyDynamicActivity extends Activity implements View.OnClickListener {

	/**
	 * Each constant is a Message.what value dispatched in handler: 1003 and 1004 tag the two
	 * startup requests, 1006 tags the delete reply, and 1008 is posted by the save thread.
	 */
	private static final int GET_PERSONAL_STATUS_MESSAGE = 1003;
	private static final int GET_USER_INFO = 1004;
	private static final int DELETE_MSG_RESULT = 1006;
	/**
	 * Request code passed to startActivityForResult for the detail screen; onActivityResult
	 * matches on it.
	 */
	private static final int REQUEST_CODE_DYNAMIC_DETAIL = 1007;
	private static final int SAVE_STATUS_TO_DB_SUCCESS = 1008;

	private MyListView statusLv;
	private MyDynamicAdapter adapter;
	private ScrollView scrollV;
	private ArrayList<StatusItemResponse> statusList;

	private ImageView myheadIv;
	private TextView nameTv;
	private TextView orgId;
	/**
	 * Read from the "UserId" preference, with -1 when it is absent; it filters every table query
	 * here and is appended to each request URL.
	 */
	private long userId;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private Dialog mDialog;
	private SharedPreferences preferences;
	private DBHelper dbHelper;
	/**
	 * The cursor currently shown by the adapter; it is replaced on paging, after a delete and
	 * after each save.
	 */
	private Cursor mCursor;
	private EditText search;
	/**
	 * Count returned by DBUtils for the my_dynamic table, set only after a save; the page count is
	 * derived from it.
	 */
	private int databaseCount;
	/**
	 * Set true whenever the detail screen returns a result.
	 */
	private boolean notFreshDynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_photo_layout);
		init();
		initview();
		startLoadUserInfo();
		// Handler messages run on the main thread only after onCreate returns, so dbHelper is set
		// before any reply is handled.
		dbHelper = DBHelper.getInstance(MyDynamicActivity.this);
		// The dialog stays up until the save finishes or a failure branch in the handler dismisses
		// it.
		mDialog = new Dialog(this, R.style.MyDialogStyle);
		mDialog.setContentView(R.layout.detail_dialog_layout);
		mDialog.show();
		startLoadStatusList();
	}

	private void init() {
		TitlebarUtil.initTransTitlebarTv(this, "返回", null);
		mImageLoader = new com.telsanix.imageload.ImageLoader(MyDynamicActivity.this);
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		myheadIv = (ImageView) findViewById(R.id.my_dynamic_iv_head);
		nameTv = (TextView) findViewById(R.id.my_dynamic_name_tv);
		orgId = (TextView) findViewById(R.id.my_dynamic_orgId_tv);
		statusLv = (MyListView) findViewById(R.id.my_dynamic_lv_status);
		statusLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose tag is not a ViewHolder are ignored, so only real status rows open
				// the detail screen.
				if (view.getTag() instanceof MyDynamicAdapter.ViewHolder) {
					MyDynamicAdapter.ViewHolder holder = (MyDynamicAdapter.ViewHolder) view.getTag();
					Intent statusIntent = new Intent(MyDynamicActivity.this, DetailDemoActivity.class);
					statusIntent.putExtra("GROUP_ID", holder.statusItemResponse.groupID);
					// 转发的分享动态使用 sharedGroupMessageID，否则使用 groupMessageID
					if (holder.statusItemResponse.sharedGroupMessageID != 0) {
						statusIntent.putExtra("GROUP_MESSAGE_ID", holder.statusItemResponse.sharedGroupMessageID);
					} else {
						statusIntent.putExtra("GROUP_MESSAGE_ID", holder.statusItemResponse.groupMessageID);
					}

					statusIntent.putExtra("IMAGE_ID", holder.statusItemResponse.imageID);
					startActivityForResult(statusIntent, REQUEST_CODE_DYNAMIC_DETAIL);
				}
			}
		});
		// 声明下一页的回调函数
		statusLv.setNextPageCallBack(new MyListView.NextPageCallBack() {
			@Override
			public void nextPage(int page) {
				// Pages start at 1, so page values below 1 are ignored; each page builds a new
				// adapter over a cursor that DBUtils fetches with page size 5.
				if (page >= 1) {
					if (adapter != null) {
						// Detaches the old cursor from the adapter before the next page's cursor
						// is loaded.
						adapter.changeCursor(null);
					}
					mCursor = DBUtils.getDataFromDB(MyDynamicActivity.this, "my_dynamic", "myUserId", userId, 5, page);
					Log.i("DDD", ".......当前页数=" + page + "........");
					adapter = new MyDynamicAdapter(MyDynamicActivity.this, mCursor, handler);
					statusLv.setAdapter(adapter);
					// The page count is ceil(databaseCount / 5.0), so 12 rows give 2.4, which
					// rounds up to 3 pages.
					statusLv.setTotalPage((int) Math.ceil((float) (databaseCount / 5.0)));
					statusLv.setPageStart(page);
					statusLv.setDatasize(databaseCount);
					adapter.changeCursor(mCursor);
					// Selecting position getCount() scrolls the list to its end.
					statusLv.setSelection(adapter.getCount());
				}
			}
		});

		search = (EditText) findViewById(R.id.sb_et);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Searching does nothing until the first adapter exists, which happens after the
				// first save completes.
				if (adapter != null) {
					String key = s.toString();
					Log.i("msg", "onTextChanged ... " + s.toString());
					Cursor c;
					// Clearing the text restores this user's whole list ordered by _id, not the
					// paged view.
					if (key.equals("")) {
						c = getDataFromDB("my_dynamic", "myUserId", userId);
					} else {
						c = searchDynamicsFromDB(key);
					}
					adapter.changeCursor(c);
					adapter.notifyDataSetChanged();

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

	private void initview() {
		// Without a stored user id, the header is left empty.
		if (userId != -1) {
			orgId.setText(String.valueOf(userId));
			String userInfo = preferences.getString("userInfo", "");
			// userInfo holds Login2Message JSON; a parse error, or an avatarpictureID that
			// parseInt rejects, is caught below and leaves the header partly filled.
			if (!userInfo.equals("")) {
				Gson gson = new Gson();
				Login2Message message;
				try {
					message = gson.fromJson(userInfo, Login2Message.class);
					if (message.first != null) {
						nameTv.setText(message.first);
					}
					// A non-zero avatar id loads a remote image with a rounded displayer of radius
					// 100; an id of zero falls back to the static bitmap and then to the default
					// drawable.
					if (Integer.parseInt(message.avatarpictureID) != 0) {
						String imageURL = "http://www.app-host.example:148/Service.svc/GetAvatarImageByID?imageID=" + message.avatarpictureID;
						DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空的时候显示的图片
								.showImageOnFail(R.drawable.logo)
								// 设置图片加载/解码过程中错误时候显示的图片
								.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
								.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(100))
								.build();
						ImageLoader.getInstance().displayImage(imageURL, myheadIv, options);
					} else {
						if (bitmap != null) {
							myheadIv.setImageBitmap(bitmap);
						} else {
							myheadIv.setImageResource(R.drawable.avatar_default);
						}
					}
					Log.i("", "bitmap != null ? = " + (bitmap == null ? false : true));
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Static, so one bitmap is shared by every instance; onDestroy recycles it and sets it to
	 * null.
	 */
	public static Bitmap bitmap;
	private DetailPerson detailperson;
	private CommonThread userinfoThread;
	private int dynamicMsgId;

	protected ImageLoader imageLoaders = ImageLoader.getInstance();

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there; worker
	 * threads send their results to it with the what codes above.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_PERSONAL_STATUS_MESSAGE: {
				// msg.obj is either the parsed response, a ResultReponse, or some other object
				// whose toString is shown as a toast.
				if (msg.obj instanceof PersonalStatusResponse) {
					PersonalStatusResponse personalStatusResponse = (PersonalStatusResponse) msg.obj;
					if (personalStatusResponse.status.equalsIgnoreCase("ok")) {
						statusList = new ArrayList<StatusItemResponse>();
						ArrayList<StatusItemResponse> result = personalStatusResponse.result;
						for (StatusItemResponse status : personalStatusResponse.result) {
							// contains relies on StatusItemResponse.equals, so what counts as a
							// duplicate depends on that method.
							if (!statusList.contains(status)) {
								statusList.add(status);
							}
						}
						// 将动态保存到数据库中
						new Thread() {
							@Override
							public void run() {
								deleteAllFriendFromDB(MyDynamicActivity.this);
								saveDynamicToDatabase(statusList);
								handler.sendEmptyMessage(SAVE_STATUS_TO_DB_SUCCESS);

							};
						}.start();
					} else {
						// Each failure branch dismisses the dialog, so it does not stay open when
						// no save is started.
						mDialog.dismiss();
						Toast.makeText(MyDynamicActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
					}
				} else if (msg.obj instanceof ResultReponse) {
					mDialog.dismiss();
					ResultReponse obj = (ResultReponse) msg.obj;
				} else {
					mDialog.dismiss();
					Toast.makeText(MyDynamicActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case GET_USER_INFO:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responseDetailPerson = (ResponseDetailPerson) msg.obj;
					// On success, the server name replaces the name taken from the cached JSON.
					if (responseDetailPerson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailPersonList = responseDetailPerson.result;
						if (detailPersonList != null && detailPersonList.size() > 0) {
							detailperson = detailPersonList.get(0);
							nameTv.setText(detailperson.name);
							orgId.setText(userId + "");
						}
					}
				}
				break;
			case DELETE_MSG_RESULT: {
				if (msg.obj instanceof ResultReponse) {
					ResultReponse response = (ResultReponse) msg.obj;
					// The local row is removed only after the server reports ok, using a where
					// clause such as "dynamicID=42".
					if (response.status.equalsIgnoreCase("ok")) {
						StringBuilder sb = new StringBuilder();
						sb.append("dynamicID").append("=").append(dynamicMsgId);
						int delete = dbHelper.delete("my_dynamic", sb.toString(), null);
						Log.i("....................", "delete dynamic ... success=" + ((delete > 0) ? "true" : "false") + ("which Id=" + dynamicMsgId));
						// A delete count of zero means no row matched, so the current cursor is
						// kept.
						if (delete != 0) {
							mCursor = getDataFromDB("my_dynamic", "myUserId", userId);
							adapter.changeCursor(mCursor);
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(MyDynamicActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}

			}
				break;
			case SAVE_STATUS_TO_DB_SUCCESS: {
				// Shows page 1 with the same page math the paging callback uses.
				databaseCount = DBUtils.getDatabaseCount(MyDynamicActivity.this, "my_dynamic");
				mCursor = DBUtils.getDataFromDB(MyDynamicActivity.this, "my_dynamic", "myUserId", userId, 5, 1);
				adapter = new MyDynamicAdapter(MyDynamicActivity.this, mCursor, handler);
				statusLv.setAdapter(adapter);
				statusLv.setTotalPage((int) Math.ceil((float) (databaseCount / 5.0)));
				statusLv.setPageStart(1);
				statusLv.setDatasize(databaseCount);
				adapter.changeCursor(mCursor);
				mDialog.dismiss();
			}
				break;
			// 删除动态，msg.obj 为要删除的动态ID
			case MyDynamicAdapter.DYNAMIC_DELETE: {
				if (msg.obj instanceof Integer) {
					// Holds the id of the most recently requested deletion; DELETE_MSG_RESULT
					// reads it to choose the local row to remove.
					dynamicMsgId = (Integer) msg.obj;
					String url = "http://www.app-host.example:8080/AndroidService.svc/DeleteCircleMessage?circleMessageID=" + dynamicMsgId;
					CommonThread thread = new CommonThread(DELETE_MSG_RESULT, handler, url, MyDynamicActivity.this, ResultReponse.class);
					thread.start();
				}
			}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Once the bitmap is cleared, a later instance with avatar id 0 shows the default
		// drawable.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// Clears both the memory and disc caches of the shared Universal Image Loader singleton.
		imageLoaders.clearMemoryCache();
		imageLoaders.clearDiscCache();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		((BMapManagerApp) getApplication()).mBMapMan.start();
		super.onResume();
		if(notFreshDynamic){
		}
	}

	@Override
	protected void onPause() {
		((BMapManagerApp) getApplication()).mBMapMan.stop();
		super.onPause();
	}

	private void startLoadUserInfo() {
		// This request and the status-list request run concurrently; their replies can reach the
		// handler in either order.
		String url = "http://www.app-host.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_USER_INFO, handler, url, this, ResponseDetailPerson.class);
		userinfoThread.start();
	}

	private void startLoadStatusList() {
		String url = "http://www.app-host.example:8080/AndroidService.svc/GetMyTotalMessage?userID=" + userId;
		System.out.println("动态url--->" + url);
		PersonalStatusMessageThread statusThread = new PersonalStatusMessageThread(GET_PERSONAL_STATUS_MESSAGE, handler, url, this, PersonalStatusResponse.class);
		statusThread.start();
	}

	/**
	 * Reattaches the adapter and hides the list when it has no rows; adapter must be non-null
	 * here.
	 */
	private void refreshListView() {
		statusLv.invalidate();
		statusLv.setAdapter(adapter);
		if (adapter.getCount() == 0) {
			statusLv.setVisibility(View.GONE);
		} else {
			statusLv.setVisibility(View.VISIBLE);
		}
		statusLv.invalidate();
	}
	/**
	 * Inserts only the items whose groupMessageID is not yet in the dynamicID column; rows already
	 * stored are not updated. A null or empty list does nothing.
	 */
	private void saveDynamicToDatabase(ArrayList<StatusItemResponse> statusItemResponse){
		final ArrayList<StatusItemResponse> result = statusItemResponse;
		if(result == null || result.size() == 0 ){
			return;
		}
		for (StatusItemResponse dynamic : result) {
			int id = dynamic.groupMessageID;
			boolean isExist = isExistInDB("my_dynamic", "dynamicID", id);
			ContentValues values = new ContentValues();
			values.put("myUserId", userId);
			values.put("dynamicID", dynamic.groupMessageID);
			// dynamicMessageID stores sharedGroupMessageID, which the click handler prefers when
			// it is non-zero.
			values.put("dynamicMessageID", dynamic.sharedGroupMessageID);
			values.put("dynamicImage", dynamic.imageID);
			values.put("dynamicDate", dynamic.messageTime);
			values.put("dynamicTitle", dynamic.title);
			values.put("dynamicMsg", dynamic.getMsg());
			values.put("groupId", dynamic.groupID);
			values.put("groupName", dynamic.groupName);
			values.put("type", dynamic.type);
			if (!isExist) {
				dbHelper.add("my_dynamic", values);
			}
		}
	}
	
	/**
	 * Returns this user's rows in _id order, which is insertion order; an SQLiteException is
	 * swallowed, and the method then returns null.
	 */
	private Cursor getDataFromDB(String TabName, String queryName, long userId) {
		Cursor c = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ").append(TabName).append(" where (");
		buffer.append(queryName).append(" = ? ) ORDER BY ");
		buffer.append("_id").append(" ASC ");
		String sql = buffer.toString();
		String[] selectionArgs = new String[] { String.valueOf(userId) };
		try {
			c = dbHelper.rawQuery(sql, selectionArgs);
		} catch (SQLiteException e) {
		}
		return c;

	}

	/**
	 * The dynamicID check is not filtered by user, so a row stored for any user counts as
	 * existing; the cursor is closed before returning.
	 */
	private boolean isExistInDB(String TabName, String queryName, int myDynamicnId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ").append(TabName).append(" where (");
		buffer.append(queryName).append(" = ? ) ORDER BY ");
		buffer.append("_id").append(" ASC");
		String sql = buffer.toString();
		String[] selectionArgs = new String[] { String.valueOf(myDynamicnId) };
		Cursor c = dbHelper.rawQuery(sql, selectionArgs);
		boolean exists = c.moveToFirst();
		c.close();
		return exists;

	}

	/**
	 * 删除当前用户保存在数据库中的全部动态
	 * 
	 * @param context
	 */
	public static void deleteAllFriendFromDB(Context context) {
		// Static, so it reads the user id from preferences instead of the field; a missing id
		// gives -1, and the delete then targets rows whose myUserId is -1.
		SharedPreferences preferences = context.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		long UserId = preferences.getLong("UserId", -1);
		DBHelper dbHelper = DBHelper.getInstance(context);
		dbHelper.delete("my_dynamic", "myUserId" + " = " + UserId, null);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		default:
			break;
		}
	}

	private Cursor searchDynamicsFromDB(String key) {
		// Matches the key anywhere in the message or title; a % or _ typed by the user acts as a
		// wildcard, and no sort order is given.
		String pattern = "%" + key + "%";
		Cursor c = dbHelper.query("my_dynamic", null, "myUserId = ? and (" + "dynamicMsg" + " like ? or " + "dynamicTitle" + " like ?)", new String[] { String.valueOf(userId), pattern, pattern }, null, null,
				null);
		return c;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the detail screen sets the flag.
		if(requestCode == REQUEST_CODE_DYNAMIC_DETAIL){
			notFreshDynamic = true;
		}
	}
	

}
