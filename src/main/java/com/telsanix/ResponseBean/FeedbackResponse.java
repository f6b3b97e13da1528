/*
 * Holds one user ID and its suggestion text.
 */
package com.telsanix.ResponseBean;

public class FeedbackResponse {
	public long userID;
	public String suggestion;
}
