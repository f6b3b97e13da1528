/*
 * Lists organization categories with a status string. Each row links to its parent through
 * parentId, so the hierarchy is rebuilt by following those ids.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class OrgCategoryResponse {

	public String status;
	public ArrayList<OrgCategory> result;

	public class OrgCategory {
		// "type":类型，0表示机构，1表示校友会
		public int type;
		public int categoryID;
		public String categoryName;
		// 父类ID，分层，1层父类ID为-999，2层父类ID为1层父类categoryID，以此类推
		public int parentId;
		// 是否是根目录
		public int rootCategory;
	}

}
