/*
 * Returns one page of search hits with status, total, page and totalPageNum. Each hit keeps every
 * value as a string and covers activity and discussion fields alike. getMsg turns marker tokens in
 * msg back into control characters. equals treats two hits as the same when their groupMessageID
 * strings match.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAnnActAndDiscussResponse {
	public String status;

	public int total;

	public int page;

	public int totalPageNum;

	public ArrayList<SearchAADResult> result;

	public class SearchAADResult implements Serializable {
		// "messageType": //2-机构通告；3-活动；4-讨论
		// "messageUserId": -1, //发布用户ID（搜索专用，不用于显示）
		// "groupMessageID": 1, //信息ID
		// "messageGroupID": 1, //信息所属的组织ID（搜索专用，不用于显示）
		// "groupID": 1,//机构ID（搜索专用，不用于显示）
		// "groupName": "", //组织名称（搜索专用，不用于显示）
		// "groupLogoImageID": 1, //组织LOGO ID，返回后放入id，设置路径展示
		// "messageTime": "", //发布时间
		// "title":"",
		// "deadline": "", //只有search为活动时有此字段，返回活动的截至时间
		// "address": "",//只有search为活动时此字段，返回活动的地点

		// for appointment message
		// "appointmentID": 0,//活动ID（搜索专用，不用于显示）
		public String deadline;

		public String Place;

		public String phoneNum;

		public String likeCount;

		public String inJoinCount;

		public String reviewCount;

		public String applyCount;

		public String sharedType;

		public String isRequirement;

		public String isPublic;

		// for discussion
		public String fromGroupID;
		public String fromGroupImageID;
		public String fromgroupName;
		public String groupName;
		public String title;
		public String imageId;
		public String address;
		public String appointmentID;
		public String messageUserID;
		public String messageType;
		public String groupLogoImageID;
		public String groupMessageID;
		public String groupID;
		public String messageGroupID;
		public String messageTime;


		
		public String msg;
		
		/**
		 * Swaps ##11111## for a carriage return, ##22222## for a newline and ##33333## for a tab,
		 * so "x##33333##y" reads "x", tab, "y". A null msg throws NullPointerException.
		 */
		public String getMsg() {
			String result ;
			
			result = msg
					.replace("##11111##", "\r")
					.replace("##22222##", "\n")
					.replace("##33333##", "\t");
					return result;
		}

		
			/**
			 * Null groupMessageID values match each other. Any other kind of object falls through
			 * to Object.equals, which returns false here.
			 */
			@Override
			public boolean equals(Object o) {
				if(o instanceof SearchAADResult){
					SearchAADResult SearchAADResult = (SearchAADResult) o;
					return SearchAADResult.groupMessageID == null ? this.groupMessageID == null
							: SearchAADResult.groupMessageID.equals(this.groupMessageID);

				}
				return super.equals(o);
			}
	}
}
