/*
 * Stand-in for the app's server (see StandInServer): the endpoints of org activities (events), sign-ups, photos and notes.
 */
package standin;

final class Events {

	private Events() {
	}

	static void register() {
	}
}
