/*
 * Shows in a grid the full list that FindOrgActivity passed in the intent. The runtime class of
 * that list chooses the adapter and the column count, while recType and srcType choose only the
 * title text. onCreate fills the grid once, or shows the empty text instead. An item tap checks
 * the tapped item's class again and opens either the org page or the activity detail page. The
 * Handler field is passed only to ActAdapter, and the back button switches HomeActivity's tab
 * rather than closing this screen.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.OrgRecommendResponse;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.ActAdapter;
import com.telsanix.adapter.OrgOneAdapter;
import com.telsanix.adapter.RecommendAdapter2;
import com.telsanix.util.TitlebarUtil;

import java.io.Serializable;

/**
 * 找组织--"查看更多": the whole list whose first few items FindOrgActivity shows. It runs as a
 * HomeActivity tab (HomeActivity.showMoreRecommend).
 * Extras: "recType" int (1 orgs, 2 activities), "srcType" int (1 recommended, 2 popular) and
 * "infos", the list FindOrgActivity already loaded: an OrgRecommendResponse (recommended orgs),
 * an OrganizationResponse (popular orgs) or an ActResponse (activities).
 */
public class OrgMoreRecActivity extends Activity implements OnClickListener, OnItemClickListener {

	private GridView gv;
	private TextView tvEmpty;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_morerec);

		// A missing extra defaults to 1, so an intent without extras gets the recommended-org
		// title.
		int recType = getIntent().getIntExtra("recType", 1);
		int srcType = getIntent().getIntExtra("srcType", 1);
		Serializable infos = getIntent().getSerializableExtra("infos");

		String title;
		// For example, recType 2 with srcType 1 gives 推荐活动, and recType 1 with srcType 2 gives
		// 人气组织; any recType other than 2 counts as orgs.
		if (recType == 2) {
			title = srcType == 1 ? "推荐活动" : "热门活动";
		} else {
			title = srcType == 1 ? "推荐组织" : "人气组织";
		}
		TitlebarUtil.initTitlebarTv(this, "返回", title, null);

		tvEmpty = (TextView) findViewById(R.id.orgmorerec_tv_empty);
		gv = (GridView) findViewById(R.id.orgmorerec_gv);
		gv.setOnItemClickListener(this);

		// Stays true when infos is null, is of another class, or has a null or empty result, so
		// the empty text is shown and the grid is hidden.
		boolean empty = true;
		if (infos instanceof OrgRecommendResponse) {
			OrgRecommendResponse response = (OrgRecommendResponse) infos;
			if (response.result != null && response.result.size() > 0) {
				// Recommended orgs are laid out three to a row; popular orgs and activities use
				// one item per row.
				gv.setNumColumns(3);
				gv.setAdapter(new RecommendAdapter2(this, response.result, false, 1));
				empty = false;
			}
		} else if (infos instanceof OrganizationResponse) {
			OrganizationResponse response = (OrganizationResponse) infos;
			if (response.result != null && response.result.size() > 0) {
				gv.setNumColumns(1);
				OrgOneAdapter adapter = new OrgOneAdapter(this, response.result);
				adapter.setType();
				gv.setAdapter(adapter);
				empty = false;
			}
		} else if (infos instanceof ActResponse) {
			ActResponse response = (ActResponse) infos;
			if (response.result != null && response.result.size() > 0) {
				// The signed-in user's id, read from the same UserConfig preferences the login
				// screens write; it is -1 when no id is saved.
				long userId = getSharedPreferences("UserConfig", Context.MODE_PRIVATE).getLong("UserId", -1);
				gv.setNumColumns(1);
				gv.setAdapter(new ActAdapter(this, response.result, handler, userId));
				empty = false;
			}
		}
		tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
		gv.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The branch follows the class of the item the adapter holds, so it matches whichever list
		// onCreate installed without reading the extras again.
		Object object = parent.getItemAtPosition(position);
		if (object instanceof OrgRecommendResponse.OrgRecommend) {
			OrgRecommendResponse.OrgRecommend rec = (OrgRecommendResponse.OrgRecommend) object;
			// Same rule as FindOrgActivity: recommendType 0 is an org only when itemType is 1,
			// 1 is an org, anything else an activity.
			if (rec.recommendType == 1 || (rec.recommendType == 0 && rec.itemType == 1)) {
				openOrg(rec.itemID);
			} else if (rec.recommendType != 0) {
				openAct(rec.itemID, rec.groupID);
			}
		} else if (object instanceof OrganizationResponse.Organization) {
			// Popular orgs always open the org page, keyed by groupID.
			openOrg(((OrganizationResponse.Organization) object).groupID);
		} else if (object instanceof ActResponse.Act) {
			ActResponse.Act act = (ActResponse.Act) object;
			openAct(act.activityID, Integer.valueOf(act.groupID));
		}
	}

	private void openOrg(int groupId) {
		Intent orgIntent = new Intent(this, OrgMainOneActivity.class);
		orgIntent.putExtra("groupId", groupId);
		startActivity(orgIntent);
	}

	/**
	 * TYPE_ID is always 1 on this path, and the first argument goes out as GROUP_MESSAGE_ID.
	 */
	private void openAct(int groupMessageId, int groupId) {
		Intent actIntent = new Intent(this, MyDynamicDetailActivity.class);
		actIntent.putExtra("GROUP_MESSAGE_ID", groupMessageId);
		actIntent.putExtra("GROUP_ID", groupId);
		actIntent.putExtra("TYPE_ID", 1);
		startActivity(actIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			// A tab of HomeActivity: finishing would close HomeActivity, so go back to its tab.
			HomeActivity.tabHost.setCurrentTabByTag("找组织");
			break;
		default:
			break;
		}
	}
}
