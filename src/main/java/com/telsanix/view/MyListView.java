/*
 * A ListView that drives page-by-page loading. A footer inflated from list_foot_view is added at
 * construction. When scrolling stops with that footer as the last visible row, the list advances
 * pageStart and asks NextPageCallBack for that page. Callers supply datasize, totalPage and
 * pageStart. Once the item count reaches datasize plus the footer, onScroll posts a message that
 * removes the footer, which also stops further page requests. initData resets the counters for a
 * fresh list.
 */
package com.telsanix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlario.activity.R;

/**
 * ListView 加载更多的操作，底部有加载的提示.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;

	private LinearLayout footView;

	private NextPageCallBack nextPageCallBack;

	private int visibleLastIndex = 0;
	/** ListView的总的Item的数目 */
	private int datasize = 0;
	private int totalPage;

	private int pageStart = 0;

	private int increments = 1;

	public MyListView(Context context) {
		super(context);
		this.init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	private int totalItemCount;
	// 初始化
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		footView = (LinearLayout) inflater.inflate(R.layout.list_foot_view,
				null);
		// The footer is added as not selectable, so tapping the loading row does not fire item
		// clicks.
		this.addFooterView(footView, null, false);
		this.setFooterDividersEnabled(false);
		this.setOnScrollListener(this);
	}

	public void setDatasize(int datasize) {
		this.datasize = datasize;
	}
	
	public int getTotalPage() {
		return totalPage;
	}


	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public void setNextPageCallBack(NextPageCallBack nextPageCallBack) {
		this.nextPageCallBack = nextPageCallBack;
	}

	public boolean removeFooterView() {
		return this.getFooterViewsCount() > 0 ? this.removeFooterView(footView)
				: true;
	}

	public void addFooterView() {
		this.addFooterView(footView, null, false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		this.visibleLastIndex = this.getLastVisiblePosition();
		// Example: with datasize 20, a total of 21 items (20 rows plus the footer) means all data
		// is shown, so the footer is dropped. A datasize of 0 never triggers this.
		if (this.totalItemCount >= this.datasize + 1 && this.datasize > 0) {
			// Removal is posted through the handler and runs later on its looper rather than
			// inside this scroll callback.
			handler.sendEmptyMessage(DIMISS);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once a footer exists, getAdapter returns the wrapping adapter, so this count includes
		// the footer and the last index is the footer's position.
		int itemsLastIndex = this.getAdapter().getCount() - 1;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 停止滚动且已滑到底部时加载下一页
			if (!(this.getFooterViewsCount() == 0) && visibleLastIndex == itemsLastIndex) {
				// A page is requested only while the footer is still attached and was the last
				// visible row when scrolling stopped.
				this.LoadNextPage();
			}
			break;
		}
	}

	private static final int DIMISS = 9;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DIMISS) {
				// Checked again because onScroll can post several messages before the first
				// removal runs.
				if (MyListView.this.getFooterViewsCount() != 0) {
					MyListView.this.removeFooterView(footView);
				}
			} else {
				super.handleMessage(msg);
			}
		}
		
	};

	private void LoadNextPage() {

		// A pageStart below 1 (the initial 0, or -1 after the last page) blocks requests, so
		// callers must set pageStart to at least 1.
		if (this.nextPageCallBack != null
				&& this.pageStart >= 1) {

			// 当pageStart 小于 totalPage 的时候 依然：page +1 ，否则为 -1。
			this.pageStart = this.pageStart < this.totalPage ? (this.pageStart + this.increments)
					: -1;

			// Example: with totalPage 3, pageStart 2 becomes 3; from 3 it becomes -1, the callback
			// receives -1, and no further request is made until pageStart is set again.
			this.nextPageCallBack.nextPage(this.pageStart);

		}
	}

	// 初始化数据
	public void initData() {
		this.datasize = 0;
		this.totalPage = 0;
		this.pageStart = 0;
	}

	public interface NextPageCallBack {
		public void nextPage(int pageIndex);
	}
}
