package com.telsanix.ResponseBean;

//返回举报内容数据结构
public class ReportInfo {

	/**
	 * Has no status field, unlike the wrapper responses in this package.
	 */
	public int userID;
	// 信息ID
	public int groupMessageID;
	// 信息类型
	public int groupMessagetype;
	// 组织ID
	public int groupID;
	// 问题描述
	public String msg;
	//信息名称
	public String messageName;
}
