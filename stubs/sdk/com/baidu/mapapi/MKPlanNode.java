/* Stand-in for the Baidu Map SDK 1.x class MKPlanNode: one end of a route search. */
package com.baidu.mapapi;

public class MKPlanNode {

	public GeoPoint pt;
}
