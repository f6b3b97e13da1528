/*
 * Supplies a grid-style adapter that shows one image per entry of a list of Expressions, recycling
 * item views through a ViewHolder kept in each view's tag.
 */
package com.evlario.activity.expression;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlario.activity.R;

import java.util.ArrayList;

public class ExpressionItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Expressions> expressions;

	public ExpressionItemAdapter(Context context,
			ArrayList<Expressions> expressions) {
		this.context = context;
		this.expressions = expressions;
	}

	@Override
	public int getCount() {
		return expressions.size();
	}

	@Override
	public Expressions getItem(int position) {
		return expressions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when there is none to recycle. Later calls reuse the holder
		// stored in the tag, which avoids repeated findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expression_gv_item,
					null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.expressionitem_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Expressions expression = expressions.get(position);
		holder.iv.setImageResource(expression.ImageSrcId);
		// The holder keeps the bound Expressions so the item can be found again from the view
		// itself.
		holder.expression = expression;
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		Expressions expression;
	}
}
