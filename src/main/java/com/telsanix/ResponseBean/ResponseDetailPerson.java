/*
 * Wraps a status string, DetailPerson entries and a long friendId.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ResponseDetailPerson {
	public String status;
	public ArrayList<DetailPerson> result;
	public long friendId;
}
