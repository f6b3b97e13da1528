/*
 * Lets the user pick a friend's business card and return it to the caller. On create it reads the
 * user id from the UserConfig preferences and starts an asy_image task for that user's list; the
 * search icon reruns it with a URL-encoded name. asy_image calls getimage off the main thread,
 * which fetches JSON through Postall and builds image items, and onPostExecute shows them in the
 * grid via ImageAdapters or toasts on failure. Tapping a cell reads its ids and name back from the
 * cell's TextViews into a Friends object and finishes with it as the result.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.image;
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

public class sendcardtomsg extends Activity{
	EditText etsearch;
	ImageView find;
	GridView gr;
	/**
	 * Used as the result code in setResult, so the caller tells this reply apart by it.
	 */
	protected static final int REQUEST_CODE_GET_FRIEND_INFO = 0x67;
	private CommonThread personalinfoThead;
	private SharedPreferences preferences;
	private long userId;
	String url_tjimage = "http://service.example:8080/AndroidService.svc/MyFriendForSelectBusinessCard?userID=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendcardtomsg);
		gr = (GridView) findViewById(R.id.tj_grid);
		preferences = getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		// With no saved UserId the requests still go out with userID=-1.
		userId = preferences.getLong("UserId", -1);
		TextView back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		etsearch = (EditText) findViewById(R.id.searchbar_et);
		find = (ImageView) findViewById(R.id.search_imageview);
		find.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String sn = etsearch.getText().toString().trim();

				try {
					asy_image ai = new asy_image(url_tjimage + userId
							+ "&searchName=" + URLEncoder.encode(sn, "utf-8"));
					ai.execute();
					System.out.println("搜索推荐人--->" + url_tjimage + userId
							+ "&searchName="
							+ etsearch.getText().toString().trim());
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}
		});

		// The first load has no searchName, so it asks for the user's full list.
		asy_image ai = new asy_image(url_tjimage + userId);
		ai.execute();
		gr.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				// The cell must be a LinearLayout holding these ids, and the id texts must parse
				// as numbers or valueOf throws.
				LinearLayout ll = ((LinearLayout) v);
				TextView idtx = (TextView) ll.findViewById(R.id.image_id);
				TextView usertx = (TextView) ll.findViewById(R.id.user_id);
				TextView nametx = (TextView) ll.findViewById(R.id.image_name);
				Friends friend = new Friends();
				friend.userID = Long.valueOf(usertx.getText().toString());
				friend.image = Integer.valueOf(idtx.getText().toString());
				friend.name = nametx.getText().toString();
				Intent personalDataIntent = new Intent();
				personalDataIntent.putExtra("friend", friend);
				setResult(REQUEST_CODE_GET_FRIEND_INFO, personalDataIntent);
				finish();
			}

		});
	}

	class asy_image extends AsyncTask<Void, Void, List<image>> {
		String url;

		public asy_image(String url) {
			super();
			this.url = url;
		}

		@Override
		protected List<image> doInBackground(Void... arg0) {
			// Any exception leaves null, which onPostExecute shows as a load failure.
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
			// An empty list is not null, so it clears the grid with no toast.
			if (result != null) {
				ImageAdapters ia = new ImageAdapters(sendcardtomsg.this, result);
				gr.setAdapter(ia);
			} else {
				Toast.makeText(sendcardtomsg.this, "加载失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	public List<image> getimage(String urls) throws Exception {
		Postall pa = new Postall();
		String json = pa.postData(urls);
		System.out.println("名片url---->"+urls+"json---->"+json);
		List<image> list = new ArrayList<image>();
		// Brackets wrap the single reply object so it parses as a one-element array; e.g.
		// {"status":"OK","results":"[...]"} yields one item.
		JSONArray array = new JSONArray("[" + json + "]");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = (JSONObject) array.get(i);
			// results is read as text and parsed again as an array; a missing key throws
			// JSONException, which ends the call.
			String result = item.getString("results");
			System.out.println("result===>" + result);
			String status = item.getString("status");
			// Status must be exactly OK; any other status clears the list.
			if (status.equals("OK")) {
				JSONArray arrays = new JSONArray(result);

				for (int s = 0; s < arrays.length(); s++) {
					JSONObject items = (JSONObject) arrays.get(s);
					String nickName = items.getString("nickame");
					String imageid = items.getString("image");
					String userid = items.getString("userID");
					String first = items.getString("name");
					
					// Arguments go in the order name, user id, image id, nickname.
					list.add(new image(first, userid, imageid, nickName));

				}
			} else {
				list.clear();
			}

		}
		return list;
	}

}
