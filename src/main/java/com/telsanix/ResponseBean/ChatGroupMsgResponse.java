/*
 * Status and a list of chat messages, each a plain record of message ID, sender, text, file type
 * and time.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ChatGroupMsgResponse{
	public ArrayList<ChatGroupMsg> result;
	public String status;

	public class ChatGroupMsg{
		public int msgId;
		public int userID;
		public String userName;
		public String msg;
		public int fileType;
		public String time;
		
		/**
		 * Builds one line of debug text with all fields in declaration order.
		 */
		@Override
		public String toString() {
			return "ChatGroupMsg [msgId=" + msgId + ", userID=" + userID + ", userID=" + userID + ", userName=" + userName + ", msg=" + msg + ", fileType=" + fileType
					+ ", time=" + time + "]";
		}

	
}
}
