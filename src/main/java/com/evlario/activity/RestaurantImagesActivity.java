/*
 * Shows a paged grid of one restaurant's photos and lets the user add a photo from the camera or
 * gallery. On every resume, init reads the restaurant id and name from the intent, builds the
 * paged request URL and asks executeImage for page 1. The background thread posts its reply to
 * handler with what = -1; handler appends the images to the adapter and records the page and
 * total. When scrolling stops on the last item while more data is expected, onScrollStateChanged
 * requests the next page the same way. Picked images go to UploadImageActivity along with the
 * restaurant id and name.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;

import com.telsanix.ResponseBean.ImageUrls;
import com.telsanix.adapter.RestaurantImageAdapter;
import com.telsanix.task.PartyImageThread;
import com.telsanix.util.dialog.DialogUtil;

public class RestaurantImagesActivity extends BaseActivity implements AbsListView.OnScrollListener{
	
	private GridView gridView_images;
	private RestaurantImageAdapter imageAdapter;
	/**
	 * Holds the last page requested or, after an ok reply, the page the server returned; each
	 * request URL is url + currentPage.
	 */
	private int currentPage = 1;
	/**
	 * Total image count reported by the server; it stays 0 until the first ok reply, so no further
	 * page is requested before then.
	 */
	private int datasize;
	private long restaurantId;
	/**
	 * url holds the request up to and including "page="; the page number is appended per request.
	 */
	private String url,restauName;
	/**
	 * At most one fetch thread is kept; see executeImage.
	 */
	private PartyImageThread imageThread;
	private 
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// The reply is either a parsed ImageUrls bean or a String error message, which is
				// shown as is.
				if (msg.obj instanceof ImageUrls) {
					ImageUrls responseBean = (ImageUrls) msg.obj;
					if (responseBean.status.equalsIgnoreCase("ok")) {
						imageAdapter.addImages(responseBean.results);
						// Page and total come from the reply, so paging follows the server rather
						// than local counting.
						currentPage = responseBean.page;
						datasize = responseBean.total;
					}
					else {
						DialogUtil.showDialog("该餐厅还没有照片！", RestaurantImagesActivity.this);
					}
				}
				else if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj, RestaurantImagesActivity.this);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.restaurant_images_layout);
		initView();
		initListener();
		super.onCreate(savedInstanceState);
	}
	
	private void initView(){
		gridView_images = (GridView) findViewById(R.id.gridView_images);
	}
	
	private void initListener(){
		gridView_images.setOnScrollListener(this);
		// Opens the camera or gallery; their results (3023, 3021) lead to UploadImageActivity.
		findViewById(R.id.button_upload_restaurant_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtil.doPickPhotoAction(RestaurantImagesActivity.this);
			}
		});
	}
	
	private void init(){
		imageAdapter = new RestaurantImageAdapter(null, this);
		gridView_images.setAdapter(imageAdapter);
		currentPage = 1;
		Intent intent = getIntent();
		restauName = intent.getStringExtra("restaurantName");
		
		// -1 is the default when the extra is absent; a missing id stops the activity with an
		// exception instead of building a request for no restaurant.
		restaurantId = intent.getLongExtra("restaurantId", -1l);
		if (restaurantId== -1) {
			throw new RuntimeException("the restaurantId is -1 in RestaurantImagesActivity!");
		}
		url = "http://www.dining-app.example:8080/AndroidService.svc/GetAllBusinessImage?businessID=" + restaurantId + "&page=";
		executeImage(-1, handler, url, currentPage);
		// restauName falls back to empty, so the upload intents built below never carry null.
		if (restauName==null) {
			restauName = "";
		}
	}
	
	/**
	 * Fetches urlStr + page, e.g. page 2 requests the URL ending in page=2. A new thread is made
	 * only when none exists or the last one has ended. While a fetch is still alive it is left
	 * running and no new request starts, because only a thread in state NEW is started.
	 */
	private void executeImage(int what,Handler pHandler,String urlStr,int page) {
		if (imageThread==null || !imageThread.isAlive()) {
			imageThread = new PartyImageThread(what, pHandler, urlStr+page, this);
		}
		if (imageThread.getState()==Thread.State.NEW) {
			imageThread.start();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Camera result: the photo location comes from the shared static DialogUtil.imageUri,
			// not from data.
			if (requestCode == 3023) {
				if (DialogUtil.imageUri != null) {
					Intent intent = new Intent(RestaurantImagesActivity.this,UploadImageActivity.class);
					intent.putExtra("restaurantId", restaurantId);
					intent.putExtra("requirement", restauName);
					intent.putExtra("imagePath", DialogUtil.imageUri);
					startActivity(intent);
					// Returning here skips super.onActivityResult for results handled above.
					return;
				}
				else{
					Log.d("RestaurantImagesActivity", "获取相机照片路径失败！");
					return;
				}
			}
			else if (requestCode == 3021) {
				Intent intent = new Intent(RestaurantImagesActivity.this,UploadImageActivity.class);
				intent.putExtra("restaurantId", restaurantId);
				intent.putExtra("requirement", restauName);
				intent.putExtra("imagePath", data.getData());
				startActivity(intent);
				return;
			}
		}
		else {
			// 取消拍照时删除预先创建的图片
			if (requestCode == 3023) {
				if (DialogUtil.imageUri != null) {
					getContentResolver().delete(DialogUtil.imageUri, null, null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	protected void onResume() {
		// init runs on every resume, including after returning from the camera or upload screens.
		// Each time it replaces the adapter and requests the first page again.
		init();
		super.onResume();
	};
	
	protected void onStop() {
		super.onStop();
	};

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// lastIndex is the adapter's final position; when the last visible position equals it, the
		// grid is at its bottom, e.g. 30 loaded images give lastIndex 29.
		int lastIndex = view.getAdapter().getCount() - 1;
		int visibleLastIndex = view.getLastVisiblePosition();
		int itemsLastIndex = gridView_images.getChildCount();
		
		switch (scrollState) {
		// 当不滚动时
		case SCROLL_STATE_IDLE:
			if (itemsLastIndex < datasize) {
				// 判断滚动到底部
				if (visibleLastIndex == lastIndex) {
					currentPage ++;
					executeImage(-1, handler, url, currentPage);
				}
			}
			break;
		default:
			break;
		}
	}
}
