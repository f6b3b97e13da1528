/*
 * Shows a description text and a header image, both chosen by the launching intent. onCreate
 * inflates the layout, initView looks up the two views, and init then fills them, so initView must
 * run before init.
 */
package com.evlario.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.imageload.ImageLoader;

/**
 * 机构说明界面
 * 
 */
public class OrgDescriptionActivity extends BaseActivity {


	/** 说明 */
	private TextView tvDescription;

	/** 顶部图片 */
	private ImageView ivDescription;
	/** 图片加载管理器 */
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.org_description);
		
		initView();
		init();
	}

	private void initView() {
		tvDescription = (TextView) findViewById(R.id.orgdescription_tv);
		ivDescription = (ImageView) findViewById(R.id.orgdescription_iv);
	}

	/**
	 * @Description: 初始化
	 */
	private void init() {
		mImageLoader = new ImageLoader(this);
		String description = getIntent().getExtras().getString("description");
		tvDescription.setText(description);
		
		// The int imageId extra is turned into a URL by ImageLoader.getNewImageUrl; getInt yields
		// 0 when the extra is missing.
		int imageId = getIntent().getExtras().getInt("imageId");
		String imageUrl = ImageLoader.getNewImageUrl(imageId);
		mImageLoader.DisplayImage(imageUrl, ivDescription, false);
	}
}
