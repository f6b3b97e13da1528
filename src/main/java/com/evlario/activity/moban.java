/*
 * Fetches greeting-card templates once in onCreate and lists them. A tap returns the tapped
 * template's content to the caller under "cons" with result code 100 and closes the screen.
 * Templates is the shape the JSON answer is parsed into. The handler keeps its result list so the
 * click listener reads the same list the adapter shows.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.bean.zhufu;
import com.telsanix.adapter.Conadpter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 选择模板: lists greeting-card templates; a tap returns the text to bianji
 * (result code 100, extra "cons").
 */
public class moban extends Activity implements View.OnClickListener {

	private static final int GET_TEMPLATES = 67;
	/**
	 * A custom code rather than RESULT_OK, so the caller must check for 100.
	 */
	private static final int RESULT_TEMPLATE = 100;

	/** GetGreetingCardTemplate answer. */
	public static class Templates {
		public String status;
		public ArrayList<zhufu.Contents> result;
	}

	private ListView list;
	private ArrayList<zhufu.Contents> templates;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TEMPLATES:
				if (msg.obj instanceof Templates) {
					Templates t = (Templates) msg.obj;
					// A null or non-ok status, or a null list, leaves the list without an adapter
					// and shows 没有模板.
					if (t.status != null && t.status.equalsIgnoreCase("ok") && t.result != null) {
						templates = t.result;
						list.setAdapter(new Conadpter(moban.this, templates));
					} else {
						Toast.makeText(moban.this, "没有模板", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(moban.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moban);
		TitlebarUtil.initTitlebarTv(this, "返回", "选择模板", null);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("cons", templates.get(position).getContent());
				setResult(RESULT_TEMPLATE, data);
				finish();
			}
		});
		String url = "http://www.app-server.example:8080/AndroidService.svc/GetGreetingCardTemplate";
		new CommonThread(GET_TEMPLATES, handler, url, this, Templates.class).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvtitle_tv_lefttop) {
			finish();
		}
	}
}
