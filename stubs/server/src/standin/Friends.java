/*
 * Stand-in for the app's server (see StandInServer): the endpoints of friends: friend lists, requests, profiles of others, blacklist, friend circle, people nearby.
 */
package standin;

final class Friends {

	private Friends() {
	}

	static void register() {
	}
}
