/*
 * Holds a status and a list of activity image entries, each with uploader, description, time and
 * IDs.
 */
package com.telsanix.RequestBean;

import java.util.ArrayList;

public class ActIconListRequest {
	public String status;
	public ArrayList<ActIconList> result;
	
	public class ActIconList{
		public String description;
		public String userName;
		public String time;
		public int activityImageID;
		public int tableID;
		public int avatarpictureID;
		public long userID;
	}
	

}
