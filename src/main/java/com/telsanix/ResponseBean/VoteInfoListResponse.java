/*
 * Holds status, an isSubmit string and a list of voteInfoList items.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class VoteInfoListResponse {
	public String status;
	public String isSubmit;
	public ArrayList<voteInfoList> result;
}
