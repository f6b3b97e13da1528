/*
 * Shows six on/off switches for a group's business-card fields and sends their state to a web
 * service. onCreate copies the flag strings from the launching Intent onto the SlipButtons. Each
 * switch gets a listener that rewrites its flag as "1" or "0". The confirm button packs the flags
 * and group id into an Orgcardbean, serializes it with Gson and hands it, with the handler and
 * RESULT code, to a SubmitDoPost thread. The handler closes the progress dialog and finishes the
 * screen on an "ok" status. getdata, run through asy_gd, reloads the flags from a server reply.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Orgcardbean;
import com.google.gson.Gson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.Postall;
import com.telsanix.util.SlipButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orgcardset extends Activity{
	/**
	 * Kept between taps so a later tap can tell whether a submit thread is still running.
	 */
	private SubmitDoPost post;
      int groupid;
     /**
      * Message code handed to SubmitDoPost and matched by the handler's switch, so both sides must
      * use this same value.
      */
     private static final int RESULT=65;
     /**
      * Each flag holds "1" when its switch is on and "0" otherwise; onCreate, the switch listeners
      * and getdata all overwrite these fields.
      */
     String flag_jj="1";
     String flag_weixin="1";
     String flag_weibo="1";
     String flag_add="1";
     String flag_phone="1";
     String flag_web="1";
     String url="http://api.orgapp.example:8080/AndroidService.svc/EditGroupBusinessCardSetting/strInfo";
	 SlipButton slip_jj,slip_add,slip_weixin,slip_weibo,slip_phone,slip_web;
 	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orgcardset);
		 // One dialog is created here and reused for every submit.
		 pDialog=new ProgressDialog(this);
	pDialog.setMessage("正在修改设置······");
	        Intent it = getIntent();
	        // groupid becomes -1 when the Intent carries no groupid extra.
	        groupid=it.getIntExtra("groupid", -1);
	        // The caller is expected to pass all six flag extras as strings, since each one is
	        // compared with equals below.
	        flag_add=it.getStringExtra("flag_add");
	        flag_jj=it.getStringExtra("flag_jj");
	        flag_phone=it.getStringExtra("flag_phone");
	        flag_web=it.getStringExtra("flag_web");
	        flag_weibo=it.getStringExtra("flag_weibo");
	        flag_weixin=it.getStringExtra("flag_weixin");
	        TextView back=(TextView) this.findViewById(R.id.tvtitle_tv_lefttop);
	        back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Orgcardset.this.finish();
				}
			});
	        slip_jj=(SlipButton) findViewById(R.id.org_jj);
	        slip_add=(SlipButton) findViewById(R.id.org_add);
	        slip_weixin=(SlipButton) findViewById(R.id.org_weixin);
	        slip_weibo=(SlipButton) findViewById(R.id.org_weibo);
	        slip_phone=(SlipButton) findViewById(R.id.org_phone);
	        slip_web=(SlipButton) findViewById(R.id.org_web);
	        // Any value other than exactly "1", for example "0" or "true", leaves the switch off.
	        if(flag_add.equals("1")){
	        	slip_add.setCheck(true);
	        }
	        else{
	        	slip_add.setCheck(false);
	        }
	        if(flag_jj.equals("1")){
	        	slip_jj.setCheck(true);
	        }
	        else{
	        	slip_jj.setCheck(false);
	        }
	        if(flag_phone.equals("1")){
	        	slip_phone.setCheck(true);
	        }
	        else{
	        	slip_phone.setCheck(false);
	        }
	        if(flag_web.equals("1")){
	        	slip_web.setCheck(true);
	        }
	        else{
	        	slip_web.setCheck(false);
	        }
	        if(flag_weibo.equals("1")){
	        	slip_weibo.setCheck(true);
	        }
	        else{
	        	slip_weibo.setCheck(false);
	        }
	        if(flag_weixin.equals("1")){
	        	slip_weixin.setCheck(true);
	        }
	        else{
	        	slip_weixin.setCheck(false);
	        }
	        // Listeners only record the new state in the flag; nothing is sent until the confirm
	        // button is tapped.
	        slip_jj.SetOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged( boolean CheckState) {
					if(CheckState){
						flag_jj="1";
					}
					else{
						flag_jj="0";
					}
					
				}
			});
	        slip_phone.SetOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged( boolean CheckState) {
					if(CheckState){
						flag_phone="1";
					}
					else{
						flag_phone="0";
					}
					
				}
			});
	        slip_add.SetOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged( boolean CheckState) {
					if(CheckState){
						flag_add="1";
					}
					else{
						flag_add="0";
					}
					
				}
			});
	        slip_web.SetOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged( boolean CheckState) {
					if(CheckState){
						flag_web="1";
					}
					else{
						flag_web="0";
					}
					
				}
			});
	       
	        slip_weibo.SetOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged( boolean CheckState) {
					if(CheckState){
						flag_weibo="1";
					}
					else{
						flag_weibo="0";
					}
					
				}
			});
	        slip_weixin.SetOnChangedListener(new SlipButton.OnChangedListener() {
				
				@Override
				public void OnChanged( boolean CheckState) {
					if(CheckState){
						flag_weixin="1";
					}
					else{
						flag_weixin="0";
					}
					
				}
			});
	        TextView ok=(TextView) this.findViewById(R.id.tvtitle_iv_righttop);
	        ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Shown before the request starts; the handler dismisses it once the RESULT
					// message arrives.
					pDialog.show();
					Orgcardbean bean=new Orgcardbean();
					bean.Description=flag_jj;
					bean.WebSiteLink=flag_web;
					bean.WeiBo=flag_weibo;
					bean.Weixin=flag_weixin;
					bean.address=flag_add;
					bean.GroupPhone=flag_phone;
					// String concatenation turns the int into text, e.g. 42 becomes "42", and a
					// missing id is sent as "-1".
					bean.GroupID=groupid+"";
					Gson g=new Gson();
					String contact=g.toJson(bean);
					// only start a new submit thread when none is running
					if (post == null || !post.isAlive())
					{
						System.out.println("jsonset---->"+contact);
						post = new SubmitDoPost(
								contact, url, handler, Orgcardset.this,
								RESULT);
					}
					// First tap: post is null, so a NEW thread is built and started. Tap while it
					// runs: it is alive, so it is kept, and its state is not NEW, so nothing
					// restarts. Tap after it ends: it is TERMINATED and not alive, so a fresh
					// thread replaces it and starts.
					if (post.getState() == Thread.State.NEW)
						post.start();
				}
			});
	}
	/**
	 * Built on the UI thread with the default constructor, so messages run on the main looper,
	 * where touching the dialog and showing toasts is allowed.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case RESULT:
					if (pDialog.isShowing())
						pDialog.dismiss();
					// A result that is not a ResponseMessage only closes the dialog, leaving the
					// screen open with no toast.
					if (msg.obj instanceof ResponseMessage)
					{
						ResponseMessage result = (ResponseMessage) msg.obj;
						
						// Matching ignores case, so "OK" and "ok" both count as success and close
						// this screen; any other status shows the failure toast and keeps the
						// user's edits.
						if (result.status.equalsIgnoreCase("ok"))
						{
							Toast.makeText(Orgcardset.this, "设置成功", Toast.LENGTH_SHORT).show();
							Orgcardset.this.finish();
						}
						else
						{
							Toast.makeText(Orgcardset.this, "设置失败", Toast.LENGTH_SHORT).show();
						}
					}
					super.handleMessage(msg);
					break;
				default:
					break;
			}
		}
	};

	
	/**
	 * Posts to the given URL through Postall on the calling thread. The reply is wrapped in
	 * brackets so a single JSON object parses as a one-element array.
	 */
	public void getdata(String urls) throws Exception
	{
		Postall pa = new Postall();
		String result = pa.postData(urls);
		new ArrayList<Object>();
		JSONArray array = new JSONArray("[" + result + "]");
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject object = (JSONObject) array.get(i);
			String valuestring = object.getString("result");
			String statusstring = object.getString("status");
			// Here the status must be exactly "OK"; unlike the handler, case matters.
			if (statusstring.equals("OK"))
			{
				JSONArray arrays = new JSONArray(valuestring);
				// When the result array holds several items, each one overwrites the flags in
				// turn, so the last item wins.
				for (int s = 0; s < arrays.length(); s++)
				{
					JSONObject items = (JSONObject) arrays.get(s);
					flag_phone=items.getString("groupPhone");
					flag_add=items.getString("address");
					flag_jj=items.getString("description");
					flag_web=items.getString("webSiteLink");
					flag_weibo=items.getString("weiBo");
					flag_weixin=items.getString("weiXin");
				}
				// Only the address and description switches are refreshed from the new flags; the
				// other four flags change without their switches moving.
				if(flag_add.equals("1")){
		        	slip_add.setCheck(true);
		        }
		        else{
		        	slip_add.setCheck(false);
		        }
		        if(flag_jj.equals("1")){
		        	slip_jj.setCheck(true);
		        }
		        else{
		        	slip_jj.setCheck(false);
		        }
			}
		}
	}

	/**
	 * Runs getdata on AsyncTask's background thread, then dismisses the dialog it was given on the
	 * UI thread. Exceptions from getdata are printed and the dialog still closes.
	 */
	class asy_gd extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pDialog;
		String urls;

		public asy_gd(String urls, ProgressDialog pDialog)
		{
			this.urls = urls;
			this.pDialog = pDialog;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				getdata(urls);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			pDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
