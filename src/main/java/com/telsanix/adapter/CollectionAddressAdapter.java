/*
 * Backs a list of saved places: each row shows a name, address and city, plus a button that opens
 * PartyActivity carrying that row's address. Rows come from one ArrayList held by reference, which
 * callers can replace (setComments), extend (addComment) or empty (clear). Each of these three
 * calls notifyDataSetChanged so the list redraws. getView reads type and modeType on each call.
 * type only affects views inflated after it is set, while modeType affects every bind that
 * follows.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.telsanix.ResponseBean.CollectionResponseBean;
import com.evlario.activity.PartyActivity;
import com.evlario.activity.R;

import java.util.ArrayList;

public class CollectionAddressAdapter extends BaseAdapter {

	/**
	 * Held by reference, never copied, so addComment and clear change the caller's list as well.
	 */
	private ArrayList<CollectionResponseBean> collects;
	private LayoutInflater mInflater;
	private Context context;
	private boolean isFromNewAct;
	/**
	 * Value 1 hides the new-party button. It is checked only when a row view is first inflated.
	 */
	private int type;
	/**
	 * Value 1 fills the name and city from place and collectionCity. Any other value uses name and
	 * businessCity.
	 */
	private int modeType;

	/**
	 * This constructor leaves the list null, so getCount reports 0 until addComment or
	 * setComments supplies a list.
	 */
	public CollectionAddressAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public CollectionAddressAdapter(Context context, ArrayList<CollectionResponseBean> collects, boolean isFromNewAct) {
		this.collects = collects;
		this.context = context;
		this.isFromNewAct = isFromNewAct;
		mInflater = LayoutInflater.from(context);
		type = 0;
		modeType = 0;
	}
	public void setType(int typer){
		this.type = typer;
	}
	public void setModeType(int modeType){
		this.modeType = modeType;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which is how the one-argument constructor's adapter starts.
		return collects == null ? 0 : collects.size();
	}

	@Override
	public Object getItem(int position) {
		return collects == null ? 0 : collects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With no list held, the argument itself is adopted, so later appends land in that caller's
	 * list. Otherwise every item is appended, including duplicates.
	 */
	public void addComment(ArrayList<CollectionResponseBean> collects) {
		if (this.collects == null) {
			this.collects = collects;
		} else {
			this.collects.addAll(collects);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		// A null list stays null, and no redraw is requested.
		if (collects != null) {
			collects.clear();
			notifyDataSetChanged();
		}
	}

	public ArrayList<CollectionResponseBean> getComments() {
		return this.collects;
	}

	public void setComments(ArrayList<CollectionResponseBean> collects) {
		this.collects = collects;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CollectionResponseBean collect = collects.get(position);
		CollectHolder holder;

		if (convertView == null) {
			holder = new CollectHolder();
			convertView = mInflater.inflate(R.layout.collection_address_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.collection_name_item_tv);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.collection_address_item_tv);
			holder.tvCity = (TextView) convertView.findViewById(R.id.collection_city_item_tv);
			holder.btnNewParty = (Button) convertView.findViewById(R.id.collection_address_item_btn);
			// This runs only on the inflate path, so a recycled view keeps whatever button
			// visibility it got when it was created.
			if(type ==1){
				holder.btnNewParty.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		// Both branches set both text views, so a recycled view never keeps the previous row's
		// name or city.
		if(modeType==1){
			holder.tvName.setText(collect.place);
			holder.tvCity.setText(collect.collectionCity);
		}else{
			holder.tvName.setText(collect.name);
			holder.tvCity.setText(collect.businessCity);
		}
		Log.i("CollectionAddressAdapter", collect.name + collect.address + collect.businessCity);

		holder.tvAddress.setText(collect.address);
		// The listener is replaced on every bind so a recycled button opens PartyActivity with the
		// current row's address, read from the captured final bean.
		holder.btnNewParty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PartyActivity.class);
				intent.putExtra("restaurantAddress", collect.address);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class CollectHolder {
		TextView tvName;
		TextView tvAddress;
		TextView tvCity;
		Button btnNewParty;
	}

	/**
	 * A position of -1 removes nothing. No notifyDataSetChanged is called here, so the removed row
	 * stays visible until something else triggers a redraw.
	 */
	public void delCollection(int delPosition) {
		if(delPosition != -1){
			collects.remove(delPosition);
		}
		
	}
}
