/*
 * Status and list of Serializable entries, each with an ID, a name and an interest ID.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class IndustryResponse {

	public class Industry implements Serializable {
		public int id;
		public String name;
		public int interestID;
	}

	public String status;
	public ArrayList<Industry> results;
}
