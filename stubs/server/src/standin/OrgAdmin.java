/*
 * Stand-in for the app's server (see StandInServer): the endpoints of org members and administration.
 */
package standin;

final class OrgAdmin {

	private OrgAdmin() {
	}

	static void register() {
	}
}
