/*
 * User, type and target IDs together with note text.
 */
package com.telsanix.RequestBean;

public class NoteBean {

	public int userID;
    public int type;
    public int targetID;
    public String note;
}
