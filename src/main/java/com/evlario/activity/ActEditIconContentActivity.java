/*
 * Edits the text caption of a single ActIconItem received under IMAGE_ITEM, and shows the item's
 * image when its ImageID is positive. Confirming copies the EditText into the item's description
 * and returns the item as EDIT_IMAGE with result code GET_IMAGE_ITEM. The title-bar back control
 * and the hardware back key both return the imageOne field instead. An item without an image
 * counts as text only and cannot be confirmed with empty text.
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

import com.telsanix.RequestBean.ActIconItem;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.util.TitlebarUtil;

public class ActEditIconContentActivity extends Activity implements OnClickListener {

	private EditText et;
	private ImageView iv;
	private ActIconItem image;
	private ActIconItem imageOne;
	private ImageLoader mImageLoader;
	/**
	 * Passed as the result code to setResult, not used as a request code.
	 */
	private final static int GET_IMAGE_ITEM = 0x6C;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ann_edit_icon_content_layout);
		
		init();
		initView();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "编辑文字", "确定");
		iv = (ImageView) findViewById(R.id.ann_imageview);
		et = (EditText) findViewById(R.id.ann_edit_text);
		mImageLoader = new ImageLoader(this);
		// This extra must be present, because initView and onClick use image without a null check.
		image = (ActIconItem) getIntent().getSerializableExtra("IMAGE_ITEM");
	}
	
	private void initView() {
		// An ImageID of zero or less means there is no image, and the ImageView is left as laid
		// out.
		if(image.ImageID > 0) {
			String url = ImageLoader.getNewImageUrl(image.ImageID);
			mImageLoader.DisplayImage(url, iv, false,true);
		}
		// An existing caption is prefilled; an empty or null description leaves the field empty.
		if(!TextUtils.isEmpty(image.description)&&(!image.description.equals(""))) {
			et.setText(image.description);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:// 返回
			Intent left_intent = new Intent(ActEditIconContentActivity.this, ModifyAnnActivity.class);
			left_intent.putExtra("EDIT_IMAGE", imageOne);
			setResult(GET_IMAGE_ITEM, left_intent);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:// 确定
			// When the item has an image, any text is accepted as its caption, including empty
			// text.
			if(image.ImageID > 0) {
				Intent intent = new Intent(ActEditIconContentActivity.this, ModifyAnnActivity.class);
				image.description = et.getText().toString();
				intent.putExtra("EDIT_IMAGE", image);
				setResult(GET_IMAGE_ITEM, intent);
				finish();
			} else {
				// Text-only items need a non-empty caption; the text is not trimmed, so whitespace
				// alone passes.
				if(!TextUtils.isEmpty(et.getText().toString())&&!et.getText().toString().equals("")) {
					Intent intent = new Intent(ActEditIconContentActivity.this, ModifyAnnActivity.class);
					image.description = et.getText().toString();
					intent.putExtra("EDIT_IMAGE", image);
					setResult(GET_IMAGE_ITEM, intent);
					finish();
				} else {
					Toast.makeText(this, "编辑纯文本，不能为空~", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event)  
	 {  
	      // Only the first back-key event acts, so holding the key does not call finish and
	      // setResult again.
	      if (keyCode == KeyEvent.KEYCODE_BACK  
	         && event.getRepeatCount() == 0)  
	      {  
	    	  Intent left_intent = new Intent(ActEditIconContentActivity.this, ModifyAnnActivity.class);
				left_intent.putExtra("EDIT_IMAGE", imageOne);
				setResult(GET_IMAGE_ITEM, left_intent);
				finish();
	      }  
	      
	    // Returns true for every back-key event, including repeats, so the default back handling
	    // never runs.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);  
	 }  
	
}
