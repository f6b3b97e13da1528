/*
 * Status and list of ActApply entries. Each entry is a non-static inner class, so creating one
 * needs an enclosing ActApplyResponse instance.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ActApplyResponse {
	
	public class ActApply {
		public int userApplyID;
		public String applyTime;
		public String userName;
		public long userID;
		public int avatarpictureID;
		public String processTime;
		public int status;
		public String note;
		public String reason;
		public int appointmentID;
		public int groupMessageID;

	}
	
	public ArrayList<ActApply> result;
	public String status;
}
