/*
 * Serializable status and list of activities, each with an ID, root group, title and four separate
 * image ID fields.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonActivityResponse implements Serializable{

	public class CommonActivity implements Serializable{
		
		public int activityID;
		public int rootGroupID;
		public int imageId;
		public int smallImageId;
		public int midImageId;
		public int largeImageId;
		public String title;
	}
	
	public String status;
	public ArrayList<CommonActivity> result;
}
