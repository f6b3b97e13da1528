/*
 * Shows organizations grouped under alphabetical headers. The constructor sorts the passed list in
 * place by a header key from getAlpha, which is the uppercase first letter or "#". It records the
 * first position of each key in alphaIndexer. getView shows the header text only on the row at
 * that recorded position, so each group gets one header. getAlphaIndexer lets callers jump to a
 * group by key. Icons load through the app's own ImageLoader after a default image is set.
 */
package com.telsanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.imageload.ImageLoader;
import com.evlario.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

public class OrgAlphaAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<OrganizationResponse.Organization> result;
	/**
	 * Maps each key to its first index; sorted keys "#","A","A","B" give {#=0, A=1, B=3}.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private OrganizationResponse response;
	private ImageLoader mImageLoader;
	private boolean mBusy;

	public OrganizationResponse getResponse()
	{
		return response;
	}
	
	public void setResponse(OrganizationResponse response)
	{
		this.response = response;
	}
	
	public ArrayList<OrganizationResponse.Organization> getResult()
	{
		return result;
	}
	
	public OrgAlphaAdapter(Context context, ArrayList<OrganizationResponse.Organization> result)
	{
		inflater = LayoutInflater.from(context);
		// initList sorts the caller's list itself and returns it. The loop below therefore scans
		// the sorted order, and the caller's list ends up reordered too.
		this.result = initList(result);
		alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < result.size(); i++)
		{
			String currentStr = getAlpha(result.get(i).firstLetter);
			// Position 0 is compared with " ", which getAlpha never returns, so the first item
			// always starts a run.
			String previewStr = (i - 1) >= 0 ? getAlpha(result.get(i - 1).firstLetter) : " ";
			if (!previewStr.equals(currentStr))
			{
				alphaIndexer.put(currentStr, i);
			}
		}
		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean flag)
	{
		mBusy = flag;
	}
	
	private ArrayList<OrganizationResponse.Organization> initList(ArrayList<OrganizationResponse.Organization> result)
	{
		// Collections.sort is stable, so items sharing a key keep their incoming order. "#" sorts
		// before any letter because its character code is lower.
		Collections.sort(result, new Comparator<OrganizationResponse.Organization>() {

			@Override
			public int compare(OrganizationResponse.Organization lhs,
					OrganizationResponse.Organization rhs)
			{
				// Sorts by the header key, so each key forms a single run.
				return getAlpha(lhs.firstLetter).compareTo(getAlpha(rhs.firstLetter));
			}
		});
		return result;
	}
	
	public HashMap<String, Integer> getAlphaIndexer()
	{
		return alphaIndexer;
	}
	
	@Override
	public int getCount()
	{
		return result.size();
	}

	@Override
	public OrganizationResponse.Organization getItem(int position)
	{
		return result.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.org_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.orgitem_tv_alpha);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.orgitem_iv_orgicon);
			holder.tvName = (TextView) convertView.findViewById(R.id.orgitem_tv_orgname);
			holder.tvMsgTime = (TextView) convertView.findViewById(R.id.orgitem_tv_organn_date);
			holder.tvMsgTitle = (TextView) convertView.findViewById(R.id.orgitem_tv_organn_info);
			holder.tvMemCount = (TextView) convertView.findViewById(R.id.orgitem_tv_memcount);
			holder.tvWatchCount = (TextView) convertView.findViewById(R.id.orgitem_tv_watchcount);
			// The triangle icon is hidden in this list; INVISIBLE keeps its space in the layout.
			convertView.findViewById(R.id.orgitem_iv_triangleicon).setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		OrganizationResponse.Organization org = result.get(position);
		String currentStr = getAlpha(org.firstLetter);

		// The stored Integer unboxes for the compare. The constructor indexed every key in the
		// list, so the lookup finds an entry for each row.
		if (alphaIndexer.get(currentStr) == position)
		{
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		}
		else
		{
			holder.alpha.setVisibility(View.GONE);
		}
		// Reset before loading, so a recycled row does not show the previous organization's icon
		// while loading or when imageId is 0.
		holder.ivIcon.setImageResource(R.drawable.ic_launcher);
		if (org.imageId != 0)
		{
			String url = ImageLoader.getNewImageUrl(org.imageId);
			if (!mBusy)
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
			else
				mImageLoader.DisplayImage(url, holder.ivIcon, false);
		}
		holder.tvName.setText(org.groupName);
		holder.tvMsgTitle.setText(org.groupMessageTitle);
		holder.tvMsgTime.setText(org.groupMessageTime);
		holder.tvMemCount.setText(org.memberCount + "成员");
		holder.tvWatchCount.setText(org.watchCount + "粉丝");
		holder.org = org;
		return convertView;
	}

	/**
	 * For example, "  apple" gives "A", "3M" gives "#", and null or blank gives "#".
	 */
	private String getAlpha(String str)
	{
		String result;
		if (str == null)
			return "#";
		if (str.trim().length() == 0)
		{
			return "#";
		}
		else
		{
			// Trimmed first, so leading spaces do not decide the key.
			char c = str.trim().substring(0, 1).charAt(0);// 首个非空白字符
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 正则表达式
			if (pattern.matcher(c + "").matches())
			// 判断字符是否为字母
			{
				result = (c + "").toUpperCase();
			}
			else
			{
				result = "#";
			}
		}
		return result;
	}

	class ViewHolder
	{
		TextView alpha;
		ImageView ivIcon;
		TextView tvName;
		TextView tvMsgTitle;
		TextView tvMsgTime;
		TextView tvMemCount;
		TextView tvWatchCount;
		OrganizationResponse.Organization org;
	}

}
