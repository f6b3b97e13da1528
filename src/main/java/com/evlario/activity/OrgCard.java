/*
 * Builds an org's card screen in two stages: onCreate fills the header from the intent extras and
 * hides every detail row, then each onResume fetches the card on a CommonThread whose reply
 * reaches the handler and showCard. showCard passes each field to showRow, which shows a row only
 * when its value is non-empty. The settings button runs GetSettingTask off the main thread behind
 * a progress dialog, then passes each flag to Orgcardset as an extra.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.ResponseBean.GetOrgcard;
import com.telsanix.ResponseBean.OrgDetailInfoReponse;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.CommonThread;
import com.telsanix.util.Postall;
import com.telsanix.util.TitlebarUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织名片: an org's business card. The header comes from the extras; the card fields come from
 * GetGroupBusinessCard, which leaves out what the org's card settings hide. A manager (usertype 2)
 * gets "设置", which reads the current settings and opens Orgcardset.
 * Extras from OrgMainOneActivity: "groupid" int, "groupname", "dr" (达人 count), "fs" (fans
 * count), "tj" (recommendation count), "daren" (the org's name for 达人) Strings, "usertype" int
 * and "detail" (OrgDetailInfoReponse.OrgDetailInfo).
 */
public class OrgCard extends Activity implements OnClickListener {

	private static final int GET_CARD = 1;
	/**
	 * Service root shared by the card request and the settings request.
	 */
	private static final String BASE = "http://api.orgapp.example:8080/AndroidService.svc";

