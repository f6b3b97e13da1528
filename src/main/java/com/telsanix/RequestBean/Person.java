/*
 * Serializable person entry with name, phone, type, status and user ID.
 */
package com.telsanix.RequestBean;

import java.io.Serializable;

public class Person implements Serializable {
	public String name;
	public String phone;
	public int type = 1;
	public int status;
	public long userID;

	private static final long serialVersionUID = -8083243289814568053L;

	/**
	 * Two Persons are equal when name and phone both match, null matching null; status, type and
	 * userID are ignored, and non-Person arguments fall back to identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Person) {
			Person p = (Person) o;
			boolean isEquals = (this.name == null ? p.name == null : this.name.equals(p.name))
					&& (this.phone == null ? p.phone == null : this.phone.equals(p.phone));
			return isEquals;
		}
		return super.equals(o);
	};

	@Override
	public int hashCode() {
		return 1;
	};
}
