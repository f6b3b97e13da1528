/*
 * Registration fields as strings plus a numeric user ID.
 */
package com.bean;

public class regbean {
	
	public String Email;
    public String Name;
    public String Captcha;
    public String Phone;
    public String Pwd;
    public String Type;
    public int UserID;
}
