/*
 * Carries detailed organization records with a status string. Each record holds ids, naming,
 * contact links, image ids and the viewer's role. getDescription swaps marker tokens in the
 * description for control characters, and toString gives a one-line summary.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgDetailInfoReponse implements Serializable {
	public String status;
	public ArrayList<OrgDetailInfo> result;

	public class OrgDetailInfo implements Serializable {
		public int id;
		public String name;
		public String description;
		public String city;
		public String address;
		public int parentID;
		public int rootID;
		public int categoryid;
		public int ownerid;
		public int introMessageID;
		public int activityimageId;
		public int imageId;
		public int smallImageId;
		public String userInGroupId;
		public String userInGroupType;
		// 用户在组织中状态：0普通用户，1待审核，100组织管理员
		// 用户类型： 1能看置顶信息，2管理组织信息，3管理组织信息，写留言板，4能管理置顶信息
		public int userType;
		public String weixin;
		public String weibo;
		public String website;
		public String groupPhone;
		public String recommendedStatus;
		// 0不是，1是
		public String isPlusV;
		public int backgroundImageID;
		public int isRequirement;

		/**
		 * Prints only the fields from id through smallImageId, so the role, contact and flag
		 * fields do not appear.
		 */
		@Override
		public String toString() {
			return "OrgDetailInfo [id=" + id + ", name=" + name
					+ ", description=" + description + ", city=" + city
					+ ", address=" + address + ", parentID=" + parentID
					+ ", rootID=" + rootID + ", categoryid=" + categoryid
					+ ", ownerid=" + ownerid + ", introMessageID="
					+ introMessageID + ", activityimageId=" + activityimageId
					+ ", imageId=" + imageId + ", smallImageId=" + smallImageId
					+ "]";
		}

		/**
		 * Replaces each ##11111## with a carriage return, each ##22222## with a newline and each
		 * ##33333## with a tab, so "a##22222##b" becomes "a", newline, "b". The field itself stays
		 * unchanged. A null description throws NullPointerException.
		 */
		public String getDescription() {
			String result ;
			
			result = description
					.replace("##11111##", "\r")
					.replace("##22222##", "\n")
					.replace("##33333##", "\t");
					return result;
		}
	}

}
