/*
 * Plain record of one collection entry: its IDs, name, place, address and two city strings.
 */
package com.telsanix.ResponseBean;

public class CollectionResponseBean {

	public int collectionId;
	public int myUserID;
	public int targetID;
	public String name;
	public String place;
	public String address;
	public String businessCity;
	public String collectionCity;

	/**
	 * The debug text covers only the collection, owner and target IDs, the name and the address.
	 */
	@Override
	public String toString() {
		return "CollectionResponseBean [collectionId=" + collectionId
				+ ", myUserID=" + myUserID + ", targetID=" + targetID
				+ ", name=" + name + ", address=" + address + "]";
	}
	
}
