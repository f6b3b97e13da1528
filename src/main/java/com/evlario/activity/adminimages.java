/*
 * Shows one group's members, admins, daren entries and sub-groups in grids, and lets the user add,
 * remove or search people in them. onCreate starts several background loads: CommonThread workers
 * report back through the main-thread handler by message code, and the AsyncTask inner classes
 * fetch JSON through the get* parser methods and install a fresh adapter on their grid. The fields
 * groupid, userid, pd, issuper and the three flag_min counters are shared between the listeners,
 * the tasks and the handler. Each grid's trailing "+" cell opens an add screen, and its "-" cell
 * toggles a delete mode. A tap on a person in delete mode sends a removal request; otherwise it
 * opens that person's profile. Results coming back from the add screens, and successful deletes,
 * trigger reloads of the affected grids.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.darenlist;
import com.bean.image;
import com.bean.imagea;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsanix.ResponseBean.FriendSubOrgList;
import com.telsanix.ResponseBean.FriendSubOrgList.SubGroup;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.AdminAdapter;
import com.telsanix.adapter.ChatGroupMemberAdapter;
import com.telsanix.adapter.ImageAdapters;
import com.telsanix.adapter.Orgimagesadpter;
import com.telsanix.adapter.adminadpter;
import com.telsanix.adapter.adminadpter2;
import com.telsanix.adapter.adminadpter3;
import com.telsanix.adapter.adminadpter_dr;
import com.telsanix.adapter.admingladpter;
import com.telsanix.adapter.adminimagesadpter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.DeleteUserThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.Postall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class adminimages extends Activity {

	GridView gr;
	GridView find_grid;
	/**
	 * Request code for the group edit screen; it has the same value, 400, as
	 * REFRESH_ORG_DAREM_MEMBER, so onActivityResult handles both screens' results in the same
	 * branches.
	 */
	private static final int ADD_NOTE_NAME = 400;
	private static final int REFRESH_ORG_DAREM_MEMBER = 400;

	/**
	 * Message codes passed to CommonThread, DeleteUserThread and SubmitDoPost; the handler
	 * switches on them to decide how to treat msg.obj.
	 */
	private static final int GET_ORGNAZITION_SUB = 123;
	private static final int GET_ORGNAZITION_ADMINS = 9;
	private static final int RESULT = 65;

	private static final int DELETE_PEOPLE_FROM_ORG = 14;
	private static final int DELETE_ADMIN_RESULT = 111;

	private static final int DELETE_DAREN_RESULT = 404;
	private static final int REFRESH_ORG_MEMBER_MEMBER = 300;
	private static final int REFRESH_ORG_ADMIN_MEMBER = 200;

	LinearLayout org_ll;
	LinearLayout mem_ls;

	private AdminAdapter orgAdminAdapter;
	/**
	 * Admin list kept from the GetAdminList response; it is handed to the add-member screens as
	 * the "adminList" or "orgPersonList" extra, and stays null until that response arrives with
	 * status ok.
	 */
	private ArrayList<OrgPerson> orgPerson;
	private ArrayList<SubGroup> suborg;

	GridView glgr;

	GridView glgs;
	String groupid;
	/**
	 * The isSuperAdminType value found for the current user by asy_getsu; "0" selects asy_image4
	 * over asy_image3 when the admin grid is reloaded by a search.
	 */
	String issuper;
	/**
	 * Progress dialog most recently created by spro(); each task keeps the dialog it was given
	 * when it was built, so tasks started together dismiss the same dialog and the first one to
	 * finish closes it.
	 */
	ProgressDialog pd;

	List<imagea> ls;
	List<imagea> lsgl;

	long userid;
	private SharedPreferences preferences;// 配置文件读取

	private ChatGroupMemberAdapter adapter;
	GridView org_grid;

	adminadpter 	admina;
	adminadpter2 	admina2;
	adminadpter3	admina3;
	adminadpter2	admina4;
	adminadpter_dr	admina_dr;
	admingladpter	adminagl;
	adminimagesadpter adminas;

	String types;

	GridView dr_grid;
	TextView dr_tx;
	EditText etsearch;
	ImageView find;

	private SubmitDoPost post;
	/**
	 * Base URLs that end in "groupID="; callers append the group id and further query parameters
	 * to them.
	 */
	String url_tjimage = "http://api.service.example:8080/AndroidService.svc/GetGroupMemberByGroupID?groupID=";
	String url_gl = "http://api.service.example:8080/AndroidService.svc/GetAdminList?groupID=";
	String url_dr = "http://api.service.example:8080/AndroidService.svc/GetGroupDaRenList?groupID=";
	protected ImageLoader imageLoaders = ImageLoader.getInstance();

	/**
	 * Created during field initialisation on the UI thread, so messages from the worker threads
	 * are handled on the main thread, where the grids and toasts may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORGNAZITION_ADMINS:
				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					// Status is compared case-insensitively here, whereas the get* parsers only
					// accept an exact "OK".
					if (response.status.equalsIgnoreCase("ok")) {
						orgPerson = response.result;
					}
				}
				break;
			case RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(adminimages.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						// A removal from the daren list reloads that grid with flag "1", which
						// keeps the grid in delete mode while flag_min_dr stays 1.
						asy_image5 ai5 = new asy_image5(
								url_dr + groupid + "",
								dr_grid, ls, "1", pd);
						ai5.execute();
						}
				}

				break;
			case GET_ORGNAZITION_SUB:
				if (msg.obj instanceof FriendSubOrgList) {
					FriendSubOrgList friendSubOrgList = (FriendSubOrgList) msg.obj;
					if (friendSubOrgList.status.equalsIgnoreCase("ok")) {
						// The sub-group adapter is set only on success; on any other status, or on
						// an unexpected object type, the whole sub-group section is hidden.
						suborg = friendSubOrgList.result;
						Orgimagesadpter adpter = new Orgimagesadpter(
								adminimages.this, suborg);
						org_grid.setAdapter(adpter);
					} else
						org_ll.setVisibility(View.GONE);
				} else
					org_ll.setVisibility(View.GONE);
				break;
			case DELETE_PEOPLE_FROM_ORG:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						Toast.makeText(adminimages.this, response.message,
								Toast.LENGTH_SHORT).show();

						// A successful member removal refreshes the admin role, the member grid
						// (kept in delete mode with "1") and the daren grid, because the removed
						// user may also have appeared in those lists.
						asy_getsu ag = new asy_getsu(url_gls + groupid
								+ "&myUserID=" + userid, userid + "");
						ag.execute();
						
						asy_image ai = new asy_image(url_tjimage
								+ groupid + "&userID=" + userid, gr, ls, "1",
								pd);
						ai.execute();
						
						asy_image5 ai5 = new asy_image5(
								url_dr + groupid + "",
								dr_grid, ls, "0", pd);
						ai5.execute();
						
					}
				}
				break;
			case DELETE_ADMIN_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(adminimages.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						// Reloads only the left admin grid and keeps it in delete mode; asy_image4
						// switches back to "0" by itself once at most one admin remains.
						asy_image4 ais = new asy_image4(
								url_gls +groupid
										+ "&myUserID=" + userid, glgr, ls, "1", pd);
						ais.execute();
					}
				}

				break;
			case DELETE_DAREN_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(adminimages.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						asy_image5 ai5 = new asy_image5(
								url_dr + groupid + "",
								dr_grid, ls, "1", pd);
						ai5.execute();
						}
				}

				break;
			default:
				break;

			}
			// The base implementation runs after every case, including the default case.
			super.handleMessage(msg);
		}

	};

	/**
	 * Declared after handler but read only when a message arrives or a listener runs, by which
	 * time field initialisation has completed.
	 */
	String url_gls = "http://api.service.example:8080/AndroidService.svc/GetAdminList?groupID=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must be called before setContentView; window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_images);

		gr = (GridView) findViewById(R.id.tj_grid);
		glgr = (GridView) findViewById(R.id.tj_grid_gl);
		glgs = (GridView) findViewById(R.id.tj_grid_gl_s);
		// userid is read from this file under "UserId"; the default of -1 is used when no user has
		// been stored.
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		/* 下级组织 */
		org_grid = (GridView) findViewById(R.id.tj_org);
		/* 搜索群员 */
		find_grid = (GridView) findViewById(R.id.tj_grid_find);

 		userid = preferences.getLong("UserId", -1);
		TextView beizhu = (TextView) findViewById(R.id.tvtitle_tv_righttop);
		beizhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent editintent = new Intent(adminimages.this, EditOrgGroupActivity.class);
				
				editintent.putExtra("USER_ID", userid);
				// Integer.valueOf throws NumberFormatException if the "groupId" extra is missing
				// or not numeric.
				editintent.putExtra("GROUP_ID", Integer.valueOf(groupid));
				startActivityForResult(editintent, ADD_NOTE_NAME);
			}
			
		});

		Intent it = this.getIntent();
		// groupid is set here, before any load starts, because every URL built below appends it.
		groupid = it.getStringExtra("groupId");

		
		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);

		String darens = it.getStringExtra("daren");

		org_ll = (LinearLayout) findViewById(R.id.org_ll);
		mem_ls = (LinearLayout) findViewById(R.id.mem_ls);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		dr_grid = (GridView) findViewById(R.id.tj_grid_dr);
		dr_tx = (TextView) findViewById(R.id.daren_tx);
		dr_tx.setText(darens);

		// 搜索
		etsearch = (EditText) findViewById(R.id.searchbar_et);
		find = (ImageView) findViewById(R.id.search_imageview);
		find.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sn = etsearch.getText().toString().trim();
				// An empty query leaves search mode: it hides the search grid, shows the normal
				// lists again and reloads them, each URL carrying an empty searchName parameter.
				if (sn.equals("")) {
					find_grid.setVisibility(View.GONE);
					mem_ls.setVisibility(View.VISIBLE);
					try {
						// A new dialog is created before the tasks are built, so that they capture
						// it and dismiss it when they finish.
						spro(); 
						// Chooses the admin task by the role last found by asy_getsu; issuper is
						// still null if that lookup has not finished, and then asy_image3 is used.
						if ("0".equals(issuper)) {
							asy_image4 asi = new asy_image4(
									url_gls + groupid
											+ "&myUserID=" + userid
											+ "&searchName="
											+ URLEncoder.encode(sn,"utf-8"), glgr, ls, flag_min_gl+"", pd);
							asi.execute();
						}
						
						else {
							asy_image3 ais = new asy_image3(
									url_gls + groupid
											+ "&myUserID=" + userid
											+ "&searchName="
											+ URLEncoder.encode(sn,"utf-8"), glgr, ls, flag_min_gl+"", pd);
							ais.execute();
						}
						
						asy_image ai = new asy_image(
								url_tjimage + groupid
										+ "&searchName="
										+ URLEncoder.encode(sn,"utf-8"), gr, ls, "0", pd);
						ai.execute();
						System.out.println("搜索--->"+url_tjimage + groupid
								+ "&searchName="
								+ URLEncoder.encode(sn,"utf-8"));
						asy_image5 ai5 = new asy_image5(
								url_dr + groupid
								+ "&searchName="
								+ URLEncoder.encode(sn,"utf-8"),
								dr_grid, ls, "0", pd);
						ai5.execute();
						asy_image2 ai2 = new asy_image2(
								url_gls + groupid
								+ "&myUserID=" + userid +"&searchName="+ URLEncoder.encode(sn,"utf-8"), glgs);
						ai2.execute();

					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				} else {
					// A non-empty query swaps the member sections for a single search-result grid,
					// which is filled from GetAllPatchUsersInGroup with the query URL-encoded as
					// UTF-8.
					spro();
					find_grid.setVisibility(View.VISIBLE);
					try {
						asy_imagefind aif = new asy_imagefind(
								"http://api.service.example:8080/AndroidService.svc/GetAllPatchUsersInGroup?"
										+ "groupid="
										+ groupid
										+ "&curUserID="
										+ userid
										+ "&keyWork="
										+ URLEncoder.encode(sn,"utf-8"), find_grid, ls, "0", pd);
						aif.execute();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					mem_ls.setVisibility(View.GONE);
				}
			}
		});
		
		
		
		// Initial load: the admin list for the add screens, the admin role (which then loads the
		// left admin grid), members, the daren list, the right-hand admin grid and the sub-groups.
		// All of them run at the same time, and their results arrive in no fixed order.
		startLoadOrgAdmins();
		spro();
		asy_getsu ag = new asy_getsu(url_gls + groupid
				+ "&myUserID=" + userid, userid + "");
		ag.execute();
		System.out.println("获取管理员list----->"+url_gls + groupid
				+ "&myUserID=" + userid);
		asy_image ai = new asy_image(url_tjimage
				+ groupid + "&userID=" + userid, gr, ls, flag_min+"", pd);
		ai.execute();
		
		// 达人
		asy_image5 ai5 = new asy_image5(
				url_dr + groupid + "",
				dr_grid, ls, "0", pd);
		ai5.execute();
		System.out.println(url_gls + groupid
				+ "&myUserID=" + userid);
		asy_image2 ai2 = new asy_image2(
				url_gls + groupid
				+ "&myUserID=" + userid, glgs);
		ai2.execute();

		startLoadSubOrg(groupid);/* 下级组织 */

		

		/**
		 * 点击达人
		 */
		dr_grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The cell view is cast to RelativeLayout, and its hidden TextViews carry the
				// user's data: image_id holds "+" or "-" for the two trailing sentinel cells and
				// the avatar id otherwise, user_id holds the user id, user_type holds the type.
				RelativeLayout ll = (RelativeLayout) v;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				TextView typetx = (TextView) ll.findViewById(R.id.user_type);

				if (idtx.getText().toString().equals("+")) {
									
					Intent addAdminIntent = new Intent(adminimages.this,
							AddGroupMemberActivity.class);
					addAdminIntent.putExtra("adminList", orgPerson);
					// TYPE_ID 2 and type 0 tell AddGroupMemberActivity which list to add to; when
					// it returns, request code 400 triggers the daren reload.
					addAdminIntent.putExtra("TYPE_ID", 2);
					addAdminIntent.putExtra("USER_ID", userid);
					addAdminIntent.putExtra("GROUP_ID",Integer.valueOf(groupid));
					addAdminIntent.putExtra("type",0);
					 
					startActivityForResult(addAdminIntent, REFRESH_ORG_DAREM_MEMBER);
					
				} else if (idtx.getText().toString().equals("-")) {
					// The "-" cell toggles delete mode: a 0 reloads the grid with flag "1" and
					// sets 1, and a 1 reloads it with "0" and sets 0.
					if (flag_min_dr == 0) {
						asy_image5 ai5 = new asy_image5(
								url_dr + groupid + "",
								dr_grid, ls, "1", pd);
						ai5.execute();
						flag_min_dr = 1;
					} else {
						asy_image5 ai5 = new asy_image5(
								url_dr + groupid + "",
								dr_grid, ls, "0", pd);
						ai5.execute();
						flag_min_dr = 0;
					}

					

				}else {

					Friends friend = new Friends();
					// Long.valueOf and Integer.valueOf throw NumberFormatException if a cell's
					// hidden fields are not numeric.
					friend.userID = Long.valueOf(usertx.getText().toString());
					friend.image = Integer.valueOf(idtx.getText().toString());
					friend.name = nametx.getText().toString();

					if (flag_min_dr == 1) {
						// A user_type of "0" is treated as the creator and is never sent for
						// deletion; only a toast is shown.
						if(typetx.getText().toString().equals("0"))
						{
							Toast.makeText(adminimages.this, "本人是创建者不可删除", Toast.LENGTH_SHORT).show();
						}
						else{
						
						//从达人中删除
						darenlist dl = new darenlist();

						dl.groupID = Integer.valueOf(groupid);
						// The user id is narrowed from long to int; ids above Integer.MAX_VALUE
						// wrap around.
						dl.userID = (int)userid;
	
						ArrayList<Integer> ls = new ArrayList<Integer>();
						ls.add((int)friend.userID);
						dl.userIDList = ls;

						Gson gson = new Gson();
						// 将对象转换为JSON
						String contact = gson.toJson(dl);

						// A new SubmitDoPost is made only when none exists or the previous one has
						// ended; a running one is kept.
						if (post == null || !post.isAlive()) {
							System.out.println(contact);
							post = new SubmitDoPost(contact,
									"http://api.service.example:8080/AndroidService.svc/DeleteDaren/strInfo",
									handler, adminimages.this, RESULT);

						}
						// Only a thread in state NEW is started, since a Thread cannot be started
						// twice; if a post is still running, this tap sends nothing.
						if (post.getState() == Thread.State.NEW) {
							post.start();// 执行线程里面的方法
						}
						
						}

					} else {
						Intent personalDataIntent = new Intent(adminimages.this,
								PersonalDataActivity.class);
						personalDataIntent.putExtra("UserId", userid);
						personalDataIntent.putExtra("friend", friend);
						startActivity(personalDataIntent);
					}
				}

			}

		});

		// 搜索
		find_grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The search grid has no "+" or "-" sentinel cells, because getimagefind adds
				// none, so every tap parses real ids and opens the profile screen.
				RelativeLayout ll = (RelativeLayout) v;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				TextView typetx = (TextView) ll.findViewById(R.id.user_type);
				Friends friend = new Friends();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();
				Intent personalDataIntent = new Intent(adminimages.this,
						PersonalDataActivity.class);
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);

			}

		});

		/**
		 * 点击右边的管理员
		 */
		glgs.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				// The right-hand admin grid's cells are LinearLayout rather than RelativeLayout,
				// and a tap there always opens the profile screen.
				LinearLayout ll = (LinearLayout) v;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);

				Friends friend = new Friends();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();
				Intent personalDataIntent = new Intent(adminimages.this,
						PersonalDataActivity.class);
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);

			}

		});

		/**
		 * 点击下级组织
		 */
		org_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Only SubGroup items open a sub-group screen, keyed by its rootGroupID; taps on
				// items of any other type are ignored.
				Object object = parent.getItemAtPosition(position);
				/* 下级 */
				if (object instanceof SubGroup) {
					SubGroup sub = (SubGroup) object;

					Intent orgIntent = new Intent(adminimages.this,
							OrgMainOneActivity.class);
					orgIntent.putExtra("groupId", sub.rootGroupID);
					startActivity(orgIntent);

				}
			}
		});

		/**
		 * 点击左边的管理员
		 */
		glgr.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				RelativeLayout ll = (RelativeLayout) v;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				TextView typetx = (TextView) ll.findViewById(R.id.user_type);

				if (idtx.getText().toString().equals("+")) {
					Intent addAdminIntent = new Intent(adminimages.this,
							AddGroupMemberActivity.class);
					addAdminIntent.putExtra("adminList", orgPerson);
					// TYPE_ID 1 asks the add screen for admins; request code 200 makes
					// onActivityResult reload the role, the members and the right-hand admins.
					addAdminIntent.putExtra("TYPE_ID", 1);// 添加管理员
					addAdminIntent.putExtra("USER_ID", userid);
					addAdminIntent.putExtra("GROUP_ID",Integer.valueOf(groupid));
					startActivityForResult(addAdminIntent, REFRESH_ORG_ADMIN_MEMBER);
				} else if (idtx.getText().toString().equals("-")) {
					// The toggle always reloads through asy_image4, whatever issuper holds.
					if (flag_min_gl == 0) {

						asy_image4 ais = new asy_image4(
								url_gls
										+ groupid
										+ "&myUserID=" + userid, glgr, ls, "1", pd);
						ais.execute();
						flag_min_gl = 1;
					} else {

						asy_image4 ais = new asy_image4(
								url_gls
										+ groupid
										+ "&myUserID=" + userid, glgr, ls, "0", pd);
						ais.execute();
						flag_min_gl = 0;
					}

				}

				else {
					Friends friend = new Friends();
					friend.userID = Long.valueOf(usertx.getText().toString());
					friend.image = Integer.valueOf(idtx.getText().toString());
					friend.name = nametx.getText().toString();

					if (flag_min_gl == 1) {
						// As with the daren grid, a user_type of "0" blocks deletion of the
						// creator.
						if(typetx.getText().toString().equals("0"))
						{
							Toast.makeText(adminimages.this, "本人是创建者不可删除", Toast.LENGTH_SHORT).show();
						}
						else{
					
						
						String url = "http://api.service.example:8080/AndroidService.svc/DeleteAdminInGroup?"
								+ "groupID="
								+ groupid
								+ "&workUserID="
								+ userid
								+ "&delUserID=" + friend.userID;
						System.out.println("删除管理员--->"+url);

						// The delete request is a URL built from the group, the acting user and
						// the target user; its ResponseMessage comes back as DELETE_ADMIN_RESULT.
						CommonThread deleteAdminThread = new CommonThread(
								DELETE_ADMIN_RESULT, handler,
								url, adminimages.this, ResponseMessage.class);
						deleteAdminThread.start();}
					} else {
						Intent personalDataIntent = new Intent(adminimages.this,
								PersonalDataActivity.class);
						personalDataIntent.putExtra("UserId", userid);
						personalDataIntent.putExtra("friend", friend);
						startActivity(personalDataIntent);
					}
				}

			}

		});

		// 点击结果事件
		gr.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				RelativeLayout ll = (RelativeLayout) v;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);

				if (idtx.getText().toString().equals("+")) {

					Intent addrootIntent = new Intent(adminimages.this,
							AddRootMemberActivity.class);
					addrootIntent.putExtra("orgPersonList", orgPerson);
					addrootIntent.putExtra("USER_ID", userid);
					addrootIntent.putExtra("GROUP_ID", Integer.valueOf(groupid));
					System.out.println(orgPerson);
					startActivityForResult(addrootIntent,
							REFRESH_ORG_MEMBER_MEMBER);
				} else if (idtx.getText().toString().equals("-")) {
					// Member delete-mode toggle: flag_min flips between 0 and 1, and the grid is
					// rebuilt with the matching flag string.
					if (flag_min == 0) {
						
						System.out.println("=====>1");
						asy_image ai = new asy_image(
								url_tjimage + groupid + "&userID="
										+ userid, gr, ls, "1", pd);
						ai.execute();
						flag_min = 1;
					} else {
						asy_image ai = new asy_image(
								url_tjimage + groupid + "&userID="
										+ userid, gr, ls, "0", pd);
						ai.execute();
						flag_min = 0;
					}

					
					

				} else {
					Friends friend = new Friends();
					friend.userID = Long.valueOf(usertx.getText().toString());
					friend.image = Integer.valueOf(idtx.getText().toString());

					// In member delete mode there is no creator check; any non-sentinel tap sends
					// RemoveUserForUserGroup, and the reply arrives as DELETE_PEOPLE_FROM_ORG.
					if (flag_min == 1) {
				
							String url = "http://api.service.example:8080/AndroidService.svc/RemoveUserForUserGroup?"
							+ "myUserID="
							+ userid
							+ "&DelUserID="
							+ friend.userID
							+ "&groupID="
							+ groupid;
							DeleteUserThread deletefriendThread = new DeleteUserThread(
									DELETE_PEOPLE_FROM_ORG,
									handler,url,
									adminimages.this,ResponseMessage.class,
									Integer.valueOf(groupid));
						deletefriendThread.start();
						System.out
								.println("删除成员--->"+url);
					} else {
						// The name is read only on the profile path; the delete path needs only
						// the ids.
						friend.name = nametx.getText().toString();
						Intent personalDataIntent = new Intent(adminimages.this,
								PersonalDataActivity.class);
						personalDataIntent.putExtra("UserId", userid);
						personalDataIntent.putExtra("friend", friend);
						startActivity(personalDataIntent);
					}
				}
			}

		});

	}

	/**
	 * Every call creates and shows a new dialog and replaces pd; the previous dialog stays with
	 * whatever task captured it.
	 */
	private void spro() {
		pd = new ProgressDialog(this);
		pd.setTitle("提示");
		pd.setMessage("数据加载中..");
		pd.show();
	}

	/**
	 * 获取群管理员列表
	 */
	private void startLoadOrgAdmins() {

		// Same endpoint as url_gls; here the parsed OrgPersonResponse is delivered to the handler
		// as GET_ORGNAZITION_ADMINS.
		String url = "http://api.service.example:8080/AndroidService.svc/GetAdminList?groupID="
				+ groupid + "&myUserID=" + userid;
		CommonThread orgAdminThread = new CommonThread(
				GET_ORGNAZITION_ADMINS, handler, url, adminimages.this,
				OrgPersonResponse.class);
		orgAdminThread.start();
	}

	/**
	 * Returns the isSuperAdminType of the entry whose userID equals id, as text. For example, with
	 * id "42" and entries 7 and 42 whose types are "1" and "0", the result is "0". If no entry
	 * matches or the status is not "OK", the result is "". Exceptions from the fetch or the JSON
	 * parsing propagate to asy_getsu.
	 */
	public String getsu(String urls,String id) throws Exception {

		String type = "";
		Postall pa = new Postall();
		String json = pa.postData(urls);
		ArrayList<Friends> list = new ArrayList<Friends>();
		// Wrapping the body in brackets lets a single JSON object be parsed as a one-element
		// array, so the loop runs once for a normal response.
		JSONArray array = new JSONArray("[" + json + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");

			// Only an exact "OK" is accepted; any other status leaves type as "".
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String userid = items.getString("userID");
					if (userid.equals(id)) {
						type = items.getString("isSuperAdminType");
					}

				}
			}

		}
		return type;

	}

	/**
	 * Builds admin cells from the fields nickName, avatarpictureID, userID, first,
	 * isSuperAdminType and userName. A missing key throws, and the owning task then shows nothing.
	 */
	public List<imagea> getimagegl(String urls) throws Exception {

		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<imagea> list = new ArrayList<imagea>();
		JSONArray array = new JSONArray("[" + json + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String nickName = items.getString("nickName");
					String imageid = items.getString("avatarpictureID");
					String userid = items.getString("userID");
					String first = items.getString("first");
					String type = items.getString("isSuperAdminType");
					String username = items.getString("userName");
					// An empty userName falls back to nickName.
					if (username.equals("")) {
						username = nickName;
					}

					list.add(new imagea(first, userid, imageid, username, type));
				}
			} else {
				// A non-OK status empties the list, so only the two sentinel cells remain.
				list.clear();
			}

		}
		// Every returned list ends with a "+" cell and then a "-" cell; the click handlers
		// recognise them by image_id. Two admins therefore produce four cells.
		list.add(new imagea("+", "+", "+", "+", "+"));

		list.add(new imagea("-", "-", "-", "-", "-"));
		return list;
	}

	/**
	 * Daren variant: the id is read from "user_ID", the display name is taken from "first" and
	 * falls back to nickName, and the type is fixed at "1" for every entry.
	 */
	public List<imagea> getimagedr(String urls) throws Exception {

		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<imagea> list = new ArrayList<imagea>();
		JSONArray array = new JSONArray("[" + json + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String nickName = items.getString("nickName");
					String imageid = items.getString("avatarpictureID");
					String userid = items.getString("user_ID");
					String first = items.getString("first");
					String type = "1";
					
					String username = items.getString("first");
					if (username.equals("")) {
						username = nickName;
					}

					list.add(new imagea(first, userid, imageid, username, type));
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
	 * Search variant: it reads "type" and appends no "+" or "-" cells, so the result may be empty.
	 */
	public List<imagea> getimagefind(String urls) throws Exception {

		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<imagea> list = new ArrayList<imagea>();
		JSONArray array = new JSONArray("[" + json + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String nickName = items.getString("nickName");
					String imageid = items.getString("avatarpictureID");
					String userid = items.getString("userID");
					String first = items.getString("first");
					String type = items.getString("type");
					String username = items.getString("userName");
					if (username.equals("")) {
						username = nickName;
					}

					list.add(new imagea(first, userid, imageid, username, type));
				}
			} else {
				list.clear();
			}

		}
		
		return list;
	}
	
	
	/**
	 * Member variant used by asy_image; like the admin parser, it ends with the two sentinel
	 * cells.
	 */
	public List<imagea> getimage(String urls) throws Exception {

		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<imagea> list = new ArrayList<imagea>();
		JSONArray array = new JSONArray("[" + json + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String nickName = items.getString("nickName");
					String imageid = items.getString("avatarpictureID");
					String userid = items.getString("userID");
					String first = items.getString("first");
					String type = items.getString("type");
					String username = items.getString("userName");
					if (username.equals("")) {
						username = nickName;
					}

					list.add(new imagea(first, userid, imageid, username, type));
				}
			} else {
				list.clear();
			}

		}
		list.add(new imagea("+", "+", "+", "+", "+"));

		list.add(new imagea("-", "-", "-", "-", "-"));
		return list;
	}
	
	public List<imagea> getimage_daren(String urls) throws Exception {

		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<imagea> list = new ArrayList<imagea>();
		JSONArray array = new JSONArray("[" + json + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String nickName = items.getString("nickName");
					String imageid = items.getString("avatarpictureID");
					String userid = items.getString("userID");
					String first = items.getString("first");
					String type = items.getString("type");
					String username = items.getString("userName");
					if (username.equals("")) {
						username = nickName;
					}

					list.add(new imagea(first, userid, imageid, username, type));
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
	 * resultCode is not checked, so the refreshes below run even when the started screen was
	 * cancelled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REFRESH_ORG_MEMBER_MEMBER) {
			
			asy_image ai = new asy_image(
					url_tjimage + groupid + "&userID=" + userid,
					gr, ls, "0", pd);
			ai.execute();
		}
		// Adding admins can change the current user's role and the membership, so the role, the
		// members and the right-hand admin grid are all reloaded.
		if (requestCode == REFRESH_ORG_ADMIN_MEMBER) {
			
			asy_getsu ag = new asy_getsu(url_gls + groupid
					+ "&myUserID=" + userid, userid + "");
			ag.execute();
			
			asy_image ai = new asy_image(
					url_tjimage + groupid + "&userID=" + userid,
					gr, ls, "0", pd);
			ai.execute();
			
			asy_image2 ai2 = new asy_image2(
					url_gls + groupid
					+ "&myUserID=" + userid, glgs);
			ai2.execute();
		}
		// Runs for request code 400, which covers both the add-daren screen and the edit screen.
		if (requestCode == REFRESH_ORG_DAREM_MEMBER) {
			asy_image5 ai5 = new asy_image5(
					url_dr + groupid + "",
					dr_grid, ls, "0", pd);
			ai5.execute();
		}
		if (requestCode == REFRESH_ORG_DAREM_MEMBER && data != null) {
			// Only the edit screen's result is expected to carry NOTE_NAME_FALG; when it is true,
			// the admin and member grids are also rebuilt in normal mode.
			boolean flag = data.getBooleanExtra("NOTE_NAME_FALG", false);
			if (flag) {
				asy_image4 ais = new asy_image4(
						url_gls + groupid
								+ "&myUserID=" + userid, glgr, ls, "0", pd);
				ais.execute();
				asy_image2 ai2 = new asy_image2(
						url_gls + groupid
						+ "&myUserID=" + userid, glgs);
				ai2.execute();
				asy_image ai = new asy_image(
						url_tjimage + groupid + "&userID=" + userid,
						gr, ls, "0", pd);
				ai.execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the member grid. doInBackground fetches through getimage, and onPostExecute dismisses
	 * the captured dialog and, if the fetch succeeded, sets an adminadpter3 built with the flag
	 * string and the user id.
	 */
	class asy_image extends AsyncTask<Void, Void, List<imagea>> {
		String url;
		List<imagea> ls;
		GridView gr;
		ProgressDialog pd;
		String flag;

		public asy_image(String url, GridView gr, List<imagea> ls, String flag,ProgressDialog pd) {
			this.url = url;
			this.gr = gr;
			this.ls = ls;
			this.flag = flag;
			this.pd = pd;
		}

		@Override
		protected List<imagea> doInBackground(Void... arg0) {

			try {
				System.out.println("membres--->"+url);
				ls = getimage(url);
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the result is null; onPostExecute then leaves the grid's previous
				// adapter in place.
				ls = null;
				
			}

			return ls;

		}

		@Override
		protected void onPostExecute(List<imagea> result) {
			pd.dismiss();
			if (result != null) {
				admina3 = new adminadpter3(adminimages.this, result,flag,userid+"");
				gr.setAdapter(admina3);
				
			}

			super.onPostExecute(result);
		}

	}
	
	/**
	 * Loads the right-hand admin grid through getimage2 without a progress dialog; only admins
	 * whose isSuperAdminType is "0" reach the ImageAdapters.
	 */
	class asy_image2 extends AsyncTask<Void,Void,List<image>>
	{
		String url;
		GridView gr;
		public asy_image2(String url,GridView gr)
		{
			this.url = url;
			this.gr = gr;
		}

		@Override
		protected List<image> doInBackground(Void... arg0) {
			List<image> ls;
			try {
				System.out.println("membres--->"+url);
				ls = getimage2(url);
			} catch (Exception e) {
				e.printStackTrace();
				ls = null;
			}
			return ls;
			
		}
		@Override
		protected void onPostExecute(List<image> result) {
			if (result != null) {
				ImageAdapters ia = new ImageAdapters(adminimages.this, result);
				gr.setAdapter(ia);
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Left admin grid via adminadpter. onCreate does not start it directly; asy_getsu or a search
	 * starts it when the role is not "0".
	 */
	class asy_image3 extends AsyncTask<Void,Void,List<imagea>>
	{
		String url;
		List<imagea> ls;
		GridView gr;
		ProgressDialog pd;
		String flag;
		public asy_image3(String url,GridView gr,List<imagea> ls,String flag,ProgressDialog pd)
		{
			this.url = url;
			this.gr = gr;
			this.ls = ls;
			this.flag = flag;
			this.pd = pd;
		}

		@Override
		protected List<imagea> doInBackground(Void... arg0) {
	
			try {
				System.out.println("membres--->"+url);
				ls = getimagegl(url);
			} catch (Exception e) {
				e.printStackTrace();
				ls = null;
			}
			return ls;
			
		}
		@Override
		protected void onPostExecute(List<imagea> result) {
			pd.dismiss();
			if (result != null) {
				admina = new adminadpter(adminimages.this, result,flag,userid+"");
				gr.setAdapter(admina);
			}
			
			super.onPostExecute(result);
		}
	}
	
	
	
	/**
	 * Delete-mode state for the member, admin and daren grids respectively: 0 means a tap opens a
	 * profile, and 1 means a tap deletes.
	 */
	int flag_min = 0;
	int flag_min_gl = 0;
	int flag_min_dr = 0;
	
	/**
	 * Left admin grid via adminadpter2, used when the role is "0" and for every "-" toggle and
	 * post-delete refresh.
	 */
	class asy_image4 extends AsyncTask<Void,Void,List<imagea>>
	{
		String url;
		List<imagea> ls;
		GridView gr;
		ProgressDialog pd;
		String flag;
		public asy_image4(String url,GridView gr,List<imagea> ls,String flag,ProgressDialog pd)
		{
			this.url = url;
			this.gr = gr;
			this.ls = ls;
			this.flag = flag;
			this.pd = pd;
		}

		@Override
		protected List<imagea> doInBackground(Void... arg0) {
	
			try {
				System.out.println("membres--->"+url);
				ls = getimagegl(url);
			} catch (Exception e) {
				e.printStackTrace();
				ls = null;
			}
			return ls;
			
		}
		@Override
		protected void onPostExecute(List<imagea> result) {
			pd.dismiss();
			if (result != null) {
				System.out.println("size----->"+result.size());
				// Since two sentinel cells are always present, a size of 3 or less means at most
				// one real admin. The grid is then forced out of delete mode; for example, 1 admin
				// plus "+" and "-" gives 3.
				if(result.size() <= 3){
					flag = "0";
					flag_min_gl = 0;
				}
				admina2 = new adminadpter2(adminimages.this, result,flag,userid+"");
				gr.setAdapter(admina2);
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Daren grid loader using getimagedr and adminadpter_dr.
	 */
	class asy_image5 extends AsyncTask<Void,Void,List<imagea>>
	{
		String url;
		List<imagea> ls;
		GridView gr;
		ProgressDialog pd;
		String flag;
		public asy_image5(String url,GridView gr,List<imagea> ls,String flag,ProgressDialog pd)
		{
			this.url = url;
			this.gr = gr;
			this.ls = ls;
			this.flag = flag;
			this.pd = pd;
		}

		@Override
		protected List<imagea> doInBackground(Void... arg0) {
	
			try {
				System.out.println("membres--->"+url);
				ls = getimagedr(url);
			} catch (Exception e) {
				e.printStackTrace();
				ls = null;
			}
			return ls;
			
		}
		@Override
		protected void onPostExecute(List<imagea> result) {
			pd.dismiss();
			if (result != null) {
				admina_dr = new adminadpter_dr(adminimages.this, result,flag,userid+"");
				gr.setAdapter(admina_dr);
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Search-result loader: getimagefind feeds an adminadpter, which is also stored in the shared
	 * admina field.
	 */
	class asy_imagefind extends AsyncTask<Void,Void,List<imagea>>
	{
		String url;
		List<imagea> ls;
		GridView gr;
		ProgressDialog pd;
		String flag;
		public asy_imagefind(String url,GridView gr,List<imagea> ls,String flag,ProgressDialog pd)
		{
			this.url = url;
			this.gr = gr;
			this.ls = ls;
			this.flag = flag;
			this.pd = pd;
		}

		@Override
		protected List<imagea> doInBackground(Void... arg0) {
	
			try {
				System.out.println("membres--->"+url);
				ls = getimagefind(url);
			} catch (Exception e) {
				e.printStackTrace();
				ls = null;
			}
			return ls;
			
		}
		@Override
		protected void onPostExecute(List<imagea> result) {
			pd.dismiss();
			if (result != null) {
				admina = new adminadpter(adminimages.this, result,flag,userid+"");
				gr.setAdapter(admina);
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Looks up the current user's isSuperAdminType in the background, stores it in issuper, and
	 * then loads the left admin grid with the adapter that fits that role.
	 */
	class asy_getsu extends AsyncTask<Void,Void,String>
	{
		String url;
		String id;
		public asy_getsu(String url,String id)
		{
			this.url = url;
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... arg0) {
	         String s;
			try {
				s = getsu(url,id);
			} catch (Exception e) {
				e.printStackTrace();
				s = null;
			}
			return s;
			
		}
		@Override
		protected void onPostExecute(String result) {
			// A null result means the lookup failed; issuper is then left as it was, and no admin
			// grid load is started.
			if (result != null) {
				issuper = result;
				// "0" selects asy_image4; any other value, including "" when the user is not in
				// the list, selects asy_image3.
				if (result.equals("0")) {
					asy_image4 asi = new asy_image4(
							url_gls + groupid
									+ "&myUserID=" + userid, glgr, ls, flag_min_gl+"", pd);
					asi.execute();
				}
				else
				{
					asy_image3 ais = new asy_image3(
							url_gls + groupid
									+ "&myUserID=" + userid, glgr, ls, flag_min_gl+"", pd);
					ais.execute();
				}
			}
			
			super.onPostExecute(result);
		}
	}
	/**
	 * 获取分支结构
	 * 
	 * @param rootGroupID
	 */
	private void startLoadSubOrg(String rootGroupID) {
		// The parsed FriendSubOrgList is delivered to the handler as GET_ORGNAZITION_SUB.
		String url = "http://api.service.example:8080/AndroidService.svc/GetSubGroup?userID="
				+ userid + "&groupID=" + rootGroupID;
		CommonThread friendSubOrgThread = new CommonThread(GET_ORGNAZITION_SUB,
				handler, url, adminimages.this, FriendSubOrgList.class);
		friendSubOrgThread.start();
	}

	/**
	 * Same parsing as getimage2 but with no type filter, producing plain image cells without
	 * sentinels.
	 */
	public List<image> getimage3(String urls) throws Exception {

		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<image> list = new ArrayList<image>();
		JSONArray array = new JSONArray("[" + json + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String nickName = items.getString("nickName");
					String imageid = items.getString("avatarpictureID");
					String userid = items.getString("userID");
					String first = items.getString("first");
					String type = items.getString("isSuperAdminType");
					String username = items.getString("userName");
					if (username.equals("")) {
						username = nickName;
					}
					list.add(new image(first, userid, imageid, username));
				}
			} else {
				list.clear();
			}
		}

		return list;

	}
	
	/**
	 * Removes a leading U+FEFF byte-order mark, which the JSON parser would otherwise reject; null
	 * and other strings pass through unchanged.
	 */
	public static String JSONTokener(String in) {
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

	public List<image> getimage2(String urls) throws Exception {

		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<image> list = new ArrayList<image>();
		String j = JSONTokener(json);
		JSONArray array = new JSONArray("[" + j + "]");// String转jsonarray格式
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String nickName = items.getString("nickName");
					String imageid = items.getString("avatarpictureID");
					String userid = items.getString("userID");
					String first = items.getString("first");
					String type = items.getString("isSuperAdminType");
					String username = items.getString("userName");
					if (username.equals("")) {
						username = nickName;
					}
					// Keeps only entries whose isSuperAdminType is "0", so the right-hand grid
					// lists just those admins.
					if(type.equals("0"))
					{
						list.add(new image(first, userid, imageid, username));
					}
					
				}
			} else {
				list.clear();
			}

		}

		return list;

	}

	@Override
	protected void onDestroy() {
		// ImageLoader.getInstance() returns a process-wide singleton, so clearing its memory and
		// disc caches here empties them for every screen that uses it.
		imageLoaders.clearMemoryCache();
		imageLoaders.clearDiscCache();
		super.onDestroy();
	}
}
