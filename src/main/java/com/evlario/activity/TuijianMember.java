/*
 * Shows a grid of recommenders for a group and lets the user filter them by name. onCreate reads
 * the groupid and userid extras and starts an asy_image task for the whole list. It also wires the
 * search icon to start another task with the trimmed, URL-encoded search text. Each task runs
 * getimage off the main thread, which fetches through Postall and parses the JSON into image
 * beans; onPostExecute then replaces the grid's adapter. Tapping a cell reads the ids and name
 * back from its TextViews and opens PersonalDataActivity. onDestroy clears ImageLoader's memory
 * and disk caches.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.image;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.adapter.ImageAdapters;
import com.telsanix.task.CommonThread;
import com.telsanix.util.Postall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuijianMember extends Activity {

	private SharedPreferences preferences;
	GridView gr;
	ImageView find;
	private CommonThread personalinfoThead;
	private long userId;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	EditText etsearch;
	/**
	 * The group id is appended directly after "groupid="; a search adds "&searchName=" after it.
	 */
	String url_tjimage = "http://api.example:8080/AndroidService.svc/GetRecommenderList?groupid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tjmb);
		gr = (GridView) findViewById(R.id.tj_grid);

		Intent it = getIntent();
		// Declared final so that the anonymous listeners below can capture them.
		final String groupid = it.getStringExtra("groupid");
		final String userid = it.getStringExtra("userid");
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);

		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TuijianMember.this.finish();
			}
		});
		etsearch = (EditText) findViewById(R.id.searchbar_et);
		find = (ImageView) findViewById(R.id.search_imageview);
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sn = etsearch.getText().toString().trim();
				try {
					asy_image ai = new asy_image(url_tjimage + groupid
							+ "&searchName=" + URLEncoder.encode(sn, "utf-8"));
					ai.execute();
					System.out.println("搜索推荐人--->" + url_tjimage + groupid
							+ "&searchName="
							+ etsearch.getText().toString().trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		// The first load has no searchName parameter.
		asy_image ai = new asy_image(url_tjimage + groupid);
		ai.execute();

		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Requires the cell to be a LinearLayout holding image_id, user_id and image_name
				// TextViews; Long.valueOf and Integer.valueOf throw NumberFormatException if those
				// texts are not numbers.
				LinearLayout ll = (LinearLayout) arg1;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				Friends friend = new Friends();
				idtx.getText().toString();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();

				Intent personalDataIntent = new Intent(TuijianMember.this,
						PersonalDataActivity.class);
				// Passes the intent's userid string under "UserId", not the preference value read
				// into userId.
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);
			}
		});
	}

	/**
	 * Blocks on network I/O, so it must run off the main thread. The reply is wrapped in brackets
	 * so that a single object parses as a one-element array; for {"status":"OK","result":"[...]"}
	 * the loop runs once and parses the result string again as an array of entries.
	 */
	public List<image> getimage(String urls) throws Exception {
		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<image> list = new ArrayList<image>();
		JSONArray array = new JSONArray("[" + json + "]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			// Read before the status check, so a reply without "result" throws JSONException even
			// when the status is not "OK".
			String result = item.getString("result");
			System.out.println("result===>" + result);

			String status = item.getString("status");
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);
				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);

					String imageid = items.getString("imageid");
					String userid = items.getString("userid");
					String nickName = items.getString("nickName");
					String first = items.getString("first");

					list.add(new image(first, userid, imageid, nickName));
				}
			} else {
				// Any status other than "OK" clears the list, so the task gets back an empty list
				// and the grid becomes empty.
				list.clear();
			}
		}
		return list;
	}

	class asy_image extends AsyncTask<Void, Void, List<image>> {
		String url;

		public asy_image(String url) {
			this.url = url;
		}

		@Override
		protected List<image> doInBackground(Void... params) {
			// Stays null when getimage throws, and onPostExecute then keeps the grid as it was.
			List<image> list = null;
			try {
				list = getimage(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<image> result) {
			if (result != null) {
				ImageAdapters ia = new ImageAdapters(TuijianMember.this, result);
				gr.setAdapter(ia);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// ImageLoader.getInstance returns a shared singleton, so these calls empty the caches for
		// every screen that uses it.
		imageLoaders.clearMemoryCache();
		imageLoaders.clearDiscCache();
		super.onDestroy();
	}

}
