/*
 * Returns a page of Restaurant entries, held in results, with status and paging counters.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class SearchResultsRestaurant {
	public String status;

	public int total;

	public int totalPageNum;

	public int page;

	public ArrayList<Restaurant> results;

}
