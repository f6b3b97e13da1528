/*
 * Holds a status and a list of entries with greeting content and title.
 */
package com.bean;

import java.util.ArrayList;

public class getzhufu {

	public String status;
	public ArrayList<getCon> result;
	
	public class getCon{
		public String GreetingContent;
		public String title;
	}
}
