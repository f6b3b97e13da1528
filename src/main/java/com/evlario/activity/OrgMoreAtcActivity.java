package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrgRecommendResponse;
import com.telsanix.adapter.RecommendAdapter;
import com.telsanix.util.TitlebarUtil;

/**
 * 找组织--推荐活动"查看更多": every recommended activity, where FindOrgActivity shows the first
 * three. It runs as a HomeActivity tab (HomeActivity.showMoreRecommend2).
 * Extras: "recType" int (2), "srcType" int (1) and "infos", the OrgRecommendResponse that
 * FindOrgActivity loaded from GetRecommendList?type=2.
 */
public class OrgMoreAtcActivity extends Activity implements OnClickListener, OnItemClickListener {

	private GridView gv;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_morerec);
		TitlebarUtil.initTitlebarTv(this, "返回", "推荐活动", null);

		tvEmpty = (TextView) findViewById(R.id.orgmorerec_tv_empty);
		gv = (GridView) findViewById(R.id.orgmorerec_gv);
		gv.setOnItemClickListener(this);

		Object infos = getIntent().getSerializableExtra("infos");
		if (infos instanceof OrgRecommendResponse && ((OrgRecommendResponse) infos).result != null
				&& ((OrgRecommendResponse) infos).result.size() > 0) {
			gv.setAdapter(new RecommendAdapter(this, ((OrgRecommendResponse) infos).result, false, 2));
			tvEmpty.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.VISIBLE);
			gv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		if (object instanceof OrgRecommendResponse.OrgRecommend) {
			OrgRecommendResponse.OrgRecommend rec = (OrgRecommendResponse.OrgRecommend) object;
			// Same rule as FindOrgActivity: an entry with recommendType 1, or 0 with itemType 1,
			// is an org; recommendType 0 with another itemType opens nothing.
			if (rec.recommendType == 1 || (rec.recommendType == 0 && rec.itemType == 1)) {
				Intent orgIntent = new Intent(this, OrgMainOneActivity.class);
				orgIntent.putExtra("groupId", rec.itemID);
				startActivity(orgIntent);
			} else if (rec.recommendType != 0) {
				Intent actIntent = new Intent(this, MyDynamicDetailActivity.class);
				actIntent.putExtra("GROUP_MESSAGE_ID", rec.itemID);
				actIntent.putExtra("GROUP_ID", rec.groupID);
				actIntent.putExtra("TYPE_ID", 1);
				startActivity(actIntent);
			}
		}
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
