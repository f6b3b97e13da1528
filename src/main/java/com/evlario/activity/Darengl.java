/*
 * Shows a group's "daren" members in a grid and lets the user add, delete or open them. onCreate
 * reads the group id, a user id string and the title from the intent, takes the numeric user id
 * from preferences, loads the admin list on a CommonThread and loads the members through
 * asy_image5, which calls getimagedr off the UI thread and installs an adminadpter_dr. The last
 * two cells, "+" and "-", open the add-member screen and switch between view mode "0" and delete
 * mode "1", tracked in flag_min_dr. In delete mode, tapping a member posts a delete request, and
 * the handler reloads the grid when the reply is "ok"; in view mode, tapping opens the member's
 * profile.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.darenlist;
import com.bean.imagea;
import com.google.gson.Gson;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.adminadpter_dr;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.Postall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Darengl extends Activity {
	adminadpter_dr admina4;
	List<imagea> ls;
	List<imagea> lsgl;
	GridView gr;
	TextView datx;
	String groupid;
	ProgressDialog pd;
	String url_tjimage = "http://www.server.example:8080/AndroidService.svc/GetGroupDaRenList?groupID=";
	// 大人的表单界面
	String url_dr = "http://www.server.example:8080/AndroidService.svc/GetGroupDaRenList?groupID=";
	String userid;
	EditText etsearch;
	ImageView find;
	
	private CommonThread personalinfoThead;
	private SubmitDoPost post;
	private long userId;
	private SharedPreferences preferences;
	/**
	 * Set by the GET_ORGNAZITION_ADMINS reply and passed to the add screen as "adminList"; it
	 * stays null if that reply has not arrived or was not "ok".
	 */
	private ArrayList<OrgPerson> orgPerson;

	/** 查询组织管理员listid */
	private static final int GET_ORGNAZITION_ADMINS = 9;
	/**
	 * Request code for the add-member screen; onActivityResult reloads the grid when that screen
	 * returns.
	 */
	private static final int REFRESH_ORG_DAREM_MEMBER = 400;
	/**
	 * The delete thread reports to RESULT; DELETE_DAREN_RESULT is handled the same way.
	 */
	private static final int RESULT = 65;
	private static final int DELETE_DAREN_RESULT = 404;
	/**
	 * Bound to the main thread, so replies from CommonThread and SubmitDoPost can show Toasts and
	 * start AsyncTasks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORGNAZITION_ADMINS:
				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						orgPerson = response.result;
					}
				}
				break;
			case RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status
							.equalsIgnoreCase("ok")) {
						Toast.makeText(Darengl.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						// Reloads with flag "1" so the grid stays in delete mode after a deletion,
						// which matches flag_min_dr still being 1.
						asy_image5 ai5 = new asy_image5(url_dr
								+ groupid, gr, ls, "1",
								pd);
						ai5.execute();
					}
				}
				break;
			case DELETE_DAREN_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status
							.equalsIgnoreCase("ok")) {
						Toast.makeText(Darengl.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						asy_image5 ai5 = new asy_image5(url_dr
								+ groupid, gr, ls, "1",
								pd);
						ai5.execute();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daren);
		gr = (GridView) findViewById(R.id.tj_grid);
		datx = (TextView) findViewById(R.id.tvtitle_tv_head);
		Intent it = getIntent();
		// groupid must be numeric text, because it is later parsed with Integer.valueOf.
		groupid = it.getStringExtra("groupid");
		userid = it.getStringExtra("userid");
		String da = it.getStringExtra("daren");
		datx.setText(da);
		preferences = getSharedPreferences(
				"UserConfig", Activity.MODE_PRIVATE);
		// The result is -1 when no user is stored. userId (from preferences) is used for deletions,
		// the adapter and the add screen's USER_ID (read as a long), while userid (the intent
		// string) is used in queries and the profile's extra.
		userId = preferences.getLong("UserId", -1); 
		// 头标题栏返回功能
		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//查询组织管理员列表
		startLoadOrgAdmins();
		etsearch = (EditText) findViewById(R.id.searchbar_et);
		find = (ImageView) findViewById(R.id.search_imageview);
		
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得搜索的name

				String sn = etsearch.getText().toString().trim();
				try {
					spro();
					// The search term is URL-encoded as UTF-8, so a space becomes "+". The result
					// loads in view mode, which is why flag_min_dr is reset to 0.
					asy_image5 ai5 = new asy_image5(url_dr + groupid+"&searchName="
            				+ URLEncoder.encode(sn, "utf-8"),gr,ls,"0",pd);
					ai5.execute();
					flag_min_dr = 0;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		});
		// 显示数据
		spro();
		asy_image5 ai5 = new asy_image5(url_dr + groupid,gr,ls,"0",pd);
		ai5.execute();

		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Each cell carries hidden TextViews for the image id, user id, name and type; the
				// sentinel cells added by getimagedr hold "+" or "-" in image_id.
				RelativeLayout ll = (RelativeLayout) v;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				TextView typetx = (TextView )ll.findViewById(R.id.user_type);
				if (idtx.getText().toString().equals("+")) {
					Intent addAdminIntent = new Intent(Darengl.this,
							AddGroupMemberActivity.class);
					addAdminIntent.putExtra("adminList", orgPerson);
					addAdminIntent.putExtra("TYPE_ID", 2);
					addAdminIntent.putExtra("USER_ID", userId);
					addAdminIntent.putExtra("GROUP_ID", Integer.valueOf(groupid));
					startActivityForResult(addAdminIntent, REFRESH_ORG_DAREM_MEMBER);
				} else if (idtx.getText().toString().equals("-")) {
					if (flag_min_dr == 0) { // 是普通成员
						asy_image5 ai5 = new asy_image5(url_dr + groupid,gr,ls,"1",pd);
						ai5.execute();
						flag_min_dr = 1;
					} else { //是大人组织者
						asy_image5 ai5 = new asy_image5(url_dr + groupid,gr,ls,"0",pd);
						ai5.execute();
						flag_min_dr = 0;
					}
				} else {
					final Friends friend = new Friends();
					// The cell's user id and image id must be numeric text, or valueOf throws
					// NumberFormatException.
					friend.userID = Long.valueOf(usertx.getText().toString());
					friend.image = Integer.valueOf(idtx.getText().toString());
					friend.name = nametx.getText().toString();
					if (flag_min_dr == 1) {
						// A cell whose user_type text is "0" is refused with a Toast instead of
						// being deleted.
						if(typetx.getText().toString().equals("0")){
							Toast.makeText(Darengl.this, "本人是创建者不可删除", Toast.LENGTH_SHORT).show();;
						}else{
							darenlist dl = new darenlist();
							dl.groupID = Integer.valueOf(groupid);
							dl.userID = (int)userId;
							ArrayList<Integer> ls = new ArrayList<Integer>();
							ls.add((int)friend.userID);
							dl.userIDList = ls;
							String contact = new Gson().toJson(dl);
							// A new thread is made only when none exists or the last one has
							// ended, and it is started only while in the NEW state, so a tap
							// during a running delete does not start a second request.
							if (post == null|| !post.isAlive()) {
								System.out.println(contact);
								post = new SubmitDoPost(contact,
										"http://www.server.example:8080/AndroidService.svc/DeleteDaren/strInfo",
										handler, Darengl.this,RESULT);
								}
							if (post.getState() == Thread.State.NEW) {
								post.start();
							}
						}
					} else {
						Intent putdi = new Intent(Darengl.this,
								PersonalDataActivity.class);
						putdi.putExtra("UserId", userid);
						putdi.putExtra("friend", friend);
						startActivity(putdi);
					}
				}
			}
		});
	}
	
	/**
	 * Wraps the reply in brackets so that a single JSON object parses as a one-element array. Each
	 * element whose status is exactly "OK" (case-sensitive) adds one entry per member; any other
	 * status clears the list. After a successful parse, "+" and "-" are appended, so they are the
	 * last two cells. Network and JSON errors propagate to the caller.
	 */
	public List<imagea> getimagedr(String urls) throws Exception {
		Postall pa = new Postall();
		String path = urls;
		String json = null;
		json = pa.postData(path);
		List<imagea> list = new ArrayList<imagea>();
		JSONArray array = new JSONArray("[" + json + "]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");
			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);
					String nickName = items.getString("nickName");
					String imageid =  items.getString("avatarpictureID");
					String userid = items.getString("user_ID");
					String first = items.getString("first");
					// The display name comes from "first" and falls back to nickName when it is
					// empty; for example, first "" and nickName "Li" gives "Li".
					String username = items.getString("first");
					if(username.equals("")){
						username=nickName;
					}
					list.add(new imagea(first, userid, imageid, username,"1"));
				}
			} else {
				list.clear();
			}
		}
		list.add(new imagea("+", "+", "+", "+", "+"));
		list.add(new imagea("-", "-", "-", "-", "-"));
		return list;
	}
	
	/**
	 * doInBackground fetches on a worker thread, and onPostExecute builds the adapter on the UI
	 * thread.
	 */
	class asy_image5 extends AsyncTask<Void, Void, List<imagea>> {
		String url;
		GridView gr;
		List<imagea> ls;
		String flag;
		ProgressDialog pd;

		public asy_image5(String url, GridView gr, List<imagea> ls, String flag,ProgressDialog pd) {
			this.url = url;
			this.gr = gr;
			this.ls = ls;
			this.flag = flag;
			this.pd = pd;
		}

		@Override
		protected List<imagea> doInBackground(Void... params) {
			// Stays null when getimagedr throws; onPostExecute then still closes the dialog but
			// keeps the existing adapter.
			List<imagea> ls = null;
			try {
				System.out.println("membres--->" + url);
				this.ls = getimagedr(url);
				ls = this.ls;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ls;
		}

		@Override
		protected void onPostExecute(List<imagea> result) {
			pd.dismiss();
			if (result != null) {
				// flag tells the adapter which mode to draw, and the numeric userId is passed as
				// text.
				admina4 = new adminadpter_dr(Darengl.this,result, flag,userId+"");
				gr.setAdapter(admina4);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Makes a new dialog on each call and stores it in pd, which later tasks dismiss.
	 */
	private void spro() {
		pd = new ProgressDialog(this);
		pd.setTitle("提示");
		pd.setMessage("数据加载中..");
		pd.show();
	}
	
	//开始查询管理员列表
	private void startLoadOrgAdmins(){
		// The query uses the intent's string userid, not the preferences value.
		String url = "http://www.server.example:8080/AndroidService.svc/GetAdminList?groupID="+groupid+"&myUserID="+userid;
		CommonThread orgAdminThread = new CommonThread(GET_ORGNAZITION_ADMINS, handler, url, this,OrgPersonResponse.class);
		orgAdminThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The grid is reloaded whatever resultCode the add screen returns, and in view mode, so
		// flag_min_dr is reset to 0.
		if(requestCode == REFRESH_ORG_DAREM_MEMBER){
			// 刷新大人成员数据
			spro();
			asy_image5 ai5 = new asy_image5(url_dr + groupid, gr, ls, "0", pd);
			ai5.execute();
			flag_min_dr = 0;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 0 means view mode and 1 means delete mode; it is flipped by the "-" cell and reset to 0 by
	 * search and by the refresh after adding.
	 */
	int flag_min_dr = 0;
}
