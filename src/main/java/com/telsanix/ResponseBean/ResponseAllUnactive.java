/*
 * Wraps a status string and a list of name and phone pairs.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ResponseAllUnactive {
	public String status;
	public ArrayList<Unactive> result;

	public class Unactive {
		public String name;
		public String phone;
	}
}
