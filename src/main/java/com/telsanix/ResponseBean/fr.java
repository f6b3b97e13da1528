/*
 * Holds a single userID value, kept as a string.
 */
package com.telsanix.ResponseBean;

public class fr {
	// {"userID":"10001"}
	public String userID;
}
