/*
 * Shows one group's members, admins, sub-groups and a further list in several grids, loading each
 * from an HTTP endpoint. AsyncTask subclasses call Postall.postData off the main thread and parse
 * the reply with getimage, getimage2, getimagedr or getimagegr. They then bind an adapter to their
 * grid in onPostExecute. CommonThread and DeleteUserThread report back through the shared handler,
 * keyed by message codes. Tapping a member usually opens PersonalDataActivity. The shared flag_min
 * switches the member grids into a mode where a tap sends a removal request instead. onResume
 * reloads the member grid each time the screen returns to the foreground.
 */
package com.evlario.activity;

import android.app.Activity;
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

import com.bean.image;
import com.bean.imagea;
import com.telsanix.ResponseBean.FriendSubOrgList;
import com.telsanix.ResponseBean.FriendSubOrgList.SubGroup;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.ImageAdapters;
import com.telsanix.adapter.Orgimagesadpter;
import com.telsanix.adapter.adminadpter3;
import com.telsanix.task.CommonThread;
import com.telsanix.task.DeleteUserThread;
import com.telsanix.util.Postall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Memberimages extends Activity {
	/**
	 * gr holds the members and find_grid holds search hits. glgr (all entries) and glgrs (only
	 * isSuperAdminType "0") are both filled from the admin-list URL, dr_gr from url_dr, and
	 * org_grid from the sub-group reply.
	 */
	GridView gr,org_grid,glgr,dr_gr,glgrs,find_grid;
	List<imagea> ls;
	LinearLayout org_ll,mem_ls;
	/**
	 * Holds the adapter most recently bound by asy_imagegr.onPostExecute.
	 */
	adminadpter3 admina3;
	EditText etsearch;
	ImageView find;
	private SharedPreferences preferences;
	/**
	 * Read from the "UserConfig" preferences, or -1 when absent, and concatenated into every
	 * request URL.
	 */
	long userid;
	/**
	 * Kept as text from the intent. It is parsed with Integer.valueOf only when handed to other
	 * activities, so non-numeric text throws NumberFormatException at that point.
	 */
	String groupid;
	/**
	 * A value of 1 selects the plain member view (asy_image, LinearLayout tiles). Any other value,
	 * including the default -1 when the extra is missing, selects asy_imagegr with RelativeLayout
	 * tiles and the "+" and "-" tiles.
	 */
	int isRequirement;
	
	/**
	 * Stays null until the GET_ORGNAZITION_ADMINS reply with status "ok" arrives. It is passed as
	 * is to AddRootMemberActivity.
	 */
	private ArrayList<OrgPerson> orgPerson;
	private CommonThread personalinfoThead;
	/**
	 * Message codes: each worker thread is given one so handleMessage can route its reply.
	 */
	private final static int GET_ORGNAZITION_ADMINS= 9;
	private final static int DELETE_PEOPLE_FROM_ORG = 14;
	/**
	 * Request codes compared in onActivityResult.
	 */
	private final static int ADD_MEM=100;
	private final static int REFRESH_ORG_MEMBER_MEMBER=300;
	private final static int ADD_NOTE_NAME=400;
	private final static int GET_ORGNAZITION_SUB = 123;
	private ArrayList<SubGroup> suborg; 
	/**
	 * Each base URL ends with "groupID=", so the group id is appended first and the other query
	 * parameters follow it. url_glimage and url_gls hold the same text.
	 */
	String url_tjimage="http://api.example:8080/AndroidService.svc/GetGroupMemberByGroupID?groupID=";
	String url_glimage="http://api.example:8080/AndroidService.svc/GetAdminList?groupID=";
	String url_gls="http://api.example:8080/AndroidService.svc/GetAdminList?groupID=";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示系统的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_images);
		gr=(GridView)findViewById(R.id.tj_grid);
		org_grid=(GridView)findViewById(R.id.tj_org);
		org_ll=(LinearLayout)findViewById(R.id.org_ll);
		dr_gr=(GridView)findViewById(R.id.tj_grid_dr);
		find_grid=(GridView)findViewById(R.id.tj_grid_find);
		glgr=(GridView)findViewById(R.id.tj_grid_gl);
		glgrs=(GridView)findViewById(R.id.tj_grid_gl_s);
		preferences=getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userid=preferences.getLong("UserId", -1);
		TextView dr=(TextView)findViewById(R.id.daren_tx);
		TextView beizhu=(TextView)findViewById(R.id.tvtitle_tv_righttop);
		Intent it=getIntent();
		groupid=it.getStringExtra("groupid");
		String darens=it.getStringExtra("daren");
		dr.setText(darens);
	    isRequirement=it.getIntExtra("isRequirement",-1);
	    
	    // Opens the edit screen with ADD_NOTE_NAME. onActivityResult reloads the member and admin
	    // grids when the returned NOTE_NAME_FALG is true.
	    beizhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent editintent = new Intent(Memberimages.this, EditOrgGroupActivity.class);
				editintent.putExtra("USER_ID", userid);
				editintent.putExtra("GROUP_ID", Integer.valueOf(groupid));
				startActivityForResult(editintent, ADD_NOTE_NAME);
			}
		});
	    
	    // Only SubGroup items react. The tapped sub-group's rootGroupID is passed to
	    // OrgMainOneActivity as "groupId".
	    org_grid.setOnItemClickListener(new OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
				Object object=parent.getItemAtPosition(position);
				if (object instanceof SubGroup) {
					SubGroup sub=(SubGroup)object;
					Intent orgIntent = new Intent(Memberimages.this, OrgMainOneActivity.class);
					orgIntent.putExtra("groupId",sub.rootGroupID);
					startActivity(orgIntent);
				}
	          	}
	      });
	    
	    TextView back=(TextView)findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mem_ls=(LinearLayout)findViewById(R.id.mem_ls);
		etsearch=(EditText)findViewById(R.id.searchbar_et);
		find=(ImageView)findViewById(R.id.search_imageview);
		find.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text chooses the branch, so input made only of spaces counts as
				// empty.
				String sn=etsearch.getText().toString().trim();
				// An empty term restores the normal layout and reissues the loads, each with an
				// empty keyword or searchName appended.
				if (sn.equals("")) {
					find_grid.setVisibility(View.GONE);
					mem_ls.setVisibility(View.VISIBLE);
					try {
						if (isRequirement == 1) {
							asy_image ai=new asy_image("http://api.example:8080/AndroidService.svc/GetAllPatchUsersInGroup?groupid="+groupid+"&curUserID="+userid+"&keyWork="+URLEncoder.encode(sn, "utf-8"), find_grid);
							ai.execute();
						}else {
							asy_imagegr agr=new asy_imagegr("http://api.example:8080/AndroidService.svc/GetAllPatchUsersInGroup?groupid="+groupid+"&curUserID="+userid+"&keyWork="+URLEncoder.encode(sn, "utf-8"), find_grid,ls,"0");
							agr.execute();
						}
						// Each task owns its grid, so the order in which they finish does not
						// matter.
						asy_image ais=new asy_image(url_gls+groupid+"&myUserID="+userid+"&searchName="+URLEncoder.encode(sn, "utf-8"), glgr);
						asy_image2 ais2=new asy_image2(url_gls+groupid+"&myUserID="+userid+"&searchName="+URLEncoder.encode(sn, "utf-8"), glgrs);
						ais2.execute();
						asy_image3 ai3=new asy_image3(url_dr+groupid+"&searchName="+URLEncoder.encode(sn, "utf-8"), dr_gr);
						ai3.execute();
						ais.execute();
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
					}
				}else {
					find_grid.setVisibility(View.VISIBLE);
					mem_ls.setVisibility(View.GONE);
					if (isRequirement == 1) {
						try {
							asy_image ai=new asy_image(url_tjimage+groupid+"&searchName="+URLEncoder.encode(sn, "utf-8"), find_grid);
							ai.execute();
						} catch (UnsupportedEncodingException e) {
							
							e.printStackTrace();
						}
					}else {
						try {
							asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid+"&searchName="+URLEncoder.encode(sn, "utf-8"), find_grid,ls,"0");
							agr.execute();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		System.out.println("mem_url===>"+url_tjimage+groupid+"&userID="+userid);
		// The admin list is requested first so orgPerson is likely filled before the "+" tile is
		// tapped. The reply is asynchronous, so nothing waits for it.
		startLoadOrgAdmins();
		// onResume runs right after onCreate and issues the same member request again.
		if (isRequirement == 1) {
			asy_image ai=new asy_image(url_tjimage+groupid+"&userID="+userid, gr);
			ai.execute();
		}else {
			asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"0");
			agr.execute();
		}
		asy_image ais=new asy_image(url_gls+groupid+"&myUserID="+userid, glgr);
	    ais.execute();
	    asy_image2 ais2=new asy_image2(url_gls+groupid+"&myUserID="+userid, glgrs);
	    ais2.execute();
	    asy_image3 ai3=new asy_image3(url_dr+groupid, dr_gr);
		ai3.execute();
		
		// A tile's ids come from its hidden image_id, user_id and image_name TextViews.
		// Long.valueOf and Integer.valueOf throw NumberFormatException if that text is not
		// numeric.
		dr_gr.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {	
				LinearLayout ll=(LinearLayout)v;
				TextView idtx =(TextView)ll.findViewById(R.id.image_id);
				TextView usertx=(TextView)ll.findViewById(R.id.user_id);
				TextView nametx=(TextView)ll.findViewById(R.id.image_name);
				Friends friend = new Friends();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();
				Intent personalDataIntent = new Intent(Memberimages.this, PersonalDataActivity.class);
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);
			}
		});
		// Handles search hits exactly as gr's listener handles members. Reloads triggered from
		// here refresh gr, not find_grid.
		find_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {	
				// The casts expect LinearLayout tiles when isRequirement is 1 and RelativeLayout
				// tiles otherwise. A different tile type throws ClassCastException.
				if (isRequirement == 1) {
					LinearLayout   rl=(LinearLayout)v;
					TextView idtx =(TextView)rl.findViewById(R.id.image_id);
					TextView usertx=(TextView)rl.findViewById(R.id.user_id);
					TextView nametx=(TextView)rl.findViewById(R.id.image_name);
					Friends friend = new Friends();
					friend.userID = Long.valueOf(usertx.getText().toString());
					friend.image = Integer.valueOf(idtx.getText().toString());
					friend.name = nametx.getText().toString();
					Intent personalDataIntent = new Intent(Memberimages.this, PersonalDataActivity.class);
					personalDataIntent.putExtra("UserId", userid);
					personalDataIntent.putExtra("friend", friend);
					startActivity(personalDataIntent);
				}else {
					RelativeLayout  rl=(RelativeLayout)v;
					TextView idtx =(TextView)rl.findViewById(R.id.image_id);
					TextView usertx=(TextView)rl.findViewById(R.id.user_id);
					TextView nametx=(TextView)rl.findViewById(R.id.image_name);
					
			//加减人员
					if(idtx.getText().toString().equals("+")){
						Intent addrootIntent = new Intent(Memberimages.this, AddRootMemberActivity.class);
						addrootIntent.putExtra("orgPersonList", orgPerson);
						addrootIntent.putExtra("USER_ID", userid);
						addrootIntent.putExtra("GROUP_ID", Integer.valueOf(groupid));
						System.out.println(orgPerson);
						startActivityForResult(addrootIntent,REFRESH_ORG_MEMBER_MEMBER);
					}else if(idtx.getText().toString().equals("-")){
						if (flag_min==0) {
							System.out.println("=====>1");
							asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"1");
							agr.execute();
							flag_min=1;
						}else {
							asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"0");
							agr.execute();
							flag_min=0;
						}
					}else {
						Friends friend = new Friends();
						friend.userID = Long.valueOf(usertx.getText().toString());
						friend.image = Integer.valueOf(idtx.getText().toString());
						// In delete mode, a tap sends the removal request on a DeleteUserThread.
						// The reply comes back to handler as DELETE_PEOPLE_FROM_ORG, which leaves
						// delete mode and reloads on success.
						if (flag_min==1) {
							String url = "http://api.example:8080/AndroidService.svc/RemoveUserForUserGroup?myUserID="+userid+"&DelUserID="+friend.userID+"&groupID="+groupid;
							DeleteUserThread deletefriendThread = new DeleteUserThread(DELETE_PEOPLE_FROM_ORG,handler,url,Memberimages.this,ResponseMessage.class,Integer.valueOf(groupid));
							deletefriendThread.start();
							System.out.println("删除成员--->"+url);
						}else {
							// The name is read only on this path, because the removal request
							// needs just the ids.
							friend.name = nametx.getText().toString();
							Intent personalDataIntent = new Intent(Memberimages.this, PersonalDataActivity.class);
							personalDataIntent.putExtra("UserId", userid);
							personalDataIntent.putExtra("friend", friend);
							startActivity(personalDataIntent);
						}
					}
				}
			}
		});
		// The reply arrives as GET_ORGNAZITION_SUB and either fills org_grid or hides org_ll.
		startLoadSubOrg(groupid);
		// Same three-way handling as find_grid: the "+" tile adds members, the "-" tile toggles
		// delete mode, and any other tile opens a profile or, in delete mode, removes that member.
		gr.setOnItemClickListener(new OnItemClickListener() {//成员点击事件

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {	
				if (isRequirement == 1) {
					LinearLayout   rl=(LinearLayout)v;
					TextView idtx =(TextView)rl.findViewById(R.id.image_id);
					TextView usertx=(TextView)rl.findViewById(R.id.user_id);
					TextView nametx=(TextView)rl.findViewById(R.id.image_name);
					Friends friend = new Friends();
					friend.userID = Long.valueOf(usertx.getText().toString());
					friend.image = Integer.valueOf(idtx.getText().toString());
					friend.name = nametx.getText().toString();
					Intent personalDataIntent = new Intent(Memberimages.this, PersonalDataActivity.class);
					personalDataIntent.putExtra("UserId", userid);//用户id
					personalDataIntent.putExtra("friend", friend);
					startActivity(personalDataIntent);
				}else{
					RelativeLayout  rl=(RelativeLayout)v;
					TextView idtx =(TextView)rl.findViewById(R.id.image_id);
					TextView usertx=(TextView)rl.findViewById(R.id.user_id);
					TextView nametx=(TextView)rl.findViewById(R.id.image_name);
					
			//加减人员
					if(idtx.getText().toString().equals("+")){
						Intent addrootIntent = new Intent(Memberimages.this, AddRootMemberActivity.class);
						addrootIntent.putExtra("orgPersonList", orgPerson);
						addrootIntent.putExtra("USER_ID", userid);
						addrootIntent.putExtra("GROUP_ID", Integer.valueOf(groupid));
						System.out.println(orgPerson);
						startActivityForResult(addrootIntent,REFRESH_ORG_MEMBER_MEMBER);
					}else if(idtx.getText().toString().equals("-")){
						if (flag_min==0) {
							System.out.println("=====>1");
							asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"1");
							agr.execute();
							flag_min=1;
						}else {
							asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"0");
							agr.execute();
							flag_min=0;
						}
					}else {//点击成员
						Friends friend = new Friends();
						friend.userID = Long.valueOf(usertx.getText().toString());
						friend.image = Integer.valueOf(idtx.getText().toString());
						if (flag_min==1) {
							String url = "http://api.example:8080/AndroidService.svc/RemoveUserForUserGroup?myUserID="+userid+"&DelUserID="+friend.userID+"&groupID="+groupid;
							DeleteUserThread deletefriendThread = new DeleteUserThread(DELETE_PEOPLE_FROM_ORG,handler,url,Memberimages.this,ResponseMessage.class,Integer.valueOf(groupid));
							deletefriendThread.start();
							System.out.println("删除成员--->"+url);
						}else {
							friend.name = nametx.getText().toString();
							Intent personalDataIntent = new Intent(Memberimages.this, PersonalDataActivity.class);
							personalDataIntent.putExtra("UserId", userid);//用户id
							personalDataIntent.putExtra("friend", friend);
							startActivity(personalDataIntent);
						}
					}
				}
				
			}
		});
		// Admin tiles always open the profile screen. No delete mode applies to them.
		glgr.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				LinearLayout rl=(LinearLayout)v;
				TextView idtx=(TextView)rl.findViewById(R.id.image_id);
				TextView usertx=(TextView)rl.findViewById(R.id.user_id);
				TextView nametx=(TextView)rl.findViewById(R.id.image_name);
				Friends friend = new Friends();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();
				Intent personalDataIntent = new Intent(Memberimages.this, PersonalDataActivity.class);
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);
			}
		});
		glgrs.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				LinearLayout rl=(LinearLayout)v;
				TextView idtx=(TextView)rl.findViewById(R.id.image_id);
				TextView usertx=(TextView)rl.findViewById(R.id.user_id);
				TextView nametx=(TextView)rl.findViewById(R.id.image_name);
				Friends friend = new Friends();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();
				Intent personalDataIntent = new Intent(Memberimages.this, PersonalDataActivity.class);
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);
			}
			
			
		});
	}
	/**
	 * Runs getimage on a background thread and binds an ImageAdapters to gr on the UI thread. Any
	 * exception is printed and yields null, which leaves the grid's current adapter in place.
	 */
	class asy_image extends AsyncTask<Void, Void, List<image>> {

		String url ;
		GridView gr ;
		
		public asy_image(String url,GridView gr ) {
			
			this.url = url;
			this.gr=gr;
		}
		
		
		
		@Override
		protected List<image> doInBackground(Void... arg0) {
			List<image> list = null;
			try {
				System.out.println("membres--->"+url);
				list =getimage(url);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return list;
			
		}
		@Override
		protected void onPostExecute(List<image> result) {
			if(result!=null){
				ImageAdapters ia=new ImageAdapters(Memberimages.this, result);
				gr.setAdapter(ia);
			}
			
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Same as asy_image, but parses with getimage2, which keeps only entries whose
	 * isSuperAdminType is "0".
	 */
	class asy_image2 extends AsyncTask<Void, Void, List<image>> {

		String url ;
		GridView gr ;
		
		public asy_image2(String url,GridView gr ) {
			
			this.url = url;
			this.gr=gr;
		}
		
		@Override
		protected List<image> doInBackground(Void... arg0) {
			List<image> list = null;
			try {
				System.out.println("membres--->"+url);
				list =getimage2(url);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return list;
			
		}
		@Override
		protected void onPostExecute(List<image> result) {
			if(result!=null){
				ImageAdapters ia=new ImageAdapters(Memberimages.this, result);
				gr.setAdapter(ia);
			}
			
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Same as asy_image, but parses with getimagedr, which reads user_ID and takes the display
	 * name from "first".
	 */
	class asy_image3 extends AsyncTask<Void, Void, List<image>> {

		String url ;
		GridView gr ;
		
		public asy_image3(String url,GridView gr ) {
			
			this.url = url;
			this.gr=gr;
		}
		
		@Override
		protected List<image> doInBackground(Void... arg0) {
			List<image> list = null;
			try {
				System.out.println("membres--->"+url);
				list =getimagedr(url);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return list;
			
		}
		@Override
		protected void onPostExecute(List<image> result) {
			if(result!=null){
				ImageAdapters ia=new ImageAdapters(Memberimages.this, result);
				gr.setAdapter(ia);
			}
			
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Delete-mode switch shared by the gr and find_grid listeners and handler: 0 means normal and
	 * 1 means a tap removes the member. It is reset to 0 by onResume in non-requirement mode and
	 * after each successful removal.
	 */
	int flag_min=0;
	String url_dr="http://api.example:8080/AndroidService.svc/GetGroupDaRenList?groupID=";
	/**
	 * Wraps the reply in brackets so a single JSON object parses as a one-element array. A status
	 * other than "OK" empties the list. Any missing key makes getString throw JSONException, which
	 * the calling task turns into null.
	 */
	public List<image> getimage2(String urls) throws Exception{
		Postall pa=new Postall();
		String json=pa.postData(urls);
		List<image> list=new ArrayList<image>();
		JSONArray array=new JSONArray("["+json+"]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item=(JSONObject)array.get(i);
			// Android's getString converts a non-string value to its JSON text, so "result" parses
			// here whether it was sent as an array or as a string holding one.
			String result=item.getString("result");
			String status=item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays=new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					
					JSONObject items=(JSONObject)arrays.get(s);
					String nickName=items.getString("nickName");
					String imageid=items.getString("avatarpictureID");
					String userid=items.getString("userID");
					String first=items.getString("first");
					String type=items.getString("isSuperAdminType");
					String username=items.getString("userName");
					// An empty userName falls back to nickName: {"userName":"","nickName":"x"}
					// yields the display name "x".
					if (username.equals("")) {
						username=nickName;
					}
					// Entries with any other isSuperAdminType value are dropped, so glgrs can show
					// fewer tiles than glgr even though both use the same URL.
					if (type.equals("0")) {
						list.add(new image(first, userid, imageid, username));
					}
				}
			}else {
				list.clear();
			}
		}
		return list;
	}
	/**
	 * Same envelope handling as getimage2, but with no type filter. The id key here is user_ID
	 * with an underscore.
	 */
	public List<image> getimagedr(String urls) throws Exception{
		Postall pa=new Postall();
		String json=pa.postData(urls);
		List<image> list=new ArrayList<image>();
		JSONArray array=new JSONArray("["+json+"]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item=(JSONObject)array.get(i);
			String result=item.getString("result");
			String status=item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays=new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					
					JSONObject items=(JSONObject)arrays.get(s);
					String nickName=items.getString("nickName");
					String imageid=items.getString("avatarpictureID");
					String userid=items.getString("user_ID");
					String first=items.getString("first");
					// "first" supplies both the first field and the display name, so nickName is
					// used only when "first" is empty.
					String username=items.getString("first");
					if (username.equals("")) {
						username=nickName;
					}
					list.add(new image(first, userid, imageid, username));
				}
			}else {
				list.clear();
			}
		}
		return list;
	}
	/**
	 * Keeps every entry from an "OK" reply, with the userName-to-nickName fallback. It feeds
	 * asy_image for the plain member, search and admin grids.
	 */
	public List<image> getimage(String urls) throws Exception{
		Postall pa=new Postall();
		String json=pa.postData(urls);
		List<image> list=new ArrayList<image>();
		JSONArray array=new JSONArray("["+json+"]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item=(JSONObject)array.get(i);
			String result=item.getString("result");
			String status=item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays=new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					
					JSONObject items=(JSONObject)arrays.get(s);
					String nickName=items.getString("nickName");
					String imageid=items.getString("avatarpictureID");
					String userid=items.getString("userID");
					String first=items.getString("first");
					String username=items.getString("userName");
					if (username.equals("")) {
						username=nickName;
					}
					list.add(new image(first, userid, imageid, username));
				}
			}else {
				list.clear();
			}
		}
		
		return list;
	}
	@Override
	protected void onDestroy() {
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
		super.onDestroy();
	}
	/**
	 * 显示下级机构
	 * @param rootGroupID
	 */
	private void startLoadSubOrg(String rootGroupID) {
		// The user id and the given group id form the query. The reply is a FriendSubOrgList
		// routed as GET_ORGNAZITION_SUB.
		String url = "http://api.example:8080/AndroidService.svc/GetSubGroup?userID="+userid+"&groupID="+rootGroupID;
		CommonThread friendSubOrgThread = new CommonThread(GET_ORGNAZITION_SUB,handler,url,this,FriendSubOrgList.class);
		friendSubOrgThread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the edit screen returns with NOTE_NAME_FALG true, the member grid and both admin
		// grids reload. A false or missing flag leaves them as they are.
		if(requestCode==ADD_NOTE_NAME){
			boolean flag=data.getBooleanExtra("NOTE_NAME_FALG", false);
			if (flag) {
				if (isRequirement == 1) {
					asy_image ai=new asy_image(url_tjimage+groupid+"&userID="+userid, gr);
					ai.execute();
				}else {
					asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"0");
					agr.execute();
				}
				asy_image2 ais2=new asy_image2(url_gls+groupid+"&myUserID="+userid, glgrs);
				ais2.execute();
				asy_image ais=new asy_image(url_glimage+groupid+"&userID="+userid, glgr);
				ais.execute();	
			}
		}
		// Reloads only the member grid, using the loader that matches isRequirement.
		if(requestCode== ADD_MEM){
			if (isRequirement == 1) {
				asy_image ai=new asy_image(url_tjimage+groupid+"&userID="+userid, gr);
				ai.execute();
			}else {
				asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"0");
				agr.execute();
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can update views directly.
	 */
	private Handler handler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORGNAZITION_ADMINS:
				 // Replies of another type, or with a status other than "ok", leave orgPerson as
				 // it was.
				 if(msg.obj instanceof OrgPersonResponse){
						OrgPersonResponse response = (OrgPersonResponse) msg.obj;
						if(response.status.equalsIgnoreCase("ok")){
							orgPerson = response.result;
						}
				 }
				 
				 break;
			case DELETE_PEOPLE_FROM_ORG:
				 if(msg.obj instanceof ResponseMessage){
					ResponseMessage response = (ResponseMessage) msg.obj;
					// On success it shows the server message, leaves delete mode and reloads with
					// flag "0". A failed reply changes nothing, so delete mode stays on.
					if(response.status.equalsIgnoreCase("ok")){
						Toast.makeText(Memberimages.this, response.message	, Toast.LENGTH_SHORT).show();
						flag_min=0;
						asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"0");
						agr.execute();
						
					}
				 }
				 break;
			case GET_ORGNAZITION_SUB:
				if (msg.obj instanceof FriendSubOrgList) {
					FriendSubOrgList friendSubOrgList=(FriendSubOrgList)msg.obj;
					// A non-"ok" status or an unexpected reply type hides the whole sub-group
					// block instead of showing an empty grid.
					if (friendSubOrgList.status.equalsIgnoreCase("ok")) {
						suborg=friendSubOrgList.result;
						Orgimagesadpter ogpter=new Orgimagesadpter(Memberimages.this, suborg);
						org_grid.setAdapter(ogpter);
					}else {
						org_ll.setVisibility(View.GONE);
					}
				}else {
					org_ll.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	 /**
     * 创建异步任务，后台实现json请求与解析
     */
    class asy_imagegr extends AsyncTask<Void, Void, List<imagea>> {
		/**
		 * flag is passed unchanged to adminadpter3. ls is this task's own field and shadows the
		 * activity's ls, so the reassignment in doInBackground does not change the activity's
		 * list.
		 */
		String url ;
		GridView gr ;
		List<imagea> ls;
		String flag;
		public asy_imagegr(String url,GridView gr,List<imagea> ls,String flag) {
			this.url = url;
			this.gr=gr;
			this.ls=ls;
			this.flag=flag;
		}
		@Override
		protected List<imagea> doInBackground(Void... arg0) {
			List<imagea> list = null;
			try {
				System.out.println("membres--->"+url);
				ls=getimagegr(url);
				list = ls;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		/**
		 * Keeps the new adapter in admina3 as well as binding it. A null result (failed fetch or
		 * parse) leaves the old adapter showing.
		 */
		@Override
		protected void onPostExecute(List<imagea> result) {
			if(result!=null){
				admina3 = new adminadpter3(Memberimages.this, result,flag,userid+"");
				gr.setAdapter(admina3);
			}
			super.onPostExecute(result);
		}
    }
    /**
     * Parses like getimage, but also keeps each entry's "type" for adminadpter3.
     */
    public List<imagea> getimagegr(String urls) throws Exception{
		Postall pa=new Postall();
		String json=pa.postData(urls);
		List<imagea> list=new ArrayList<imagea>();
		JSONArray array=new JSONArray("["+json+"]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item=(JSONObject)array.get(i);
			String result=item.getString("result");
			String status=item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays=new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					
					JSONObject items=(JSONObject)arrays.get(s);
					String nickName=items.getString("nickName");
					String imageid=items.getString("avatarpictureID");
					String userid=items.getString("userID");
					String first=items.getString("first");
					String type=items.getString("type");
					String username=items.getString("userName");
					if (username.equals("")) {
						username=nickName;
					}
					list.add(new imagea(first, userid, imageid, username, type));
				}
			}else {
				list.clear();
			}
		}
		// The "+" placeholder is appended after parsing, even when the status was not "OK". Two
		// members give three tiles, and a failed status gives just the "+" tile.
		list.add(new imagea("+", "+", "+", "+", "+"));
		return list;
	}
    
    /**
	 * 组织管理员
	 */
	private void startLoadOrgAdmins() {
		// Uses the same endpoint as url_gls, but the reply is mapped to OrgPersonResponse and
		// routed as GET_ORGNAZITION_ADMINS.
		String url = "http://api.example:8080/AndroidService.svc/GetAdminList?groupID="+groupid+"&myUserID="+userid;
		CommonThread orgAdminThread = new CommonThread(GET_ORGNAZITION_ADMINS,handler,url,Memberimages.this,OrgPersonResponse.class);
		orgAdminThread.start();
	}
	@Override
	protected void onResume() {
		// Runs after onCreate and after each return from another screen, so the member grid is
		// refreshed without a result code. In non-requirement mode it also leaves delete mode by
		// resetting flag_min and reloading with flag "0".
		if (isRequirement == 1) {
			asy_image ai=new asy_image(url_tjimage+groupid+"&userID="+userid, gr);
			ai.execute();
		}else {
			flag_min=0;
			asy_imagegr agr=new asy_imagegr(url_tjimage+groupid+"&userID="+userid, gr,ls,"0");
			agr.execute();
		}
		super.onResume();
	}
}
