/*
 * Serializable pair of group ID and name.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class GroupRangeInfo implements Serializable{
	public int groupID;
	public String name;
}
