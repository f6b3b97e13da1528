/*
 * Serializable user ID and name pair, identified by userID alone.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class ContactUserList implements Serializable {

	public int userID;
	public String name;

	@Override
	public String toString() {
		return "userID=" + userID + "name" + name;
	}

	/**
	 * Names are ignored: {5,"A"} equals {5,"B"} and both hash to 5, so a set keeps only one of
	 * them.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ContactUserList)) return false;
		ContactUserList contactUserList = (ContactUserList) o;
		return userID == contactUserList.userID;
	}

	@Override
	public int hashCode() {
		return userID;
	}
}
