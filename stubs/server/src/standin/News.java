/*
 * Stand-in for the app's server (see StandInServer): the endpoints of org news, discussions, votes, comments, likes, collections and dynamics.
 */
package standin;

final class News {

	private News() {
	}

	static void register() {
	}
}
