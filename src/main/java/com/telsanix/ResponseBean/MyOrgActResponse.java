package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrgActResponse implements Serializable {
	public String status;
	public ArrayList<ActItem> result;

	/**
	 * Non-static inner class: serializing an ActItem also serializes its enclosing
	 * MyOrgActResponse, so the outer class must stay Serializable.
	 */
	public class ActItem implements Serializable {
		// “appointmentID”: 16,
		// “address”: “天安门”,
		// “time”: “2014-11-7”,
		// “msg”: “发的水电费是打发你发的 ”,
		// “groupID”: 18,
		// “kindType”: 4,
		// “peoplelNum”: 323,
		// “groupMessageID”: 542,
		// “city”: “北京”,
		// “applyCount”: 12,
		// “likeCount”: 2
		// “avatarpictureID”:10048 	//活动图片ID
		public int appointmentID;
		// 活动地点
		public String address;
		// 活动时间
		public String time;
		// 活动名称Title
		public String msg;

		public int groupID;
		public int kindType;
		/**
		 * peoplelNum is held as a String, although the sample above shows a number.
		 */
		public String peoplelNum;
		public int groupMessageID;
		public String city;
		// 报名人数
		public int applyCount;
		public int likeCount;
		// 活动图片ID
		public int avatarpictureID;
		public String title;
		public int imageId;
		public long myUserID;
	}
}
