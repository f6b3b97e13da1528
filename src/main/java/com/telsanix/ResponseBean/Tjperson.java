package com.telsanix.ResponseBean;

import java.util.ArrayList;

/**
 * The people who recommended a user (GetRecommendedList).
 */
public class Tjperson {

	public class Tj {
		/** The person's user id as text. */
		public String userid;
		/** The person's name. */
		public String first;
		/** Avatar picture id as text; "0" when there is none. */
		public String imageid;
	}

	public String status;
	public String TotalCount;
	public ArrayList<Tj> result;
}
