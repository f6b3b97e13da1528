/*
 * Lists organization category names, one per row, reusing the restaurant list item layout with its
 * count section hidden. Items live in one list that addOrgs fills or extends and clear empties;
 * getCount and getItem treat a null list as empty.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrgCategoryResponse;
import com.evlario.activity.R;

import java.util.ArrayList;

public class OrgCategoryAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Starts empty, but may be replaced by a list the caller passes in, which is then shared.
	 */
	private ArrayList<OrgCategoryResponse.OrgCategory> result = new ArrayList<OrgCategoryResponse.OrgCategory>();

	public OrgCategoryAdapter(Context context)
	{
		this.context = context;
	}

	public OrgCategoryAdapter(Context context, ArrayList<OrgCategoryResponse.OrgCategory> result)
	{
		this.context = context;
		this.result = result;
	}

	public void addOrgs(ArrayList<OrgCategoryResponse.OrgCategory> result)
	{
		// An empty or null list is replaced by the passed one as is; otherwise the new items are
		// appended. The list view is not notified.
		if (this.result == null || this.result.size() == 0)
			this.result = result;
		else
			this.result.addAll(result);
	}

	public void clear()
	{
		if (result != null)
		{
			result.clear();
		}

	}
	public int getCount()
	{
		return result == null ? 0 : result.size();
	}

	public OrgCategoryResponse.OrgCategory getItem(int position)
	{
		if (result == null)
			return null;
		return result.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.restaurant_list_item, null);
			holder.tvCategoryName = (TextView) convertView.findViewById(R.id.restlist_item_tv);
			// Hidden once at inflation; recycled rows keep it hidden.
			convertView.findViewById(R.id.restlist_item_ll_count).setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		OrgCategoryResponse.OrgCategory orgCategory = result.get(position);
		holder.tvCategoryName.setText(orgCategory.categoryName);
		// Keeps the bound category so it can be read back from the row's tag.
		holder.orgCategory = orgCategory;
		return convertView;
	}

	/**
	 * Public and static, so code outside this adapter can read a row's tag and its fields.
	 */
	public static class ViewHolder
	{
		public TextView tvCategoryName;
		public OrgCategoryResponse.OrgCategory orgCategory;
	}
}
