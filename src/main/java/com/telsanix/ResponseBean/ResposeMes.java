/*
 * Holds a status string, a message string and a Friends object.
 */
package com.telsanix.ResponseBean;

public class ResposeMes {

	public String status;
	public String message;
	public Friends friends;
}
