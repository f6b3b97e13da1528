/*
 * Wraps a status string and a list of CollectionResponseBean items.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class ResponseCollection {
	public String status;
	public ArrayList<CollectionResponseBean> result;
}
