/*
 * Holds one serializable vote option with a sequence id, vote count, table id and an int isVote
 * flag.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

public class voteInfoList implements Serializable {
	public int sequenceID;
	public String imageDescription;
	public int voteCount;
	public int tableID;
	public int isVote;
}
