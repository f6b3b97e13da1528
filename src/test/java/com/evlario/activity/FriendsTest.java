/*
 * Robolectric tests of the friend list, of finding people by name, number or phone book, of friend
 * requests and new friends, and of the server's rules for requests. The static helpers are also
 * used by the other friend test classes: befriend and ask set up friendships or requests through
 * server calls, while friendList, tapFriend and profileOf reach screens through the UI once a user
 * is logged in. PhoneBook is a content provider that the contacts test registers under the
 * contacts authority so the app reads two made-up contacts. Asynchronous loads are always awaited
 * with waitFor before the tests read the screen.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.ResponseBean.Friends;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The friends jobs: the friend list, finding people and asking them, new friends; the rules of requests. */
public class FriendsTest extends AppTest {

	/** userId asks friendId to be friends and friendId accepts, as their devices do. */
	static void befriend(long userId, long friendId) throws Exception {
		// The request goes from userId to friendId, and accepting it is done as friendId, so the
		// friendship exists on both sides when this returns.
		FriendVerifyRequest request = new FriendVerifyRequest();
		request.myuserID = (int) userId;
		request.myFriendID = (int) friendId;
		request.verifyInfo = "hi";
		call("UserFriendVerify/strInfo", request);
		call("SetMyUserFriendVerify?myuserID=" + friendId + "&myFriendID=" + userId + "&noteName=", null);
	}

	/** The logged-in user's friends tab showing the friend list. */
	static Activity friendList() throws Exception {
		// The second radio button switches the friends tab to the list of friends.
		final Activity friends = tab(home(), "好友");
		friends.findViewById(R.id.rgtitle_rb2).performClick();
		return friends;
	}

