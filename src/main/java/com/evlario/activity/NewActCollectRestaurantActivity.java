/*
 * Shows the collection for the user id passed as USERID, filled in when a background CommonThread
 * replies through the handler, and ends by returning a name and address to the caller. Every exit,
 * picked or not, sets RESULT_OK, so the caller tells a cancel apart by the empty strings.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.telsanix.ResponseBean.CollectionResponseBean;
import com.telsanix.ResponseBean.ResponseCollection;
import com.telsanix.adapter.CollectionAddressAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.APPUrl;
import com.telsanix.util.StringUtil;

/**
 * The user's collected restaurants and addresses, to choose a place for a new activity. A tap
 * returns the row's name under COOLECT_NAME and its address under COOLECT_RESTIRANT; back returns
 * both empty.
 */
public class NewActCollectRestaurantActivity extends Activity implements OnClickListener, OnItemClickListener {

	private static final int GET_COLLECTION = 1;
	private CollectionAddressAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.newact_collect_restaurant_layout);
		findViewById(R.id.btn_back).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.listView_collect);
		// Starts with no data; the handler's setComments fills it once the reply arrives.
		adapter = new CollectionAddressAdapter(this, null, true);
		adapter.setType(1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		String url = APPUrl.BASE + APPUrl.GET_COLLECTION + getIntent().getLongExtra("USERID", -1);
		new CommonThread(GET_COLLECTION, handler, url, this, ResponseCollection.class).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Anything other than a ResponseCollection with status ok, including an error String,
			// ends in the failure toast and leaves the list empty.
			if (msg.obj instanceof ResponseCollection && "ok".equalsIgnoreCase(((ResponseCollection) msg.obj).status)) {
				adapter.setComments(((ResponseCollection) msg.obj).result);
			} else {
				StringUtil.MakeToast(NewActCollectRestaurantActivity.this, "获取收藏失败");
			}
		}
	};

	private void back(String name, String address) {
		Intent intent = new Intent();
		intent.putExtra("COOLECT_NAME", name);
		intent.putExtra("COOLECT_RESTIRANT", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns the tapped row's name and address through back, which also closes the screen.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CollectionResponseBean collect = (CollectionResponseBean) parent.getItemAtPosition(position);
		back(collect.name, collect.address);
	}

	public void onClick(View v) {
		back("", "");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key finishes once; returning true keeps
		// the default back handling, which would set no result, from running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back("", "");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
