/*
 * Serializable status and list of join applications, each with group name and ID, applicant ID and
 * names, apply and process times, status, note, reason and avatar.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class JoinApplyResponse implements Serializable{

	public class ApplyResponse implements Serializable {
		public String groupName;
		public String applName;
		public int groupID;
		public int userApplyID;
		public String applyTime;
		public long userID;
		public String processTime;
		public int status;
		public String userName;
		public String note;
		public String reason;
		public int avatarpictureID;
	}

	public ArrayList<ApplyResponse> result;
	public String status;

}
