/*
 * Shows the notes a user keeps on a friend (type 1) or an activity (type 2) and lets them add new
 * ones. The intent's extras choose the type and target; startLoadNote puts an empty NoteAdapter in
 * the list with a loading footer and starts a NoteThread, and addNote posts the new note as JSON
 * on a SubmitDoPost thread. handler, which is also handed to each NoteAdapter, receives replies
 * coded GET_NOTE_OK, ADD_NOTE_OK and DELETE_NOTE_OK, and a successful add reloads the whole list.
 */
package com.evlario.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.NoteBean;
import com.telsanix.ResponseBean.NoteResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.NoteAdapter;
import com.telsanix.task.NoteThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.MyListView;

public class NoteActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "NoteActivity";
	private static final int ADD_NOTE_OK = 10;

	/**
	 * Both codes are read by handler; unlike ADD_NOTE_OK they are visible to other classes.
	 */
	public static final int GET_NOTE_OK = 11;
	public static final int DELETE_NOTE_OK = 12;

	private TextView tvHead;
	private Button btnAddNote; // 添加备注

	private MyListView lvNote;
	private EditText etNoteContent;

	private SharedPreferences preferences;
	private int myUserId; // 自己的user id
	private int noteType; // 备注类型
	private int partyId;   //要添加备注的活动id
	private int friendUserId; // 要添加备注的好友 id

	private SubmitDoPost submit;
	private ProgressDialog progress;

	private NoteThread noteThread;
	private NoteAdapter noteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.note);

		// 初始化titlebar
		TitlebarUtil.initTitlebarTv(this,"返回","活动备注","");
		tvHead = (TextView) findViewById(R.id.tvtitle_tv_head);
		
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		progress = new ProgressDialog(this);
		// The stored id is a long and is narrowed to int here; with none stored it is -1.
		myUserId = (int) preferences.getLong("UserId", -1);

		Bundle extras = getIntent().getExtras();
		// Missing keys read as 0, which matches neither note type.
		noteType = extras.getInt("note_type");
		partyId = extras.getInt("partyId");
		friendUserId = extras.getInt("friendUserId");
		
		Log.i(TAG, "noteType=" + noteType + ";partyId=" + partyId + ";friendId=" + friendUserId);
		
		initView();
		startLoadNote();
	}

	/**
	 * 加载备注
	 */
	private void startLoadNote() {

		//初始化空的note adapter
		noteAdapter = new NoteAdapter(this, handler);
		lvNote.setAdapter(noteAdapter);

		// The guard keeps a reload after an add from stacking a second footer.
		if(lvNote.getFooterViewsCount()==0){
			lvNote.addFooterView();
		}

		// Type 1 targets the friend and any other type the activity; for type 2, partyId 7 and
		// user 5 this gives GetNote?userID=5&targetID=7&type=2.
		String url = "http://www.app.example:8080/AndroidService.svc/GetNote?userID="
				+ myUserId + "&targetID=" + (noteType == 1? friendUserId : partyId) + "&type=" + noteType;

		// A load that is still running is kept and, no longer NEW, is not started again; a
		// finished one is replaced, so the reload after an add does run.
		if (noteThread == null || !noteThread.isAlive()) {
			noteThread = new NoteThread(GET_NOTE_OK, handler, url, NoteActivity.this);
		}

		if (noteThread.getState() == Thread.State.NEW) {
			noteThread.start();
		}

	}

	private void initView() {
		
		// 设置备注类型标题
		switch (noteType) {
		// Any other value keeps the head text that TitlebarUtil already set.
		case 1:
			tvHead.setText("好友备注");
			break;
		case 2:
			tvHead.setText("活动备注");
			break;
		}
		
		etNoteContent = (EditText) findViewById(R.id.note_et_addnote);
		btnAddNote = (Button) findViewById(R.id.note_btn_addnote);
		btnAddNote.setOnClickListener(this);

		lvNote = (MyListView) findViewById(R.id.note_lv);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 获取备注
			case GET_NOTE_OK:
				if (msg.obj instanceof NoteResponse) {
					NoteResponse noteResponse = (NoteResponse) msg.obj;
					if (noteResponse.status.equalsIgnoreCase("ok")) {
						// A fresh adapter built from the reply replaces the empty one; on a non-ok
						// status the empty one stays and only its loading dialog is closed.
						noteAdapter = new NoteAdapter(NoteActivity.this, noteResponse, handler);
						lvNote.setAdapter(noteAdapter);
						noteAdapter.notifyDataSetChanged();
					}
					noteAdapter.closeLoadDialog();
				}
				// The footer is removed on every GET_NOTE_OK, whatever the reply held.
				if(lvNote.getFooterViewsCount()>0){
					lvNote.removeFooterView();
				}
				break;
			// 添加备注
			case ADD_NOTE_OK:
				progress.dismiss();

				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage res = (ResponseMessage) msg.obj;
					if (res.status.equalsIgnoreCase("ok")) {
						Toast.makeText(NoteActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						// The list is rebuilt from the server rather than having the note inserted
						// locally.
						startLoadNote();
					} else {
						DialogUtil.showDialog(res.message, NoteActivity.this);
					}
				}
				break;
				// 删除备注
			case DELETE_NOTE_OK:
				if (msg.obj instanceof ResponseMessage) {
					noteAdapter.closeLoadDialog();
					ResponseMessage resDeleteNote = (ResponseMessage) msg.obj;
					if(resDeleteNote.status.equalsIgnoreCase("ok")){
						// On ok the adapter drops the note itself and the list is not fetched
						// again.
						noteAdapter.deleteNote();
						noteAdapter.notifyDataSetChanged();
					}else{
						DialogUtil.showDialog(resDeleteNote.message, NoteActivity.this);
					}
				}
				break;
			}

			// Checked after the switch for every code, so an error text from any request ends in
			// the same dialog.
			if (msg.obj instanceof String) {
				DialogUtil.showDialog((String) msg.obj, NoteActivity.this);
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// titlebar左侧按钮返回
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.note_btn_addnote:  // 添加备注
			String noteContent = etNoteContent.getText().toString().trim();
			// The input is trimmed first, so a note of spaces alone counts as empty.
			if (TextUtils.isEmpty(noteContent)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("添加备注内容不能为空")
				.setPositiveButton("确定", null).create();
				alertDialog.show();
			} else {
				// 清空输入框里的内容并调用接口添加备注
				etNoteContent.setText("");
				addNote(noteContent);
			}
			break;
		}
	}

	/**
	 * 添加备注
	 */
	private void addNote(String noteContent) {
		NoteBean nb = new NoteBean();
		nb.userID = myUserId;
		// Any other type leaves targetID unset here.
		switch (noteType) {        //按照备注类型分别赋值
		case 1:
			nb.targetID = friendUserId;
			break;
		case 2:
			nb.targetID = partyId;
			break;
		}

		nb.type = noteType;
		nb.note = noteContent;

		String addNoteUrl = "http://www.app.example:8080/AndroidService.svc/AddNote/strNoteInfo";
		Gson gson = new Gson();
		String json = gson.toJson(nb);
		Log.i(TAG, "add note : " + json);
		// Each tap makes and starts its own thread.
		submit = new SubmitDoPost(json, addNoteUrl, handler, NoteActivity.this,
				ADD_NOTE_OK);
		progress.setMessage("正在提交······");
		progress.show();
		submit.start();
	}

}
