/*
 * Fills in a title bar that is part of an activity's layout, looked up by fixed view ids: a left
 * text button, a center title or a row of two or three radio buttons, and a right button that is
 * either text or an image. Every method casts the activity to View.OnClickListener and sets it on
 * the left and right buttons, so the activity must implement that interface and handle both clicks
 * itself. A null label or image id only skips showing that button; the button is not hidden. The
 * radio-group variants turn the checked button id into a zero-based index for
 * OnTitleCheckedChangeListener.
 */
package com.telsanix.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlario.activity.R;

/**
 * 顶部导航栏工具类
 */
public class TitlebarUtil {

	/**
	 * Textview方式***********************************************
	 */

	/**
	 * 初始化titlebar
	 * @param activity
	 * @param lefttop 左按钮，null表示不显示
	 * @param head 中央标题
	 * @param righttop 右按钮，null表示不显示
	 */
	public static void initTitlebarTv(Activity activity, String lefttop,
			String head, String righttop) {
		// The tvtitle_* ids must be in the activity's current layout; otherwise findViewById
		// returns null and the first setter throws NullPointerException.
		TextView lefttopTv = (TextView) activity
				.findViewById(R.id.tvtitle_tv_lefttop);
		TextView headTv = (TextView) activity.findViewById(R.id.tvtitle_tv_head);
		TextView righttopTv = (TextView) activity
				.findViewById(R.id.tvtitle_tv_righttop);

		// lefttop only acts as a flag: the left view keeps the text from the layout, and null
		// leaves its visibility as the layout set it.
		if (lefttop != null) {
			lefttopTv.setVisibility(View.VISIBLE);
		}
		if (righttop != null) {
			righttopTv.setVisibility(View.VISIBLE);
			righttopTv.setText(righttop);
		}
		// A null head shows an empty title, because TextView treats null text as empty.
		headTv.setText(head);

		// Both listeners are set even when a button stays hidden, and the activity's onClick
		// receives both views.
		lefttopTv.setOnClickListener((View.OnClickListener) activity);
		righttopTv.setOnClickListener((View.OnClickListener) activity);
	}

	/**
	 * 初始化titlebar, 右按钮为图片
	 * @param activity
	 * @param lefttop 左按钮，null表示不显示
	 * @param head 中央标题
	 * @param righttopSrcId 右按钮图片src的ID，null表示不显示
	 */
	public static void initTitlebarIv(Activity activity, String lefttop,
			String head, Integer righttopSrcId) {
		// The right button here is the ImageView tvtitle_iv_righttop; the text view
		// tvtitle_tv_righttop is left untouched.
		TextView lefttopTv = (TextView) activity
				.findViewById(R.id.tvtitle_tv_lefttop);
		TextView headTv = (TextView) activity.findViewById(R.id.tvtitle_tv_head);
		ImageView righttopIv = (ImageView) activity
				.findViewById(R.id.tvtitle_iv_righttop);

		if (lefttop != null) {
			lefttopTv.setVisibility(View.VISIBLE);
		}
		// A boxed Integer lets null mean no button; it is unboxed for setImageResource.
		if (righttopSrcId != null) {
			righttopIv.setVisibility(View.VISIBLE);
			righttopIv.setImageResource(righttopSrcId);
		}
		headTv.setText(head);

		lefttopTv.setOnClickListener((View.OnClickListener) activity);
		righttopIv.setOnClickListener((View.OnClickListener) activity);
	}

	/**
	 * 初始化透明titlebar(不需要再Activity.onCreate中为Titlebar设置背景色)
	 * @param activity
	 * @param lefttop 左按钮，null表示不显示
	 * @param righttop 右按钮，null表示不显示
	 */
	public static void initTransTitlebarTv(Activity activity, String lefttop,
			String righttop) {
		// Clearing the tvtitle_layout background overrides any color set by the layout or
		// onCreate. This variant sets no center title.
		activity.findViewById(R.id.tvtitle_layout).setBackgroundColor(
				Color.TRANSPARENT);
		TextView lefttopTv = (TextView) activity
				.findViewById(R.id.tvtitle_tv_lefttop);
		TextView righttopTv = (TextView) activity
				.findViewById(R.id.tvtitle_tv_righttop);

		if (lefttop != null) {
			lefttopTv.setVisibility(View.VISIBLE);
		}
		if (righttop != null) {
			righttopTv.setVisibility(View.VISIBLE);
			righttopTv.setText(righttop);
		}

		lefttopTv.setOnClickListener((View.OnClickListener) activity);
		righttopTv.setOnClickListener((View.OnClickListener) activity);
	}

