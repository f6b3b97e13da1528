/*
 * Shows a group's discussions for management and lets a manager pin, unpin, delete or convert each
 * one. All network work runs on worker threads (CommonThread, SubmitDoGet, SubmitDoPost), and each
 * worker reports back through the single handler using its own message code. Pin, unpin and delete
 * replies trigger a fresh list load. A conversion reply shows the server message and closes the
 * screen. init() must run before startLoadOrgDiscuss(), because the load URL needs the group and
 * user ids read from the launching intent. List loads never overlap: a reload asked for while one
 * runs sets reloadPending, and the reload is replayed when the running load reports.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.AnnResponse;
import com.telsanix.ResponseBean.AnnResponse.Ann;
import com.telsanix.ResponseBean.GroupMessageDetailResponse.AnnImageList;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.adapter.OrgDiscussAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.FunctionMenuDialog;
import com.telsanix.view.FunctionMenuDialog.FunctionMenuOnclickListener;
import com.telsanix.view.MyListView;

import java.lang.Thread.State;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 社团讨论的管理界面
 */
public class ManagerDiscussActivity extends Activity implements OnClickListener, OnItemClickListener {
	/**
	 * Only one of lv, tvEmpty and llLoading is visible at a time. startLoadOrgDiscuss shows
	 * llLoading, and the handler then shows either lv or tvEmpty.
	 */
	private MyListView lv;
	
	private TextView tvEmpty;
	private LinearLayout llLoading;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Each worker thread receives one of these codes and posts it back as msg.what. The codes must
	 * stay distinct from each other and from OrgDiscussAdapter.DISCUSS_TO_HANDLER, because
	 * handleMessage switches on msg.what alone.
	 */
	private static final int GET_ORGNAZITION_DISCUSS = 3;
	private static final int SUBMIT_OK = 100;
	
	private static final int SET_TOP = 27;
	private static final int CANCLE_SET_TOP = 28;
	
	private static final int DELETE_DISCUSS_RESULT = 10;
	
	/**
	 * Pin and unpin requests from both the context menu and the function dialog share this one
	 * thread. A new thread is built only when the previous one is not alive. While one request
	 * runs, the old thread is no longer in State.NEW, so a second request is silently dropped.
	 */
	private SubmitDoGet doGet;
	private OrgDiscussAdapter adapter;
	
	/**
	 * Defaults to -1 when the launching intent carries no "groupId" extra. The -1 is then sent as
	 * is in every request URL.
	 */
	private int GroupID;
	private long userid;
	
	/**
	 * Set to true on any return from the detail screen, and read in onRestart.
	 */
	private boolean notFreshDiscuss;
	
