/*
 * Serializable pair of IDs with getters, setters and two constructors; toString shows only
 * interestID.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;

/**
 * 兴趣爱好
 */
public class Interest implements Serializable{
	public int myInterestID;
    public  int  interestID;
	
	@Override
	public String toString() {
		return "interestID=" + interestID ;
	}
	
	

	public int getMyInterestID() {
		return myInterestID;
	}



	public void setMyInterestID(int myInterestID) {
		this.myInterestID = myInterestID;
	}



	public int getInterestID() {
		return interestID;
	}

	

	/**
	 * Leaves both IDs at zero, for callers that set them afterwards through the setters.
	 */
	public Interest() {
		super();
	}



	public void setInterestID(int interestID) {
		this.interestID = interestID;
	}



	/**
	 * Sets both IDs in one step, in the order myInterestID first, then interestID.
	 */
	public Interest(int myInterestID, int interestID) {
		super();
		this.myInterestID = myInterestID;
		this.interestID = interestID;
	}

}
