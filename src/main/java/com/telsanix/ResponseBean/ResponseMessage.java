/*
 * Holds status, message and result strings, an int userID and a Friends object.
 */
package com.telsanix.ResponseBean;

public class ResponseMessage {
	// {"userID":10138,"result":"","friends":"","message":"","status":"success"}

	public String status;
	public String message;
	public String result;
	public int userID;
	public Friends friends;
}
