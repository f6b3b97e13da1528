/*
 * Paged response holding two lists, Comment entries in results and SMS entries in result, plus
 * page counters and status.
 */
package com.telsanix.ResponseBean;

import com.telsanix.RequestBean.Comment;
import com.telsanix.RequestBean.SMS;

import java.util.ArrayList;

public class CommentResponse {
	public ArrayList<Comment> results;
	public int totalPageNum;
	public int total;
	public int page;
	public String status;
    public ArrayList<SMS> result;
}
