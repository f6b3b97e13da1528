/*
 * Carries one order as plain strings, including ids and counts, and can be written with Java
 * serialization.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class OrderInformation implements Serializable {
	/**
	 * Fixed so that older serialized copies still load.
	 */
	private static final long serialVersionUID = 3586970540492439921L;

	public String orderId;

	public String orderStatus;

	public String dinnerTime;

	public String roomsNumber;

	public String restaurantName;

	public String restaurantAddress;

	public String restaurantHomeUrl;
	
	public String restaurantId;

	public String personNum;
}
