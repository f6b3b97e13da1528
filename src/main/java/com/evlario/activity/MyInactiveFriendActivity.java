/*
 * Loads the friends who have not joined for the user id kept in UserConfig preferences, on a
 * background thread whose reply returns through the main-thread handler. showList then sorts them
 * by a single index letter, records where each letter's group starts, and binds the adapter; the
 * side letter bar jumps the list to those starts. Each row carries an invite button that hands the
 * phone number to an SMS app.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.ResponseBean.ResponseAllUnactive;
import com.telsanix.task.GetAllUnactiveThread;
import com.telsanix.util.APPUrl;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 未开通的好友: friends added by phone number who have not joined yet, in letter order.
 * "邀请" opens an SMS to that number with the invitation link.
 */
public class MyInactiveFriendActivity extends Activity implements View.OnClickListener {

	/**
	 * Message code given to GetAllUnactiveThread and matched by the handler.
	 */
	private static final int GET_ALL_UNACTIVE = 31;

	private ListView lv;
	private MyLetterListView letterListView;
	private TextView tvOverlay;
	private long userId;
	private ArrayList<ResponseAllUnactive.Unactive> unactives = new ArrayList<ResponseAllUnactive.Unactive>();
	private ArrayList<String> letters = new ArrayList<String>();
	/**
	 * Maps an index letter to the position of the first row with that letter, filled by showList;
	 * getView uses it to show a header only on that row.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ALL_UNACTIVE:
				// The thread sends either the parsed response or a String of error text; a reply
				// whose status is not ok, or that has no rows, gets the empty-list toast.
				if (msg.obj instanceof ResponseAllUnactive) {
					ResponseAllUnactive response = (ResponseAllUnactive) msg.obj;
					if (response.status != null && response.status.equalsIgnoreCase("ok")
							&& response.result != null && response.result.size() > 0) {
						showList(response.result);
					} else {
						Toast.makeText(MyInactiveFriendActivity.this, "没有未开通的好友",
								Toast.LENGTH_SHORT).show();
					}
				} else if (msg.obj instanceof String) {
					Toast.makeText(MyInactiveFriendActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_inactive_friend_layout);
		SharedPreferences preferences = getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		// A missing id reads as -1 and still goes into the request URL.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "未开通的好友", null);
		lv = (ListView) findViewById(R.id.myinactivefriend_lv);
		tvOverlay = (TextView) findViewById(R.id.myinactivefriend_tv_overlay);
		letterListView = (MyLetterListView) findViewById(R.id.myinactivefriend_letterlistview);
		letterListView.setOnTouchingLetterChangedListener(
				new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// A touched letter that no friend starts with leaves the list where it is.
						Integer position = alphaIndexer.get(s);
						if (position != null) {
							lv.setSelection(position);
						}
					}
				});
		letterListView.setTextView(tvOverlay);

		String url = APPUrl.BASE + APPUrl.USER_HISTORY_GETALL_UNACTIVE + userId;
		new GetAllUnactiveThread(GET_ALL_UNACTIVE, handler, url, this).start();
	}

	private void showList(ArrayList<ResponseAllUnactive.Unactive> result) {
		// Each friend's letter is worked out once here, so the comparator only looks it up instead
		// of converting names to pinyin on every comparison.
		final HashMap<ResponseAllUnactive.Unactive, String> letterOf = new HashMap<ResponseAllUnactive.Unactive, String>();
		for (ResponseAllUnactive.Unactive u : result) {
			letterOf.put(u, getAlpha(u.name == null ? null : StringUtil.getPinYin(u.name)));
		}
		// Collections.sort is stable, so friends sharing a letter keep the server's order; "#"
		// sorts before "A" because its character code is lower.
		Collections.sort(result, new Comparator<ResponseAllUnactive.Unactive>() {
			@Override
			public int compare(ResponseAllUnactive.Unactive lhs, ResponseAllUnactive.Unactive rhs) {
				return letterOf.get(lhs).compareTo(letterOf.get(rhs));
			}
		});
		unactives = result;
		letters.clear();
		alphaIndexer.clear();
		// Example: letters #, A, A, B give the index #→0, A→1, B→3.
		for (int i = 0; i < unactives.size(); i++) {
			String letter = letterOf.get(unactives.get(i));
			letters.add(letter);
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
		lv.setAdapter(new InactiveAdapter());
	}

	/**
	 * Returns the uppercased first character of the trimmed pinyin when it is an ASCII letter, so
	 * "zhang" gives "Z"; null, blank or any other first character gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(c).toUpperCase();
		}
		return "#";
	}

	private void invite(String phone) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		// The invitation link ends with the inviting user's own id.
		intent.putExtra("sms_body", "我正在使用这个应用，邀请你一起加入：" + APPUrl.INVITE_FRIEND + userId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvtitle_tv_lefttop) {
			finish();
		}
	}

	private class InactiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return unactives.size();
		}

		@Override
		public ResponseAllUnactive.Unactive getItem(int position) {
			return unactives.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MyInactiveFriendActivity.this,
						R.layout.mycontact_item, null);
			}
			TextView alpha = (TextView) convertView.findViewById(R.id.mycontactitem_tv_alpha);
			TextView name = (TextView) convertView.findViewById(R.id.mycontactitem_tv_name);
			TextView invite = (TextView) convertView.findViewById(R.id.mycontactitem_tv_add);
			TextView hasAdd = (TextView) convertView.findViewById(R.id.mycontactitem_tv_hasadd);

			final ResponseAllUnactive.Unactive u = getItem(position);
			String letter = letters.get(position);
			// Unboxed comparison: the header shows only on the first row of its letter group, and
			// is hidden explicitly otherwise because a recycled row may still show it.
			if (alphaIndexer.get(letter) == position) {
				alpha.setVisibility(View.VISIBLE);
				alpha.setText(letter);
			} else {
				alpha.setVisibility(View.GONE);
			}
			name.setText((u.name == null ? "" : u.name) + "  " + (u.phone == null ? "" : u.phone));
			hasAdd.setVisibility(View.GONE);
			invite.setVisibility(View.VISIBLE);
			invite.setText("邀请");
			// The listener is set again on every bind so a recycled row invites the friend it now
			// shows; a row without a phone does nothing on tap.
			invite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (u.phone != null && u.phone.length() > 0) {
						invite(u.phone);
					}
				}
			});
			return convertView;
		}
	}
}
