/*
 * Shows a list of images, one ImageView per ImageBean, each downloaded asynchronously from a URL
 * built from the bean's name. Downloads from every instance share one static pool of ten threads,
 * so at most ten run at once and the rest wait in its queue.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsanix.RequestBean.ImageBean;
import com.telsanix.task.AsyncLoader;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RestaurantImageAdapter extends BaseAdapter {
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
	private ArrayList<ImageBean> images;
	private Context context;
	
	public RestaurantImageAdapter(ArrayList<ImageBean> images,Context context){
		this.images=images;
		this.context=context;
	}
	@Override
	public int getCount() {
		return images == null?0:images.size();
	}

	@Override
	public Object getItem(int position) {
		return images==null?null:images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageBean imageBean=images.get(position);
		if(convertView==null){
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.label_image_load);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView=imageView;
		}
		convertView.setTag(imageBean);
		if(null != imageBean.name && !imageBean.name.equals("")){
			// A new AsyncLoader is started on every bind, with the bean set as the view's tag just
			// before, and the URL used is stored back in imageBean.url; a null or empty name
			// leaves the loading placeholder instead.
			AsyncLoader load = new AsyncLoader(imageBean , ((ImageView)convertView) , imageBean.name , true );
			String image = "http://www.service.example:145/Items/GetAppointmentImageByID?planId=-1&imageID=-1&type=2&image=" + imageBean.name;
		    load.executeOnExecutor(LIMITED_TASK_EXECUTOR, image);
		    imageBean.url=image;
		}else{
			((ImageView)convertView).setImageResource(R.drawable.label_image_load);
		}
		return convertView;
	}
	
	/**
	 * Appends to the held list, or adopts the passed list if none is held, then redraws.
	 */
	public void addImages(ArrayList<ImageBean> imageBeans){
		if(images==null){
			images=imageBeans;
		}else{
			images.addAll(imageBeans);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		if(images != null){
			images.clear();
		}
		notifyDataSetChanged();
	}
}
