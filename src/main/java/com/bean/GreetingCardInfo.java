/*
 * Carries greeting content, a title and a user ID, all as strings.
 */
package com.bean;

public class GreetingCardInfo {

	public String GreetingContent;
	public String title;
	public String userID;
}
