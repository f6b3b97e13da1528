/*
 * Stand-in for the app's server (see StandInServer): the endpoints of the "me" tab: own profile, profile editors, settings, cards, feedback and version.
 */
package standin;

final class Profile {

	private Profile() {
	}

	static void register() {
	}
}
