/*
 * Wraps a status string and count records, each with five int totals for a group's members,
 * discussions, visits, watchers and admins.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class OrgDataCountResponse {

	public String status;

	public ArrayList<OrgDataCount> result;

	public class OrgDataCount {

		public int groupMemberCount;

		public int groupDiscussCount;

		public int groupVisitCount;

		public int groupWatchCount;

		public int groupAdminCount;
	}
}
