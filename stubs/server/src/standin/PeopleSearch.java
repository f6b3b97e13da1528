/*
 * Stand-in for the app's server (see StandInServer): the endpoints of finding people by criteria, and the industry, profession and interest lists.
 */
package standin;

final class PeopleSearch {

	private PeopleSearch() {
	}

	static void register() {
	}
}
