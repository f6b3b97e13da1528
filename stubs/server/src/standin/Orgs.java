/*
 * Stand-in for the app's server (see StandInServer): the endpoints of organisations: create, find, browse, home page, join, watch, recommend, leave.
 */
package standin;

final class Orgs {

	private Orgs() {
	}

	static void register() {
	}
}
