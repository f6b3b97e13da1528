/* Stand-in for the Baidu Map SDK 1.x class MKTransitRouteResult: the answer to a transit route search, one plan. */
package com.baidu.mapapi;

public class MKTransitRouteResult {

	private final MKPlanNode start;
	private final MKPlanNode end;
	private final MKRoutePlan plan;

	MKTransitRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		this.start = start;
		this.end = end;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	public int getNumPlan() {
		return 1;
	}

	public MKRoutePlan getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
