/*
 * Shows one person's avatar, name and sex label above a grid of the organizations they share, all
 * read from the launching intent's extras. The title text is set here, and Orgadpter fills the
 * grid from the orgs list. Tapping an organization opens OrgMainOneActivity for that group.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.CommonOrganizationResponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.adapter.CommonOrgAdapter;
import com.telsanix.adapter.Orgadpter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class CommonOrgMoreActivity extends Activity implements View.OnClickListener {

	private ImageView ivAvatar;
	private TextView tvName;
	private ImageView ivSex;

	private ListView lv;
	GridView gr;
	private ArrayList<CommonOrganizationResponse.CommonOrganization> orgs;
	private CommonOrgAdapter adapter;
	private DetailPerson person;
	private int friendId;
	TextView title;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_org_list);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// initView reads person without a null check, so callers must send "info"; a missing
			// "orgs" extra leaves orgs null.
			CommonOrganizationResponse response = (CommonOrganizationResponse) bundle.get("orgs");
			person = (DetailPerson) bundle.get("info");
			friendId = bundle.getInt("friendId");
			if (response != null)
				orgs = response.result;
		}

		initView();
	}

	private void initView() {
		TitlebarUtil.initTransTitlebarTv(CommonOrgMoreActivity.this, "返回", null);
		ivAvatar = (ImageView) findViewById(R.id.personalorg_iv_avatar);
		tvName = (TextView) findViewById(R.id.personalorg_tv_username);
		ivSex = (ImageView) findViewById(R.id.personalorg_iv_sex);
		lv = (ListView) findViewById(R.id.personalorg_lv);
		title = (TextView) findViewById(R.id.po_tx);
		title.setText("共同的组织");
		gr = (GridView) findViewById(R.id.fri_grid);
		// 加载联系人头像
		String url = ImageLoader.getAvatarImageUrl(person.avatarpictureID);
		AsyncBitmapLoader.loadBitmap(ivAvatar, url, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				// A null bitmap keeps whatever the view already shows.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		tvName.setText(person.name);
		// Only an exact match with the female literal picks the women label; any other non-null
		// value shows the man label.
		ivSex.setImageResource(person.sex.equals("女") ? R.drawable.label_women : R.drawable.label_man);
		adapter = new CommonOrgAdapter(CommonOrgMoreActivity.this, orgs, 2);
		// The grid is bound to Orgadpter over the same orgs list.
		Orgadpter adpter= new Orgadpter(CommonOrgMoreActivity.this, orgs);
		gr.setAdapter(adpter);
		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof CommonOrganizationResponse.CommonOrganization) {
					CommonOrganizationResponse.CommonOrganization org =  (CommonOrganizationResponse.CommonOrganization) object;
					Intent orgIntent = new Intent(CommonOrgMoreActivity.this, OrgMainOneActivity.class);
					// Only the group id is passed, under the key "groupId".
					orgIntent.putExtra("groupId", org.groupID);
					startActivity(orgIntent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Finishes on any click that reaches this listener, whichever view sent it.
		finish();
	}

}
