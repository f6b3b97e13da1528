/*
 * A result string and a status string.
 */
package com.telsanix.RequestBean;

public class ResultReponse {
		public String result;
		public String status;
}
