/*
 * Result and status strings of one response.
 */
package com.telsanix.RequestBean;

public class PraiseInfo {
	public String result;
	public String status;
}
