/*
 * Collects the fields for creating a group: type, location, description, contact links, category,
 * root and parent IDs, logo, owner, option flags, a description string and an initial member list.
 */
package com.telsanix.RequestBean;

import java.util.ArrayList;

public class CreateOrgRequest {
	public int type;
	public String address;
	public String city;
	public String description;
	public int userID;
	public ArrayList<ContactUserList> memberUserList;
	public String name;
	public int categoryId;
	public String website;
	public String weibo;
	public String weixin;
	public int rootID;
	public int isRequirement;
	public int isComment;
	public int parentID;
	public int logoImageID;
	public String groupPhone;
	public int ownerId;
	public int isAdd;
	public String daRenDesc;
}
