/*
 * Wraps a status string and a list of entries. Each entry names a root group and one group message
 * by id, time and title, with a type and an image id.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SurroundingInfoResponse {

	public String status;
	
	public ArrayList<SurroundingInfo> result;
	
	
	public class SurroundingInfo implements Serializable {
		
		
		public int rootGroupID;
		public String rootGroupName;
		public int type;
		public int imageId;
		public int groupmessageID;
		public String groupmessageTime;
		public String groupmessageTitle;
		/**
		 * Lists every field of the entry in declaration order.
		 */
		@Override
		public String toString() {
			return "SurroundingInfo [rootGroupID=" + rootGroupID
					+ ", rootGroupName=" + rootGroupName + ", type=" + type
					+ ", imageId=" + imageId + ", groupmessageID="
					+ groupmessageID + ", groupmessageTime=" + groupmessageTime
					+ ", groupmessageTitle=" + groupmessageTitle + "]";
		}
	}
}
