/*
 * Lists organizations in rows showing icon, name, latest message title and time, member and
 * follower counts, a VIP mark and a membership badge. Items live in one list that addOrgs and
 * addOrg grow. getCount shows the whole list while isMore is true, otherwise at most the first
 * three items. setType adds 1-based ranking numbers and setModeType hides the linear block; both
 * are read only when a row view is first inflated, so they must be called before the list builds
 * rows. Icons load through the shared universal image loader, with the logo as fallback.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.evlario.activity.R;

import java.util.ArrayList;

public class OrgAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Starts empty, but a constructor or addOrgs can replace it with the caller's own list, which
	 * is then shared.
	 */
	private ArrayList<OrganizationResponse.Organization> result = new ArrayList<OrganizationResponse.Organization>();
	private LayoutInflater inflater;
	private boolean isMore;
	/**
	 * Held only for callers through the getter and setter; getView never reads it.
	 */
	private OrganizationResponse response;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	private boolean mBusy;
	private int type; //1 时显示排名
	private int modeType; //1 时隐藏 orgLinear
	
	public OrgAdapter(Context context)
	{
		this.context = context;
		type = 0;
		inflater = LayoutInflater.from(context);
		isMore = true;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}
	
	public OrgAdapter(Context context, ArrayList<OrganizationResponse.Organization> result)
	{
		this.context = context;
		this.result = result;
		type = 0;
		inflater = LayoutInflater.from(context);
		isMore = true;
		mImageLoader = new com.telsanix.imageload.ImageLoader(context);
	}
	
	public OrganizationResponse getResponse()
	{
		return response;
	}

	public void setResponse(OrganizationResponse response)
	{
		this.response = response;
	}
	
	public void setFlagBusy(boolean flag)
	{
		mBusy = flag;
	}
	
	public void setType()
	{
		type = 1;
	}
	
	public void setModeType()
	{
		modeType = 1;
	}
	
	public boolean isMore()
	{
		return isMore;
	}

	public void setMore(boolean isMore)
	{
		this.isMore = isMore;
	}

	public void addOrgs(ArrayList<OrganizationResponse.Organization> result)
	{
		// When the list is null or empty the passed list is adopted as is, so later changes to it
		// show here; otherwise its items are appended. Neither path notifies the list view.
		if (this.result == null || this.result.size() == 0)
			this.result = result;
		else
			this.result.addAll(result);
	}
	
	public void addOrg(OrganizationResponse.Organization org)
	{
		// Skips an organization the list already holds, judged by equals.
		if(!result.contains(org))
			result.add(org);
	}
	
	public ArrayList<OrganizationResponse.Organization> getInfos()
	{
		return result;
	}
	
	public void clear()
	{
		// Empties in place without notifying, so the caller must call notifyDataSetChanged to
		// redraw.
		if (result != null)
		{
			result.clear();
		}
		
	}
	public int getCount()
	{
		if(result == null)
			return 0;
		if(isMore)
			return result.size();
		else
		{
			// With isMore false, 5 items give 3 rows and 2 items give 2 rows.
			if(result.size()<3)
				return result.size();
			else
				return 3;
		}
	}

	public OrganizationResponse.Organization getItem(int position)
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
		if(convertView == null )
		{
			convertView = inflater.inflate(R.layout.org_item, null);
			holder = new ViewHolder();
			// The ranking view is looked up and shown only when type is 1. Otherwise tvRanking
			// stays null, which is why the later setText sits behind the same check.
			if(type == 1)
			{
				holder.tvRanking = (TextView) convertView.findViewById(R.id.orgitem_tv_ranking);
				holder.tvRanking.setVisibility(View.VISIBLE);
			}
			
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.alpha = (TextView) convertView.findViewById(R.id.orgitem_tv_alpha);
			holder.ivLogoIcon = (ImageView) convertView.findViewById(R.id.orgitem_iv_logo);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.orgitem_iv_orgicon);
			holder.tvName = (TextView) convertView.findViewById(R.id.orgitem_tv_orgname);
			holder.tvMsgTime = (TextView) convertView.findViewById(R.id.orgitem_tv_organn_date);
			holder.tvMsgTitle = (TextView) convertView.findViewById(R.id.orgitem_tv_organn_info);
			holder.tvMsgTimeOne = (TextView) convertView.findViewById(R.id.orgitem_tv_organn_time);
			holder.tvMemCount = (TextView) convertView.findViewById(R.id.orgitem_tv_memcount);
			holder.tvWatchCount = (TextView) convertView.findViewById(R.id.orgitem_tv_watchcount);
			
			holder.orgLinear = (LinearLayout) convertView.findViewById(R.id.orgitem_linear);
			// Applied only at inflation, so already built rows keep their earlier visibility.
			if(modeType == 1)
			{
				holder.orgLinear.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		OrganizationResponse.Organization org = result.get(position);
		// "0" hides the VIP mark and any other value shows it; isPlusV must not be null.
		if (org.isPlusV.equals("0"))
		{
			holder.vip.setVisibility(View.GONE);
		}else 
		{
			holder.vip.setVisibility(View.VISIBLE);
		}
		if (org.imageId != 0)
		{
			String url = com.telsanix.imageload.ImageLoader.getNewImageUrl(org.imageId);
			// Failed loads show the logo; images are cached in memory, decoded as RGB_565 and
			// drawn with a corner radius of 100.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.logo).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
			if (!mBusy)
				imageLoaders.displayImage(url, holder.ivIcon, options);
			else
				imageLoaders.displayImage(url, holder.ivIcon, options);
		}
		else
		{
			// Cancels any image still loading for this view's previous item, so it cannot land on
			// this row, then shows the logo.
			imageLoaders.cancelDisplayTask(holder.ivIcon);
			holder.ivIcon.setImageResource(R.drawable.logo);
		}
		
		// kindType values 1, 2 and 3 pick the joined, followed and managed badges.
		if(org.kindType == 1)
			holder.ivLogoIcon.setBackgroundResource(R.drawable.have_join);
		if(org.kindType == 2)
			holder.ivLogoIcon.setBackgroundResource(R.drawable.have_attention);
		if(org.kindType == 3)
			holder.ivLogoIcon.setBackgroundResource(R.drawable.my_manager);
		// Shows position 0 as "1".
		if(type == 1)
			holder.tvRanking.setText(position+1+"");
		holder.tvName.setText(org.groupName);
		holder.tvMsgTitle.setText(org.groupMessageTitle);
		// Times containing 月 are shown whole. Other non-empty times are cut from just after the
		// first "/" to just before the last ":", so "a/b c:d:e" becomes "b c:d". A time with no
		// "/" is cut from index 0.
		if(org.groupMessageTime != null && org.groupMessageTime.contains("月"))
		{
			holder.tvMsgTime.setText(org.groupMessageTime);
			holder.tvMsgTimeOne.setText(org.groupMessageTime);
		}
		else if(org.groupMessageTime != null && org.groupMessageTime.length()>0)
		{
			holder.tvMsgTime.setText(org.groupMessageTime.substring(org.groupMessageTime.indexOf("/") + 1, org.groupMessageTime.lastIndexOf(":")));
			holder.tvMsgTimeOne.setText(org.groupMessageTime.substring(org.groupMessageTime.indexOf("/") + 1, org.groupMessageTime.lastIndexOf(":")));
		}
		else
		{
			// Cleared so a recycled row does not keep the previous item's time.
			holder.tvMsgTime.setText("");
			holder.tvMsgTimeOne.setText("");
		}
		holder.tvMemCount.setText(org.memberCount + "成员");
		holder.tvWatchCount.setText(org.watchCount + "粉丝");
		// Keeps the bound organization in the holder, so code holding the row view can reach it
		// through its tag.
		holder.org = org;
		return convertView;
	}
	
	/**
	 * Caches the views found once per inflated row, so binding a recycled row needs no lookups.
	 */
	class ViewHolder
	{
		TextView alpha;
		ImageView ivIcon;
		ImageView ivLogoIcon;
		TextView tvName;
		TextView tvMsgTitle;
		TextView tvMsgTime;
		TextView tvMsgTimeOne;
		TextView tvMemCount;
		TextView tvWatchCount;
		TextView tvRanking;
		OrganizationResponse.Organization org;
		LinearLayout orgLinear;
		ImageView vip;
	}
	
}
