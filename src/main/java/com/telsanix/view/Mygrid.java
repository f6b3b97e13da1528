/*
 * A GridView with only the single-Context constructor; its NumberPicker scroll callback has an
 * empty body.
 */
package com.telsanix.view;

import android.content.Context;
import android.widget.GridView;
import android.widget.NumberPicker;

public class Mygrid extends GridView implements NumberPicker.OnScrollListener{

	public Mygrid(Context context) {
		super(context);
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		
	}
}
