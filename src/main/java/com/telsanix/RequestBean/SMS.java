/*
 * One message with sender, receiver, user and appointment IDs, type, text, names, time and
 * priority.
 */
package com.telsanix.RequestBean;

public class SMS {

	public long msgId;
	public long userID;
	public long sendUserID;
	public long receiveUserID;
	public long appointmentID;

	public int type;
	public int fileType;
	public String SMS;
	public String nickName;
	public String name;
	public String time;
	public int Priority;

	/**
	 * Prints all twelve fields in declaration order, for example "SMS [msgId=5, userID=0, ...]".
	 */
	@Override
	public String toString() {
		return "SMS [msgId=" + msgId + ", userID=" + userID + ", sendUserID=" + sendUserID + ", receiveUserID="
				+ receiveUserID + ", appointmentID=" + appointmentID
				+ ", type=" + type + ", fileType=" + fileType + ", SMS="
				+ SMS + ", nickName=" + nickName + ", name=" + name + ", time="
				+ time + ", Priority=" + Priority + "]";
	}
}
