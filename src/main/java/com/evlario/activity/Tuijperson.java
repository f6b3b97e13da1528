/*
 * Shows the recommendations addressed to one user as a list, each entry carrying a reason, and
 * lets the user filter them by name. onCreate reads the userid extra, starts an asy_image task for
 * the whole list and wires the search icon to start another task with the encoded search text.
 * Each task calls getimage off the main thread to fetch and parse images beans, and onPostExecute
 * sets an ImageAdapter_tj only on tj_list. Tapping a row in either tj_list or the grid reads the
 * ids and name from that row's TextViews and opens PersonalDataActivity.
 */
package com.evlario.activity;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.bean.images;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.adapter.ImageAdapter_tj;
import com.telsanix.task.CommonThread;
import com.telsanix.util.Postall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tuijperson extends Activity {
	private SharedPreferences preferences;
	ListView tj_list;
	GridView gr;
	ImageView find;
	private CommonThread personalinfoThead;
	EditText etsearch;

	String url_tjimage = "http://api.example:8080/AndroidService.svc/GetRecommendedList?toUserID=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tjper);
		gr = (GridView) findViewById(R.id.tj_grid);
		tj_list = (ListView) findViewById(R.id.tj_list);
		// Never reassigned, so the anonymous listeners below can capture it.
		String userid = getIntent().getStringExtra("userid");
		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tuijperson.this.finish();
			}
		});
		etsearch = (EditText) findViewById(R.id.searchbar_et);
		find = (ImageView) findViewById(R.id.search_imageview);
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sn = etsearch.getText().toString().trim();
				try {
					// A new task is made for each search because an AsyncTask instance can run
					// only once; empty text sends "&searchName=" with no value.
					asy_image ai = new asy_image(url_tjimage + userid
							+ "&searchName=" + URLEncoder.encode(sn, "utf-8"));
					ai.execute();
					// The log prints the search text without URL encoding, so it can differ from
					// the URL that was actually requested.
					System.out.println("搜索推荐人--->" + url_tjimage + userid
                            + "&searchName="
							+ etsearch.getText().toString().trim());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		asy_image ai = new asy_image(url_tjimage + userid);
		ai.execute();

		tj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Requires the row to be a LinearLayout holding image_id, user_id and image_name
				// TextViews with numeric ids; other text throws NumberFormatException.
				LinearLayout ll = (LinearLayout) arg1;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				Friends friend = new Friends();
				idtx.getText().toString();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();

				Intent personalDataIntent = new Intent(Tuijperson.this,
						PersonalDataActivity.class);
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);
			}
		});


		// Does the same as the list's handler, but for taps on the grid.
		gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				LinearLayout ll = (LinearLayout) arg1;
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				Friends friend = new Friends();
				idtx.getText().toString();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();

				Intent personalDataIntent = new Intent(Tuijperson.this,
						PersonalDataActivity.class);
				personalDataIntent.putExtra("UserId", userid);
				personalDataIntent.putExtra("friend", friend);
				startActivity(personalDataIntent);
			}
		});
	}
	
	
	
	/**
	 * Must run off the main thread because Postall fetches over the network. Bracket wrapping
	 * makes a single reply object a one-element array, whose "result" string is parsed again as
	 * the array of entries; a status other than "OK" leaves the list empty.
	 */
	public List<images> getimage(String urls) throws Exception {
		Postall pa = new Postall();
		String json = pa.postData(urls);
		List<images> list = new ArrayList<images>();
		JSONArray array = new JSONArray("[" + json + "]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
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
					// "reason" is required like the other keys; if any entry lacks it,
					// JSONException escapes, the task returns null and the list keeps its old
					// adapter.
					String reason=items.getString("reason");

					list.add(new images(first, userid, imageid, nickName,reason));
				}
			} else {
				list.clear();
			}
		}
		return list;
	}

	class asy_image extends AsyncTask<Void, Void, List<images>> {
		String url;

		public asy_image(String url) {
			this.url = url;
		}

		@Override
		protected List<images> doInBackground(Void... params) {
			List<images> list = null;
			try {
				System.out.println("推荐列表-------->"+url);
				list = getimage(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<images> result) {
			// A null result, from any exception in getimage, leaves the current adapter in place;
			// an empty list replaces it.
			if (result != null) {
				ImageAdapter_tj ia = new ImageAdapter_tj(Tuijperson.this, result);
				tj_list.setAdapter(ia);
			}
			super.onPostExecute(result);
		}
	}

}
