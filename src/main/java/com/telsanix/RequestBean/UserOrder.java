/*
 * Public-field holder with no logic; the three strings start empty rather than null, and the
 * numbers start at zero.
 */
package com.telsanix.RequestBean;

public class UserOrder {
	public long user_Id;
	public long business_Id;
	public long phone;
	public String Comment="";
	public String bookName="";
	public String dinnerTime="";
	public int roomType;
	public int persons;
	public int status;
	public int sex;
	
}
