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
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.AddAnnIconAdapter;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 管理资讯-新建资讯：标题、内容和带说明的图片，提交后发布到组织
 */
public class ManagerUpdateAddInfoActivity extends Activity implements View.OnClickListener {

	private static final String BASE_URL = "http://www.service-host.example:8080/AndroidService.svc/";

	private static final int SUBMIT_OK = 100;
	private static final int PICK_IMAGE = 3021;// 本地图片
	private static final int GET_IMAGE_LIST = 42;// EditAnnIconActivity 的结果码
	private static final int GET_IMAGE_ITEM = 45;// AnnEditIconContentActivity 的结果码

	private EditText titleEt;
	private EditText contentEt;
	private ListView iconLv;
	private AddAnnIconAdapter adapter;
	private ProgressDialog progressDialog;
	private SubmitDoPost submit;

	private int groupId;
	private long userId;
	private int nextSequence = 1;
	private ImageList editingItem;// 正在编辑文字的图片

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AddAnnIconAdapter.ANN_DELETE_IMAGE_ITEM:
				adapter.deleteResultOne((ImageList) msg.obj);
				break;
			case AddAnnIconAdapter.ANN_EDIT_TEXT_ITEM:
				editingItem = (ImageList) msg.obj;
				Intent intent = new Intent(ManagerUpdateAddInfoActivity.this, AnnEditIconContentActivity.class);
				intent.putExtra("IMAGE_ITEM", editingItem);
				startActivityForResult(intent, GET_IMAGE_ITEM);
				break;
			case SUBMIT_OK:
				progressDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status != null && response.status.equalsIgnoreCase("ok")) {
						Toast.makeText(ManagerUpdateAddInfoActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						StringUtil.MakeToast(ManagerUpdateAddInfoActivity.this, response.message);
					}
				} else if (msg.obj != null) {
					StringUtil.MakeToast(ManagerUpdateAddInfoActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_new_infomation);
		init();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "新建资讯", "发布");
		groupId = getIntent().getIntExtra("GROUP_ID", -1);
		userId = getIntent().getLongExtra("USER_ID", -1);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			startAddInformation();
			break;
		case R.id.add_ann_icon_btn:
			startActivityForResult(new ImageUpload().openLocalImage(), PICK_IMAGE);
			break;
		}
	}

	/**
	 * 提交新资讯（type 2）
	 */
	private void startAddInformation() {
		String title = titleEt.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			StringUtil.MakeToast(this, "资讯标题不能为空~");
			return;
		}
		DiscussOrNotifyRequest request = new DiscussOrNotifyRequest();
		request.groupID = groupId;
		request.userID = userId;
		request.type = 2;
		request.ispublic = 1;
		request.IsComment = 0;
		request.title = title;
		request.msg = contentEt.getText().toString();
		ArrayList<ImageList> images = adapter.getResult();
		for (int i = 0; i < images.size(); i++) {
			images.get(i).sequenceID = i + 1;
		}
		if (images.size() > 0) {
			request.imageList = images;
		}
		if (submit == null || !submit.isAlive()) {
			String infomation = new Gson().toJson(request);
			submit = new SubmitDoPost(infomation, BASE_URL + "AddInformation/strInfo", handler, this, SUBMIT_OK, 0);
		}
		if (submit.getState() == Thread.State.NEW) {
			progressDialog.setMessage("正在提交...");
			progressDialog.show();
			submit.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case PICK_IMAGE:
			if (resultCode == RESULT_OK && data.getData() != null) {
				Uri uri = data.getData();
				Intent intent = new Intent(this, EditAnnIconActivity.class);
				intent.putExtra("URL", uri.toString());
				intent.putExtra("user_id", userId);
				intent.putExtra("group_id", groupId);
				startActivityForResult(intent, GET_IMAGE_LIST);
			}
			break;
		case GET_IMAGE_LIST:
			int imageId = data.getIntExtra("IMAGE_ID", -1);
			if (imageId > 0) {
				ImageList image = new ImageList();
				image.imageID = imageId;
				image.imageName = data.getStringExtra("IMAGE_NAME");
				image.imageDescription = data.getStringExtra("IMAGE_DESCRIPTION");
				image.imageUserID = userId;
				image.sequenceID = nextSequence++;
				adapter.addResultOne(image);
			}
			break;
		case GET_IMAGE_ITEM:
			ImageList edited = (ImageList) data.getSerializableExtra("EDIT_IMAGE");
			if (edited != null && editingItem != null) {
				editingItem.imageDescription = edited.imageDescription;
				adapter.notifyDataSetChanged();
			}
			editingItem = null;
			break;
		}
	}
}
