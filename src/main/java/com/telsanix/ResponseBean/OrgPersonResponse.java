/*
 * Wraps a status string and a list of OrgPerson members.
 */
package com.telsanix.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgPersonResponse implements Serializable {

	public String status;

	public ArrayList<OrgPerson> result;

}
