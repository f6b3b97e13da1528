/*
 * Wraps a status string and Version entries, each with version, description and time strings.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class VersionInfo {
	public String status;
	public ArrayList<VersionInfo.Version> result;

	public class Version {
		public String version;
		public String description;
		public String time;
	}
}
