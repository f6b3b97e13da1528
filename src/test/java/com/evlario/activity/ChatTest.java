/*
 * Tests the chat screens and holds the package-level static helpers that ChatInfoTest also uses.
 * Setup on the server, such as friendships and messages from other users, is posted through call
 * as if from their devices. The screens are then read through textsOf, which gathers the visible
 * text of a view tree, and through rowWith, which waits until a list row shows a text. Home's
 * unread badge is read through HomeActivity's static tvNoReadMsgCount field. Screens are followed
 * with next, or built by hand from a captured intent when a test needs a controller to pause,
 * resume or destroy them.
 */
package com.evlario.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.google.gson.Gson;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.imageload.FileManager;
import com.telsanix.util.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat jobs: conversations and the Home badge, 1:1 chat with text and voice, discussion groups,
 * the chat history; with the helpers that ChatInfoTest shares.
 */
public class ChatTest extends AppTest {

	/** Makes two users friends: a asks, b accepts, from their devices. */
	static void makeFriends(long a, long b) throws Exception {
		// a's request is posted first; b's approval then names a as the friend to accept.
		FriendVerifyRequest request = new FriendVerifyRequest();
		request.myuserID = (int) a;
		request.myFriendID = (int) b;
		// The verification text is left empty.
		request.verifyInfo = "";
		call("UserFriendVerify/strInfo", request);
		call("SetMyUserFriendVerify?myuserID=" + b + "&myFriendID=" + a, null);
	}

	/** A message sent from another user's device. */
	static void sendAs(long from, long to, String text) throws Exception {
		SMS sms = new SMS();
		sms.sendUserID = from;
		sms.receiveUserID = to;
		sms.SMS = text;
		// fileType 1 marks a text message; sendVoiceAs below uses 5 and puts an uploaded file id
		// where the text would go.
		sms.fileType = 1;
		sms.type = 1;
		call("SendMessageForUser/Info", sms);
	}

