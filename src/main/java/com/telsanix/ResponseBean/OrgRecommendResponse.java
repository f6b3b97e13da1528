/*
 * Holds a status string, a recType value and a list of recommended items. Each item names a group
 * and an item by id, with its image ids and recommendType.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgRecommendResponse implements Serializable {

	public String status;
	// 推荐
	public int recType; 
	public ArrayList<OrgRecommend> result;

	public class OrgRecommend implements Serializable {
		public int groupID;
		public int itemType;
		public int itemID;
		public String name;
		public int smallImageId;
		public int imageId;
		public int activityImageId;
		public int recommendType;
		// 0不是，1是
		public String isPlusV;;
	}
}
