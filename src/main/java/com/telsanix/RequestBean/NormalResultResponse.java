/*
 * A status string with a list of integer results.
 */
package com.telsanix.RequestBean;

import java.util.ArrayList;

public class NormalResultResponse {
	public String status;
	public ArrayList<Integer> result;
}
