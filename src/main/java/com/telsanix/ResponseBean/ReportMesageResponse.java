/*
 * Lists reported messages with a status string. Each entry carries user, group and message ids and
 * names, the text and time, a report id and an int status code.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ReportMesageResponse {

	public String status;

	public ArrayList<ReportMessage> result;

	public class ReportMessage {

		public long myUserID;

		public String title;

		public String msg;

		public String time;

		public String userName;

		public int groupID;

		public int groupMessageID;

		public String groupName;

		public int avatarpictureID;

		public int messageReportID;

		public int groupMessagetype;

		public int status;// 如果是审核通过 0 没有审核通过 1 没有审核（管理员）2 没有审核（普通用户）3 已经查看
	}
}
