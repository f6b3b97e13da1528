/*
 * Holds an appointment ID with status and message strings.
 */
package com.telsanix.ResponseBean;

public class AddPartyResponse {
	public long appointmentID;
	 public String status;
	 public String message;
}
