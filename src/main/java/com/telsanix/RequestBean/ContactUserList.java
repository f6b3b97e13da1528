package com.telsanix.RequestBean;

import java.io.Serializable;

/**
 * One member sent when a chat group or an organisation is created or members are added. Unlike
 * the ResponseBean ContactUserList it also carries the member's avatar picture id, so chat screens
 * can show it; it is passed between screens in Serializable lists.
 */
public class ContactUserList implements Serializable {
	public int userID;
	public String name;
	private int image;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
