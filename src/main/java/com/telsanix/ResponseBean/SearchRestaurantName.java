package com.telsanix.ResponseBean;

/**
 * One element of the list that JsonUtil.parseDistrictAndRestaurant reads (the districts of a city
 * with their restaurants). No caller reads any of its fields, so none are declared.
 */
public class SearchRestaurantName {
}
