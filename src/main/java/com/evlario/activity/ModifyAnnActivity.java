/*
 * Loads one existing group post from the service, fills in its title, text and image list, and
 * submits the edited version as a JSON change request. `onCreate` runs `init` and then
 * `startLoadDetail`. The loader thread posts `LOAD_DETAIL` to `handler`, and `showDetail` fills
 * the form and sets `loaded`. `loaded` gates both adding images and submitting. The same `handler`
 * also receives delete and edit-text events from `AddAnnIconAdapter`, which the user's changes
 * record in `delImages` and `editedImages` until submit.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ChangeGroupAnn;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.ResponseBean.GroupMessageDetailResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.AddAnnIconAdapter;
import com.telsanix.task.GetGroupMessageDetailThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 管理资讯-修改资讯：修改标题、内容和图片
 */
public class ModifyAnnActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared by the detail load and the submit request; each appends its own endpoint.
	 */
	private static final String BASE_URL = "http://www.service-host.example:8080/AndroidService.svc/";

	private static final int LOAD_DETAIL = 1;
	private static final int SUBMIT_OK = 2;
	private static final int PICK_IMAGE = 3021;// 本地图片
	/**
	 * These three constants are used as request codes, and `onActivityResult` switches on
	 * `requestCode`.
	 */
	private static final int GET_IMAGE_LIST = 0x2a;// AddAnnIconActivity 的结果码
	private static final int GET_IMAGE_ITEM = 45;// AnnEditIconContentActivity 的结果码

	private EditText titleEt;
	private EditText contentEt;
	private ListView iconLv;
	private AddAnnIconAdapter adapter;
	private ProgressDialog progressDialog;
	private SubmitDoPost submit;

	private int groupMessageId;
	private int groupId;
	private long userId;
	private boolean loaded;
	/**
	 * Holds the same object the adapter shows, so writing its description in `onActivityResult`
	 * updates the list in place.
	 */
	private ImageList editingItem;// 正在编辑文字的图片
	/**
	 * Holds images the user removed. `nextSequence` also reads it so that sequence numbers of
	 * deleted images are not reused.
	 */
	private ArrayList<ImageList> delImages = new ArrayList<ImageList>();// 删除的图片
	private ArrayList<ImageList> editedImages = new ArrayList<ImageList>();// 改了文字的图片

	/**
	 * Runs on the main thread and serves both background-thread results and adapter callbacks, so
	 * every UI change happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DETAIL:
				progressDialog.dismiss();
				// A wrong object type, a status other than "ok" or an empty result all fall
				// through to the failure toast; the `break` inside the success branch skips it.
				if (msg.obj instanceof GroupMessageDetailResponse) {
					GroupMessageDetailResponse response = (GroupMessageDetailResponse) msg.obj;
					if (response.status != null && response.status.equalsIgnoreCase("ok")
							&& response.result != null && response.result.size() > 0) {
						showDetail(response.result.get(0));
						break;
					}
				}
				StringUtil.MakeToast(ModifyAnnActivity.this, "获取资讯失败");
				break;
			case AddAnnIconAdapter.ANN_DELETE_IMAGE_ITEM:
				ImageList item = (ImageList) msg.obj;
				adapter.deleteResultOne(item);
				// Dropping the item from `editedImages` keeps a deleted image out of
				// `addImageList` on submit.
				editedImages.remove(item);
				delImages.add(item);
				break;
			case AddAnnIconAdapter.ANN_EDIT_TEXT_ITEM:
				editingItem = (ImageList) msg.obj;
				Intent intent = new Intent(ModifyAnnActivity.this, AnnEditIconContentActivity.class);
				intent.putExtra("IMAGE_ITEM", editingItem);
				startActivityForResult(intent, GET_IMAGE_ITEM);
				break;
			case SUBMIT_OK:
				progressDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status != null && response.status.equalsIgnoreCase("ok")) {
						Toast.makeText(ModifyAnnActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						StringUtil.MakeToast(ModifyAnnActivity.this, response.message);
					}
				} else if (msg.obj != null) {
					StringUtil.MakeToast(ModifyAnnActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before `setContentView` adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_new_infomation);
		init();
		startLoadDetail();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "修改资讯", "提交");
		// Missing extras fall back to -1, and these values still go into the URLs and the request.
		groupMessageId = getIntent().getIntExtra("groupMessageID", -1);
		userId = getIntent().getLongExtra("userID", -1);
		groupId = getIntent().getIntExtra("groupID", -1);
		progressDialog = new ProgressDialog(this);
		titleEt = (EditText) findViewById(R.id.manager_update_et_title);
		contentEt = (EditText) findViewById(R.id.manager_update_et_description);
		Button addIconBtn = (Button) findViewById(R.id.add_ann_icon_btn);
		addIconBtn.setOnClickListener(this);
		iconLv = (ListView) findViewById(R.id.add_ann_icon_show);
		adapter = new AddAnnIconAdapter(this, new ArrayList<ImageList>(), handler);
		adapter.setMode(1);
		iconLv.setAdapter(adapter);
	}

	private void startLoadDetail() {
		// For example, `groupMessageId` 57 gives "…GetGroupDetailMsg?groupMessageID=57".
		String url = BASE_URL + "GetGroupDetailMsg?groupMessageID=" + groupMessageId;
		GetGroupMessageDetailThread thread = new GetGroupMessageDetailThread(LOAD_DETAIL, handler, url, this);
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
		thread.start();
	}

	private void showDetail(GroupMessageDetailResponse.GroupMessageDetail gd) {
		// Setting this flag here unlocks the add-image button and the submit action.
		loaded = true;
		titleEt.setText(gd.title);
		contentEt.setText(gd.getMsg());
		ArrayList<ImageList> images = new ArrayList<ImageList>();
		if (gd.informationImageList != null) {
			for (int i = 0; i < gd.informationImageList.size(); i++) {
				GroupMessageDetailResponse.AnnImageList item = gd.informationImageList.get(i);
				ImageList image = new ImageList();
				image.imageID = item.imageID;
				image.imageUserID = item.userID;
				image.imageDescription = item.getImageDescription();
				// Existing images get an empty name and are numbered by position from 1, so three
				// images become 1, 2 and 3.
				image.imageName = "";
				image.sequenceID = i + 1;
				images.add(image);
			}
		}
		adapter.setResult(images);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			startChangeInformation();
			break;
		case R.id.add_ann_icon_btn:
			// Taps are ignored until the detail has arrived.
			if (loaded) {
				startActivityForResult(new ImageUpload().openLocalImage(), PICK_IMAGE);
			}
			break;
		}
	}

	/**
	 * 提交修改：删除的图片和改了文字的图片放进 delImageList，改了文字的图片再放进 addImageList
	 */
	private void startChangeInformation() {
		// Submitting before the load finishes is refused, so the request never carries an unloaded
		// form.
		if (!loaded) {
			return;
		}
		String title = titleEt.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			StringUtil.MakeToast(this, "资讯标题不能为空~");
			return;
		}
		ChangeGroupAnn request = new ChangeGroupAnn();
		request.groupMessageID = groupMessageId;
		request.groupID = groupId;
		request.userID = userId;
		request.type = 2;
		request.ispublic = 1;
		request.IsComment = 0;
		request.title = title;
		request.msg = contentEt.getText().toString();
		// An edited image goes into both lists. For example, if A is deleted and B's text is
		// changed, then `del` is [A, B] and `add` is [B].
		ArrayList<ImageList> del = new ArrayList<ImageList>(delImages);
		del.addAll(editedImages);
		request.delImageList = del;
		request.addImageList = new ArrayList<ImageList>(editedImages);
		// A new thread is built only if none exists or the last one has ended. A running submit is
		// kept.
		if (submit == null || !submit.isAlive()) {
			String infomation = new Gson().toJson(request);
			submit = new SubmitDoPost(infomation, BASE_URL + "ChangeNotifyORDiscuss/strInfo", handler, this,
					SUBMIT_OK, 0);
		}
		// Only an unstarted thread is started, so a second tap during a running submit does
		// nothing.
		if (submit.getState() == Thread.State.NEW) {
			progressDialog.setMessage("正在提交...");
			progressDialog.show();
			submit.start();
		}
	}

	/**
	 * 下一张图片的排序号
	 */
	private int nextSequence() {
		// Takes the highest sequence number in both the shown images and the deleted ones, then
		// adds 1. For example, shown 1 and 3 plus deleted 4 gives 5.
		int max = 0;
		ArrayList<ImageList> images = adapter.getResult();
		for (int i = 0; i < images.size(); i++) {
			max = Math.max(max, images.get(i).sequenceID);
		}
		for (int i = 0; i < delImages.size(); i++) {
			max = Math.max(max, delImages.get(i).sequenceID);
		}
		return max + 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen returns null data, which is ignored here.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case PICK_IMAGE:
			if (resultCode == RESULT_OK && data.getData() != null) {
				Uri uri = data.getData();
				Intent intent = new Intent(this, AddAnnIconActivity.class);
				intent.putExtra("URL", uri.toString());
				intent.putExtra("user_id", userId);
				intent.putExtra("group_id", groupId);
				intent.putExtra("groupMessage_id", groupMessageId);
				// The picked image's URI and the next sequence number are passed on to
				// `AddAnnIconActivity`.
				intent.putExtra("sequence_id", nextSequence());
				startActivityForResult(intent, GET_IMAGE_LIST);
			}
			break;
		case GET_IMAGE_LIST:
			// AddAnnIconActivity 已把图片加到这条资讯上
			int tableId = data.getIntExtra("IMAGE_TABLEID", -1);
			// The -1 default means no table ID came back, so nothing is added.
			if (tableId > 0) {
				ImageList image = new ImageList();
				image.tableID = tableId;
				image.imageID = data.getIntExtra("IMAGE_ID", -1);
				image.imageName = data.getStringExtra("IMAGE_NAME");
				image.imageDescription = data.getStringExtra("IMAGE_DESCRIPTION");
				image.imageUserID = userId;
				// Computed again here. The adapter list has not changed since the picker step, so
				// it normally matches the number sent earlier.
				image.sequenceID = nextSequence();
				adapter.addResultOne(image);
			}
			break;
		case GET_IMAGE_ITEM:
			ImageList edited = (ImageList) data.getSerializableExtra("EDIT_IMAGE");
			if (edited != null && editingItem != null) {
				editingItem.imageDescription = edited.imageDescription;
				// The `contains` check keeps an image that is edited twice from being listed
				// twice.
				if (!editedImages.contains(editingItem)) {
					editedImages.add(editingItem);
				}
				adapter.notifyDataSetChanged();
			}
			// Cleared on every result of this request code, whether or not an edit came back.
			editingItem = null;
			break;
		}
	}
}
