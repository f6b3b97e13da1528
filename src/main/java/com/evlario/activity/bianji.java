/*
 * Composes a greeting card from a title and content for the stored user and posts it as JSON.
 * onCreate reads the DetailPerson extra and the UserConfig user ID, and shows the avatar when its
 * picture ID is nonzero. It then calls startLoadcon, whose CommonThread gets the handler and
 * GET_CON; the reply prefills the fields from the first result, or else builds a default title
 * from the person's name. The bianji button opens moban, whose result code 100 carries replacement
 * content in "cons". Submitting starts a SubmitDoPost, and an ok reply under RESULT closes the
 * screen.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.GreetingCardInfo;
import com.bean.getzhufu;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;

public class bianji extends Activity {
	EditText title;
	TextView back;
	ImageView tou;
	EditText content;
	TextView ok;
	private SubmitDoPost post;
	/**
	 * Message codes the handler uses for the post reply (RESULT) and the prefill fetch (GET_CON).
	 */
	private static final int RESULT = 65;
	private static final int GET_CON = 66;
	private ProgressDialog pDialog;
	private DetailPerson detailperson;
	private SharedPreferences preferences;
	private long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bianji);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		Intent intent = getIntent();
		detailperson = (DetailPerson) intent.getSerializableExtra("detailperson");
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		// -1 when no user is stored; sent as a string in userID and in the fetch query.
		userId = preferences.getLong("UserId", -1);
		title = (EditText) this.findViewById(R.id.title);
		back = (TextView) this.findViewById(R.id.tvtitle_tv_lefttop);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bianji.this.finish();
			}
		});
		tou = (ImageView) this.findViewById(R.id.tou);
		content = (EditText) this.findViewById(R.id.content);
		ok = (TextView) this.findViewById(R.id.tvtitle_iv_righttop);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String co = content.getText().toString();
				String ti = title.getText().toString();
				// The check uses trimmed text, so whitespace-only input is rejected, but the
				// content is sent untrimmed.
				if (co.trim().equals("")||ti.trim().equals("")) {
					Toast.makeText(bianji.this, "标题和内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					String url = "http://www.app-server.example:8080/AndroidService.svc/AddGreetingCard/strInfo";
					GreetingCardInfo gc = new GreetingCardInfo();
					gc.userID = userId + "";
					gc.GreetingContent = content.getText().toString();
					gc.title = ti;
					Gson gson = new Gson();
					String strinfo = gson.toJson(gc);
					// A post is started only when no earlier one is running, and the progress
					// dialog appears only then; the RESULT case dismisses it.
					if (null == post || !post.isAlive()) {
						post = new SubmitDoPost(strinfo, url, handler, bianji.this, RESULT);
					}
					if (post.getState() == Thread.State.NEW) {
						post.start();
						pDialog.show();
					}
				}
			}
		});
		Button bianji = (Button) this.findViewById(R.id.bianji);
		bianji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(bianji.this, moban.class);
				// The request code is not checked on return; onActivityResult keys only on result
				// code 100.
				startActivityForResult(it, 1110);
			}
		});
		// A picture ID of 0 means no avatar, so the view is hidden.
		if(detailperson.avatarpictureID==0){
			tou.setVisibility(View.GONE);
		}else{
			// Caches on disc but not in memory, and fades the image in over 200 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.avatar_default).cacheOnDisc(true).resetViewBeforeLoading(false).delayBeforeLoading(20).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).displayer(new FadeInBitmapDisplayer(200)).handler(new Handler()).build();
			// 显示头像
			String avatarUrl = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(detailperson.avatarpictureID);
			ImageLoader.getInstance().displayImage(avatarUrl, tou, options);
		}
		startLoadcon();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 carries "cons"; the cursor is put after the new text.
		if (resultCode == 100) {
			String con = data.getExtras().getString("cons");// 得到新Activity
															// 关闭后返回的数据
			content.setText(con);
			content.setSelection(con.length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage responseMessage = (ResponseMessage) msg.obj;
					// Any status other than ok leaves the screen open with the input intact.
					if (responseMessage.status.equalsIgnoreCase("ok")) {
						Toast.makeText(bianji.this, "编辑成功", Toast.LENGTH_SHORT).show();
						bianji.this.finish();
					}
				}
				break;
			case GET_CON:
				if (msg.obj instanceof getzhufu) {
					getzhufu gcl = (getzhufu) msg.obj;
					if (gcl.status.equalsIgnoreCase("ok")) {
						// Only the first returned card is used to fill the fields.
						getzhufu.getCon gc = gcl.result.get(0);
						title.setText(gc.title);
						title.setSelection(gc.title.length());
						content.setText(gc.GreetingContent);
						content.setSelection(gc.GreetingContent.length());
					} else {
						// When the fetch status is not ok, the title defaults to a greeting built
						// from the person's name, and the content stays empty.
						String t="来自"+detailperson.name+"的祝福";
						title.setText(t);
						title.setSelection(t.length());
					}
				}
				break;
			default:
				break;
			}
		}
	};
	private void startLoadcon() {
		String url = "http://www.app-server.example:8080/AndroidService.svc/GetCurGreetingCard?userID=" + userId;
		CommonThread orgCountThread = new CommonThread(GET_CON, handler, url, this, getzhufu.class);
		orgCountThread.start();
	}
	@Override
	protected void onDestroy() {
		// Both caches belong to the shared loader singleton, so other screens lose them too.
		imageLoaders.clearDiscCache();
		imageLoaders.clearMemoryCache();
		super.onDestroy();
	}
	/**
	 * Field initializers run at construction, so this is set long before onDestroy uses it.
	 */
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoaders = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

}
