package com.telsanix.adapter;

import android.content.Context;

/**
 * Menu of the profile screen for a blacklisted user: its one entry (position 0) takes the
 * user off the blacklist.
 */
public class Personsetadpter2 extends Personsetadpter {

	public Personsetadpter2(Context context) {
		super(context, "移出黑名单");
	}
}