	private int groupid;
	private ProgressDialog pDialog;
	private ImageLoader mImageLoader;
	private LinearLayout llDescription, llAddress, llPhone, llWeixin, llWeibo, llWebsite;
	private TextView tvDescription, tvAddress, tvPhone, tvWeixin, tvWeibo, tvWebsite;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CARD:
				if (msg.obj instanceof GetOrgcard) {
					GetOrgcard response = (GetOrgcard) msg.obj;
					// Only the first row is used; a reply that is not ok or has no rows hides all
					// detail rows. A String reply is error text and only raises a toast, leaving
					// the rows as they were.
					if ("ok".equalsIgnoreCase(response.status) && response.result != null
							&& response.result.size() > 0) {
						showCard(response.result.get(0));
					} else {
						showCard(null);
					}
				} else if (msg.obj instanceof String) {
					Toast.makeText(OrgCard.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_card);
		Intent it = getIntent();
		groupid = it.getIntExtra("groupid", -1);
		int usertype = it.getIntExtra("usertype", 0);
		OrgDetailInfoReponse.OrgDetailInfo detail = (OrgDetailInfoReponse.OrgDetailInfo) it
				.getSerializableExtra("detail");

		// The right title-bar text is 设置 only for usertype 2; other users get null there.
		TitlebarUtil.initTitlebarTv(this, "返回", "组织名片", usertype == 2 ? "设置" : null);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在读取名片设置...");
		mImageLoader = new ImageLoader(this);

		ImageView ivLogo = (ImageView) findViewById(R.id.orgcard_iv_logo);
		TextView tvName = (TextView) findViewById(R.id.orgcard_tv_name);
		TextView tvNumber = (TextView) findViewById(R.id.zuzhihao);
		TextView tvDaren = (TextView) findViewById(R.id.orgcard_tv_daren);
		TextView tvFans = (TextView) findViewById(R.id.orgcard_tv_fans);
		TextView tvTuijian = (TextView) findViewById(R.id.orgcard_tv_tuijian);
		llDescription = (LinearLayout) findViewById(R.id.orgcard_ll_description);
		tvDescription = (TextView) findViewById(R.id.orgcard_tv_description);
		llAddress = (LinearLayout) findViewById(R.id.orgcard_ll_address);
		tvAddress = (TextView) findViewById(R.id.orgcard_tv_address);
		llPhone = (LinearLayout) findViewById(R.id.orgcard_ll_phone);
		tvPhone = (TextView) findViewById(R.id.orgcard_tv_phone);
		llWeixin = (LinearLayout) findViewById(R.id.orgcard_ll_weixin);
		tvWeixin = (TextView) findViewById(R.id.orgcard_tv_weixin);
		llWeibo = (LinearLayout) findViewById(R.id.orgcard_ll_weibo);
		tvWeibo = (TextView) findViewById(R.id.orgcard_tv_weibo);
		llWebsite = (LinearLayout) findViewById(R.id.orgcard_ll_website);
		tvWebsite = (TextView) findViewById(R.id.orgcard_tv_website);

		tvName.setText(it.getStringExtra("groupname"));
		tvNumber.setText("组织号：" + groupid);
		String daren = it.getStringExtra("daren");
		// An empty daren extra falls back to 达人 and a missing count shows 0, so daren null with dr
		// "5" reads "达人 5".
		tvDaren.setText((TextUtils.isEmpty(daren) ? "达人" : daren) + " " + textOf(it.getStringExtra("dr")));
		tvFans.setText("粉丝 " + textOf(it.getStringExtra("fs")));
		tvTuijian.setText("推荐 " + textOf(it.getStringExtra("tj")));
		// An imageId of 0 means no logo, so the image view keeps its layout default.
		if (detail != null && detail.imageId != 0) {
			mImageLoader.DisplayImage(ImageLoader.getNewImageUrl(detail.imageId), ivLogo, false);
		}
		// All detail rows start hidden until onResume's request answers.
		showCard(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on the way back from Orgcardset, so a saved setting shows at once.
		String url = BASE + "/GetGroupBusinessCard?groupID=" + groupid;
		// onResume also runs right after onCreate, so this is where the first load happens too.
		new CommonThread(GET_CARD, handler, url, this, GetOrgcard.class).start();
	}

	private void showCard(GetOrgcard.orgcard card) {
		// Placeholders stand for control characters in the stored text, so "a##22222##b" becomes
		// "a" and "b" on two lines.
		String description = card == null || card.description == null ? null : card.description
				.replace("##11111##", "\r").replace("##22222##", "\n").replace("##33333##", "\t");
		showRow(llDescription, tvDescription, description);
		showRow(llAddress, tvAddress, card == null ? null : card.address);
		showRow(llPhone, tvPhone, card == null ? null : card.groupPhone);
		showRow(llWeixin, tvWeixin, card == null ? null : card.WeiXin);
		showRow(llWeibo, tvWeibo, card == null ? null : card.WeiBo);
		showRow(llWebsite, tvWebsite, card == null ? null : card.WebSiteLink);
	}

	private void showRow(LinearLayout row, TextView tv, String value) {
		// TextUtils.isEmpty counts null and "" as empty, so a hidden or unset field removes its
		// whole row.
		if (TextUtils.isEmpty(value)) {
			row.setVisibility(View.GONE);
		} else {
			tv.setText(value);
			row.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null counts become "0" in the header labels.
	 */
	private static String textOf(String s) {
		return s == null ? "0" : s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			pDialog.show();
			// The dialog opened here is dismissed in onPostExecute on success and failure alike.
			new GetSettingTask().execute(BASE + "/GetGroupBusinessCardSetting?groupID=" + groupid);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the card settings ("1" shown, "0" hidden) the way Orgcardset.getdata does, then opens
	 * Orgcardset with them.
	 */
	class GetSettingTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... urls) {
			try {
				String json = new Postall().postData(urls[0]);
				JSONObject object = new JSONObject(json);
				// A status other than OK, an empty result array or any exception, such as a
				// network or parse error, ends in null.
				if (object.getString("status").equalsIgnoreCase("OK")) {
					JSONArray array = new JSONArray(object.getString("result"));
					if (array.length() > 0) {
						return array.getJSONObject(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject items) {
			pDialog.dismiss();
			// Null covers every failure in doInBackground; the user stays on the card.
			if (items == null) {
				Toast.makeText(OrgCard.this, "读取名片设置失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent it = new Intent(OrgCard.this, Orgcardset.class);
			it.putExtra("groupid", groupid);
			// optString's default of "1" treats a missing setting key as shown.
			it.putExtra("flag_jj", items.optString("description", "1"));
			it.putExtra("flag_add", items.optString("address", "1"));
			it.putExtra("flag_phone", items.optString("groupPhone", "1"));
			it.putExtra("flag_weixin", items.optString("weiXin", "1"));
			it.putExtra("flag_weibo", items.optString("weiBo", "1"));
			it.putExtra("flag_web", items.optString("webSiteLink", "1"));
			startActivity(it);
		}
	}
}
