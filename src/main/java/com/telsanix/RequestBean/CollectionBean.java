/*
 * User, type and target IDs together with a name and address.
 */
package com.telsanix.RequestBean;

public class CollectionBean { 
	public int userID;
    public int type;
    public int targetID;
    public String name;
    public String address;
}
