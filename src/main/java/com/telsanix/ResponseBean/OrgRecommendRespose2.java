/*
 * Carries the same fields as OrgRecommendResponse in a different order. It has its own inner
 * OrgRecommend type, so items from the two responses cannot be assigned to each other.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgRecommendRespose2 implements Serializable {

	public String status;
	// 推荐
	public int recType; 
	public ArrayList<OrgRecommend> result;

	public class OrgRecommend implements Serializable {
		public int groupID;
		public int itemID;
		public String name;
		public int smallImageId;
		public int imageId;
		//活动封面
		public int activityImageId;
		//最终类型
		public int recommendType;
		// 0不是，1是
		public String isPlusV;
		public int itemType;
	}
}
