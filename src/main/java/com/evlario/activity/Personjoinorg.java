/*
 * Shows a person's profile header and a grid of organizations, headed either as joined or
 * recommended, and opens an organization's main screen when an entry is tapped. onCreate copies
 * the Intent extras, including the type string that picks the heading. initView binds the views,
 * loads the avatar asynchronously and fills an orgjoinadpter from the "orgs" response. It reuses
 * the personal list layout; the grid and the list view get the same tap handling.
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

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.orgjoinadpter;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class Personjoinorg extends Activity implements View.OnClickListener{
	private ImageView ivAvatar;// 头像
	private TextView tvName;// 姓名
	private TextView tvOrgNumber;// 组织号
	private ImageView ivSex;// 性别
	private TextView tvEmpty;// 啥都不显示的时候显示”无组织数量“
	private ListView lv;// 加入的组织
	private ImageLoader imageLoader;
	private OrganizationResponse response;
	private OrganizationResponse creatOrgs;
	private orgjoinadpter adapter;
	GridView f_grid;
	private ArrayList<OrganizationResponse.Organization> orgs;
	private int friendId;
	String type;
	private DetailPerson person;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_org_list);
		// The extras must contain "orgs", "info" and "type", since initView dereferences each;
		// "creatOrgs" is read but never displayed.
		Bundle b = getIntent().getExtras();
		response = (OrganizationResponse) b.get("orgs");
		creatOrgs = (OrganizationResponse) b.get("creatOrgs");
		type = b.getString("type");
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
		f_grid=(GridView) findViewById(R.id.fri_grid);
		//异步加载头像
		String avatarUrl = ImageLoader.getAvatarImageUrl(person.avatarpictureID);
		AsyncBitmapLoader.loadBitmap(ivAvatar, avatarUrl, new AsyncBitmapLoader.ImageCallBack() {

			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if(bitmap != null){
					imageView.setImageBitmap(bitmap);
				}

			}
		});
		tvName.setText(person.name);
		// Only the exact string "女" selects the women label; every other value shows the man
		// label.
		ivSex.setImageResource(person.sex.equals("女") ? R.drawable.label_women : R.drawable.label_man);
		// The grid shows only response.result, passed to the adapter's constructor rather than
		// added afterwards.
		adapter =new orgjoinadpter(this,response.result);
		f_grid.setAdapter(adapter);
		TextView tx=(TextView) findViewById(R.id.po_tx);
		// "1" selects the joined heading; any other value, e.g. "2", selects the recommended
		// heading.
		if(type.equals("1")){
			tx.setText("加入的组织");
		}
		else{
			tx.setText("推荐的组织");
		}
		// Grid cell taps and list row taps run the same logic: only Organization items open
		// OrgMainOneActivity, with groupID passed under the extra name "groupId".
		f_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object obj = parent.getItemAtPosition(position);
				System.out.println("onitemclick class = "+obj.getClass());
				if (obj instanceof OrganizationResponse.Organization) {
					OrganizationResponse.Organization o = (OrganizationResponse.Organization) obj;
					Intent i = new Intent(Personjoinorg.this,OrgMainOneActivity.class );
					i.putExtra("groupId", o.groupID);
					Personjoinorg.this.startActivity(i);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = parent.getItemAtPosition(position);
				System.out.println("onitemclick class = "+obj.getClass());
				if (obj instanceof OrganizationResponse.Organization) {
					OrganizationResponse.Organization o = (OrganizationResponse.Organization) obj;
					Intent i = new Intent(Personjoinorg.this,OrgMainOneActivity.class );
					i.putExtra("groupId", o.groupID);
					Personjoinorg.this.startActivity(i);
				}
			}
		});


	}

	@Override
	public void onClick(View v) {
		// Any view that registers this activity as its click listener closes the screen.
		finish();
	}
}
