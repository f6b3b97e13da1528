/*
 * Holds a status string and a messageID, both kept as strings.
 */
package com.telsanix.ResponseBean;

public class SendFriendCircleMsgResponse {

	//成功标示

	public String status;
	
	public String messageID;
}
