/*
 * Holds a status string and a list of saved items. Each item is a non-static inner class, so it
 * can only be created through an enclosing MyCollectionResponse instance and keeps a reference to
 * it.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCollectionResponse implements Serializable {
	public String status;
	public ArrayList<CollectionResponse> result;

	public class CollectionResponse implements Serializable {
		public int collectionID;
		public int groupMessageID;
		public String fromGroupName;
		public String fromGroupID;
		public String fromGroupImageID;
		public String fromTime;
		public String fromMessage;
		public String fromType;
		public String title;
		/** 用户id */
		public long fromUserID;
		/** 用户名字 */
		public String userName;
		/** 用户头像 */
		public int avatarimage;

		/** 活动id */
		public int appointmentID;
		/** 活动封面 */
		public int imageID;
	}
}
