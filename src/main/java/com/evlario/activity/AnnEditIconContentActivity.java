/*
 * Edits the text description of one announcement item passed in as IMAGE_ITEM. If the item has an
 * image id, its picture is loaded into the view, and any existing description is prefilled.
 * Confirming writes the edited text back into that same item and returns it to the caller under
 * EDIT_IMAGE with result code GET_IMAGE_ITEM. Cancel and back return the imageOne field instead.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsanix.RequestBean.ImageList;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.util.TitlebarUtil;

public class AnnEditIconContentActivity extends Activity implements OnClickListener{
	
	private ImageView iv;
	private EditText et;
	private ImageList image;
	private ImageList imageOne;
	private ImageLoader mImageLoader;
	private final static int GET_IMAGE_ITEM = 45;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ann_edit_icon_content_layout);
		init();
		initView();
	}
	
	private void init(){
		
		TitlebarUtil.initTitlebarTv(this, "返回", "编辑文字", "确定");
		iv = (ImageView) findViewById(R.id.ann_imageview);
		et = (EditText) findViewById(R.id.ann_edit_text);
		mImageLoader = new ImageLoader(this);
		image = (ImageList) getIntent().getSerializableExtra(
				"IMAGE_ITEM");
	}

	private void initView() {

		// Items without a positive image id are text-only and have no picture to load.
		if (image.imageID > 0) {
			String cacheName = ImageLoader.getNewImageUrl(image.imageID);
			mImageLoader.DisplayImage(cacheName, iv, false, true);
		}
		if (!TextUtils.isEmpty(image.imageDescription)
				&& !image.imageDescription.equals("")) {
			et.setText(image.imageDescription);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			Intent left_intent = new Intent(this, ModifyAnnActivity.class);
			left_intent.putExtra("EDIT_IMAGE", imageOne);
			setResult(GET_IMAGE_ITEM, left_intent);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// An item with a picture accepts any text, even empty, so a picture item may end up
			// with no description.
			if (image.imageID > 0) {
				Intent intent = new Intent(this, ModifyAnnActivity.class);
				image.imageDescription = et.getText().toString();
				intent.putExtra("EDIT_IMAGE", image);
				setResult(GET_IMAGE_ITEM, intent);
				finish();
			} else {
				// A text-only item must not end up empty, so empty input shows a toast and keeps
				// the screen open.
				if (TextUtils.isEmpty(et.getText().toString())
						|| et.getText().toString().equals("")) {
					//不能编辑空字符串
					Toast.makeText(AnnEditIconContentActivity.this, "编辑纯文本，不能为空~", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(this, ModifyAnnActivity.class);
					image.imageDescription = et.getText().toString();
					intent.putExtra("EDIT_IMAGE", image);
					setResult(GET_IMAGE_ITEM, intent);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent left_intent = new Intent(this, ModifyAnnActivity.class);
			left_intent.putExtra("EDIT_IMAGE", imageOne);
			setResult(GET_IMAGE_ITEM, left_intent);
			finish();
		}
		// Back is reported as handled, so the default back action does not run a second time;
		// other keys pass to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
