/*
 * Lists the photos of one group event and lets the user add or delete them. onCreate starts two
 * requests: the group's root members, whose reply changes the upload label when the user is a
 * member, and the group admins, whose reply sets flag when the user is an admin and then, whatever
 * the reply, starts the photo-list load. The photo-list reply builds ActIconListOneAdapter with
 * that flag, so the admin check always finishes before the adapter is made. The adapter's delete
 * messages return to the same handler, which posts a delete request and removes the row on an "ok"
 * reply. Uploading goes through a popup (camera or gallery) into EditActIconActivity, and a FLAG
 * true result reloads the admins and then the list.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ActIconListRequest;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.ResponseBean.GroupActivityImageInfo;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.ActIconListOneAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManagerActIconActivity extends Activity implements View.OnClickListener{
	private static final String LOG_TAG = "ManagerActIconActivity";
	/**
	 * Handler message codes and activity request codes are separate, but the handler codes share
	 * one switch with ActIconListOneAdapter.DELETE_ICON; 3021, used as a literal below, is the
	 * gallery request code.
	 */
	private static final int ACT_ICON_LIST = 201;
	private static final int DELETE_ICON = 13;
	private static final int MAKE_PHOTO = 11;
	private static final int PHOTO_MAKE_AND_PHOTO_PICKED = 202;
	private static final int GET_ORGNAZITION_ROOT_MEMBERS = 200;
	private static final int GET_ORGNAZITION_ADMINS = 9;
	
	private ListView lv;
	private TextView upLoadTv;
	private PopupWindow BellowWindow;
	private ActIconListOneAdapter adapter;
	private Button backBtn;
	private SubmitDoPost submit;
	private int groupid;
	private int groupmessageid;
	private int appointmentid;
	private long userid;
	/**
	 * The photo whose delete request is in flight; the DELETE_ICON reply removes exactly this row.
	 */
	private ActIconListRequest.ActIconList item;
	/**
	 * Set once the admin reply lists the user's ID, and passed into the adapter.
	 */
	private boolean flag = false;
	/**
	 * Set when the camera is launched and read back in onActivityResult to give the editor the
	 * photo's path.
	 */
	private Uri fileUri; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_act_icon_layout);
		init();
		startLoadRootOrgMembers(groupid);
		startLoadOrgAdmins();
	}
	
	private void init()
	{
		// These extra keys differ from the ones passed on to EditActIconActivity, such as
		// groupmessage_id and appointment_id.
		userid = getIntent().getLongExtra("user_id", -1);
		groupid = getIntent().getIntExtra("group_id", -1);
		groupmessageid = getIntent().getIntExtra("group_message_id", -1);
		appointmentid = getIntent().getIntExtra("appointment", -1);
		backBtn = (Button) findViewById(R.id.button1);
		backBtn.setOnClickListener(this);
		upLoadTv = (TextView) findViewById(R.id.textView1);
		upLoadTv.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 获取组织管理员
	 */
	private  void startLoadOrgAdmins()
	{
		// orgAdminThread is a local that starts null, so each call builds and starts a new thread
		// and issues a fresh request.
		String url = "http://www.service.example:8080/AndroidService.svc/GetAdminList?groupID=" +groupid
				+ "&myUserID=" + userid;
		System.out.println("url--->"+url);
		CommonThread orgAdminThread = null;
		if (orgAdminThread == null || !orgAdminThread.isAlive()) {
			orgAdminThread = new CommonThread(GET_ORGNAZITION_ADMINS, handler, url,
					this, OrgPersonResponse.class);
		}
		if (orgAdminThread.getState() == Thread.State.NEW) {
			orgAdminThread.start();
		}
	}
	
	private void startLoadRootOrgMembers(int rootGroupID) {
		String url = "http://www.service.example:8080/AndroidService.svc/GetGroupMemberByGroupID"
				+ "?userID=" + userid + "&groupID=" + rootGroupID;
		CommonThread friendSubOrgThread = new CommonThread(
				GET_ORGNAZITION_ROOT_MEMBERS, handler, url, this,
				OrgPersonResponse.class);
		friendSubOrgThread.start();
	}
	/**
	 * StartLoaderActIconList 
	 */
	private void startLoadActIconList()
	{
		// Called only from the admin reply, so the adapter built from this list sees the final
		// admin flag.
		String url = "http://www.service.example:8080/AndroidService.svc/GetDetailActivityImage?groupMessageID=" +groupmessageid
				+ "&appointmentID=" + appointmentid +"&inquireUserID=" + userid;
		 CommonThread actListThread = new CommonThread(ACT_ICON_LIST, handler, url, 
		            this, ActIconListRequest.class);
		    actListThread.start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ORGNAZITION_ADMINS:
				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<OrgPerson> list = response.result;
						// Compares each admin's userID with the viewer; with admins 5 and 9 and
						// viewer 9, flag becomes true.
						for(OrgPerson item : list) {
							if (item.userID == userid) {
								flag = true;
							}
						}
						
					// The photo list is loaded after an "ok", a non-ok status or an unexpected
					// reply type alike, so a failed admin check still shows the photos.
					startLoadActIconList();
					}else {
						startLoadActIconList();
					}
				} else {
				    startLoadActIconList();
				}
				break;
			case DELETE_ICON :
				if(msg.obj instanceof ResponseMessage)
				{
					ResponseMessage response = (ResponseMessage)msg.obj;
					if(response.status.equalsIgnoreCase("ok"))
					{
						adapter.removeOneIcon(item);
					}
				}
				break;
			case GET_ORGNAZITION_ROOT_MEMBERS :
				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<OrgPerson> list = response.result;
						for ( int i = 0; i <list.size();i++) {
							// The label changes only when the viewer is a member; otherwise it
							// keeps the layout's text.
							if (userid == list.get(i).userID)
								upLoadTv.setText("上传照片");
						}
					}
				}
				break;
			case ACT_ICON_LIST:
				if(msg.obj instanceof ActIconListRequest)
				{
					ActIconListRequest request = (ActIconListRequest)msg.obj;
					if(request.status.equalsIgnoreCase("ok"))
					{
						adapter = new ActIconListOneAdapter(ManagerActIconActivity.this,request.result,handler,userid,flag);
						lv.setAdapter(adapter);
					}
			    }
				break;
			case ActIconListOneAdapter.DELETE_ICON:
				// Delete taps are ignored while an earlier delete post is still running, so item
				// stays tied to the request in flight.
				if(msg.obj instanceof ActIconListRequest.ActIconList && (submit == null || !submit.isAlive()))
				{
					item = (ActIconListRequest.ActIconList)msg.obj;
					startHandlerActIcon(item);	
				}
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick passes the content Uri string with type_id 2; the camera branch below
        // passes a file path with type_id 1.
        if(requestCode == 3021 && resultCode ==RESULT_OK)
        {
        	Uri uri = data.getData();
        	Intent intent = new Intent(this,EditActIconActivity.class);
        	intent.putExtra("URL", uri.toString());
        	System.out.println(uri.toString());
        	intent.putExtra("user_id",userid);
        	intent.putExtra("group_id", groupid);
        	intent.putExtra("groupmessage_id", groupmessageid);
        	intent.putExtra("appointment_id", appointmentid);
        	intent.putExtra("type_id", 2);
        	startActivityForResult(intent, PHOTO_MAKE_AND_PHOTO_PICKED);
        }
		if(requestCode == MAKE_PHOTO && resultCode ==RESULT_OK)
        {
			// The camera wrote to fileUri through EXTRA_OUTPUT, so the path comes from that field
			// rather than from data.
			String fileName= fileUri.getPath();
        	Intent intent = new Intent(this,EditActIconActivity.class);
        	intent.putExtra("URL", fileName);
        	intent.putExtra("user_id",userid);
        	intent.putExtra("group_id", groupid);
        	intent.putExtra("groupmessage_id", groupmessageid);
        	intent.putExtra("appointment_id", appointmentid);
        	intent.putExtra("type_id", 1);
        	startActivityForResult(intent, PHOTO_MAKE_AND_PHOTO_PICKED);
        }
		if(requestCode == PHOTO_MAKE_AND_PHOTO_PICKED)
		{
			// This local shadows the admin flag field; it holds the editor's FLAG extra.
			boolean flag = data.getBooleanExtra("FLAG",false);
			// Reruns the admin check, whose reply reloads the photo list.
			if(flag)
			 startLoadOrgAdmins();
		}
	} 
	/**
	 * Posts a request to delete the given activity image.
	 */
	private void startHandlerActIcon(ActIconListRequest.ActIconList item)
	{
		
		// The delete request holds one ImageList entry: the photo's table ID, image ID, owner ID,
		// an empty name and its description.
		List<ImageList> list = new ArrayList<ImageList>();
		ImageList itemlist = new  ImageList();
		itemlist.tableID = item.tableID;
		itemlist.imageID = item.activityImageID;
		itemlist.imageUserID = item.userID;
		itemlist.imageName = "";
		itemlist.imageDescription = item.description;
		
		list.add(itemlist);
		GroupActivityImageInfo info = new GroupActivityImageInfo();
		// The long user ID is cast to int; only values inside the int range carry over unchanged.
		info.userID = (int)userid;
		info.groupID = groupid;
		info.groupMessageID = groupmessageid;
		info.appointmentID = appointmentid;
		info.imageList = list;
		if(submit == null ||!submit.isAlive())
		{
			Gson gson = new Gson();
			String infomation = gson.toJson(info);
			String url = "http://www.service.example:8080/AndroidService.svc/DelGroupActivityImage" + "/strInfo" ;
			submit = new SubmitDoPost(infomation, url, handler, ManagerActIconActivity.this,DELETE_ICON,0);
		}
		// Starts the thread only if it was just created, so a running post is never started twice.
		if (submit.getState() == Thread.State.NEW)
			submit.start();
		
	}
	/**
	 * The popup fills the screen and takes focus; the background drawable and outside-touchable
	 * setting let a touch outside close it.
	 */
	private void initBellowPopuptWindow() {
		
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_upload_act_icon_layout, null);
		Button makeBtn = (Button) popupWindow.findViewById(R.id.make_photo);
		makeBtn.setOnClickListener(this);
		Button changeBtn = (Button) popupWindow.findViewById(R.id.choose_photo);
		changeBtn.setOnClickListener(this);
		Button cancleBtn = (Button) popupWindow
				.findViewById(R.id.cancle_top_photo);
		cancleBtn.setOnClickListener(this);

		BellowWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		BellowWindow.setBackgroundDrawable(new BitmapDrawable());
		BellowWindow.setOutsideTouchable(true);
	}

	private static Uri  getOutputMediaFileUri() {
		File mediaFile = getOutputMediaFile();
		// Gives null when the picture folder cannot be created, and callers check for that.
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}
	
	/** Create a File for saving an image */
	private static File getOutputMediaFile() {

		// The folder is MyCameraApp under the public Pictures directory.
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyCameraApp");
			Log.d(LOG_TAG, "Successfully created mediaStorageDir: "
					+ mediaStorageDir);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, "Error in Creating mediaStorageDir: "
					+ mediaStorageDir);
		}

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(LOG_TAG,
						"failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
				return null;
			}
		}
		// The name uses a yyyyMMdd_HHmmss stamp, so two shots in the same second get the same file
		// name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		return mediaFile;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.textView1: 
			// Tapping the upload label toggles the popup, rebuilding it each time it is shown.
			if (BellowWindow == null) {
				initBellowPopuptWindow();
				BellowWindow.showAsDropDown(findViewById(R.id.main));
			} else if (BellowWindow.isShowing()) {
				BellowWindow.dismiss();
			} else {
				initBellowPopuptWindow();
				BellowWindow.showAsDropDown(findViewById(R.id.main));
			}
			break;
		case R.id.make_photo:
			Intent make_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = getOutputMediaFileUri();
			// Without a target file the camera is not launched; the popup just closes.
			if (fileUri == null) {
				BellowWindow.dismiss();
				break;
			}
			make_intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(make_intent, MAKE_PHOTO);
			BellowWindow.dismiss();
			break;
		case R.id.choose_photo:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 3021);
			BellowWindow.dismiss();
			break;
		case R.id.cancle_top_photo:
			BellowWindow.dismiss();
			break;
		default:
			break;
		}
	}
}