	static void sendVoiceAs(long from, long to, String fileId) throws Exception {
		SMS sms = new SMS();
		sms.sendUserID = from;
		sms.receiveUserID = to;
		sms.SMS = fileId;
		sms.fileType = 5;
		sms.type = 1;
		call("SendMessageForUser/Info", sms);
	}

	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		// Does not wait; callers poll for the message or toast.
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The texts shown in one view (a list row). */
	static List<String> textsOf(View view) {
		// Walks the tree depth first and collects texts in view order. A view that isn't VISIBLE
		// is skipped together with its whole subtree, and empty texts are left out, so a hidden
		// count badge adds nothing.
		List<String> texts = new ArrayList<String>();
		if (view != null && view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	/** Taps the item with the given text in the dialog shown last (a menu). */
	static void tapMenu(String text) {
		// The menu is the dialog shown last. Its list is either a custom layout's R.id.listview or
		// the AlertDialog's own list.
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.listview);
		if (items == null) {
			items = ((AlertDialog) menu).getListView();
		}
		// Lets the list lay out its items, because only laid-out children are searched; an item
		// scrolled out of view would not be found.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (textsOf(items.getChildAt(i)).contains(text)) {
				items.performItemClick(items.getChildAt(i), i, i);
				return;
			}
		}
		// Fails the test if no item shows the text.
		throw new AssertionError("no menu item " + text);
	}

	static ListView loadedList(final MyFriendActivity friends) throws Exception {
		final ListView chats = (ListView) friends.findViewById(R.id.myfriend_lv_chat);
		// The chat list has no adapter until the tab has loaded it.
		waitFor(() -> chats.getAdapter() != null);
		return chats;
	}

	/** The list row showing the given text, waiting for it. */
	static View rowWith(final ListView list, final String text) throws Exception {
		// A one-element array lets the lambda hand back the row it found.
		final View[] row = new View[1];
		// Polls until a laid-out row contains the text; rows that are off screen are not searched.
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (textsOf(list.getChildAt(i)).contains(text)) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	/** Taps a row of a list as the user does. */
	static void tapRow(ListView list, View row) {
		// Maps the row view to its adapter position and takes the item id from the adapter, as a
		// real tap would.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The "好友" tab of a fresh Home, with the user's friends saved on the device. */
	static MyFriendActivity friendsTab(final long... friendIds) throws Exception {
		// Waits until every given friend is in the local database. With no ids, the check passes
		// at once.
		final MyFriendActivity friends = (MyFriendActivity) tab(home(), "好友");
		waitFor(() -> {
			for (long id : friendIds) {
				if (!DBUtils.isFriendExit(friends, id)) {
					return false;
				}
			}
			return true;
		});
		return friends;
	}

	/** "新建聊天" from the chat list's menu, with the named friends ticked. */
	static NewChatFromFriendActivity newChatWith(MyFriendActivity friends, String... names) throws Exception {
		// Waits for the chat list before opening the title menu.
		loadedList(friends);
		friends.findViewById(R.id.rgtitle_iv_righttop).performClick();
		tapMenu("新建聊天");
		NewChatFromFriendActivity newChat = next(friends, NewChatFromFriendActivity.class);
		ListView contacts = (ListView) newChat.findViewById(R.id.new_chat_lv_contact);
		for (String name : names) {
			rowWith(contacts, name).findViewById(R.id.orgpersonitem_cb).performClick();
		}
		// Confirms through the title button without waiting; callers check whether the screen
		// finished or which toast it showed.
		newChat.findViewById(R.id.tvtitle_tv_righttop).performClick();
		return newChat;
	}

	/** Opens the conversation whose row shows the text from the chat list of the "好友" tab. */
	static ActivityController<ChatActivity> openChat(MyFriendActivity friends, String text) throws Exception {
		ListView chats = loadedList(friends);
		tapRow(chats, rowWith(chats, text));
		// Captures the intent the tapped row started, checks that it targets the chat, and builds
		// the chat from it, so the caller gets a controller.
		Intent intent = shadowOf(friends).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	@Test
	public void conversationsShowUnreadAreMarkedReadAndDeletedAndHomeBadgeFollows() throws Exception {
		String phone = newPhone();
		final long me = registerUser(phone, "王五", "pw1234");
		long friend = registerUser(newPhone(), "赵六", "pw1234");
		makeFriends(me, friend);
		sendAs(friend, me, "你好");
		logIn(phone, "pw1234");

		ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeController.get();
		// The badge shows "1" for the one unread message sent before login.
		waitFor(() -> HomeActivity.tvNoReadMsgCount.isShown() && "1".equals(HomeActivity.tvNoReadMsgCount.getText().toString()));

		final MyFriendActivity friends = (MyFriendActivity) tab(home, "好友");
		ListView chats = loadedList(friends);
		waitFor(() -> Screen.texts(friends).contains("你好"));
		// The first row holds the friend's name and the unread count "1".
		List<String> row = textsOf(chats.getChildAt(0));
		assertTrue(row.toString(), row.contains("赵六") && row.contains("1"));

		friends.findViewById(R.id.rgtitle_iv_righttop).performClick();
		tapMenu("全部标为已读");
		// Marking all as read hides the badge at once, without waiting.
		assertFalse(HomeActivity.tvNoReadMsgCount.isShown());
		waitFor(() -> !textsOf(((ListView) friends.findViewById(R.id.myfriend_lv_chat)).getChildAt(0)).contains("1"));

		sendAs(friend, me, "在吗");
		// Pausing and resuming Home makes it fetch the unread count again, which now includes the
		// new message.
		homeController.pause().resume();
		waitFor(() -> HomeActivity.tvNoReadMsgCount.isShown() && "1".equals(HomeActivity.tvNoReadMsgCount.getText().toString()));

		friends.findViewById(R.id.myfriend_btn_refresh).performClick();
		waitFor(() -> Screen.texts(friends).contains("在吗"));
		chats = (ListView) friends.findViewById(R.id.myfriend_lv_chat);
		// A long press on the first row opens its context menu, which holds the delete item.
		chats.showContextMenuForChild(chats.getChildAt(0));
		tapMenu("删除");
		waitFor(() -> !Screen.texts(friends).contains("赵六"));
		// With the conversation deleted, the badge stays hidden after the next refresh.
		homeController.pause().resume();
		waitFor(() -> !HomeActivity.tvNoReadMsgCount.isShown());
	}

	@Test
	public void oneToOneMessageIsSentShownAndReachesTheFriendsListAndChat() throws Exception {
		String myPhone = newPhone(), friendPhone = newPhone();
		long me = registerUser(myPhone, "孙七", "pw1234");
		long friend = registerUser(friendPhone, "周八", "pw1234");
		makeFriends(me, friend);
		logIn(myPhone, "pw1234");
		MyFriendActivity friends = friendsTab(friend);
		// With a single friend ticked, the new-chat screen opens a one-to-one chat directly.
		final ChatActivity chat = next(newChatWith(friends, "周八"), ChatActivity.class);
		send(chat, "周末一起吃饭吗");
		waitFor(() -> textsOf(chat.findViewById(R.id.listView_chat_message)).contains("周末一起吃饭吗"));
		// The input field is emptied after a send.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// The same device logs in as the friend to see the message arrive.
		logIn(friendPhone, "pw1234");
		MyFriendActivity theirs = friendsTab(me);
		ListView chats = loadedList(theirs);
		View row = rowWith(chats, "周末一起吃饭吗");
		// The friend's row shows the sender's name and one unread message.
		assertTrue(textsOf(row).toString(), textsOf(row).contains("孙七") && textsOf(row).contains("1"));
		tapRow(chats, row);
		final ChatActivity theirChat = next(theirs, ChatActivity.class);
		waitFor(() -> textsOf(theirChat.findViewById(R.id.listView_chat_message)).contains("周末一起吃饭吗"));
		// Received messages are shown in the left-hand bubble.
		TextView received = (TextView) theirChat.findViewById(R.id.textView_chat_list_item_left_content);
		assertEquals("周末一起吃饭吗", received.getText().toString());
		assertTrue(received.isShown());
	}

	@Test
	public void voiceMessageIsFetchedFromTheVoiceHostAndPlays() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "吴九", "pw1234");
		long friend = registerUser(newPhone(), "郑十", "pw1234");
		makeFriends(me, friend);
		byte[] voice = "AAC voice of 郑十".getBytes(StandardCharsets.UTF_8);
		// Uploads the raw bytes to the service; the JSON answer's result field is the file id that
		// the voice message refers to.
		HttpURLConnection upload = (HttpURLConnection) new URL("http://service.example:8080/AndroidService.svc/UpLoadFile")
				.openConnection();
		upload.setDoOutput(true);
		upload.getOutputStream().write(voice);
		String fileId = new Gson().fromJson(new InputStreamReader(upload.getInputStream(), StandardCharsets.UTF_8),
				ResponseResult.class).result;
		sendVoiceAs(friend, me, fileId);

		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of every MediaPlayer created from here on, so the one the tap starts
		// can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		logIn(myPhone, "pw1234");
		MyFriendActivity friends = friendsTab(friend);
		ListView chats = loadedList(friends);
		tapRow(chats, rowWith(chats, "郑十"));
		ChatActivity chat = next(friends, ChatActivity.class);
		// A downloaded voice file is saved in the voice folder under its file id with ".aac".
		final File file = new File(FileManager.getDownloadVoicePath() + fileId + ".aac");
		waitFor(() -> file.exists());
		assertArrayEquals(voice, Files.readAllBytes(file.toPath()));

		// Registers the file with the shadow player: a duration of 1000 ms and no preparation
		// delay, so it can start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View voiceRow = chat.findViewById(R.id.rl_chat_list_item_left_voice);
		assertTrue(voiceRow.isShown());
		voiceRow.performClick();
		// The player created last must be the one the tap started.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}

	@Test
	public void discussionGroupIsStartedWithSeveralFriendsAndItsMembersChat() throws Exception {
		String myPhone = newPhone(), friendPhone = newPhone();
		long me = registerUser(myPhone, "钱一", "pw1234");
		long friend = registerUser(friendPhone, "钱二", "pw1234");
		long other = registerUser(newPhone(), "钱三", "pw1234");
		makeFriends(me, friend);
		makeFriends(me, other);
		logIn(myPhone, "pw1234");
		final NewChatFromFriendActivity newChat = newChatWith(friendsTab(friend, other), "钱二", "钱三");
		waitFor(() -> newChat.isFinishing());
		final ChatActivity chat = next(newChat, ChatActivity.class);
		// The title joins the member names, starting with the creator, followed by the member
		// count in brackets.
		assertEquals("钱一、钱二、钱三(3)", ((TextView) chat.findViewById(R.id.tvtitle_tv_head)).getText().toString());
		send(chat, "大家好");
		waitFor(() -> textsOf(chat.findViewById(R.id.listView_chat_message)).contains("大家好"));

		logIn(friendPhone, "pw1234");
		MyFriendActivity theirs = friendsTab(me);
		ListView chats = loadedList(theirs);
		View row = rowWith(chats, "大家好");
		// The group row shows the group's name and one unread message.
		assertTrue(textsOf(row).toString(), textsOf(row).contains("钱一、钱二、钱三") && textsOf(row).contains("1"));
		tapRow(chats, row);
		final ChatActivity theirChat = next(theirs, ChatActivity.class);
		ListView messages = (ListView) theirChat.findViewById(R.id.listView_chat_message);
		View received = rowWith(messages, "大家好");
		// A received group message shows its sender's name.
		assertTrue(textsOf(received).contains("钱一"));
		send(theirChat, "收到");
		waitFor(() -> textsOf(theirChat.findViewById(R.id.listView_chat_message)).contains("收到"));
	}

	@Test
	public void chatHistoryIsSearchedFromChatInfo() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "韩一", "pw1234");
		long friend = registerUser(newPhone(), "韩二", "pw1234");
		makeFriends(me, friend);
		sendAs(friend, me, "晚上看电影");
		sendAs(friend, me, "明早跑步");
		logIn(myPhone, "pw1234");
		final ChatActivity chat = openChat(friendsTab(friend), "明早跑步").get();
		send(chat, "电影几点");
		waitFor(() -> textsOf(chat.findViewById(R.id.listView_chat_message)).containsAll(
				Arrays.asList("晚上看电影", "明早跑步", "电影几点")));

		chat.findViewById(R.id.tvtitle_tv_righttop).performClick();
		ChatInfoActivity info = next(chat, ChatInfoActivity.class);
		info.findViewById(R.id.chatinfo_ll_searchhistory).performClick();
		SearchHistoryChatActivity search = next(info, SearchHistoryChatActivity.class);
		((EditText) search.findViewById(R.id.sb_et)).setText("电影");
		// Lets the search run on the typed text before reading the results.
		shadowOf(Looper.getMainLooper()).idle();
		ListView found = (ListView) search.findViewById(R.id.searchhischat_lv);
		// Only the two messages containing "电影" match, newest first: the sent "电影几点" comes before
		// the received "晚上看电影".
		assertEquals(2, found.getChildCount());
		assertTrue(textsOf(found.getChildAt(0)).containsAll(Arrays.asList("韩一", "电影几点")));
		assertTrue(textsOf(found.getChildAt(1)).containsAll(Arrays.asList("韩二", "晚上看电影")));
	}

	@Test
	public void emptyMessagesAndMessagesToSomeoneWhoBlacklistedYouAreRefused() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "卫一", "pw1234");
		long friend = registerUser(newPhone(), "卫二", "pw1234");
		makeFriends(me, friend);
		logIn(myPhone, "pw1234");
		final ChatActivity chat = next(newChatWith(friendsTab(friend), "卫二"), ChatActivity.class);
		send(chat, "  ");
		// A message of spaces only is refused at once, so the toast is read without waiting.
		assertEquals("消息不能为空", toast());

		// The friend blacklists the sender on the server (status=1), so the next send fails.
		call("BlackUser?userID=" + friend + "&toUserID=" + me + "&status=1&friendStatus=0", null);
		send(chat, "在吗");
		waitFor(() -> "发送失败".equals(toast()));
		assertFalse(textsOf(chat.findViewById(R.id.listView_chat_message)).contains("在吗"));
		// The failed message also never reaches the friend's list on the server.
		assertFalse(call("GetMyTalkList?myUserID=" + friend, null).contains("在吗"));
	}

	@Test
	public void openingAChatReadsItAndClearedHistoryIsNotFetchedAgain() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "褚一", "pw1234");
		long friend = registerUser(newPhone(), "褚二", "pw1234");
		makeFriends(me, friend);
		sendAs(friend, me, "第一条");
		sendAs(friend, me, "第二条");
		logIn(myPhone, "pw1234");
		final MyFriendActivity friends = friendsTab(friend);
		ListView chats = loadedList(friends);
		// Both unread messages are counted on the row before the chat is opened.
		assertTrue(textsOf(rowWith(chats, "第二条")).contains("2"));
		ActivityController<ChatActivity> controller = openChat(friends, "第二条");
		final ChatActivity chat = controller.get();
		waitFor(() -> textsOf(chat.findViewById(R.id.listView_chat_message)).contains("第二条"));
		// After the chat has been opened, a refresh of the list no longer shows the unread count.
		friends.findViewById(R.id.myfriend_btn_refresh).performClick();
		waitFor(() -> !textsOf(rowWith((ListView) friends.findViewById(R.id.myfriend_lv_chat), "第二条")).contains("2"));

		chat.findViewById(R.id.tvtitle_tv_righttop).performClick();
		ChatInfoActivity info = next(chat, ChatInfoActivity.class);
		info.findViewById(R.id.chatinfo_btn_clear).performClick();
		// Delivers the clear-history result to the chat, then destroys it so that the next open
		// starts fresh.
		shadowOf(chat).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
		controller.pause().stop().destroy();
		sendAs(friend, me, "第三条");
		// Reopens the same conversation from its intent: the new message is fetched, but the
		// cleared ones are not loaded again.
		final ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		waitFor(() -> textsOf(again.findViewById(R.id.listView_chat_message)).contains("第三条"));
		assertFalse(textsOf(again.findViewById(R.id.listView_chat_message)).contains("第一条"));
	}
}