	/**
	 * 初始化透明titlebar, 右按钮为图片
	 * @param activity
	 * @param lefttop 左按钮，null表示不显示
	 * @param righttopSrcId 右按钮图片src的ID，null表示不显示
	 */
	public static void initTransTitlebarIv(Activity activity, String lefttop,
			 Integer righttopSrcId) {
		// The transparent background of initTransTitlebarTv combined with the image right button
		// of initTitlebarIv; the head text is not touched.
		activity.findViewById(R.id.tvtitle_layout).setBackgroundColor(
				Color.TRANSPARENT);
		TextView lefttopTv = (TextView) activity
				.findViewById(R.id.tvtitle_tv_lefttop);
		ImageView righttopIv = (ImageView) activity
				.findViewById(R.id.tvtitle_iv_righttop);

		if (lefttop != null) {
			lefttopTv.setVisibility(View.VISIBLE);
		}
		if (righttopSrcId != null) {
			righttopIv.setVisibility(View.VISIBLE);
			righttopIv.setImageResource(righttopSrcId);
		}

		lefttopTv.setOnClickListener((View.OnClickListener) activity);
		righttopIv.setOnClickListener((View.OnClickListener) activity);
	}
	
	
	
	/**
	 * RadioGroup方式******************************************
	 */
	
