/*
 * Status and a list of OrgPerson entries.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class FriendsResponse {
	
	public ArrayList<OrgPerson> result;
	public String status;
}
