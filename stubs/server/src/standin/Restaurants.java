/*
 * Stand-in for the app's server (see StandInServer): the endpoints of restaurants, gatherings and bookings.
 */
package standin;

final class Restaurants {

	private Restaurants() {
	}

	static void register() {
	}
}
