/*
 * Wraps a status string and a list of ActDetailUser entries.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ActInvateAndSignerResponse {

	public ArrayList<ActDetailUser> result;
	public String status;
}
