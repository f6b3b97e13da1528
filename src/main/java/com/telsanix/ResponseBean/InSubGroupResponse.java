/*
 * Status and list of sub-group records whose name, image ID, parent ID and group ID are all
 * strings.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class InSubGroupResponse {
	
	public class InSubGroup implements Serializable{
		public String name;
		public String imageId;
		public String parent_ID;
		public String group_ID;
	}
	
	public String status;
	public ArrayList<InSubGroup> result;
}
