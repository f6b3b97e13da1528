/*
 * Wraps a status string and records holding three int counts: messageNum, watchedCount and
 * myWatchCount.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class PersonnalInfoCountReponse {

	public String status;
	public ArrayList<InfoCountReponse> result;

	public class InfoCountReponse {

		public int messageNum;

		public int watchedCount;

		public int myWatchCount;
	}
}