	/**
	 * Holds the conversion POST and follows the same reuse rule as doGet: while it is alive, new
	 * conversion requests are ignored.
	 */
	private SubmitDoPost submit;
	private CommonThread orgAnnouncementThread;
	/**
	 * Marks that a load was requested while orgAnnouncementThread was still running.
	 */
	private boolean reloadPending;
	private static final int REQUEST_CODE_ADD_DISCUSS = 21;
	private static final int REQUEST_CODE_DISCUSS_DETAIL = 22;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_ann_act_discuss_layout);
		// The order matters: init() fills the views, GroupID and userid that startLoadOrgDiscuss
		// reads.
		init();
		startLoadOrgDiscuss();
	}
	
	private void init() {
		// onClick handles the title bar's left and right view ids.
		TitlebarUtil.initTitlebarTv(this, "返回", "管理讨论", "新建讨论");
		progressDialog = new ProgressDialog(this);
		
		GroupID = getIntent().getIntExtra("groupId", -1);
		userid = getIntent().getLongExtra("USER_ID", -1);
		
		llLoading = (LinearLayout) findViewById(R.id.orgdis_layout_loading);
		tvEmpty = (TextView) findViewById(R.id.aaa_tv_empty);
		lv = (MyListView) findViewById(R.id.aaa_lv);
		lv.setOnItemClickListener(this);
		// Item ids 2 (pin) and 1 (unpin) are the ids that onContextItemSelected switches on.
		lv.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				setIconEnable(menu, true);
				menu.setHeaderTitle("操作");
				menu.add(0, 2, 0, "置顶").setIcon(R.drawable.top_set);
				menu.add(0, 1, 0, "取消置顶").setIcon(R.drawable.top_cancle);
			}
		});
	}
	/**
	 * Uses reflection to call the hidden setOptionalIconsVisible on MenuBuilder so the context
	 * menu shows its icons. Any failure, such as a missing class or a menu of another type, is
	 * caught and printed. The menu is still shown; only this call is skipped.
	 */
	private void setIconEnable(Menu menu, boolean enable)   
	{   
	    try  
	    {   
	        Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");   
	        Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);   
	        m.setAccessible(true);   
	  
	        // MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)   
	        m.invoke(menu, enable);   
	    }   
	    catch (Exception e)   
	    {   
	        e.printStackTrace();   
	    }   
	}
	/**
	 * The handler is created while the activity is constructed on the main thread, so it binds to
	 * the main looper. That is why it can touch views when worker threads post to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ORGNAZITION_DISCUSS:
				// Clearing the reference lets the next startLoadOrgDiscuss build a new thread
				// instead of seeing a finished one.
				orgAnnouncementThread = null;
				// A reload was asked for while this load ran, so this result is discarded. A new
				// load starts and the loading view stays visible.
				if(reloadPending) {
					reloadPending = false;
					startLoadOrgDiscuss();
					break;
				}
				llLoading.setVisibility(View.GONE);
				// Any obj other than an AnnResponse or a String leaves the list, the empty view
				// and the loading view all hidden.
				if(msg.obj instanceof AnnResponse) {
					AnnResponse response = (AnnResponse) msg.obj;
					if(response.status.equalsIgnoreCase("ok")) {
						// Assumes result is non-null whenever status is "ok".
						if(response.result.size() == 0) {
							lv.setVisibility(View.GONE);
							tvEmpty.setVisibility(View.VISIBLE);
						}else {
							lv.setVisibility(View.VISIBLE);
							tvEmpty.setVisibility(View.GONE);
							// A new adapter is built for each load and given the handler, through
							// which it posts DISCUSS_TO_HANDLER with the chosen Ann.
							adapter = new OrgDiscussAdapter(ManagerDiscussActivity.this, response.result, handler, userid);
							
							adapter.setType(1);
							lv.setAdapter(adapter);
						}
					}else {
						lv.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
					}	
				}else if(msg.obj instanceof String) {
					lv.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.VISIBLE);
				}
				break;
			// Sent when a conversion POST completes. The progress dialog is dismissed in every
			// case, but the activity closes only when obj is a ResponseMessage.
			case SUBMIT_OK:
				progressDialog.dismiss();
				if(msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					Toast.makeText(ManagerDiscussActivity.this, message.message, Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			// Any ResultReponse reloads the list, whatever its contents.
			case DELETE_DISCUSS_RESULT:
				if(msg.obj instanceof ResultReponse) {
					ResultReponse obj = (ResultReponse) msg.obj;
					startLoadOrgDiscuss();
				}
				break;
			case SET_TOP:
				if(msg.obj instanceof ResponseResult) {
					ResponseResult message = (ResponseResult) msg.obj;
					// On "ok" the list reloads so the new order shows. Otherwise the server's
					// result text is shown in a dialog.
					if(message.status.equalsIgnoreCase("ok")) {
						startLoadOrgDiscuss();
					}else {
						DialogUtil.showDialog(message.result, ManagerDiscussActivity.this);
					}
				}
				break;
			case CANCLE_SET_TOP:
				if(msg.obj instanceof ResponseResult) {
					ResponseResult message = (ResponseResult) msg.obj;
					if(message.status.equalsIgnoreCase("ok")) {
						startLoadOrgDiscuss();
					}else {
						DialogUtil.showDialog(message.result, ManagerDiscussActivity.this);
					}
				}
				break;
			// Builds the function dialog for one discussion. Each item's index, not its position,
			// selects the action in dialogOnclick.
			case OrgDiscussAdapter.DISCUSS_TO_HANDLER:
				if(msg.obj instanceof Ann) {
					final Ann ann = (Ann) msg.obj;
					
					ArrayList<DataString> dataStrings = new ArrayList<DataString>();
					
					String[] name = {"转为资讯", "评论处理", "删除"};
					Integer[] res = {R.drawable.to_ann_handler, R.drawable.discuss_handler, R.drawable.delete_handler};
					
					// The first entry depends on the current priority. For example, priority 0
					// gives the index order [5, 1, 2, 3], while priority 2 gives [4, 1, 2, 3].
					if(ann.priority > 0) {
						DataString dataString0 = new DataString();
						dataString0.resourcesid = R.drawable.to_down_handler;
						dataString0.index = 4;
						dataString0.name = "取消置顶";
						dataStrings.add(dataString0);
					}else {
						DataString dataString0 = new DataString();
						dataString0.resourcesid = R.drawable.to_top_handler;
						dataString0.index = 5;
						dataString0.name = "置顶";
						dataStrings.add(dataString0);
					}
					
					// The fixed items get indexes 1 to 3 in the order of the name and res arrays,
					// so both arrays must stay the same length and aligned.
					for (int i = 0; i < name.length; i++) {
						DataString dataString = new DataString();
						dataString.resourcesid = res[i];
						dataString.index = i + 1;
						dataString.name = name[i];
						dataStrings.add(dataString);
					}
					FunctionMenuDialog orderDialog = new FunctionMenuDialog(ManagerDiscussActivity.this, R.style.dialog, dataStrings, new FunctionMenuOnclickListener() {
						
						@Override
						public void dialogOnclick(int index) {
							
							switch (index) {
							case 1:
								startAddOrgInformation(ann);
								break;
							case 2:
								Intent intent1 = new Intent(ManagerDiscussActivity.this, HandlerDiscussActivity.class);
								intent1.putExtra("ANN_ACT_DISCUSS_ID", ann.groupMessageID);
								intent1.putExtra("USER_ID", userid);
								
								startActivity(intent1);
								break;
							case 3:
								AlertDialog.Builder pBuilder = new Builder(ManagerDiscussActivity.this);
								pBuilder.setTitle(R.string.string_prompt);
								pBuilder.setMessage("确定删除？");
								// The delete runs only after confirmation. Its reply arrives as
								// DELETE_DISCUSS_RESULT.
								pBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String url = "http://api.service.example:8080/AndroidService.svc/DeleteDiscussionOrMessageByID?groupMessageID=" + ann.groupMessageID + 
												"&type=8";// 删除
										CommonThread thread = new CommonThread(DELETE_DISCUSS_RESULT, handler, url, ManagerDiscussActivity.this, ResultReponse.class);
										thread.start();
										
										dialog.dismiss();
									}
								});
								pBuilder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								pBuilder.create().show();
								break;
							case 4:
								// 取消置顶
								if(ann.priority == 0) {
									StringUtil.MakeToast(ManagerDiscussActivity.this, "该信息还未置顶~");
									return;
								}
								String url = "http://api.service.example:8080/AndroidService.svc/CancelSetTopForInformation?groupID=" + GroupID + "&groupMessageID=" + ann.groupMessageID + "&type=8";
								if(doGet == null || !doGet.isAlive()) {
									doGet = new SubmitDoGet(CANCLE_SET_TOP, handler, url, ManagerDiscussActivity.this);
									doGet.setType(1);
								}
								if(doGet.getState() == State.NEW) {
									doGet.start();
								}
								break;
							case 5:
								// 置顶
								String url1 = "http://api.service.example:8080/AndroidService.svc/SetTopForInformation?groupID=" + GroupID + "&groupMessageID=" + ann.groupMessageID + "&type=8";
								if(doGet == null || !doGet.isAlive()) {
									doGet = new SubmitDoGet(SET_TOP, handler, url1, ManagerDiscussActivity.this);
									doGet.setType(1);
								}
								if(doGet.getState() == State.NEW) {
									doGet.start();
								}
								break;	
							default:
								break;
							}
						}
					});
					DisplayMetrics dm = new DisplayMetrics();  
				    getWindowManager().getDefaultDisplay().getMetrics(dm);  
				    // Centers the dialog on screen, and a touch outside it closes the dialog.
				    WindowManager.LayoutParams p = orderDialog.getWindow().getAttributes();
				    p.gravity = Gravity.CENTER;
				    orderDialog.getWindow().setAttributes(p);
					orderDialog.setCanceledOnTouchOutside(true);
					orderDialog.show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Reposts a discussion as an information item: public, comments off, type 2, with the same
	 * title and message. The images are copied from the Ann.
	 */
	private void startAddOrgInformation(Ann ann) {
		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.groupID = GroupID;
		
		request.ispublic = 1;
		request.IsComment = 0;
		request.msg = ann.getMsg();
		request.title = ann.title;
		request.type = 2;
		
		ArrayList<ImageList> images = new ArrayList<ImageList>();
		// When an image list exists, each image keeps its own uploader and description and gets
		// sequenceID 1..n in list order. Otherwise a single imageID above 0 becomes one entry,
		// using the current user and the message text as its description.
		if(ann.informationImageList != null && ann.informationImageList.size() > 0) {
			ArrayList<AnnImageList> list = ann.informationImageList;
			for (int i = 0; i < list.size(); i++) {
				AnnImageList item = list.get(i);
				ImageList image = new ImageList();
				
				image.imageID = item.imageID;
				image.imageName = "";
				image.imageUserID = item.userID;
				image.imageDescription = item.getImageDescription();
				image.sequenceID = i+1;
				images.add(image);
			}
		}else if(ann.imageID > 0) {
			ImageList image = new ImageList();
			image.imageID = ann.imageID;
			image.imageName = "";
			image.imageUserID = userid;
			image.imageDescription = ann.getMsg();
			image.sequenceID = 1;
			images.add(image);
		}
		// With no images, imageList is left at DiscussOrNotifyRequest's own default.
		if(images != null && images.size() > 0) {
			request.imageList = images;
		}
		
		request.userID = userid;
		
		// The JSON is built only when a new thread is created. If a previous POST is still alive,
		// this Ann's request is not sent.
		if (submit == null || !submit.isAlive()) {
			String infomation = new Gson().toJson(request);
			String url = "http://api.service.example:8080/AndroidService.svc/AddInformation/strInfo";
			submit = new SubmitDoPost(infomation, url, handler, this, SUBMIT_OK, 0);
		}
		// 线程尚未启动时才启动
		if (submit.getState() == State.NEW) {
			// The progress dialog is shown only when a thread actually starts. SUBMIT_OK dismisses
			// it.
			progressDialog.setMessage("正在提交...");
			progressDialog.show();
			submit.start();
		}
	}
	private void startLoadOrgDiscuss() {
		// The loading view is shown even when the load is deferred below, so the screen stays in
		// the loading state until the pending reload finishes.
		llLoading.setVisibility(View.VISIBLE);
		
		tvEmpty.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		
		String url = "http://api.service.example:8080/AndroidService.svc/GetNoticeOrDiscussByGroupIDWithPageNum?userID=" + userid + "&groupID="
				+ GroupID + "&type=" + 8 + "&page=1";
		// Deferral prevents two loads from racing. The handler replays the load when the running
		// one reports.
		if (orgAnnouncementThread != null && orgAnnouncementThread.isAlive()) {
			reloadPending = true;
			return;
		}
		if (orgAnnouncementThread == null || !orgAnnouncementThread.isAlive()) {
			orgAnnouncementThread = new CommonThread(GET_ORGNAZITION_DISCUSS, handler, url, this,
					AnnResponse.class);
		}
		if (orgAnnouncementThread.getState() == State.NEW)
			orgAnnouncementThread.start();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position comes from the long-pressed list row, and the adapter supplies the Ann at
		// that position.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position;
		ListAdapter adapter = lv.getAdapter();
		Object object = adapter.getItem(position);
		String url;
		switch (item.getItemId()) {
		case 1:
			// 取消置顶
			if(object instanceof Ann) {
				Ann ann = (Ann) object;
				// Unpinning an item that is not pinned only shows a toast. The method then breaks
				// to the super call instead of returning true.
				if(ann.priority == 0) {
					StringUtil.MakeToast(this, "该信息还未置顶~");
					break;
				}
				url = "http://api.service.example:8080/AndroidService.svc/CancelSetTopForInformation?groupID=" + GroupID + "&groupMessageID=" + ann.groupMessageID + "&type=8";
				if(doGet == null || !doGet.isAlive()) {
					doGet = new SubmitDoGet(CANCLE_SET_TOP, handler, url, this);
					doGet.setType(1);
				}
				if(doGet.getState() == State.NEW) {
					doGet.start();
				}
				return true;
			}
			break;
		case 2:
			// 置顶
			if(object instanceof Ann) {
				Ann ann = (Ann) object;
				url = "http://api.service.example:8080/AndroidService.svc/SetTopForInformation?groupID=" + GroupID + "&groupMessageID=" + ann.groupMessageID + "&type=8";
				if(doGet == null || !doGet.isAlive()) {
					doGet = new SubmitDoGet(SET_TOP, handler, url, this);
					doGet.setType(1);
				}
				if(doGet.getState() == State.NEW) {
					doGet.start();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// which is the chosen row, 0 or 1, and is passed as the "type" extra for the new
			// discussion screen.
			DialogUtil.showListDialog(this, new String[]{"普通讨论", "投票讨论"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent addDiscussIntent = new Intent(ManagerDiscussActivity.this, OrgDiscussActivity.class);
					addDiscussIntent.putExtra("GROUP_ID", GroupID);
					addDiscussIntent.putExtra("USER_ID", userid);
					addDiscussIntent.putExtra("type", which);
					startActivityForResult(addDiscussIntent, REQUEST_CODE_ADD_DISCUSS);
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose item is not an Ann are ignored.
		Object object = parent.getItemAtPosition(position);
		if (object instanceof Ann) {
			Ann ann = (Ann) object;
			Intent annIntent = new Intent(this, DetailDemoActivity.class);
			annIntent.putExtra("GROUP_MESSAGE_ID", ann.groupMessageID);
			annIntent.putExtra("SHARED_TYPE", ann.sharedType);
			annIntent.putExtra("FROM_GROUP_NAME", ann.fromgroupName);
			annIntent.putExtra("GROUP_IMAGE_ID", ann.groupLogoImageID);
			annIntent.putExtra("SELECT_GROUP_ID", ann.groupID);
			annIntent.putExtra("GROUP_ID", GroupID);
			annIntent.putExtra("voteInfoList", ann.voteInfoList);
			
			// Started for a result so onActivityResult can tell when the user returns from the
			// detail screen.
			startActivityForResult(annIntent, REQUEST_CODE_DISCUSS_DETAIL);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before the resultCode check, so even a cancelled return from the detail screen sets
		// the flag.
		if(requestCode == REQUEST_CODE_DISCUSS_DETAIL) {
			notFreshDiscuss = true;
		}
		// A non-cancelled result is assumed to carry data. The list reloads only when the add
		// screen reports isAddOrg true.
		if(resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_DISCUSS:
				boolean isAddOrg = data.getBooleanExtra("isAddOrg", false);
				if(isAddOrg) {
					startLoadOrgDiscuss();
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Runs when the activity returns after being stopped, for example after the detail screen,
	 * whose return set notFreshDiscuss in onActivityResult.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(notFreshDiscuss) {
			
		}
	}

}
