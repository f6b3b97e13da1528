package com.telsanix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn with Canvas shapes: a rounded track, green when on and grey when off,
 * with a white knob at the right or left end. A tap flips it and reports the new state to the
 * OnChangedListener; setCheck only sets the state, without reporting it.
 */
public class SlipButton extends View {

	private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);
	private static final int DEFAULT_WIDTH_DP = 60;
	private static final int DEFAULT_HEIGHT_DP = 30;

	private boolean checked = false;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
	}

	public interface OnChangedListener {
		public void OnChanged(boolean CheckState);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the state shown, without calling the listener.
	 */
	public void setCheck(boolean isChecked) {
		checked = isChecked;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = height / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(rect, radius, radius, paint);

		float inset = height / 10;
		float knobRadius = radius - inset;
		float knobX = checked ? left + width - radius : left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, top + radius, knobRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			// A finger lifted outside the switch cancels the tap.
			if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0
					&& event.getY() <= getHeight()) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * A tap: flips the state and reports it.
	 */
	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(checked);
		}
		return super.performClick();
	}
}
