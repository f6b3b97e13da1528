/*
 * Serializable page of activity entries with status, page, total and page-count fields. Act
 * entries compare and hash by activityID alone, and their message text is read through getMsg.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActResponse implements Serializable{
	
	public class Act implements Serializable{
		public int numberPeople;
		public String city;
		public int imageId;
		public int watchCount;
		public String bookingTime;
		public int activityApplyCount;
		public String deadline;
		public String strdistance;
		public String dbdistance;
		private String msg;
		public long userID;
		public String userName;
		public int appointmentID;
		public String title;
		public String valid;
		public String time;
		public int avatarpictureID;
		public String address;
		public int reviewCount;
		public int ownerUserID;
		public int activityID;
		public int likeCount;
		public int unlikeCount;
		public int groupLogoImageID;
		public String groupImageID;
		public String activityCity;
		public String groupID;
		public String groupName;
		public int priority;
		
		
		/**
		 * A null message stays null. Otherwise this returns a copy with the three markers turned
		 * into CR, LF and tab, so "a##22222##b" yields a, newline, b. The stored msg is left as it
		 * was.
		 */
		public String getMsg() {
			if (msg == null) {
				return null;
			}
			String msg2=msg;
			msg2=msg2.replace("##11111##", "\r");
			msg2=msg2.replace("##22222##", "\n");
			msg2=msg2.replace("##33333##", "\t");
			return msg2;
		}
		
		public void setMsg(String msg) {
			this.msg = msg;
		}
		
		/**
		 * Acts with the same activityID are equal, which matches hashCode, so hash sets keep one
		 * entry per activity. Any other object falls back to Object identity.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof Act) {
				return ((Act) o).activityID==activityID;
			}
			
			return super.equals(o);
		}
		
		@Override
		public int hashCode() {
			return activityID;
		}
	}
	
	public ArrayList<Act> result;
	public String status;
	public int page;
	public int total;
	public int totalPageNum;
}
