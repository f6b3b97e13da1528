/*
 * Plain holder for a description, a status and a count, all strings.
 */
package com.bean;

public class Daren {

	public String daRenDesc;
	public String status;
	public String count;
	
}
