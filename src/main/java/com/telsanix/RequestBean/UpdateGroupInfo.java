/*
 * Fields for updating a group: contact links, description, address, city, category, image and
 * flags.
 */
package com.telsanix.RequestBean;

public class UpdateGroupInfo {
	public String city;
	public String website;
	public String weixin;
	public String description;
	public String address;
	public int isRequirement;
	public int groupID;
	public String weibo;
	public String groupPhone;
	public int categoryID;
	public int imageID;
	public String daRenDesc;
	public int type;
}
