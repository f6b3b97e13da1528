/*
 * Returns a page of organizations with status, total, page and totalPageNum counters. Each entry
 * adds member and watch counts, image ids, and the id, time, type and title of one group message.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrganizationResponse implements Serializable {
	public String status;
	public int total;
	public int totalPageNum;
	public int page;
	public ArrayList<Organization> result;

	public class Organization implements Serializable {
		public int groupID;
		public String groupName;
		public String firstLetter;
		public String description;
		public String address;
		public int parentId;
		public int rootID;
		// 成员数
		public int memberCount;
		// 围观数
		public int watchCount;
		public int imageId;
		public int smallImageId;
		public int groupMessageID;
		public String groupMessageTime;
		// messageType :2-机构信息 ；3-活动
		public int groupMessageType;
		public String groupMessageTitle;
		/**
		 * The explicit 0 equals the int default, so a new entry reads 0 until the field is
		 * assigned.
		 */
		public int kindType = 0;
		// 0不是，1是
		public String isPlusV;;

		/**
		 * Covers groupID through groupMessageTitle and leaves out kindType and isPlusV.
		 */
		@Override
		public String toString() {
			return "Organization [groupID=" + groupID + ", groupName="
					+ groupName + ", firstLetter=" + firstLetter
					+ ", description=" + description + ", address=" + address
					+ ", parentId=" + parentId + ", rootID=" + rootID
					+ ", memberCount=" + memberCount + ", watchCount="
					+ watchCount + ", imageId=" + imageId + ", smallImageId="
					+ smallImageId + ", groupMessageID=" + groupMessageID
					+ ", groupMessageTime=" + groupMessageTime
					+ ", groupMessageType=" + groupMessageType
					+ ", groupMessageTitle=" + groupMessageTitle + "]";
		}
	}

}
