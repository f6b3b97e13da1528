/*
 * Holds a status, a total and a list of fensi entries, each carrying avatar ID, user ID and names.
 */
package com.bean;

import java.util.ArrayList;

public class fensibean {

	public String status;
	public ArrayList<fensi> result;
    public int total;
    
    /**
     * DataAdapter reads these entries, showing first as the name label.
     */
    public class fensi{
    	public String avatarpictureID;
    	public String myUserID;
    	public String nickName;
    	public String first;
    }
}
