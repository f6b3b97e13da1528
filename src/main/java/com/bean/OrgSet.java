/*
 * Holds a status plus a list of Orgcard entries, each with address, description and contact
 * fields.
 */
package com.bean;

import java.util.ArrayList;

public class OrgSet {
	
	public String status;
	public ArrayList<Orgcard> result;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing OrgSet.
	 */
	public class Orgcard{
		public String address;
		public String description;
		public String groupPhone;
		public String webSiteLink;
		public String weiBo;
		public String weiXin;
	}

}
