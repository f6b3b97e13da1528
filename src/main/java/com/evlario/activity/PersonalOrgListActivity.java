/*
 * Shows a person's profile header and a list of organizations passed in by the launching Intent,
 * and opens an organization's main screen on tap. onCreate pulls the two OrganizationResponse
 * extras, the DetailPerson and the friend id from the bundle. initView then binds the views,
 * starts the avatar download, sets the name and sex icon and fills an OrgAdapter. Tapping a row
 * hands that organization's group id to OrgMainOneActivity.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.OrgAdapter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class PersonalOrgListActivity extends Activity implements View.OnClickListener{
	private ImageView ivAvatar;// 头像
	private TextView tvName;// 姓名
	private TextView tvOrgNumber;// 组织号
	private ImageView ivSex;// 性别
	private TextView tvEmpty;// 啥都不显示的时候显示”无组织数量“
	private ListView lv;// 加入的组织
	private ImageLoader imageLoader;
	private OrganizationResponse response;
	private OrganizationResponse creatOrgs;
	private OrgAdapter adapter;
	private ArrayList<OrganizationResponse.Organization> orgs;
	private int friendId;
	private DetailPerson person;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_org_list);
		// The extras must carry an "info" DetailPerson because initView reads its fields directly;
		// either organization extra may be null.
		Bundle b = getIntent().getExtras();
		response = (OrganizationResponse) b.get("orgs");
		creatOrgs = (OrganizationResponse) b.get("creatOrgs");
		person = (DetailPerson) b.get("info");
		friendId = b.getInt("friendId");

		initView();
	}

	private void initView() {
		imageLoader = new ImageLoader(this);
		TitlebarUtil.initTransTitlebarTv(this, "返回",null);
		ivAvatar = (ImageView) findViewById(R.id.personalorg_iv_avatar);
		tvName = (TextView) findViewById(R.id.personalorg_tv_username);
		tvOrgNumber = (TextView) findViewById(R.id.personalorg_tv_user_orgid);
		ivSex = (ImageView) findViewById(R.id.personalorg_iv_sex);
		tvEmpty = (TextView) findViewById(R.id.personalorg_tv_empty);
		lv = (ListView) findViewById(R.id.personalorg_lv);
		//异步加载头像
		String avatarUrl = ImageLoader.getAvatarImageUrl(person.avatarpictureID);
		AsyncBitmapLoader.loadBitmap(ivAvatar, avatarUrl, new AsyncBitmapLoader.ImageCallBack() {
			
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				// A failed download delivers null, which keeps the layout's default image.
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
				}
				
			}
		});
		tvName.setText(person.name);
		// Only the exact string "女" picks the women label; any other value, including an empty
		// string, shows the man label.
		ivSex.setImageResource(person.sex.equals("女") ? R.drawable.label_women : R.drawable.label_man);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = parent.getItemAtPosition(position);
				System.out.println("onitemclick class = "+obj.getClass());
				// Rows whose item is not an Organization are ignored.
				if (obj instanceof OrganizationResponse.Organization) {
					OrganizationResponse.Organization o = (OrganizationResponse.Organization) obj;
					Intent i = new Intent(PersonalOrgListActivity.this,OrgMainOneActivity.class );
					i.putExtra("groupId", o.groupID);
					PersonalOrgListActivity.this.startActivity(i);
				}
			}
		});
		adapter =new OrgAdapter(this);
		lv.setAdapter(adapter);
		// With neither response present, the empty notice replaces the list view.
		if(response == null && creatOrgs == null){
			tvEmpty.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		if(response != null){
			if(adapter != null){
				adapter.clear();
			}
			adapter.addOrgs(response.result);
		}
		// Each branch clears the adapter before adding. When both responses are present, the
		// created organizations replace the joined ones instead of being appended.
		if(creatOrgs != null){
			if(adapter != null){
				adapter.clear();
			}
			adapter.addOrgs(creatOrgs.result);
		}



	}

	@Override
	public void onClick(View v) {
		// Any view that registers this activity as its click listener closes the screen.
		finish();
	}
}
