/*
 * Plan details: organizer, theme, restaurant, date, time, address, city, head count, status and a
 * list of persons.
 */
package com.telsanix.RequestBean;

import java.util.ArrayList;

public class PartPlan {

	public long userId;
	public int themeType;
	public String theme;
	public String restaurant;
	public long restaurantId;
	public String organizer;
	public String date;
	public String time;
	public String address;
	public int count;
	public String orgName;
	public String city;
	public ArrayList<Person> persons;
	public int status;
}
