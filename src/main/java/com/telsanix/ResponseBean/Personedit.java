/*
 * Holds editable profile fields, all as strings including UserID, with capitalized names and no
 * logic.
 */
package com.telsanix.ResponseBean;

public class Personedit {
	public String Email;
	public String Phone;
	public String PrimarySchool;
	public String Company;
	public String Description;
	public String UserID;
	public String MiddleSchool;
	public String Profession;
	public String University;
	public String Master;
	public String Doctor;
	public String Weixin;
	public String Industry;
}