	/** The position of the friend of that name in a friend list (kept in the local database), or -1. */
	static int positionOf(ListView list, String name) {
		// Only Cursor items are friend rows and are matched on their "name" column; other items,
		// such as letter headers, are skipped.
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof Cursor && name.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("name")))) {
				return p;
			}
		}
		return -1;
	}

	/** Taps the friend of that name in a friend list once it shows them, scrolling to them first. */
	static void tapFriend(final ListView list, final String name) throws Exception {
		// The list fills asynchronously, so the friend's position is awaited before scrolling to
		// it with setSelection.
		waitFor(() -> positionOf(list, name) >= 0);
		int position = positionOf(list, name);
		list.setSelection(position);
		waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		// The child index is relative to the first visible row: position 12 with row 9 first
		// visible gives child 3.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/** A friend's profile, opened by tapping them in the friend list, once it has loaded. */
	static PersonalDataActivity profileOf(final String friendName) throws Exception {
		final Activity friends = friendList();
		tapFriend((ListView) friends.findViewById(R.id.myfriend_lv_contact), friendName);
		final PersonalDataActivity profile = next(friends, PersonalDataActivity.class);
		// The profile counts as loaded once the send-message button shows its label and a
		// reflective read of the activity's field La returns non-null.
		waitFor(() -> "发消息".equals(((TextView) profile.findViewById(R.id.personal_data_btn_send_message)).getText().toString())
				&& ReflectionHelpers.getField(profile, "La") != null);
		return profile;
	}

	@Test
	public void theFriendListShowsFriendsUnderTheirLetters() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "王五", "secret1");
		long friend = registerUser(newPhone(), "赵六", "secret1");
		// Here the friend is the one who asks, so the list must show the friendship from the
		// accepting side too.
		befriend(friend, me);
		logIn(phone, "secret1");
		final Activity friends = friendList();
		ListView list = (ListView) friends.findViewById(R.id.myfriend_lv_contact);
		waitFor(() -> positionOf(list, "赵六") > 0);
		assertTrue(Screen.texts(friends).containsAll(Arrays.asList("Z", "赵六")));
		// The pause and looper idle let the list's other loads finish, so a duplicate row added
		// late would be counted.
		Thread.sleep(1000); // the list's other loads, started with it
		shadowOf(Looper.getMainLooper()).idle();
		int rows = 0;
		// Counting Cursor rows from the friend's position to the end catches a second copy; with
		// one friend, exactly one row must remain.
		for (int p = positionOf(list, "赵六"); p < list.getCount(); p++) {
			rows += list.getItemAtPosition(p) instanceof Cursor ? 1 : 0;
		}
		assertEquals("赵六 listed once", 1, rows);
	}

	@Test
	public void aReceivedRequestIsAcceptedInNewFriends() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "钱七", "secret1");
		long other = registerUser(newPhone(), "孙八", "secret1");
		FriendVerifyRequest request = new FriendVerifyRequest();
		request.myuserID = (int) other;
		request.myFriendID = (int) me;
		request.verifyInfo = "我是孙八";
		call("UserFriendVerify/strInfo", request);
		logIn(phone, "secret1");
		friendList();
		// Home keeps the count of requests; the friend list shows it when it is shown next
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("isHaveNewFriendStatus", Context.MODE_PRIVATE)
				.getInt("count_status", -1) == 1);
		// The list is opened a second time so it reads the request count stored while Home was
		// shown.
		final Activity friends = friendList();
		waitFor(() -> Screen.texts(friends).contains("新的朋友"));
		assertTrue(friends.findViewById(R.id.newfrienditem_tv_noreadmsgcount).isShown());
		friends.findViewById(R.id.myfriendheadview_ll_newfriend).performClick();
		final MyNewFriendActivity newFriends = next(friends, MyNewFriendActivity.class);
		waitFor(() -> Screen.texts(newFriends).contains("我是孙八"));
		// Accepting the request makes the row show its added state, and the requester's friend
		// list then holds me.
		newFriends.findViewById(R.id.newfrienditem_btn_add).performClick();
		waitFor(() -> "添加好友成功".equals(toast()));
		waitFor(() -> Screen.texts(newFriends).contains("已添加"));
		assertTrue(call("MyFriendList?userID=" + other + "&page=1", null).contains("钱七"));
	}

	@Test
	public void aPersonFoundByNameIsAskedToBeFriends() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "周九", "secret1");
		long other = registerUser(newPhone(), "吴十一", "secret1");
		logIn(phone, "secret1");
		final Activity friends = friendList();
		friends.findViewById(R.id.rgtitle_iv_righttop).performClick();
		MyFriendAddActivity add = next(friends, MyFriendAddActivity.class);
		add.findViewById(R.id.myfriendadd_ll_friend).performClick();
		final shoufindfriend search = next(add, shoufindfriend.class);
		((EditText) search.findViewById(R.id.searchbar_et)).setText("吴十一");
		search.findViewById(R.id.search_imageview).performClick();
		final GridView grid = (GridView) search.findViewById(R.id.tj_grid);
		// Searching for the exact name must give exactly one tile.
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		final PersonalDataActivity profile = next(search, PersonalDataActivity.class);
		waitFor(() -> profile.findViewById(R.id.personal_data_btn_add).isShown());
		profile.findViewById(R.id.personal_data_btn_add).performClick();
		// The add dialog's view is an EditText whose text travels as the request's verify message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("我是周九");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "好友请求已发送".equals(toast()));
		// After sending, the profile shows the waiting status in place of the add button.
		waitFor(() -> profile.findViewById(R.id.personal_data_tv_waitstatus).isShown());
		String received = call("GetFriendNeedVerifyList?userID=" + other, null);
		assertTrue(received, received.contains("\"verifyUserID\":" + me) && received.contains("我是周九"));
	}

	@Test
	public void aPersonFoundByNumberOpensTheirProfile() throws Exception {
		String phone = newPhone();
		registerUser(phone, "郑十二", "secret1");
		long other = registerUser(newPhone(), "王十三", "secret1");
		logIn(phone, "secret1");
		final Activity friends = friendList();
		friends.findViewById(R.id.rgtitle_iv_righttop).performClick();
		MyFriendAddActivity add = next(friends, MyFriendAddActivity.class);
		add.findViewById(R.id.myfriendadd_ll_org).performClick();
		FriendAddFromOrgActivity byNumber = next(add, FriendAddFromOrgActivity.class);
		((EditText) byNumber.findViewById(R.id.friendaddfromorg_et)).setText(String.valueOf(other));
		byNumber.findViewById(R.id.friendaddfromorg_btn).performClick();
		// The search by number shows no result list; the wait ends once the next started activity
		// is the profile screen.
		waitFor(() -> shadowOf(byNumber).peekNextStartedActivity().getComponent().getClassName()
				.equals(PersonalDataActivity.class.getName()));
		final PersonalDataActivity profile = next(byNumber, PersonalDataActivity.class);
		waitFor(() -> Screen.texts(profile).contains("王十三") && profile.findViewById(R.id.personal_data_btn_add).isShown());
		assertEquals(String.valueOf(other), ((TextView) profile.findViewById(R.id.personal_data_tv_user_orgid)).getText().toString());
	}

	/** A phone book of two contacts: one whose number has joined and one whose has not. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Set by the test before the provider is queried; the joined phone must belong to a
		 * registered user and the other phone must not.
		 */
		static String joinedName, joinedPhone, otherName, otherPhone;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The "/contacts" path returns the two contacts with ids 1 and 2; "/data/phones"
			// returns the joined phone when the selection ends in "1", so contact 1 maps to the
			// joined number and contact 2 to the other.
			String path = uri.getPath();
			if (path.equals("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				contacts.addRow(new Object[] { 1, joinedName, 1 });
				contacts.addRow(new Object[] { 2, otherName, 1 });
				return contacts;
			}
			if (path.equals("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
				phones.addRow(new Object[] { selection.endsWith("1") ? joinedPhone : otherPhone });
				return phones;
			}
			// Any other path gets an empty cursor, with the requested columns or a single "data1"
			// column when none are given.
			return new MatrixCursor(projection == null ? new String[] { "data1" } : projection);
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider ready; the mutation methods below change nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsAreAddedAndThoseNotJoinedShowAsInactive() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "冯十四", "secret1");
		PhoneBook.joinedName = "陈十五";
		PhoneBook.joinedPhone = newPhone();
		long joined = registerUser(PhoneBook.joinedPhone, "陈十五", "secret1");
		PhoneBook.otherName = "褚十六";
		PhoneBook.otherPhone = newPhone();
		// Registering under ContactsContract.AUTHORITY makes the app's contact queries reach
		// PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		logIn(phone, "secret1");
		final Activity friends = friendList();
		friends.findViewById(R.id.rgtitle_iv_righttop).performClick();
		MyFriendAddActivity add = next(friends, MyFriendAddActivity.class);
		add.findViewById(R.id.myfriendadd_ll_phone).performClick();
		final MyContactActivity contacts = next(add, MyContactActivity.class);
		final ListView list = (ListView) contacts.findViewById(R.id.mycontact_lv);
		// Row 0 is the joined contact and row 1 the other, as the add results below show.
		waitFor(() -> list.getChildCount() == 2);
		list.getChildAt(0).findViewById(R.id.mycontactitem_tv_add).performClick();
		waitFor(() -> "添加成功".equals(toast()));
		waitFor(() -> list.getChildAt(0).findViewById(R.id.mycontactitem_tv_hasadd).isShown());
		assertTrue(call("MyFriendList?userID=" + joined + "&page=1", null).contains("冯十四"));
		list.getChildAt(1).findViewById(R.id.mycontactitem_tv_add).performClick();
		// Adding the contact who has not joined puts them among the inactive friends, where they
		// are listed as name, two spaces, then phone.
		waitFor(() -> "对方尚未开通，已加入未开通的好友".equals(toast()));

		friends.findViewById(R.id.myfriendheadview_ll_inactivefriend).performClick();
		final MyInactiveFriendActivity inactive = next(friends, MyInactiveFriendActivity.class);
		waitFor(() -> Screen.texts(inactive).contains("褚十六  " + PhoneBook.otherPhone));
	}

	/** userId's friend request to friendId through the stand-in; returns the reply. */
	static String ask(long userId, long friendId) throws Exception {
		// Unlike befriend, no verify message is set and no one accepts; the raw server reply is
		// returned for checks.
		FriendVerifyRequest request = new FriendVerifyRequest();
		request.myuserID = (int) userId;
		request.myFriendID = (int) friendId;
		return call("UserFriendVerify/strInfo", request);
	}

	@Test
	public void requestsToOneselfTwiceToAFriendOrUnknownAreRefused() throws Exception {
		long me = registerUser(newPhone(), "陶一", "secret1");
		long other = registerUser(newPhone(), "姜二", "secret1");
		long friend = registerUser(newPhone(), "戚三", "secret1");
		befriend(me, friend);
		assertTrue(ask(me, me).contains("不能添加自己为好友"));
		assertTrue(ask(me, friend).contains("对方已经是你的好友"));
		// 99999999 is used as an id that no registered user has.
		assertTrue(ask(me, 99999999).contains("用户不存在"));
		assertTrue(ask(me, other).contains("\"ok\""));
		assertTrue(ask(me, other).contains("已发送过好友请求"));
		// The request went from me to other, so me has no received request to accept from other.
		assertTrue(call("SetMyUserFriendVerify?myuserID=" + me + "&myFriendID=" + other + "&noteName=", null).contains("没有该好友请求"));
		// The sent request still shows in my list of sent requests, while other does not appear
		// among my friends.
		assertTrue(call("GetMyUserFriendVerifyList?userID=" + me, null).contains("\"verifyUserID\":" + other));
		assertFalse(call("MyFriendList?userID=" + me + "&page=1", null).contains("姜二"));
	}

	@Test
	public void aSentRequestIsWithdrawnFromTheProfile() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "谢四", "secret1");
		long other = registerUser(newPhone(), "邹五", "secret1");
		ask(me, other);
		logIn(phone, "secret1");
		Friends person = new Friends();
		person.userID = other;
		// The profile is opened directly with the "UserId" and "friend" extras, without going
		// through a search.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalDataActivity.class)
				.putExtra("UserId", me).putExtra("friend", person);
		// With a request already sent, the profile shows the waiting status; tapping it withdraws
		// the request and the add button returns.
		final PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class, intent).setup().get();
		waitFor(() -> profile.findViewById(R.id.personal_data_tv_waitstatus).isShown());
		profile.findViewById(R.id.personal_data_tv_waitstatus).performClick();
		waitFor(() -> "已取消好友请求".equals(toast()));
		assertTrue(profile.findViewById(R.id.personal_data_btn_add).isShown());
		assertFalse(call("GetFriendNeedVerifyList?userID=" + other, null).contains("\"verifyUserID\":" + me));
	}

	@Test
	public void searchesForNobodyFindNothing() throws Exception {
		String phone = newPhone();
		registerUser(phone, "喻六", "secret1");
		logIn(phone, "secret1");
		FriendAddFromOrgActivity byNumber = Robolectric.buildActivity(FriendAddFromOrgActivity.class).setup().get();
		((EditText) byNumber.findViewById(R.id.friendaddfromorg_et)).setText("abc");
		byNumber.findViewById(R.id.friendaddfromorg_btn).performClick();
		// The non-numeric id is rejected at once, so the toast is read without waiting for the
		// server.
		assertEquals("请输入正确的组织号", toast());
		((EditText) byNumber.findViewById(R.id.friendaddfromorg_et)).setText("99999999");
		byNumber.findViewById(R.id.friendaddfromorg_btn).performClick();
		// A numeric id that matches no one goes to the server and fails there.
		waitFor(() -> "查询失败".equals(toast()));

		final shoufindfriend byName = Robolectric.buildActivity(shoufindfriend.class).setup().get();
		((EditText) byName.findViewById(R.id.searchbar_et)).setText("没有这个人" + phone);
		byName.findViewById(R.id.search_imageview).performClick();
		final GridView grid = (GridView) byName.findViewById(R.id.tj_grid);
		// The grid's adapter is set only when the search reply arrives, so it is awaited before
		// its count of zero is checked.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(0, grid.getAdapter().getCount());
	}
}
