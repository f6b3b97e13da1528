/*
 * Plain record of a user, type, target ID, place, address and city.
 */
package com.telsanix.ResponseBean;

public class CollectionInfo {
	public int userID;
	public int type;
	public int targetID;
	public String place;
	public String address;
	public String city;
}
