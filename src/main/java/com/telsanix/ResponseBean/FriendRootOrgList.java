/*
 * Status and list of root groups, each with an ID, type code, name and announcement count.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class FriendRootOrgList {
	
	public class FriendRootOrg {
		public int groupID;
//		业务群-0、班级群-2、家庭群-1、普通群-3、亲友群-4、商家-5、投票-6、学院-7、社团活动-8、讨论-9、商会-10
		public int type;
		public String groupName;
		public int annCount;//公告数目

	}
	
	public String status;
	public ArrayList<FriendRootOrg> result;
}
