/*
 * Runs a three-tab screen for chats, friends and the friend-circle feed. Each server request runs
 * on a CommonThread, and its parsed reply comes back to the shared handler under a message code.
 * Friend data is cached in the local "friend" table: a reply is deduplicated, written on a worker
 * thread, and SAVE_FRIENDS_TO_DB_SUCCESS then rebinds the contact list to a fresh cursor. The mode
 * field, set by tab changes or launch extras, decides what the search box filters and what the
 * top-right button opens. Inside HomeActivity the user id comes from the parent; otherwise it
 * comes from intent extras, and the screen works as a friend picker that returns a result.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.ChatGroup;
import com.telsanix.ResponseBean.ChatGroupResponse;
import com.telsanix.ResponseBean.FriendCircleMsgResponse;
import com.telsanix.ResponseBean.FriendList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.ResponseBean.VerifyFriendResponse;
import com.telsanix.adapter.ChatGroupAdapter;
import com.telsanix.adapter.FriendCircleAdapter;
import com.telsanix.adapter.FriendCursorAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.util.DBUtils;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.TitlebarUtil.OnTitleCheckedChangeListener;
import com.telsanix.view.FunctionMenuDialog;
import com.telsanix.view.MyLetterListView;
import com.telsanix.view.MyLetterListView.OnTouchingLetterChangedListener;
import com.telsanix.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFriendActivity extends Activity implements OnClickListener,OnItemClickListener,OnTitleCheckedChangeListener{
	private static final String TAG = "MyFriendActivity";
	/**
	 * Message code for the reply to a chat deletion; an "ok" status reloads the chat list, and any
	 * other status shows a failure toast.
	 */
	private static final int DEL_CHAT_FROM_LIST = 15;

	/**
	 * Held as a field so the option listeners created inside onClick can dismiss the same dialog
	 * they belong to.
	 */
	private AlertDialog friendCircleDialog;

	protected static final int ADD_ALL_CONTACT = 32;

	/**
	 * Handler code that dismisses the progress dialog and toasts the server message text.
	 */
	private static final int ADD_SINGLE_FRIEND = 31;

	/**
	 * Taken from HomeActivity.userId when hosted, or else from the "userId" extra; it goes into
	 * every request URL and into the myUserId filter of the local queries.
	 */
	private long userId;

	// 模式0:聊天； 1:好友； 2:好友圈
	private int mode ;

	private View headView,headViewNewFriend;
	private DBHelper dbHelper;
	/**
	 * Cursor over the friend table that currently backs the contact adapter; it is replaced in
	 * several places and closed in onDestroy.
	 */
	private Cursor c;
	/**
	 * From the "selectMems" extra; when true and there is no parent activity, tapping a friend row
	 * returns that friend with RESULT_CODE_SEND_CARD.
	 */
	private boolean selectMems;

	/**
	 * Replaced by the adapter's friendslist when the confirm button is tapped and returned under
	 * "friendsList"; if no adapter exists, the empty list is returned.
	 */
	private ArrayList<Friends> friendsList = new ArrayList<Friends>();
	private FriendCursorAdapter friendContactCursorAdapter;
	private FriendCircleAdapter friendCircleAdapter;

	private LinearLayout llChat, llContact, llFriendCircle,layoutLoginHint, layoutShow;

	private TextView tvHead, tvOverlay, tvChatEmpty, tvFriendsEmpty,tvIsLodingFriends, tvFriendCircleEmpyty;

	private EditText et;

	private ImageView addIv;

	private RadioGroup radioGroup;

	private Button btnBack, btnRefresh, btnLogin;
	private HomeActivity parentActivity;
	/**
	 * From the "addChatMems" extra; when true, init switches to contact mode and shows the
	 * add-participants title bar.
	 */
	private boolean addChatMems;

	//聊天
	private ArrayList<ChatGroup> chatGroups;
	private ChatGroupAdapter chatAdapter;
	private ListView lvChat, lvFriendCircle;
	protected static final int GET_CHAT_LIST = 11;
	//联系人
	private static final int REQUEST_CODE_ADD_SINGLE_FRIEND = 21;
	private static final int REQUEST_CODE_SEND_FRIEND_CIRCLE_MSG = 22;
	private static final int REQUEST_CODE_FRIEND_CIRCLE_DETAIL = 23;
	protected static final int GET_CONTACT_LIST = 12;
	/**
	 * Latest FriendList reply; its paging fields set up lvContact, and it is passed to
	 * MyFriendAddActivity as "exitFriends".
	 */
	private FriendList friendList;
	private MyListView lvContact;
	/**
	 * Deduplicated friends from the latest reply, which the saving thread writes to the database;
	 * a new list is assigned for each reply.
	 */
	private ArrayList<Friends> friends;
	//好友圈
	private static final int GET_FRIEND_CIRCLE_MSG = 13;
	private static final int LIKE_FRIEND_CIRCLE_MSG_RESPONSE = 14;
	private ArrayList<FriendCircleMsgResponse.FriendCircle> friendCircles;
	private CommonThread chatListThread;
	private CommonThread contactThread;
	private CommonThread friendCircleThread;
	private CommonThread likeThread;
	private ProgressDialog dialog;

	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private String myName;
	private int chatType;
	private int createOrgType;
	private ArrayList<Friends> createOrgMember;
	/**
	 * Set in onActivityResult after returning from a friend-circle detail; while true, onResume
	 * skips its tab reloads, badge-independent setup and adapter preselection.
	 */
	private boolean notFreshFriendCircle;
	private Uri cameraPickImageUri;
	/**
	 * Members passed in as "chatMember"; when chatType is 1, onResume hands them to the contact
	 * adapter.
	 */
	private ArrayList<ContactUserList> selectedMem;
	private MyLetterListView letterListView;
	private int myAvatarId;


	private static final int UPDATE_CONTACT_LIST = 17;
	protected static final int SAVE_FRIENDS_TO_DB_SUCCESS = 16;
	private boolean isLogin;
	private SharedPreferences preferences;
	private int databaseCount;
	private CommonThread updateFriendThread;
	private CommonThread verifyFriendThread;
	/**
	 * Preferences file whose "count_status" value, when above 0, shows the new-friend badge;
	 * opening the new-friends screen removes the key.
	 */
	private SharedPreferences isHaveNewFriendStatus;
	private TextView newfriendTv;
	private RelativeLayout layoutTitle;
	private RelativeLayout tvTitle1;
    private static final int GET_MY_VERIFY_FRIEND = 101;
    private static final int SEND_MESSAGE = 24;
    private static final int REQUEST_CODE_FRESH = 103;
    private static final int SET_TALK_LIST_READ = 102;
    /**
     * Sum of noReadMessageNum over the last chat list; at 0, "mark all read" only shows a toast
     * and sends no request.
     */
    private int totalNoReadMsgCount;
    public static final int RESULT_CODE_SEND_CARD = 42;
	public static final int RESULT_CODE_ADD_CHATGROUP_FRIEND = 41;
    private static final int UPDATE_CONTACT_LIST2 = 19;
    /**
     * Overwritten by the "type" extra when the screen is not hosted; the value "1" switches both
     * update requests to MyFriendList with type=1.
     */
    String type="0";

    // 使用Handler分发Message
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread for every worker reply. Each case checks the type of msg.obj
			// before casting, and an object of another type takes the empty-state branch.
			switch (msg.what) {
			case ADD_SINGLE_FRIEND:
				// The dialog is created in init, on the parent context when hosted and on this
				// activity otherwise.
				dialog.dismiss();
				if (msg.obj instanceof ResponseMessage ) {
					ResponseMessage message = (ResponseMessage) msg.obj;
						Toast.makeText(MyFriendActivity.this, message.message, Toast.LENGTH_SHORT).show();
				}
				break;

			// Posted by the saving threads once the database write ends. It requeries this user's
			// active friends and reuses an existing adapter through changeCursor rather than
			// making a new one.
			case SAVE_FRIENDS_TO_DB_SUCCESS:
				tvFriendsEmpty.setVisibility(View.GONE);
				lvContact.setVisibility(View.VISIBLE);
				tvIsLodingFriends.setVisibility(View.GONE);
				c = getDataFromDB("friend", "isActive", 1, userId);
				if (friendContactCursorAdapter == null ) {
					friendContactCursorAdapter = new FriendCursorAdapter(MyFriendActivity.this, c,handler);
					lvContact.setAdapter(friendContactCursorAdapter);
					// Paging counters are copied from the latest FriendList only when the adapter
					// is first created here.
					lvContact.setTotalPage(friendList.totalPageNum);
					lvContact.setPageStart(friendList.page);
					lvContact.setDatasize(friendList.total);
				} else {
					friendContactCursorAdapter.changeCursor(c);
				}
				friendContactCursorAdapter.setAddChatMems(addChatMems);
				friendContactCursorAdapter.setSelectMems(selectMems);
				friendContactCursorAdapter.notifyDataSetChanged();
				// Because the cursor is not empty, startLoadContactList only binds a new adapter
				// over a new cursor and sends no request, so this step does not loop back into
				// GET_CONTACT_LIST.
				if (c.getCount() > 0) {// 服务器没有好友时不再重新请求
					MyFriendActivity.this.startLoadContactList();
				}
				break;
			// Full refresh reply: the friend table is cleared and refilled from this one reply,
			// and contains() relies on Friends.equals to drop duplicates.
			case UPDATE_CONTACT_LIST:
				if (msg.obj instanceof FriendList) {
					Log.i(TAG, "load update list");
					friendList = (FriendList) msg.obj;
						if (friendList.status.equalsIgnoreCase("ok")) {
							friends = new ArrayList<Friends>();
							// Final copies are captured for the thread, because the friendList and
							// friends fields can be replaced by a later reply before the thread
							// runs.
							final FriendList updateList = friendList;
							final ArrayList<Friends> saveFriends = friends;

							// The database work runs off the main thread; the view update waits
							// for SAVE_FRIENDS_TO_DB_SUCCESS to come back through the handler.
							new Thread(){
								public void run() {
									// Clearing the table first makes the saved set replace the old
									// rows instead of merging with them.
									DBUtils.deleteAllFriendFromDB(MyFriendActivity.this);
									for(Friends f :updateList.results ){ //这里是重复的数据本地数据库去掉 使用contains
										if (!saveFriends.contains(f)) {
											saveFriends.add(f);
										}
									}
									DBUtils.saveFriendsToDatabase(MyFriendActivity.this, saveFriends);
									handler.sendEmptyMessage(SAVE_FRIENDS_TO_DB_SUCCESS);
								};
							}.start();

						} else {
							// A reply without an "ok" status shows the empty hint and hides the
							// loading text.
							tvFriendsEmpty.setVisibility(View.VISIBLE);
							lvContact.setVisibility(View.VISIBLE);
							tvIsLodingFriends.setVisibility(View.GONE);
						}
				} else {
					tvFriendsEmpty.setVisibility(View.VISIBLE);
					lvContact.setVisibility(View.VISIBLE);
					tvIsLodingFriends.setVisibility(View.GONE);
				}
				break;
               // Paged reply from startUpdateContactList2. Only a page number of 1 or less clears
               // the table; later pages are added on top. For example, page 1 clears and saves its
               // rows, then page 2 keeps those rows and adds its own.
               case UPDATE_CONTACT_LIST2:
                   if (msg.obj instanceof FriendList) {
                            Log.i(TAG, "load update list");
                            friendList = (FriendList) msg.obj;
                                    if (friendList.status.equalsIgnoreCase("ok")) {

                                            friends = new ArrayList<Friends>();
                                            final FriendList pageList = friendList;
                                            final ArrayList<Friends> pageFriends = friends;
                                            // Computed on the main thread from the reply before
                                            // the worker starts, so the worker never reads
                                            // friendList itself.
                                            final boolean firstPage = friendList.page <= 1;

                                            new Thread(){
                                                    public void run() {
                                                            if (firstPage) {
                                                                    DBUtils.deleteAllFriendFromDB(MyFriendActivity.this);
                                                            }
                                                            for(Friends f :pageList.results ){ //这里是重复的数据本地数据库去掉 使用contains
                                                                    if (!pageFriends.contains(f)) {
                                                                            pageFriends.add(f);
                                                                    }
                                                            }
                                                            DBUtils.saveFriendsToDatabase(MyFriendActivity.this, pageFriends);
                                                            handler.sendEmptyMessage(SAVE_FRIENDS_TO_DB_SUCCESS);
                                                    };
                                            }.start();

                                    } else {
                                            tvFriendsEmpty.setVisibility(View.VISIBLE);
                                            lvContact.setVisibility(View.VISIBLE);
                                            tvIsLodingFriends.setVisibility(View.GONE);
                                    }
                    } else {
                            tvFriendsEmpty.setVisibility(View.VISIBLE);
                            lvContact.setVisibility(View.VISIBLE);
                            tvIsLodingFriends.setVisibility(View.GONE);
                    }
                    break;
			// Each reply builds a new ChatGroupAdapter, so the list always shows the latest server
			// order.
			case GET_CHAT_LIST:
				if (msg.obj instanceof ChatGroupResponse) {
					ChatGroupResponse response = (ChatGroupResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						chatGroups = response.result;
						ArrayList<ChatGroup> chatList = response.result;
						chatAdapter = new ChatGroupAdapter(response.result,
								MyFriendActivity.this,handler);
						tvChatEmpty.setVisibility(View.GONE);
						lvChat.setVisibility(View.VISIBLE);
						lvChat.setAdapter(chatAdapter);
						// Reset before summing so repeated loads don't add up; chats with 2, 0 and
						// 5 unread give 7.
						totalNoReadMsgCount = 0;
						if (chatList != null && chatList.size()>0) {
							for (ChatGroup chat: chatList) {
								totalNoReadMsgCount += chat.noReadMessageNum;
							}
						}
					} else {
						tvChatEmpty.setVisibility(View.VISIBLE);
						lvChat.setVisibility(View.GONE);
					}

				} else {
					tvChatEmpty.setVisibility(View.VISIBLE);
					lvChat.setVisibility(View.GONE);
				}
				break;
			// First load, used when the local table has no rows for this user. Duplicates are
			// removed here on the main thread, and only the delete and save run on the worker.
			case GET_CONTACT_LIST:
				if (msg.obj instanceof FriendList) {
					Log.i(TAG, "load contact list");
					friendList = (FriendList) msg.obj;
					if (friendList.status.equalsIgnoreCase("ok")) {

						friends = new ArrayList<Friends>();
						for(Friends f:friendList.results){
							if (!friends.contains(f)) {
								friends.add(f);
							}
						}

						// After writing, the worker posts SAVE_FRIENDS_TO_DB_SUCCESS, which binds
						// the list to the saved rows.
						new Thread(){
							public void run() {
								DBUtils.deleteAllFriendFromDB(MyFriendActivity.this);
								DBUtils.saveFriendsToDatabase(MyFriendActivity.this, friends);
								handler.sendEmptyMessage(SAVE_FRIENDS_TO_DB_SUCCESS);
							};
						}.start();

					} else {
						tvFriendsEmpty.setVisibility(View.VISIBLE);
						lvContact.setVisibility(View.VISIBLE);
						tvIsLodingFriends.setVisibility(View.GONE);
					}
				} else {
					tvFriendsEmpty.setVisibility(View.VISIBLE);
					lvContact.setVisibility(View.VISIBLE);
					tvIsLodingFriends.setVisibility(View.GONE);
				}
				break;
			// Replaces both the adapter and friendCircles, so the search box then filters the new
			// page.
			case GET_FRIEND_CIRCLE_MSG:
				if (msg.obj instanceof FriendCircleMsgResponse) {
					FriendCircleMsgResponse response = (FriendCircleMsgResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						tvFriendCircleEmpyty.setVisibility(View.GONE);
						lvFriendCircle.setVisibility(View.VISIBLE);
						friendCircles = response.result;
						friendCircleAdapter = new FriendCircleAdapter(response.result,
								MyFriendActivity.this,handler);
						lvFriendCircle.setAdapter(friendCircleAdapter);
					} else {
						tvFriendCircleEmpyty.setVisibility(View.VISIBLE);
						lvFriendCircle.setVisibility(View.GONE);
					}

				} else {
					tvFriendCircleEmpyty.setVisibility(View.VISIBLE);
					lvFriendCircle.setVisibility(View.GONE);
				}
				break;
			// Reply to a like; an "ok" status reloads page 1 so the new like count shows, and any
			// other status toasts the result text.
			case LIKE_FRIEND_CIRCLE_MSG_RESPONSE:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse response = (ResultReponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						startLoadFriendCircleList(1);//点赞后刷新
					}else{
						Toast.makeText(MyFriendActivity.this, response.result, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case DEL_CHAT_FROM_LIST:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						startLoadChatList();//删除后刷新
					}else{
						Toast.makeText(MyFriendActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// FriendCircleAdapter posts this code with the tapped item, and the handler turns it
			// into a like request for that message's circleMessageID.
			case FriendCircleAdapter.LIKE_FRIEND_CIRCLE_MSG:
				if (msg.obj instanceof FriendCircleMsgResponse.FriendCircle) {
					FriendCircleMsgResponse.FriendCircle friendCircle = (FriendCircleMsgResponse.FriendCircle)msg.obj;
					likeFriendCircleMsg(friendCircle.circleMessageID);
				}
				break;
				// For each verify entry whose status equals 0 and whose user is not yet in the
				// local table, a friend row is written.
				case GET_MY_VERIFY_FRIEND:
					if(msg.obj instanceof  VerifyFriendResponse){
						VerifyFriendResponse response=(VerifyFriendResponse)msg.obj;
						if(response.status.equalsIgnoreCase("ok")){
                            ArrayList<VerifyFriendResponse.VerifyFriend> list=(ArrayList<VerifyFriendResponse.VerifyFriend>)response.result;
							int count = list.size();
							for(int i=0;i<count;i++){
								VerifyFriendResponse.VerifyFriend item = list.get(i);
								if(item.status==0&&!DBUtils.isFriendExit(MyFriendActivity.this, item.verifyUserID)){
                                         saveFriend(item);
								}
							}
						}
					}
				    break;
                // Reloads the chat list after everything is marked read, so totalNoReadMsgCount is
                // summed again from the new counts.
                case SET_TALK_LIST_READ:
                    if (msg.obj instanceof ResponseResult) {
                        ResponseResult response = (ResponseResult) msg.obj;
                        if (response.status.equalsIgnoreCase("ok")) {
                            startLoadChatList();
                        }
                    }
                    break;
				default:
					break;
			}
			// Called after the switch, so the base Handler still sees every message.
			super.handleMessage(msg);
		}
	};

    /**
     * Builds a Friends row from a verify entry with an empty phone and saves it straight away on
     * the calling thread, which is the handler's main thread; a null entry is ignored.
     */
    private void saveFriend(VerifyFriendResponse.VerifyFriend item){
           if(null!=item){
        	   Friends f=new Friends();
        	   f.userID = item.verifyUserID;
        	   f.name=item.userName;
        	   f.image=item.avatarpictureID;
        	   f.phone="";
               DBUtils.saveFriendsToDatabase(this, f);
           }
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myfriend);

		//检查网络是否可用，不可用，则Toast提示网络异常
		boolean isNetWork = NetworkStateUtil.isNetworkEnable(this);
		// When offline, only this toast runs here; onResume, which follows onCreate, still binds
		// the views and loads the local list.
		if(isNetWork==false)
		{
			String str = "现无网络连接，请开通移动数据或Wifi!";
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
		else
		{
			initView();
			init();
				checkLogin();
			// When DBUtils returns false for the friend table, a full refresh from the server
			// starts before the local list is loaded.
			boolean flag = DBUtils.getDatabaseCounts(this,"friend");
			if(!flag){
				startUpdateContactList();
			}
			startLoadContactList();
		}

	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// initView and init run again on every resume, so views, listeners, preferences and the
		// header check are set up again; the header is still added only once because init checks
		// getHeaderViewsCount.
		initView();
		init();
		checkLogin();
		startLoadContactList();
		// Reads the badge state again, since MyNewFriendActivity or other screens may have changed
		// the preference while this one was paused.
		if (isHaveNewFriendStatus != null&&isHaveNewFriendStatus.getInt("count_status", -1)>0) {
			newfriendTv.setVisibility(View.VISIBLE);
		}else {
			newfriendTv.setVisibility(View.GONE);
		}

		if (!notFreshFriendCircle) {
			if (radioGroup != null) {
				// Mode 2 only checks the third tab here and starts no load itself.
				switch (mode) {
				case 0:
					startLoadChatList();
					radioGroup.check(R.id.rgtitle_rb1);
					break;
				case 1:
					startLoadMyVerifyFriendList();
					startLoadContactList();
					radioGroup.check(R.id.rgtitle_rb2);
					addIv.setImageResource(R.drawable.cross_normal);
					break;
				case 2:
					radioGroup.check(R.id.rgtitle_rb3);
					addIv.setImageResource(R.drawable.cross_normal);
					break;
				default:
					startLoadChatList();
					break;
				}
			}

			// A missing or negative stored UserId hides the add button.
			if (preferences.getLong("UserId", -1)<0) {
				addIv.setVisibility(View.GONE);
			}

			// In picker launches, earlier choices are handed to the adapter: the chat members when
			// chatType is 1, or the organisation members when createOrgType is 2.
			if (chatType==1 && friendContactCursorAdapter!=null) {
				friendContactCursorAdapter.setResult(selectedMem);
			}

			if (createOrgType==2&& friendContactCursorAdapter!= null) {
				friendContactCursorAdapter.setFriendsResult(createOrgMember);
			}
			Log.i(TAG, "onresume init titlebar");

		}

	}
	/**
	 * The "login" flag read here gates onCheckedChanged and the top-right button, which both do
	 * nothing while it is false.
	 */
	private void checkLogin() {
		isLogin = preferences.getBoolean("login", false);
		if (!isLogin) {
			layoutLoginHint.setVisibility(View.VISIBLE);
		}else {
			layoutLoginHint.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onDestroy() {
		// The cursor is unmanaged before it is closed, so the activity does not also try to handle
		// it; after that, both image-loader caches are cleared.
		stopManagingCursor(c);
		if (c != null && !c.isClosed()) {
			c.close();
		}
		imageLoaders.clearMemoryCache();
		imageLoaders.clearDiscCache();
		super.onDestroy();
	}

	private void initView() {
		// Local queries in this class go through this helper.
		dbHelper = DBHelper.getInstance(this);

		// 初始化标题栏
		TitlebarUtil.initRgTitlebarIv(this, null, new String[] { "聊天", "好友",
				"好友圈" }, R.drawable.ellipsis, this);
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		addIv = (ImageView) findViewById(R.id.rgtitle_iv_righttop);
		if (preferences.getLong("UserId", -1)<0) {
			addIv.setVisibility(View.GONE);
		}
		isHaveNewFriendStatus = getSharedPreferences("isHaveNewFriendStatus", MODE_PRIVATE);
		myName = preferences.getString("UserRealName", "匿名");
		layoutTitle = (RelativeLayout)findViewById(R.id.myfriend_layout_title);
		tvTitle1 = (RelativeLayout)findViewById(R.id.myfriend_layout_tv_title);
		radioGroup = (RadioGroup) findViewById(R.id.rgtitle_rg_head);

		tvHead = (TextView) findViewById(R.id.myfriend_tv_head);
		btnBack = (Button) findViewById(R.id.myfriend_btn_back);
		btnRefresh = (Button) findViewById(R.id.myfriend_btn_refresh);
		tvHead.setText("我的好友");

		btnBack.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);

		layoutLoginHint = (LinearLayout) findViewById(R.id.myfriend_layout_loginhint);
		btnLogin = (Button) findViewById(R.id.loginhint_btn);
		btnLogin.setOnClickListener(this);

		et = (EditText) findViewById(R.id.sb_et);
		et.addTextChangedListener(textWatcher);

		layoutShow = (LinearLayout) findViewById(R.id.myfriend_ll_show);
		// 聊天
		llChat = (LinearLayout) findViewById(R.id.myfriend_ll_chat);
		tvChatEmpty = (TextView) findViewById(R.id.textView_favorite_empty);
		lvChat = (ListView) findViewById(R.id.myfriend_lv_chat);
		lvChat.setOnItemClickListener(this);
		// Menu item id 1 is the delete action handled in onContextItemSelected.
		lvChat.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
											ContextMenuInfo menuInfo) {
				menu.add(1, 1, 0, "删除");
			}

		});

		// 好友圈
		llFriendCircle = (LinearLayout) findViewById(R.id.myfriend_ll_friendcircle);
		tvFriendCircleEmpyty = (TextView) findViewById(R.id.myfriend_friendcircle_tv_empty);
		lvFriendCircle = (ListView) findViewById(R.id.myfriend_friendcircle_lv);
		lvFriendCircle.setOnItemClickListener(this);
		// 联系人
		llContact = (LinearLayout) findViewById(R.id.myfriend_ll_contact);
		tvIsLodingFriends = (TextView) findViewById(R.id.myfriend_contact_tv_loading);
		lvContact = (MyListView) findViewById(R.id.myfriend_lv_contact);
		// The list reports the next page it needs; only a page of 1 or more starts a paged update.
		lvContact.setNextPageCallBack(new MyListView.NextPageCallBack(){

			@Override
			public void nextPage(int page) {
				if(page>=1){
					System.out.println("=====>"+page);
                    startUpdateContactList2(page);
				}
			}

		});
		lvContact.setOnItemClickListener(this);

		// 字母索引
		letterListView = (MyLetterListView) findViewById(R.id.myfriend_letterlistview);
		// The adapter's alphaIndexer maps a letter to a row position, and a letter with no entry
		// leaves the list where it is.
		letterListView.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(final String s) {
				if(friendContactCursorAdapter != null) {
					HashMap<String, Integer> alphaIndexer = friendContactCursorAdapter.getAlphaIndexer();
					if (alphaIndexer.get(s)!= null) {
						int position = alphaIndexer.get(s);
						lvContact.setSelection(position);
					}
				}
			}
		});
		tvOverlay = (TextView) findViewById(R.id.myfriend_tv_overlay);
		letterListView.setTextView(tvOverlay);

		// Builds the header once and also binds newfriendTv and tvFriendsEmpty, which stay null
		// until this runs.
		headViewNewFriend = initHeadViewNewFriend();

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only chat rows carry a ChatGroupAdapter.ViewHolder tag, so delete acts only on those
		// rows and is ignored elsewhere.
		AdapterContextMenuInfo info = ((AdapterContextMenuInfo)item.getMenuInfo());
		Object obj = info.targetView.getTag();
		switch (item.getItemId()) {
			case 1:
				if (obj instanceof ChatGroupAdapter.ViewHolder) {
					ChatGroupAdapter.ViewHolder holder = (ChatGroupAdapter.ViewHolder) obj;
					startDelChatGroup(holder.chatGroup.iD);
				}
				break;

			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	private Cursor searchFriendsFromDB(String key) {
		// The key is wrapped as "%key%" and bound as an argument, so "an" matches any active name
		// of this user that contains "an"; a % or _ typed into the key acts as a LIKE wildcard.
		Cursor cursor = dbHelper.query("friend", null, "name like ? and isActive = ? and myUserId = ?", new String[] { "%"+key+"%", "1", String.valueOf(userId) }, null, null, null);
		return cursor;
	}

	private void init() {
		// The stored user JSON gives the avatar id, which becomes 0 when it is not numeric or when
		// no JSON is stored.
		String userInfoStr=preferences.getString("userInfo", "");
		if (!userInfoStr.equals("")) {
			Gson gson=new Gson();
			Login2Message loginMessage = gson.fromJson(userInfoStr, Login2Message.class);
			myAvatarId = StringUtil.isNumber(loginMessage.avatarpictureID) ? Integer
					.parseInt(loginMessage.avatarpictureID) : 0;
		}

		Activity activity = this.getParent();
		// Hosted inside HomeActivity, the screen takes its user id from the parent and keeps the
		// tab bar; otherwise it works as a standalone picker.
		if (activity != null && activity instanceof HomeActivity) {
			parentActivity = (HomeActivity) this.getParent();
			userId = parentActivity.userId;
			dialog = new ProgressDialog(this.getParent());
		}else {
			// A standalone launch must carry an extras bundle, since getExtras() is read directly.
			userId = this.getIntent().getExtras().getLong("userId");
			addChatMems = this.getIntent().getExtras().getBoolean("addChatMems", false);
			selectMems = this.getIntent().getExtras().getBoolean("selectMems",false);
			selectedMem = (ArrayList<ContactUserList>) this.getIntent().getSerializableExtra("chatMember");
			chatType = this.getIntent().getIntExtra("chatType", -1);
			createOrgType = this.getIntent().getIntExtra("CreateOrgType", -1);
			createOrgMember = (ArrayList<Friends>)this.getIntent().getSerializableExtra("CreateOrgMember");
			type = this.getIntent().getStringExtra("type");
			llContact.setVisibility(View.VISIBLE);
			llChat.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.GONE);
			dialog = new ProgressDialog(this);

			// Picker launches begin at 0 and move to contact mode when addChatMems or selectMems
			// is set, which is what the search box then filters.
			mode = 0;
			if (addChatMems) {
				mode = 1;
				layoutTitle.setVisibility(View.GONE);
				tvTitle1.setVisibility(View.VISIBLE);
				TitlebarUtil.initTitlebarTv(this, "返回", "添加参与人", "确定");
			}

			if (selectMems) {
				mode = 1;
				layoutTitle.setVisibility(View.GONE);
			}

		}
		// The header appears only when browsing, not picking, and the header count check keeps
		// repeated init calls from adding it twice.
		if (headViewNewFriend != null ) {
			if (!selectMems && !addChatMems) {
				if (0 == lvContact.getHeaderViewsCount()) {
					lvContact.addHeaderView(headViewNewFriend);
				}
			}
		}
	}


	private View initHeadViewNewFriend() {
		// The header is inflated once, and later calls return the same view with its listeners.
		if (headView == null) {
			headView = View.inflate(this, R.layout.myfriend_headview, null);
			headView.findViewById(R.id.myfriendheadview_ll_update).setOnClickListener(this);
			headView.findViewById(R.id.myfriendheadview_ll_newfriend).setOnClickListener(this);
			headView.findViewById(R.id.myfriendheadview_ll_inactivefriend).setOnClickListener(this);
			headView.findViewById(R.id.myfriendheadview_ll_lablack).setOnClickListener(this);
			newfriendTv = (TextView)headView.findViewById(R.id.newfrienditem_tv_noreadmsgcount);
			tvFriendsEmpty = (TextView)headView.findViewById(R.id.myfriendheadview_tv_empty);

		}
		return headView;
	}

	@Override
	public void onClick(View v) {
		// All click listeners in this activity, its header and its title bars share this dispatch
		// on view id.
		switch (v.getId()) {
			case R.id.loginhint_btn:
				Intent loginIntent=new Intent(this,UserLoginActivity.class);
				loginIntent.putExtra("rgType", 2);
				startActivity(loginIntent);
				break;
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Confirm in add-participants mode returns the adapter's selected friends under
			// RESULT_CODE_ADD_CHATGROUP_FRIEND.
			if (friendContactCursorAdapter != null) {
				friendsList = friendContactCursorAdapter.friendslist;
			}
			Intent addIntent = new Intent();
			addIntent.putExtra("friendsList",friendsList);

			setResult(RESULT_CODE_ADD_CHATGROUP_FRIEND, addIntent);
			finish();

			break;
		case R.id.myfriend_btn_refresh:
			startLoadChatList();
			break;
		case R.id.myfriendheadview_ll_update:
			startUpdateContactList();
			break;
		case R.id.myfriendheadview_ll_newfriend:
			{
				System.out.println(isHaveNewFriendStatus==null);
				// Opening the new-friends screen removes the flag, so the badge stays hidden on
				// later resumes.
				if (isHaveNewFriendStatus.getInt("count_status", -1)>0) {
					newfriendTv.setVisibility(View.GONE);
					SharedPreferences.Editor editor=isHaveNewFriendStatus.edit();
					editor.remove("count_status");
					editor.commit();
				}

				Intent intent1 = new Intent(this, MyNewFriendActivity.class);
				startActivity(intent1);
			}
			break;
			case R.id.myfriendheadview_ll_inactivefriend:
				Intent inActiveintent=new Intent(this,MyInactiveFriendActivity.class);
				startActivity(inActiveintent);
				break;
			case R.id.myfriendheadview_ll_lablack:
				Intent inActiveintents=new Intent(this, Lablacklist.class);
				// Opened with request code 1000, which has no case in onActivityResult.
				startActivityForResult(inActiveintents,1000);
				break;
			case R.id.rgtitle_tv_lefttop://左上角
				layoutShow.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.GONE);
				break;
			case R.id.rgtitle_iv_righttop:
				// Does nothing while logged out. Mode 0 shows the chat menu once a chat list has
				// loaded, mode 2 shows the post dialog, and any other mode opens the add-friend
				// screen.
				if (isLogin) {
					if (mode == 0) {
						if (chatGroups !=null) {
							ArrayList<DataString> dataStrings = new ArrayList<DataString>();
							DataString ds1 = new DataString();
							ds1.resourcesid = R.drawable.set_read;
							ds1.index=1;
							ds1.name = "全部标为已读";
							dataStrings.add(ds1);

							DataString ds2 = new DataString();
							ds2.resourcesid = R.drawable.new_chat;
							ds2.index=2;
							ds2.name = "新建聊天";
							dataStrings.add(ds2);
							FunctionMenuDialog orderDialog;
							orderDialog = new FunctionMenuDialog(this,
									R.style.dialog,
									dataStrings,
									new FunctionMenuDialog.FunctionMenuOnclickListener() {

										@Override
										public void dialogOnclick(int index) {
											switch (index) {
												case 1:
													// The request is skipped when nothing is unread;
													// when it is sent, HomeActivity's unread badge is
													// hidden at once instead of waiting for the reply.
													if (totalNoReadMsgCount != 0 ) {
														String url = "http://service.example:8080/AndroidService.svc/SetMyTalkListIsRead?myUserID="+userId;
														CommonThread setReadThread = new CommonThread(SET_TALK_LIST_READ, handler, url, MyFriendActivity.this, ResponseResult.class);
														setReadThread.start();
														HomeActivity.tvNoReadMsgCount.setVisibility(View.GONE);
													}else {
														Toast.makeText(MyFriendActivity.this, "没有未读信息", Toast.LENGTH_SHORT).show();
													}
													break;

												case 2:
													Intent intent = new Intent(MyFriendActivity.this,NewChatFromFriendActivity.class);
													startActivity(intent);
													break;
											}
										}
									});
							DisplayMetrics dm = new DisplayMetrics();
							this.getWindowManager().getDefaultDisplay().getMetrics(dm);
							// Centres the menu dialog on screen.
							WindowManager.LayoutParams lp = orderDialog.getWindow()
									.getAttributes();
							lp.gravity = Gravity.CENTER;
							orderDialog.getWindow().setAttributes(lp);
							orderDialog.setCanceledOnTouchOutside(true);
							orderDialog.show();

						}
					}else if (mode == 2) {
						// Offers three ways to post: take a photo (3023), pick an image (3021), or
						// a text post sent straight to CreateFriendCircleActivity.
						friendCircleDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(this, android.R.style.Theme_Light))
								.setNegativeButton("取消", null).create();
						View view = View.inflate(this,
								R.layout.add_friendcircle_dialog, null);

						friendCircleDialog.setView(view, 0, 0, 0, 0);

						TextView head = (TextView) view.findViewById(R.id.tvtitle_tv_head);
						TextView takePhoto = (TextView) view.findViewById(R.id.take_photo);
						TextView pickPhoto = (TextView) view.findViewById(R.id.pick_photo);
						TextView text = (TextView) view.findViewById(R.id.text);
						head.setText(R.string.attachToContact);

						//拍照
						takePhoto.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ImageUpload imageUpload = new ImageUpload();
								// The Uri is kept in a field because the camera result is matched
								// back to it in onActivityResult.
								cameraPickImageUri = imageUpload.getImagePathUri(MyFriendActivity.this);
								Intent cameraIntent = imageUpload.openCameraImage(cameraPickImageUri);
								startActivityForResult(cameraIntent, 3023);
								friendCircleDialog.dismiss();
							}
						});

						//本地相册选择
						pickPhoto.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ImageUpload imageUpload = new ImageUpload();
								Intent localImageIntent = imageUpload.openLocalImage();
								startActivityForResult(localImageIntent, 3021);
								friendCircleDialog.dismiss();
							}
						});

						//发布好友圈
						text.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyFriendActivity.this, CreateFriendCircleActivity.class);
								intent.putExtra("userId", userId);
								startActivityForResult(intent, REQUEST_CODE_SEND_FRIEND_CIRCLE_MSG);
								friendCircleDialog.dismiss();
							}
						});

						friendCircleDialog.show();
					}else {
						Intent intent1 = new Intent(this, MyFriendAddActivity.class);
						intent1.putExtra("exitFriends", friendList);
						startActivity(intent1);
					}
				}
				break;
		}
	}


	/**
	 * A new request starts only when no earlier one is still alive, so repeated taps during a load
	 * are dropped.
	 */
	private void startLoadChatList() {
		String url = "http://service.example:8080/AndroidService.svc/GetMyTalkList?myUserID=" + userId;
		if (chatListThread == null || !chatListThread.isAlive()) {
			System.out.println("loadChatlist---->"+url);
			chatListThread = new CommonThread(GET_CHAT_LIST, handler, url,
					this, ChatGroupResponse.class);
			chatListThread.start();
		}
	}
	/**
	 * No alive check here; every call sends its own delete request.
	 */
	private void startDelChatGroup(int iD) {
		String url = "http://service.example:8080/AndroidService.svc/DelBaseTalkList?baseTalkListID="+iD;
		CommonThread delChatThread = new CommonThread(DEL_CHAT_FROM_LIST, handler, url, this, ResponseMessage.class);
		delChatThread.start();
	}
	private void startLoadFriendCircleList(int page) {
		// Callers in this class always pass page 1.
		String url = "http://service.example:8080/AndroidService.svc/GetCircleMessageList?userID=" + userId+"&page="+page;
		System.out.println("获得好友圈列表------>"+url);
		if (friendCircleThread == null || !friendCircleThread.isAlive()) {
			friendCircleThread = new CommonThread(GET_FRIEND_CIRCLE_MSG, handler, url,
					this, FriendCircleMsgResponse.class);
			friendCircleThread.start();
		}
	}
	private void startLoadMyVerifyFriendList() {
		// Every call starts a new thread without an alive check, so each visit to the friends tab
		// sends a request.
		String url = "http://service.example:8080/AndroidService.svc/GetMyUserFriendVerifyList?userID=" + userId;
		CommonThread thread = new CommonThread(GET_MY_VERIFY_FRIEND, handler, url,
				this, VerifyFriendResponse.class);
		thread.start();
	}
	private void startLoadContactList() {
		// A new adapter is bound to a new cursor, and the old cursor is closed only after the
		// swap, so the list never holds a closed cursor.
		Cursor oldCursor = c;
		c = getDataFromDB("friend","isActive",1,userId);
		if (c!=null) {
			friendContactCursorAdapter = new FriendCursorAdapter(MyFriendActivity.this,c,handler);
			friendContactCursorAdapter.setAddChatMems(addChatMems);
			friendContactCursorAdapter.setSelectMems(selectMems);
			lvContact.setAdapter(friendContactCursorAdapter);
			if (oldCursor != null && oldCursor != c && !oldCursor.isClosed()) {
				oldCursor.close();
			}
		}else {
			lvContact.setVisibility(View.GONE);
		}
		// No local rows for this user: the empty hint is hidden, the loading text is shown, and
		// page 1 is fetched from the server unless a fetch is already running.
		if (!c.moveToFirst()) {
			if (tvFriendsEmpty != null) {
				tvFriendsEmpty.setVisibility(View.GONE);
			}
			lvContact.setVisibility(View.GONE);
			tvIsLodingFriends.setVisibility(View.VISIBLE);
			String url = "http://service.example:8080/AndroidService.svc/MyFriendList?userID="+userId+"&page=1";
				if (contactThread == null || !contactThread.isAlive()) {
					contactThread = new CommonThread(GET_CONTACT_LIST, handler, url, this, FriendList.class);
					contactThread.start();
				}
		}	
		
	}
	/**
	 * Full refresh, run from the header's update row or when DBUtils reports false for the friend
	 * table; each call replaces updateFriendThread without checking for one still running.
	 */
	private void startUpdateContactList() {
		tvIsLodingFriends.setText("联系人更新中,需要耗费一定时间,请耐心");
		tvFriendsEmpty.setVisibility(View.GONE);
		lvContact.setVisibility(View.GONE);
		tvIsLodingFriends.setVisibility(View.VISIBLE);

		String url = "http://service.example:8080/AndroidService.svc/MyFriendListExtend?userID="+userId+"&type=0";
		// Type "1" sends the same MyFriendList request with page=0 and type=1 instead of the
		// extended list.
		if ("1".equals(type)) {
			url = "http://service.example:8080/AndroidService.svc/MyFriendList?userID="+userId+"&page=0&type=1";
		}
		System.out.println("好友列表---->"+url);
		updateFriendThread = new CommonThread(UPDATE_CONTACT_LIST, handler, url, this, FriendList.class);
		updateFriendThread.start();
	}
    /**
     * Paged refresh driven by lvContact; the reply goes to UPDATE_CONTACT_LIST2, where only page 1
     * or below clears the table.
     */
    private void startUpdateContactList2(int page) {
        tvIsLodingFriends.setText("联系人更新中,需要耗费一定时间,请耐心");
        tvFriendsEmpty.setVisibility(View.GONE);
        lvContact.setVisibility(View.GONE);
        tvIsLodingFriends.setVisibility(View.VISIBLE);

        String url = "http://service.example:8080/AndroidService.svc/MyFriendListForPage?userID="+userId+"&type=0&page="+page;
        // With type "1" the page argument is not used, and the request is the same single list
        // sent by startUpdateContactList.
        if ("1".equals(type)) {
            url = "http://service.example:8080/AndroidService.svc/MyFriendList?userID="+userId+"&page=0&type=1";
        }
        System.out.println("好友列表---->"+url);
        updateFriendThread = new CommonThread(UPDATE_CONTACT_LIST2, handler, url, this, FriendList.class);
        updateFriendThread.start();
    }


	private void likeFriendCircleMsg(int msgId) {
		String url = "http://service.example:8080/AndroidService.svc/GetMessageIDForLike?userID=" + userId+"&groupMessageID="+msgId;
		// While one like is still in flight, taps on other likes are dropped.
		if (likeThread == null || !likeThread.isAlive()) {
			likeThread = new CommonThread(LIKE_FRIEND_CIRCLE_MSG_RESPONSE, handler, url,
					this, ResultReponse.class);
			likeThread.start();
		}
	}

	/**
	 * Table and column names are joined into the SQL and only the value is bound, so callers must
	 * pass fixed names. ("friend","myUserId",42) gives "select * from friend where (myUserId = ? )
	 * ORDER BY firstletter ASC" with argument "42". This form has no isActive filter.
	 */
	private Cursor getDataFromDB(String TabName,String queryName,long queryValue) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(TabName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? ) ORDER BY ");
		buffer.append("firstletter");
		buffer.append(" ASC");
		String sql = buffer.toString();
		String[] selectionArgs = {String.valueOf(queryValue)};
		return dbHelper.rawQuery(sql, selectionArgs);
	}
	/**
	 * Same as the three-argument form plus a bound myUserId condition; ("friend","isActive",1,42)
	 * gives "... where (isActive = ? and myUserId = ? ) ..." with arguments "1" and "42".
	 */
	private Cursor getDataFromDB(String TabName, String queryName,long queryValue, long userID) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(TabName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? and ");
		buffer.append("myUserId");
		buffer.append(" = ? ) ORDER BY ");
		buffer.append("firstletter");
		buffer.append(" ASC");
		String sql = buffer.toString();
		String[] selectionArgs = {String.valueOf(queryValue), String.valueOf(userID)};
		return dbHelper.rawQuery(sql, selectionArgs);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Object object = parent.getItemAtPosition(position);

		// Friend rows are told apart by their view tag; other rows are dispatched by the type of
		// the adapter item.
		if (view.getTag() instanceof FriendCursorAdapter.ViewHolder) {
			FriendCursorAdapter.ViewHolder holder = (FriendCursorAdapter.ViewHolder) view.getTag();
			// A standalone launch with selectMems returns the friend as a card; anything else
			// opens the friend's profile.
			if (!(parentActivity!= null)&& selectMems) {
				Intent intent = new Intent();
				intent.putExtra("friend", holder.friend);
				setResult(RESULT_CODE_SEND_CARD, intent);
				finish();
			}else {
				Intent intent = new Intent(this,PersonalDataActivity.class);
				intent.putExtra("friend", holder.friend);
				intent.putExtra("UserId", userId);
				startActivity(intent);
			}
		}else {
			if (object instanceof Friends) {
				Friends friend = (Friends)object;
				// Without a parent activity, a Friends item is returned to the caller instead of
				// opening a profile.
				if (parentActivity == null) {
					Intent intent = new Intent();
					intent.putExtra("friend", friend);
					setResult(RESULT_CODE_ADD_CHATGROUP_FRIEND, intent);
					finish();
				}else {
					Intent intent = new Intent(this,PersonalDataActivity.class);
					intent.putExtra("friend", friend);
					intent.putExtra("UserId", userId);
					startActivity(intent);
				}
			}else if (object instanceof ChatGroup) {
				ChatGroup chatGroup = (ChatGroup) object;
				Intent chat = new Intent(this, ChatActivity.class);
				chat.putExtra("chatId", chatGroup.iD);
				// Chat type 1 opens a one-to-one chat, built from the chat's source fields; any
				// other type opens a group chat with id, name, member count and the whole
				// ChatGroup.
				if (chatGroup.type == 1) {
					Friends friend = new Friends();
					friend.userID = chatGroup.sourceID;
					friend.name = chatGroup.sourceName;
					friend.image = chatGroup.userAvatimageID;
					chat.putExtra("UserId", userId);
					chat.putExtra("myAvatarId", myAvatarId);
					chat.putExtra("friend", friend);
				}else {
					chat.putExtra("UserId", userId);
					chat.putExtra("myAvatarId", myAvatarId);
					chat.putExtra("groupChatId", chatGroup.sourceID);
					chat.putExtra("groupChatName", chatGroup.sourceName);
					chat.putExtra("memeberCount", chatGroup.memeberCount);
					chat.putExtra("info", chatGroup);
				}
				startActivity(chat);
			}else if (object instanceof FriendCircleMsgResponse.FriendCircle) {
				FriendCircleMsgResponse.FriendCircle friendCircle = (FriendCircleMsgResponse.FriendCircle) object;
				Intent detailIntent = new Intent(this, DetailDemoActivity.class);
				// A shared post opens the shared message: with sharedMessageID 0 and
				// circleMessageID 57, the detail screen gets 57, and a nonzero sharedMessageID is
				// used as it is.
				detailIntent.putExtra("GROUP_MESSAGE_ID", friendCircle.sharedMessageID==0 ?
						friendCircle.circleMessageID:friendCircle.sharedMessageID);
				detailIntent.putExtra("GROUP_ID", friendCircle.sharedMessageGroupID);
				System.out.println(friendCircle.sharedMessageGroupID);
				startActivityForResult(detailIntent, REQUEST_CODE_FRESH);

			}
		}

	}

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set whatever the result code, so the next onResume skips its reloads.
        if (requestCode == REQUEST_CODE_FRIEND_CIRCLE_DETAIL) {
            notFreshFriendCircle = true;
        }

        if (resultCode == Activity.RESULT_OK) {//图片路径uri
            switch (requestCode) {
                // The camera photo is read from the Uri saved when the camera was launched, not
                // from the returned intent.
                case 3023:
                    if (cameraPickImageUri != null) {
                        Intent intent = new Intent(this, CreateFriendCircleActivity.class);
                        intent.putExtra("imageUri",
                                cameraPickImageUri);
                        intent.putExtra("userId", userId);
                        startActivityForResult(intent, REQUEST_CODE_SEND_FRIEND_CIRCLE_MSG);
                    }
                    break;
                //图片uri
                case 3021:
                    Uri imageData = data.getData();
                    Intent intent = new Intent(this, CreateFriendCircleActivity.class);
                    intent.putExtra("imageUri", imageData);
                    intent.putExtra("userId", userId);
                    startActivityForResult(intent, REQUEST_CODE_SEND_FRIEND_CIRCLE_MSG);
                    break;
                case REQUEST_CODE_ADD_SINGLE_FRIEND:
                    @SuppressWarnings("unused")
                    Uri uri = data.getData();

                    break;
                case REQUEST_CODE_SEND_FRIEND_CIRCLE_MSG:
                    @SuppressWarnings("unused")
                    Bundle bundle = data.getExtras();
                    startLoadFriendCircleList(1);
                    break;
                // The detail screen reports through "isFresh" whether the feed changed; when it
                // did not, the flag keeps onResume from reloading.
                case REQUEST_CODE_FRESH:
                    boolean isFresh = data.getBooleanExtra("isFresh", false);
                    if (isFresh) {
                        startLoadFriendCircleList(1);
                    } else {
                        notFreshFriendCircle = true;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // Results other than OK or CANCELED are passed on to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onCheckedChanged(int which) {
		// 需要判断当前的登录状态，若没登录，则不做处理
			if (isLogin) {
				// Each tab shows its own panel, starts its load and sets mode, which the search
				// box and the top-right button then follow.
				switch (which) {
					case 0:
						addIv.setImageResource(R.drawable.ellipsis);
						llChat.setVisibility(View.VISIBLE);
						llFriendCircle.setVisibility(View.GONE);
						llContact.setVisibility(View.GONE);
						btnRefresh.setVisibility(View.VISIBLE);
						startLoadChatList();
						mode = 0;
						break;
					case 1:
						addIv.setImageResource(R.drawable.cross_normal);
						llChat.setVisibility(View.GONE);
						llFriendCircle.setVisibility(View.GONE);
						llContact.setVisibility(View.VISIBLE);
						btnRefresh.setVisibility(View.GONE);
						// Verify entries are fetched along with the list, so accepted friends get
						// written to the local table.
						startLoadMyVerifyFriendList();
						startLoadContactList();
						if (isHaveNewFriendStatus.getInt("count_status", -1)>0) {
							newfriendTv.setVisibility(View.VISIBLE);
						}else {
							newfriendTv.setVisibility(View.GONE);
						}
						mode = 1;

						break;
					case 2:
						addIv.setImageResource(R.drawable.cross_normal);
						llChat.setVisibility(View.GONE);
						llFriendCircle.setVisibility(View.VISIBLE);
						llContact.setVisibility(View.GONE);
						btnRefresh.setVisibility(View.GONE);
						startLoadFriendCircleList(1);
						mode = 2;
						break;
				}
			}
	}

	private TextWatcher textWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Filters on every keystroke by the current mode; an empty key restores the full data.
			String key = s.toString();
			Log.i(TAG,"onTextChanged ... "+s.toString());
			switch (mode){
				case 0:
					if (chatAdapter != null) {//chatList
						if(!key.equals("") ){
							ArrayList<ChatGroup> searchResult = new ArrayList<ChatGroup>();
							for (ChatGroup chatGroup : chatGroups) {
								// String.contains, so the match is case-sensitive and can occur
								// anywhere in the name.
								if (chatGroup.sourceName.contains(key)) {
									searchResult.add(chatGroup);
								}
							}
							chatAdapter.setResult(searchResult);
						}else {
							if (chatGroups!=null) {
								chatAdapter.setResult(chatGroups);
							}
						}

						chatAdapter.notifyDataSetChanged();
					}
					break;
				case 1:
					//联系人
					if (key.equals("")) {
						// An empty key requeries every row for this user.
						c = getDataFromDB("friend","myUserId",userId);
					}else {
						c = searchFriendsFromDB(key);
					}
					// changeCursor closes the previous cursor, so each keystroke does not leave
					// the old one open.
					friendContactCursorAdapter.changeCursor(c);
					friendContactCursorAdapter.notifyDataSetChanged();

					break;
				case 2:
					//好友圈
					if (friendCircleAdapter != null) {
						if(!key.equals("") ){
							ArrayList<FriendCircleMsgResponse.FriendCircle> searchResult = new ArrayList<FriendCircleMsgResponse.FriendCircle>();
							for (FriendCircleMsgResponse.FriendCircle friendCircle : friendCircles) {
								// A post matches when its author name, title or message text
								// contains the key.
								if (friendCircle.userName.contains(key) || friendCircle.getTitle().contains(key)
										|| friendCircle.getMsg().contains(key)) {
									searchResult.add(friendCircle);
								}

							}
							friendCircleAdapter.setResult(searchResult);
						}else {
							friendCircleAdapter.setResult(friendCircles);
						}
						friendCircleAdapter.notifyDataSetChanged();
					}
					break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before,
									  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

}
