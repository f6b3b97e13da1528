/*
 * Serializable contact entry: name, phone, head icon ID, list index and user ID.
 */
package com.telsanix.RequestBean;

import java.io.Serializable;

public class ContactAndInvateInfo implements Serializable{
	public String name;
	public String phone;
	public int userHeadIconId;
	public int index;
	public long userid;
}
