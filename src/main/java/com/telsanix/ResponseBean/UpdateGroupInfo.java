package com.telsanix.ResponseBean;

/**
 * Only one image ID fits here, as a single int.
 */
public class UpdateGroupInfo {
	// 组织ID
	public int groupID;
	// 组织简介
	public String description;
	// 机构地址
	public String address;
	//图片IDs
	public int imageID;
}
