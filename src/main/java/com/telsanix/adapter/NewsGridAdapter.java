/*
 * Feeds a grid with at most three picture thumbnails taken from status items. The two-argument
 * constructor keeps only items whose imageID is non-zero, and getCount caps the shown count at
 * three. Each cell loads its picture by id through the app's ImageLoader.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsanix.ResponseBean.PersonalStatusResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;

public class NewsGridAdapter extends BaseAdapter {

	private PersonalStatusResponse response;
	private ArrayList<PersonalStatusResponse.StatusItemResponse> result = new ArrayList<PersonalStatusResponse.StatusItemResponse>();
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private boolean mBusy;

	public PersonalStatusResponse getResponse() {
		return response;
	}

	public void setResponse(PersonalStatusResponse response) {
		this.response = response;
	}

	/**
	 * Sets only the context; inflater and image loader are created by the two-argument
	 * constructor.
	 */
	public NewsGridAdapter(Context context) {
		this.context = context;
	}

	public NewsGridAdapter(Context context, ArrayList<PersonalStatusResponse.StatusItemResponse> result) {
		this.context = context;
		this.result = initResult(result);
		inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean bool)  
    {  
        this.mBusy = bool;  
    }  

	/**
	 * Builds a new list with the items that have a picture: items with imageID 5, 0 and 8 give a
	 * list of 5 and 8. A null input throws at the loop.
	 */
	private ArrayList<PersonalStatusResponse.StatusItemResponse> initResult(ArrayList<PersonalStatusResponse.StatusItemResponse> result){
		
		ArrayList<PersonalStatusResponse.StatusItemResponse> newResult = new ArrayList<PersonalStatusResponse.StatusItemResponse>();
		for(PersonalStatusResponse.StatusItemResponse statusItemResponse : result){
			if(statusItemResponse.imageID != 0)
				newResult.add(statusItemResponse);
		}
		
		return newResult;
	}
	
	/**
	 * Items added here are not filtered by imageID; a zero id just leaves the placeholder. An
	 * empty or null current list is replaced by the passed list itself.
	 */
	public void addOrgs(ArrayList<PersonalStatusResponse.StatusItemResponse> result) {
		if (this.result == null || this.result.size() == 0) {
			this.result = result;
		} else
			this.result.addAll(result);
	}

	public void addOrg(PersonalStatusResponse.StatusItemResponse org) {
		if (!this.result.contains(org))
			this.result.add(org);
	}

	public ArrayList<PersonalStatusResponse.StatusItemResponse> getInfos() {
		return result;
	}

	public void clear() {
		if (result != null)
			this.result.clear();
	}

	/**
	 * The count never exceeds three: 2 items give 2 and 7 give 3. A null list gives 0.
	 */
	@Override
	public int getCount() {

		int count = 0;
		if (result == null)
			count = 0;
		else {
			
			if (result.size() < 3)
				count = result.size();
			else
				count = 3;
		}
		return count;
	}

	@Override
	public PersonalStatusResponse.StatusItemResponse getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_grid_item, null);

			holder = new ViewHolder();

			holder.ivIcon = (ImageView) convertView.findViewById(R.id.newsgriditem_iv);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final PersonalStatusResponse.StatusItemResponse org = result.get(position);

		// Reset to the placeholder so a recycled cell does not show the previous item's picture
		// while the new one loads.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if(org.imageID!=0){
			String url = ImageLoader.getNewImageUrl(org.imageID);
			
			if(!mBusy)  
		        mImageLoader.DisplayImage(url,holder.ivIcon ,false);    
		    else   
		        mImageLoader.DisplayImage(url, holder.ivIcon,false);
		}
		
		holder.org = org;

		return convertView;
	}

	/**
	 * Static because it needs nothing from the adapter; holds the cell's image view and the item
	 * bound to it.
	 */
	static class ViewHolder {
		ImageView ivIcon;

		PersonalStatusResponse.StatusItemResponse org;
	}
}