	/**
	 * @param activity
	 * @param lefttop 左按钮，null表示不显示
	 * @param head RadioButton的标题，从左到右，数目为2、3
	 * @param righttop 右按钮，null表示不显示
	 */
	public static void initRgTitlebarTv(Activity activity, String lefttop,
			final String[] head, String righttop, final OnTitleCheckedChangeListener onTitleCheckedChangeListener) {
		// Uses the separate rgtitle_* ids, so the layout must contain the radio-group title bar
		// instead of the tvtitle one.
		TextView lefttopTv = (TextView) activity
				.findViewById(R.id.rgtitle_tv_lefttop);
		RadioGroup headRG = (RadioGroup) activity
				.findViewById(R.id.rgtitle_rg_head);
		RadioButton headRb1 = (RadioButton) activity
				.findViewById(R.id.rgtitle_rb1);
		RadioButton headRb2 = (RadioButton) activity
				.findViewById(R.id.rgtitle_rb2);
		RadioButton headRb3 = (RadioButton) activity
				.findViewById(R.id.rgtitle_rb3);
		TextView righttopTv = (TextView) activity
				.findViewById(R.id.rgtitle_tv_righttop);

		if (lefttop != null) {
			lefttopTv.setVisibility(View.VISIBLE);
		}
		if (righttop != null) {
			righttopTv.setVisibility(View.VISIBLE);
			righttopTv.setText(righttop);
		}

		lefttopTv.setOnClickListener((View.OnClickListener) activity);
		righttopTv.setOnClickListener((View.OnClickListener) activity);

		// Maps the three fixed button ids to 0, 1 and 2. Any other id, including the -1 that
		// RadioGroup passes when the check is cleared, does nothing. A null listener throws
		// NullPointerException on the first check change.
		headRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.rgtitle_rb1:
					onTitleCheckedChangeListener.onCheckedChanged(0);
					break;
				case R.id.rgtitle_rb2:
					onTitleCheckedChangeListener.onCheckedChanged(1);
					break;
				case R.id.rgtitle_rb3:
					onTitleCheckedChangeListener.onCheckedChanged(2);
					break;
				default:
					break;
				}
			}
		});

		// Two titles hide the third button and give the pair the left and right end shapes; three
		// titles use left, middle and right. Any other length leaves all three buttons as the
		// layout declared them, with no text or background set.
		if (head.length == 2) {
			headRb1.setVisibility(View.VISIBLE);
			headRb2.setVisibility(View.VISIBLE);
			headRb3.setVisibility(View.GONE);
			
			headRb1.setText(head[0]);
			headRb2.setText(head[1]);
			headRb1.setBackgroundResource(R.drawable.title_rb_left_selector);
			headRb2.setBackgroundResource(R.drawable.title_rb_right_selector);
		}else if(head.length == 3){
			headRb1.setVisibility(View.VISIBLE);
			headRb2.setVisibility(View.VISIBLE);
			headRb3.setVisibility(View.VISIBLE);
			headRb1.setText(head[0]);
			headRb2.setText(head[1]);
			headRb3.setText(head[2]);

			headRb1.setBackgroundResource(R.drawable.title_rb_left_selector);
			headRb2.setBackgroundResource(R.drawable.title_rb_mid_selector);
			headRb3.setBackgroundResource(R.drawable.title_rb_right_selector);
		}
	}
	
	/**
	 * 初始化titlebar, 右按钮为图片
	 * @param activity
	 * @param lefttop 左按钮，null表示不显示
	 * @param head RadioButton的标题，从左到右，数目为2、3
	 * @param righttopSrcId 右按钮图片src的ID，null表示不显示
	 */
	public static void initRgTitlebarIv(Activity activity, String lefttop,
			final String[] head, Integer righttopSrcId, final OnTitleCheckedChangeListener onTitleCheckedChangeListener) {
		// Same as initRgTitlebarTv except that the right button is the ImageView
		// rgtitle_iv_righttop.
		TextView lefttopTv = (TextView) activity
				.findViewById(R.id.rgtitle_tv_lefttop);
		RadioGroup headRG = (RadioGroup) activity
				.findViewById(R.id.rgtitle_rg_head);
		RadioButton headRb1 = (RadioButton) activity
				.findViewById(R.id.rgtitle_rb1);
		RadioButton headRb2 = (RadioButton) activity
				.findViewById(R.id.rgtitle_rb2);
		RadioButton headRb3 = (RadioButton) activity
				.findViewById(R.id.rgtitle_rb3);
		ImageView righttopIv = (ImageView) activity
				.findViewById(R.id.rgtitle_iv_righttop);

		if (lefttop != null) {
			lefttopTv.setVisibility(View.VISIBLE);
		}
		if (righttopSrcId != null) {
			righttopIv.setVisibility(View.VISIBLE);
			righttopIv.setImageResource(righttopSrcId);
		}

		lefttopTv.setOnClickListener((View.OnClickListener) activity);
		righttopIv.setOnClickListener((View.OnClickListener) activity);

		// Same id-to-index mapping as in initRgTitlebarTv, with the same null-listener rule.
		headRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.rgtitle_rb1:
					onTitleCheckedChangeListener.onCheckedChanged(0);
					break;
				case R.id.rgtitle_rb2:
					onTitleCheckedChangeListener.onCheckedChanged(1);
					break;
				case R.id.rgtitle_rb3:
					onTitleCheckedChangeListener.onCheckedChanged(2);
					break;
				default:
					break;
				}
			}
		});

		// Only lengths 2 and 3 are handled, and a null head array throws here after both listeners
		// are already set.
		if (head.length == 2) {
			headRb1.setVisibility(View.VISIBLE);
			headRb2.setVisibility(View.VISIBLE);
			headRb3.setVisibility(View.GONE);
			
			headRb1.setText(head[0]);
			headRb2.setText(head[1]);
			headRb1.setBackgroundResource(R.drawable.title_rb_left_selector);
			headRb2.setBackgroundResource(R.drawable.title_rb_right_selector);
		}else if(head.length == 3){
			headRb1.setVisibility(View.VISIBLE);
			headRb2.setVisibility(View.VISIBLE);
			headRb3.setVisibility(View.VISIBLE);
			headRb1.setText(head[0]);
			headRb2.setText(head[1]);
			headRb3.setText(head[2]);

			headRb1.setBackgroundResource(R.drawable.title_rb_left_selector);
			headRb2.setBackgroundResource(R.drawable.title_rb_mid_selector);
			headRb3.setBackgroundResource(R.drawable.title_rb_right_selector);
		}
	}


	/**
	 * Callback for the radio-group title. The index follows button position, so with two titles
	 * only 0 and 1 can be reported.
	 */
	public interface OnTitleCheckedChangeListener{
		/**
		 * @param id RadioButton的序号，从0开始
		 */
		public void onCheckedChanged(int id);
	}
}
