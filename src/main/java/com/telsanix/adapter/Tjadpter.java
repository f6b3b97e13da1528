/*
 * Feeds a grid of people, each cell showing a name and a rounded avatar fetched through Universal
 * Image Loader. The backing list can be replaced or extended page by page via addOrgs and addOrg.
 * isMore switches between showing the whole list and a preview of at most three cells. A Tjperson
 * response can also be held on the adapter for callers to read back.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.ResponseBean.Tjperson;
import com.evlario.activity.R;

import java.util.ArrayList;

public class Tjadpter extends BaseAdapter {
	private Context context;
	private ArrayList<Tjperson.Tj> result = new ArrayList<Tjperson.Tj>();
	private LayoutInflater inflater;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private boolean isMore;
	private boolean mBusy;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private Tjperson response;
	/**
	 * Keeps the default empty list, so addOrgs or addOrg can fill it later.
	 */
	public Tjadpter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.isMore = true;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}

	public Tjadpter(Context context, ArrayList<Tjperson.Tj> result) {
		this.context = context;
		this.result = result;
		inflater = LayoutInflater.from(context);
		this.isMore = true;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}
	
	public Tjperson getResponse(){
		return response;
	}
	
	public void setResponse(Tjperson response){
		this.response = response;
	}

	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * A null or empty list is replaced by the given one, so the adapter then holds the caller's
	 * list itself. A non-empty list is extended in order. Neither branch notifies the view, so
	 * callers must call notifyDataSetChanged.
	 */
	public void addOrgs(ArrayList<Tjperson.Tj> orgs) {
		if (result == null || result.size() == 0)
			this.result = orgs;
		else
			this.result.addAll(orgs);
	}

	/**
	 * Skips an item that is already present by equals. The list must not be null here.
	 */
	public void addOrg(Tjperson.Tj org) {
		if (!result.contains(org))
			result.add(org);
	}

	public ArrayList<Tjperson.Tj> getInfos() {
		return result;
	}

	public void clear() {
		if (result != null)
			result.clear();
	}

	@Override
	public int getCount() {
		// With isMore false the count is capped at three: 5 items give 3, 2 items give 2. With
		// isMore true every item shows.
		return result == null ? 0 : isMore ? result.size() : result.size() < 3 ? result
				.size() : 3;
	}

	@Override
	public Tjperson.Tj getItem(int position) {
		return result == null ? null : result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.org_grid_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.orggriditem_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.orggriditem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Tjperson.Tj org = result.get(position);
		// The launcher icon is set before loading so a reused cell never shows the previous
		// person's avatar.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		// 设置自动加载图片策略
		if (!org.imageid.equals("0")) {
			// Built anew on every bind. Each displayer call replaces the one before, so the
			// rounded displayer with radius 100 is the one applied. Images are cached on disk, not
			// in memory, and are decoded with power-of-two downsampling.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空时显示的图片
					.showImageOnFail(R.drawable.avatar_default) // 设置图片加载失败时显示的图片
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
					.delayBeforeLoading(20).cacheInMemory(false) 
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
					.displayer(new SimpleBitmapDisplayer())
					.displayer(
							new FadeInBitmapDisplayer(200))
					// 图片加载好后渐入的动画时间
					.displayer(new RoundedBitmapDisplayer(100)) // 设置成圆角图片
					.handler(new Handler())
					.build(); // 创建配置过得DisplayImageOption对象

			if (!mBusy) {
				// The person's image id is appended to the avatar service query. If the download
				// fails, the library shows the fail image.
				ImageLoader.getInstance()
						.displayImage(
								"http://avatar-service.example:148/Service.svc/GetAvatarImageByID?&imageID="
										+ org.imageid, holder.ivIcon, options);
			} else {
				ImageLoader.getInstance()
						.displayImage(
								"http://avatar-service.example:148/Service.svc/GetAvatarImageByID?&imageID="
										+ org.imageid, holder.ivIcon, options);
			}
		}
		holder.tvName.setText(org.first);
		// Keeps the bound item on the holder so code holding the cell view can reach its person.
		holder.org = org;
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		Tjperson.Tj org;
	}
}
