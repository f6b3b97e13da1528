/*
 * Wraps a status string and a list of GroupRangeInfo entries.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class RangeGroupResponse {
	public String status;
	public ArrayList<GroupRangeInfo> result;
}
