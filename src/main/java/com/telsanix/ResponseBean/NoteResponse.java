/*
 * Wraps a status string and a list of notes, each keyed by noteID and targetID.
 */
package com.telsanix.ResponseBean;

import java.util.ArrayList;

public class NoteResponse {

	public String status;
	public ArrayList<NoteResponseBean> result;

	public class NoteResponseBean {

		public int myUserID;

		public int noteID;

		public int targetID;

		public String note;

		public String time;
	}
}
