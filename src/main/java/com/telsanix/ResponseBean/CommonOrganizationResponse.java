/*
 * Serializable status and list of organizations. Each is a logic-free record of group ID, name,
 * first letter and four image IDs whose roles the field comments name.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonOrganizationResponse implements Serializable {
	public class CommonOrganization implements Serializable{
		/**
		 * 群根id
		 */
		public int groupID;
		/**
		 * logo图片id
		 */
		public int imageId;
		/**
		 * 主页LOGO图片id
		 */
		public int midImageId;
		/**
		 * 编辑LOGO图片id
		 */
		public int smallImageId;
		/**
		 * 活动logo图片id
		 */
		public int activityimageId;
		/**
		 * 群名
		 */
		public String name;
		/**
		 * 首字母
		 */
		public String Letter;
	}
	
	public String status;
	public ArrayList<CommonOrganization> result;
}
