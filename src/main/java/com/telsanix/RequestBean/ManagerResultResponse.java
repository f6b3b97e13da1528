/*
 * A status string with a list of string results.
 */
package com.telsanix.RequestBean;

import java.util.ArrayList;

public class ManagerResultResponse {
	public String status;
	public ArrayList<String> result;
}
