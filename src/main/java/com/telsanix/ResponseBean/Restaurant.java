/*
 * Describes one restaurant with a long id, text details, string scores beside a float totalScore,
 * a favourite flag and canOrder.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class Restaurant implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible changes.
	 */
	private static final long serialVersionUID = -170402185983758418L;
	public long restaurantId;
	public String address;
	public String busRoute;
	public String metroRoute;
	public float totalScore;
	public String enviormentScore;
	public String tasteScore;
	public String serviceScore;
	public String groupInfoUrl;
	public String cheapInfo;
	public String phone;
	public int favourite;
	public String openTime;
	public String restauName;
	public String homeUrl;
	public String imageUrlPath;
	public String average;
	public  boolean canOrder;
}
