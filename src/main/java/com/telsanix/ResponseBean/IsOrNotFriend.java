/*
 * Status and list of relationship records: source type and name, relationship text and friend
 * date.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

/**
 * 是否朋友
 */
public class IsOrNotFriend {

	public class isFriend {
		public int sourceType;
		public String friendRelationship;
		public String sourceName;
		public String friendDate;
	}
	public String status;
	public ArrayList<isFriend> result;

}
