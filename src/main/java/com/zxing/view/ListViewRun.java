package com.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A ListView placed inside a ScrollView. Once setMaxHeight is given, it grows to show its rows up
 * to that many pixels (instead of its layout height) and scrolls itself beyond that; while a
 * finger is on it, the parent ScrollView set with setParentScrollView does not take the touch.
 */
public class ListViewRun extends ListView {

	private int maxHeight;
	private ScrollView parentScrollView;

	public ListViewRun(Context context) {
		super(context);
	}

	public ListViewRun(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewRun(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The largest height, in pixels, the list takes; 0 (the default) keeps the layout height.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				parentScrollView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parentScrollView.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
