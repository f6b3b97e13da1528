/*
 * Handles a tapped JPush notification by reading its title, alert and custom JSON extras. When the
 * payload's type is "zx", it opens AnnAndActAndDiscussActivity for the group named in the extras
 * and closes itself; otherwise it stays on its own layout.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Pushactivity extends Activity
{

	String GroupID;
	String myValue;
	String orgImageID;
	String orgName;
	String parentID;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushactivity);
		Intent intent = getIntent();
		if (null != intent)
		{
			Bundle bundle = getIntent().getExtras();
			// EXTRA_EXTRA carries the custom JSON payload; the title and alert are only printed
			// below.
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extras =bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("extras---->"+extras);
			try
			{
				// optString returns an empty string for a missing key, so an absent groupID
				// reaches Integer.valueOf as "" and ends in the NumberFormatException branch. If
				// extras is not valid JSON, the fields stay null and no branch below navigates.
				JSONObject jsonObject=new JSONObject(extras);
				myValue=jsonObject.optString("type");
				orgImageID=jsonObject.optString("orgImageID");
				GroupID=jsonObject.optString("groupID");
				orgName=jsonObject.optString("orgName");
				parentID=jsonObject.optString("is_root_org");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Only "zx" navigates and closes this screen. groupID, orgImageID and is_root_org must be
			// decimal integer strings such as "12", or Integer.valueOf throws.
			if("zx".equals(myValue)){
				try {
				Intent intent1 = new Intent(Pushactivity.this,AnnAndActAndDiscussActivity.class);
				System.out.println("groupid----->"+GroupID);
				intent1.putExtra("orgImageID", Integer.valueOf(orgImageID));
				intent1.putExtra("orgName", orgName);
				intent1.putExtra("groupId", Integer.valueOf(GroupID));
				intent1.putExtra("is_root_org", Integer.valueOf(parentID));
				// Fixed codes 10 and 1 are passed under "types" and "type" for the target screen
				// to read.
				intent1.putExtra("types", 10);
				intent1.putExtra("type", 1);		
				startActivity(intent1);
				finish();
				} catch (NumberFormatException e) {
					// On a bad number the screen stays open on its own layout instead of
					// navigating.
					e.printStackTrace();
				}
			}
			else if("chat".equals(myValue)){
				
			}
			System.out.println("myValue======>"+myValue);
			System.out.println("title----------------------->"+title);
			System.out.println("content------------------>"+content);
		} 
	}
}
