/*
 * Organization ID, status and list of SubGroup records holding root group, member count, three
 * image IDs, type, isComment and isAdd flags, description and status.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendSubOrgList {
	
	public class SubGroup implements Serializable {
		public int rootGroupID;
		public String rootGroupName;
		public int groupMemberCount;
		public int isComment;
		public int imageId;
		public int type;
		public int midImageId;
		public int smallImageId;
		public int isAdd;
		public String description;
		public int status;
	}
	
	public int orgId;
	public String status;
	public ArrayList<SubGroup> result;
}
