/*
 * Status and list of leave-message items, each with a reviewer user ID, name, review ID, time,
 * message and title.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ManagerLeaveMessageResponse {

	public class LeaveMessageItemResponse {
		public long reviewUserID;
		public String userName;
		public int groupReviewId;
		public String time;
		public String msg;
		public String title;

	}

	public ArrayList<LeaveMessageItemResponse> result;
	public String status;
}
