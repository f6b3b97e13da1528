/*
 * Shows the current user's blacklist in a grid and lets the user search it, open a listed user's
 * profile or remove someone. asy_image loads the list from a URL built from the user id stored in
 * SharedPreferences and installs a new adapter. A trailing "-" placeholder cell switches type
 * between 0, where a tap opens PersonalDataActivity, and 1, where a tap asks to confirm removal.
 * Confirming runs asy_putblack, which shows the server's result text and reloads the grid.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.image;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.adapter.lablackadpter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.Postall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lablacklist extends Activity {
	GridView gr;
	EditText etsearch;
	ImageView find;
	private SharedPreferences preferences;
	private long userId;
	List<image> ls;
	private CommonThread personalinfoThead;
	/**
	 * Passed to each new adapter; only taps on the placeholder cell change it.
	 */
	int type ;//0黑名单，1移除
	/**
	 * The user id and an optional searchName parameter are appended directly to this base.
	 */
	String url_tjimage="http://www.orgservice.example:8080/AndroidService.svc/GetBalackList?userID=";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lablack);
		type=0;
		gr = (GridView) findViewById(R.id.tj_grid);
		preferences=getSharedPreferences("UserConfig", Activity.MODE_PRIVATE);
		// -1 when no user is stored; that value is then used as it is in every request URL.
		userId = preferences.getLong("UserId", -1);
		final TextView back=(TextView)findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Lablacklist.this.finish();
			}
		});
		etsearch=(EditText)findViewById(R.id.searchbar_et);
		find=(ImageView)findViewById(R.id.search_imageview);
		find.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String sn=etsearch.getText().toString().trim();
				try {
					// A search keeps the current mode. Every other reload (placeholder tap,
					// resume, after removal) uses the bare URL, so the search term is lost.
					asy_image ai=new asy_image(url_tjimage+userId+"&searchName="+(URLEncoder.encode(sn, "utf-8")), ls,type);
					ai.execute();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				
				RelativeLayout ll=(RelativeLayout)v;
				TextView idtx=(TextView)ll.findViewById(R.id.image_id);
				TextView usertx=(TextView)ll.findViewById(R.id.user_id);
				TextView nametx=(TextView)ll.findViewById(R.id.image_name);
				// The placeholder cell added in onPostExecute carries "-" in every field, so its
				// id text identifies it.
				if(idtx.getText().toString().equals("-")){
					if(type==1){
						type=0;
						asy_image ai=new asy_image(url_tjimage+userId, ls,type);
						ai.execute();
					}
					else{
						type=1;
						asy_image ai=new asy_image(url_tjimage+userId, ls,type);
						ai.execute();
					}
				}
				else{
					if(type==0){
						Friends friend = new Friends();
						// Long.valueOf and Integer.valueOf throw NumberFormatException on
						// non-numeric cell text; real cells hold the server's userid and imageid.
						friend.userID = Long.valueOf(usertx.getText().toString());
			            friend.image = Integer.valueOf(idtx.getText().toString());
			            friend.name=nametx.getText().toString();
			            Intent personalDataIntent = new Intent(Lablacklist.this, PersonalDataActivity.class);
			            personalDataIntent.putExtra("UserId",userId);
			            personalDataIntent.putExtra("friend", friend);
			            startActivity(personalDataIntent);
					}
					else{
						final String fid = usertx.getText().toString();
			    		Lablacklist.this.showd("确定移除黑名单？",fid);
					}
	            }
			}
		});
		
		// onResume, which runs after onCreate, starts another load of the same list.
		asy_image ai=new asy_image(url_tjimage+userId, ls,type);
		ai.execute();
	}
	@Override
	protected void onResume() {
		// Reloading on each resume refreshes the grid after returning from the profile screen.
		asy_image ai=new asy_image(url_tjimage+userId, ls,type);
		ai.execute();
		super.onResume();
	}
	public void showd(String ms,final String fid) {
		// Confirmation dialog built from a layout with ok and cancel buttons; the ok label is
		// replaced with the removal wording.
		final Dialog lDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		final Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		((TextView)lDialog.findViewById(R.id.dialog_title)).setText("提示");
		((TextView)lDialog.findViewById(R.id.dialog_message)).setText(ms);
		((Button)lDialog.findViewById(R.id.ok)).setText("确定移除");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		((Button)lDialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status=0 and friendStatus=0 are sent for this user pair; the reply is handled in
				// asy_putblack.
				String urls="http://www.orgservice.example:8080/AndroidService.svc/BlackUser?userID="+userId+"&toUserID="+fid+"&status=0&friendStatus=0";
				asy_putblack ap=new asy_putblack(urls);
				ap.execute();
				lDialog.dismiss();
			}
		});
		lDialog.show();
}
	public List<image> getimage(String urls) throws Exception {
		Postall pa = new Postall();
		String json=pa.postData(urls);
		List<image>list=new ArrayList<image>();
		// The reply is a single JSON object; wrapping it in brackets parses it as a one-element
		// array, so the outer loop runs once.
		JSONArray array = new JSONArray("["+json+"]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			String result = item.getString("result");
			System.out.println("result===>"+result);
			String status = item.getString("status");
			// The status must be exactly "OK", case included, or the list comes back empty. Each
			// entry needs nickName, imageid, userid and first; a missing key throws, and the
			// caller treats that as a failed load.
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);// resultArray
				for (int j = 0; j < arrays.length(); j++) {
					JSONObject items = (JSONObject) arrays.get(j);
					String nickName = items.getString("nickName");
					String imageid = items.getString("imageid");
					String userid=items.getString("userid");
					String first=items.getString("first");
					image ig=new image(first,userid,imageid,nickName);
					list.add(ig);
				}
			}
			else{
				list.clear();
			}
		}
		return list;
	}
	public String putblack(String urls) throws Exception {
		Postall pa = new Postall();
		String json=pa.postData(urls);
		// Same bracket wrapping as getimage; the reply's result text is returned and shown as a
		// toast.
		JSONArray array = new JSONArray("["+json+"]");
		String result="";
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			result = item.getString("result");
		}
		if(result!=null){
			return result;
		}
		else{
			return null;
		}
		
	}
	/**
	 * Loads the list off the main thread and installs a new adapter; the list passed in is
	 * overwritten, not read.
	 */
	class asy_image extends AsyncTask<Void,Void,List<image>>{
		String url;
		List<image>ls;
		int type;
		public asy_image(String url,List<image>ls,int type){
			this.url=url;
			this.ls=ls;
			this.type=type;
		}
		@Override
		protected List<image> doInBackground(Void... params) {
			try{
				// Any exception from the network, the JSON or a missing field becomes null, which
				// onPostExecute reports as a failed load.
				ls=getimage(url);
			}
			catch(Exception e){
				e.printStackTrace();
				ls=null;
			}
			return ls;
		}
		
		@Override
		protected void onPostExecute(List<image> result) {
			if(result!=null){
				ls=result;
				// The placeholder is added only to a non-empty list: three entries give four cells
				// with the last as the mode switch, while an empty blacklist shows no switch.
				if(ls.size()!=0){
					ls.add(new image("-", "-", "-", "-"));
				}
				// The adapter receives the mode this task was created with.
				lablackadpter ia=new lablackadpter(Lablacklist.this, ls,type);
				gr.setAdapter(ia);
			}
			else{
				Toast.makeText(Lablacklist.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Sends the removal request off the main thread; a non-null reply is shown and the grid
	 * reloads in the current mode.
	 */
	class asy_putblack extends AsyncTask<Void,Void,String>{
		String urls;
		public asy_putblack(String urls){
			this.urls=urls;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result;
			try{				
				result=putblack(urls);
				
			}
			catch(Exception e){
				e.printStackTrace();
				result=null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A failed request yields null, so nothing is shown and the grid is not reloaded.
			if(result!=null){
				Toast.makeText(Lablacklist.this, result, Toast.LENGTH_SHORT).show();
				asy_image ai=new asy_image(url_tjimage+userId, ls,type);
				ai.execute();
			}
			super.onPostExecute(result);
		}
		
	}
}
