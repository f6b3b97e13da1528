/*
 * Review author, text, time, overall rating and three separate scores as strings, plus an ID.
 */
package com.telsanix.RequestBean;

public class Comment {

	public String name;
	public String content;
	public String time;
	public String rating;
	public String tasteScore;
	public String serviceScore;
	public String enviormentScore;
	public long commentId;
}
