package com.telsanix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that fills its width and takes the height that keeps the picture's aspect ratio,
 * so a wide banner or a tall photo shows whole and undistorted. Without a picture it measures as
 * a plain ImageView.
 */
public class ScaleHeightImageView extends ImageView {

	public ScaleHeightImageView(Context context) {
		super(context);
	}

	public ScaleHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleHeightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
