/*
 * Shows the current user's business card from a `DetailPerson` extra, with one row per field. A
 * row is visible only when its flag is "1" and its value is non-empty. All flags start at "1", so
 * the first draw shows every filled field. A `CommonThread` then fetches the card settings, and
 * `handler` replaces the flags and draws again. The title-bar "设置" action hands the person and all
 * flags to `Mycard` and closes this screen.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Personedit;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 我的名片: shows the fields of detailperson that the business-card settings switch on.
 * "设置" opens Mycard, which comes back here by starting this screen again.
 */
public class MyCardActivity extends Activity implements View.OnClickListener {

	/**
	 * This message code is passed to `CommonThread`, and `handler` matches on it.
	 */
	private static final int GET_CARD_SETTING = 20;

	/** GetBusinessCardSetting answer: the same fields that Mycard posts to EditBusinessCardSetting. */
	public static class CardSetting {
		/**
		 * The handler accepts only a `CardSetting` in `msg.obj` with status "ok" and at least one
		 * result.
		 */
		public String status;
		public ArrayList<Personedit> result;
	}

	private DetailPerson dp;
	/**
	 * Read from the "UserConfig" preferences, or -1 if absent. It is used in the settings URL and
	 * passed to `Mycard`.
	 */
	private long userId;
	// flags as Mycard reads them: only "1" shows a field
	private String phone = "1", weixin = "1", email = "1", company = "1",
			in = "1", des = "1", pro = "1", psh = "1", msh = "1", ush = "1",
			mash = "1", dosh = "1";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CARD_SETTING:
				// On any failure the flags keep their values and the card stays as first drawn.
				if (msg.obj instanceof CardSetting) {
					CardSetting cs = (CardSetting) msg.obj;
					if (cs.status != null && cs.status.equalsIgnoreCase("ok")
							&& cs.result != null && cs.result.size() > 0) {
						Personedit p = cs.result.get(0);
						// Each flag passes through `flag`, so a field missing from the settings
						// hides its row.
						phone = flag(p.Phone);
						weixin = flag(p.Weixin);
						email = flag(p.Email);
						company = flag(p.Company);
						in = flag(p.Industry);
						des = flag(p.Description);
						pro = flag(p.Profession);
						psh = flag(p.PrimarySchool);
						msh = flag(p.MiddleSchool);
						ush = flag(p.University);
						mash = flag(p.Master);
						dosh = flag(p.Doctor);
						showCard();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature request comes before `setContentView`, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_card_layout);
		SharedPreferences preferences = getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		dp = (DetailPerson) getIntent().getSerializableExtra("detailperson");
		// Without a person there is nothing to show. Returning stops the view setup from reading
		// fields of a null `dp`.
		if (dp == null) {
			finish();
			return;
		}
		TitlebarUtil.initTitlebarTv(this, "返回", "我的名片", "设置");

		TextView name = (TextView) findViewById(R.id.mycard_tv_name);
		name.setText(dp.name);
		ImageView avatar = (ImageView) findViewById(R.id.mycard_iv_avatar);
		// An avatar ID of 0 skips loading and leaves the layout's own image.
		if (dp.avatarpictureID != 0) {
			new ImageLoader(this).DisplayImage(
					ImageLoader.getAvatarImageUrl(dp.avatarpictureID), avatar, false);
		}
		// Draws once with every flag at "1", before the settings arrive.
		showCard();

		String url = "http://service.example:8080/AndroidService.svc/GetBusinessCardSetting?userID="
				+ userId;
		// For example, `userId` 12 gives "…GetBusinessCardSetting?userID=12".
		new CommonThread(GET_CARD_SETTING, handler, url, this, CardSetting.class).start();
	}

	private static String flag(String f) {
		// Maps null to "0", which hides the row; any other value is kept as sent.
		return f == null ? "0" : f;
	}

	/**
	 * Sets every row's visibility on each call, so calling it again after new flags fully redraws
	 * the card.
	 */
	private void showCard() {
		// the phone is not offered in the settings when userInfoType is 1
		showRow(R.id.mycard_ll_phone, R.id.mycard_tv_phone, phone,
				dp.userInfoType == 1 ? null : dp.phone);
		showRow(R.id.mycard_ll_weixin, R.id.mycard_tv_weixin, weixin, dp.weixin);
		showRow(R.id.mycard_ll_email, R.id.mycard_tv_email, email, dp.email);
		showRow(R.id.mycard_ll_company, R.id.mycard_tv_company, company, dp.company);
		showRow(R.id.mycard_ll_industry, R.id.mycard_tv_industry, in, dp.industry);
		showRow(R.id.mycard_ll_profession, R.id.mycard_tv_profession, pro, dp.profession);
		showRow(R.id.mycard_ll_description, R.id.mycard_tv_description, des, dp.description);
		showRow(R.id.mycard_ll_prischool, R.id.mycard_tv_prischool, psh, dp.primarySchool);
		showRow(R.id.mycard_ll_midschool, R.id.mycard_tv_midschool, msh, dp.middleSchool);
		showRow(R.id.mycard_ll_unischool, R.id.mycard_tv_unischool, ush, dp.university);
		showRow(R.id.mycard_ll_masterschool, R.id.mycard_tv_masterschool, mash, dp.master);
		showRow(R.id.mycard_ll_docschool, R.id.mycard_tv_docschool, dosh, dp.doctor);
	}

	private void showRow(int rowId, int textId, String flag, String value) {
		LinearLayout row = (LinearLayout) findViewById(rowId);
		// For example, flag "1" with value "" hides the row, and flag "0" with any value also
		// hides it.
		if ("1".equals(flag) && !TextUtils.isEmpty(value)) {
			((TextView) findViewById(textId)).setText(value);
			row.setVisibility(View.VISIBLE);
		} else {
			row.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Mycard needs every flag and comes back by starting a new MyCardActivity
			Intent it = new Intent(this, Mycard.class);
			it.putExtra("detailperson", dp);
			// The ID is sent as a string, so a missing ID arrives as "-1".
			it.putExtra("myUserId", userId + "");
			it.putExtra("phone", phone);
			it.putExtra("weixin", weixin);
			it.putExtra("email", email);
			it.putExtra("company", company);
			it.putExtra("in", in);
			it.putExtra("des", des);
			it.putExtra("pro", pro);
			it.putExtra("psh", psh);
			it.putExtra("msh", msh);
			it.putExtra("ush", ush);
			it.putExtra("mash", mash);
			it.putExtra("dosh", dosh);
			startActivity(it);
			// Closing here leaves only the new instance that `Mycard` starts.
			finish();
			break;
		}
	}
}
