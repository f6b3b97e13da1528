/*
 * Stand-in for the app's server (see StandInServer): the endpoints of chat: conversations, 1:1 and group messages, discussion groups.
 */
package standin;

final class Chat {

	private Chat() {
	}

	static void register() {
	}
}
