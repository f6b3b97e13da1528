/*
 * A ListView for use inside a ScrollView. It can tell a registered parent ScrollView to stop or
 * resume intercepting touches. With hasScroll turned off, it measures itself tall enough to show
 * every row instead of scrolling itself.
 */
package com.telsanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class InnerListView extends ListView {

	
	public InnerListView(Context context) {
		super(context);
	}

	/**
	 * 只加載view的時候調用
	 * @param context
	 * @param attrs
	 */
	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public InnerListView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	
	/**
	 * 用來獲得ScrollView的引用
	 */
	private ScrollView parentScrollView;
	public ScrollView getParentScrollView() {
		return parentScrollView;
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	/**
	 * 傳入一個boolean值，若值為true，父scrollview允許滾動，否則禁止。
	 * @param able
	 */
	public void setParentScrollAble(boolean able) {		
		// Without a parent set through setParentScrollView, this call does nothing.
		if(parentScrollView != null) {
			parentScrollView.requestDisallowInterceptTouchEvent(!able);
		}
	}
	
	/**
	 * Defaults to true, so the list measures and scrolls like a plain ListView until
	 * setHasScroll(false) is called before layout.
	 */
	private boolean hasScroll = true;
	public void setHasScroll(boolean hasScroll){
		this.hasScroll = hasScroll;
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(hasScroll){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);			
		}else{
			// 不滾動時展開全部條目的高度
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			// Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, and AT_MOST lets the
			// list grow to the combined height of its rows, leaving the scrolling to the enclosing
			// view.
			super.onMeasure(widthMeasureSpec, expandSpec);			
		}

	}
}
