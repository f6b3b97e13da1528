/*
 * Serializable wrapper around one list of Interest objects.
 */
package com.bean;

import com.telsanix.ResponseBean.Interest;

import java.io.Serializable;
import java.util.List;

public class UserInterestLists implements Serializable{
	
	public List<Interest> interestList;
	
}
