/*
 * Shows an about screen with the installed version, a tappable help sentence and the newest
 * version reported by a web service. onCreate sets up the views and then starts a CommonThread,
 * and its reply comes back to the handler as a message tagged GET_NEW_VERSION. The handler stores
 * the first returned Version in versioninfo, and the download link reads that field. Tapping the
 * link before a usable reply has arrived does nothing. An update check starts only when the
 * server's version string differs from the installed versionName.
 */
package com.evlario.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.ResponseBean.VersionInfo;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.UpdateManager;

import java.util.ArrayList;

public class AboutActivity extends BaseActivity implements OnClickListener{
	private TextView suggestton;
	private TextView current_version;
	private TextView new_version;
	private TextView versionDownload;
	/**
	 * Message code shared by the request thread and the handler, so that handleMessage's switch
	 * can match this reply.
	 */
	private final static int GET_NEW_VERSION=0x70;
	/**
	 * Stays null until a reply with status ok and at least one entry arrives; the download click
	 * listener returns early while it is null.
	 */
	private VersionInfo.Version versioninfo;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_layout);
		initView();
		getNewVersion();
	}
	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "关于找组织", null);
		suggestton=(TextView)findViewById(R.id.suggestionUrl);
		current_version=(TextView)findViewById(R.id.current_version);
		new_version=(TextView)findViewById(R.id.new_version);
		versionDownload=(TextView)findViewById(R.id.newVersionDownload);
		versionDownload.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(versioninfo==null)
				{
					return;
				}
				String newver=versioninfo.version;
				String ver=getVersion();
				// Plain string equality, so any difference counts as needing an update, including
				// a server version that is older than the installed one.
				if(newver.equals(ver))
				{
					Toast.makeText(AboutActivity.this, "目前使用的是最新版本,无需更新", Toast.LENGTH_SHORT).show();
				}else
				{
					UpdateManager updateManager=new UpdateManager(AboutActivity.this);
					UpdateManager mUpdateManager=new UpdateManager(AboutActivity.this);
					mUpdateManager.checkUpdateInfo();
				}   
			}
			
		});
		current_version.setText("您当前“找组织”版本号："+getVersion());
		String text="你可以在“找组织应用”组织的“资讯”中查找新手教程，常见问题，应用场景；在“找组织的讨论”中参与讨论，获得疑难解答，提出反馈意见。";
		SpannableString spannableString = new SpannableString(text);
		// The clickable span covers characters 38 to 43 of text, because the end index 44 is
		// exclusive; if the sentence is edited, these offsets must move with it to keep the link
		// on the same words.
		spannableString.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AboutActivity.this, AnnAndActAndDiscussActivity.class);
		    	intent.putExtra("orgImageID", 511835);
		    	intent.putExtra("orgName", "“找组织”应用");
		    	intent.putExtra("groupId", 442);
		    	intent.putExtra("is_root_org", 1);
		    	intent.putExtra("type", 3);
		    	intent.putExtra("ab", 1);
		    	startActivity(intent);
			}
		}, 38, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		suggestton.setText(spannableString);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		suggestton.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	// 得到版本号
	public String getVersion() {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// If the package lookup throws, the caller gets this resource text instead of an
			// exception.
			versionName = this.getString(R.string.can_not_find_version_name);
		}
		return versionName;
	}
    private void getNewVersion() {
		String url="http://service.example:8080/AndroidService.svc/GetNewVersion";
		CommonThread VersionThread=new CommonThread(GET_NEW_VERSION,handler, url, this, VersionInfo.class);
		VersionThread.start();
	           
		
	}
    /**
     * The handler is created during field initialization on the main thread, so handleMessage runs
     * on the UI thread and may update new_version.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_NEW_VERSION: 
				if(msg.obj instanceof VersionInfo){
					VersionInfo versionInfo=(VersionInfo)msg.obj;
					// A status other than ok, or an empty or null result list, leaves new_version
					// unchanged and versioninfo null.
					if(versionInfo.status.equalsIgnoreCase("ok"))
					{
						ArrayList<VersionInfo.Version> versionlist=versionInfo.result;
						if(versionlist!=null&&versionlist.size()>0)
						{
							versioninfo=versionlist.get(0);
							new_version.setText("“找组织”最新版本号："+versioninfo.version);
						}
					}
				}
				break;
		}
	}
	};
	@Override
	public void onClick(View v) {
		// Only the title bar's left control is handled here, and it closes the screen.
		switch(v.getId())
		{
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		}
	}
}
