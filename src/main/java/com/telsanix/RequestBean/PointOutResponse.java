/*
 * A status string and a message string.
 */
package com.telsanix.RequestBean;

public class PointOutResponse {
	
	public String status;
	public String message;
}
