/*
 * Status and list of detailed activity records. Each DetailAct carries the activity's text, cost,
 * timing, place, status and owner fields, two ActDetailUser lists for members and contacts, and an
 * ActIconItem image list.
 */
package com.telsanix.ResponseBean;

import com.telsanix.RequestBean.ActIconItem;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailActResponse {
	
	public class DetailAct  implements Serializable{
		public String groupName;
		public String Cost;
		public int CostType;
		public String bookingTime;
		public String Deadline;
		public int IsPublic;
		public String AppointmentName;
		public String time;
		public String Place;
		public int likeCount;
		public int status;
		public String city;
		public int appointmentType;
		/**
		 * peopleNum is text, not a number, unlike numeric fields such as likeCount.
		 */
		public String peopleNum;
		public ArrayList<ActDetailUser> memberUserList;
		public String msg;
		public ArrayList<ActIconItem> activityImageList;
		public String address;
		public int avatarpictureID;
		public String note;
		public String phoneNum;
		public int isRequirement;
		public int business_ID;
		public int watchType;//(0, 前台, :1后台)
		public int groupID;
		public long userID;
		public int groupMessageType;
		public int inJoinType;
		public String businessName;
		public ArrayList<ActDetailUser> contactUserList;
		public String title;
		public String userName;
	}
	
	public ArrayList<DetailAct> result;
	public String status;
}
