/*
 * Drives the settings screen that the "me" tab opens and checks each effect in the place that
 * keeps it: the server's stored profile, the local login preferences, the server's nearby and
 * conversation lists, or the device's friend table. Each test registers its own users under fresh
 * phone numbers, opens the me tab through ProfileTest.meTab and then the settings screen through
 * settings(). Server state is read through ProfileTest.stored and call(), so the assertions see
 * what the server holds and not only what the screen shows.
 */
package com.evlario.activity;

import static com.evlario.activity.ProfileTest.meTab;
import static com.evlario.activity.ProfileTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.db.DB;
import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.google.gson.Gson;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.ChatGroupResponse;
import com.telsanix.provider.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings of the "me" tab: privacy and message switches, auto-login, location, chat history, friend cache. */
public class ProfileSettingsTest extends AppTest {

	/**
	 * Clicks the settings row on the me tab and returns the settings activity that the click
	 * starts. A second call opens the screen anew, which the first test uses to see which switch
	 * states survive a reopen.
	 */
	private static WoSettingActivity settings(WoActivity wo) {
		wo.findViewById(R.id.relativelayout_setting).performClick();
		return next(wo, WoSettingActivity.class);
	}

	/**
	 * Uses performClick rather than setChecked, so the screen's own click listeners run and send
	 * the change.
	 */
	private static void tap(WoSettingActivity settings, int radio) {
		((RadioButton) settings.findViewById(radio)).performClick();
	}

	private static boolean checked(WoSettingActivity settings, int radio) {
		return ((RadioButton) settings.findViewById(radio)).isChecked();
	}

	@Test
	public void theSwitchesHideThePhoneRefuseMessagesAndEndAutoLoginAndAreKept() throws Exception {
		String phone = newPhone();
		final long id = registerUser(phone, "设置甲", "pw1234");
		WoActivity wo = meTab(phone, "pw1234");
		final WoSettingActivity settings = settings(wo);
		// a new user shows the phone and takes messages, and the screen tells the server so
		waitFor(() -> stored(id).isSendType == 3);
		assertTrue(checked(settings, R.id.radioGroup_setting_phone_diplay_yes));
		assertFalse(Screen.texts(settings).contains("QQ自动登录") || Screen.texts(settings).contains("微信自动登录"));
		assertEquals(0, stored(id).userInfoType);

		tap(settings, R.id.radioGroup_setting_phone_diplay_no);
		tap(settings, R.id.radioGroup_setting_friend_send_msg_no);
		tap(settings, R.id.radioGroup_setting_automatic_login_no);
		// A new user starts with userInfoType 0 and isSendType 3. After the taps, both hold 1, for
		// the hidden phone and for refused messages.
		waitFor(() -> stored(id).userInfoType == 1 && stored(id).isSendType == 1);
		// Auto-login off is kept locally under loginAuto. The default of true makes the assertion
		// fail if the key was never written.
		assertFalse(userConfig().getBoolean("loginAuto", true));

		WoSettingActivity again = settings(wo);
		assertTrue(checked(again, R.id.radioGroup_setting_phone_diplay_no));
		assertTrue(checked(again, R.id.radioGroup_setting_friend_send_msg_no));
		assertTrue(checked(again, R.id.radioGroup_setting_automatic_login_no));
		// Runs what the reopened screen posted to the main looper before the server is read again,
		// so the check also covers anything the reopen sends.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, stored(id).userInfoType);
		assertEquals(1, stored(id).isSendType);
	}

	@Test
	public void aWeiboLoginShowsItsAutoLoginSwitchAsKept() throws Exception {
		String phone = newPhone();
		registerUser(phone, "设置戊", "pw1234");
		WoActivity wo = meTab(phone, "pw1234");
		new DB(wo).savecode("wei", "1", "0", "", ""); // as a weibo login keeps it
		// The weibo checkbox reflects the saved row as the screen opens. Clicking it and then
		// reopening the screen shows that the unticked state is kept.
		CheckBox weibo = (CheckBox) settings(wo).findViewById(R.id.cb_setting_automatic_login_w);
		assertTrue(weibo.isChecked());
		weibo.performClick();
		assertFalse(((CheckBox) settings(wo).findViewById(R.id.cb_setting_automatic_login_w)).isChecked());
	}

	/**
	 * Searches the raw JSON of the other user's nearby list for this user's id followed by a
	 * comma. An id that is a prefix of another, such as 12 against 123, therefore does not match.
	 */
	private static boolean nearby(long viewer, long other) throws Exception {
		return call("GetMyNearbyPeople?myuserID=" + viewer, null).contains("\"userID\":" + other + ",");
	}

	@Test
	public void clearingTheLocationTakesTheUserOffTheNearbyLists() throws Exception {
		String phone = newPhone();
		final long me = registerUser(phone, "设置乙", "pw1234");
		final long other = registerUser(newPhone(), "附近的人", "pw1234");
		// The two coordinates differ by 0.0003° of longitude and 0.0002° of latitude, about 36
		// metres at this latitude. That puts each user on the other's nearby list before the
		// clear.
		call("GetUserCoordinate?userID=" + me + "&Longitude=121.4737&Latitude=31.2304", null);
		call("GetUserCoordinate?userID=" + other + "&Longitude=121.4740&Latitude=31.2306", null);
		assertTrue(nearby(other, me));

		WoSettingActivity settings = settings(meTab(phone, "pw1234"));
		settings.findViewById(R.id.setting_btn_clear_location).performClick();
		// The success toast marks the server's answer, and only after it is the nearby list read
		// again.
		waitFor(() -> "删除成功!".equals(toast()));
		assertFalse(nearby(other, me));
	}

	private static int talks(long userId) throws Exception {
		// Counts the entries of the result list in the server's conversation-list reply for that
		// user.
		return new Gson().fromJson(call("GetMyTalkList?myUserID=" + userId, null), ChatGroupResponse.class).result.size();
	}

	@Test
	public void clearingTheChatHistoryEmptiesTheConversationList() throws Exception {
		String phone = newPhone();
		final long me = registerUser(phone, "设置丙", "pw1234");
		long friend = registerUser(newPhone(), "聊天的人", "pw1234");
		SMS sms = new SMS();
		sms.sendUserID = friend;
		sms.receiveUserID = me;
		sms.SMS = "在吗？";
		sms.fileType = 1;
		sms.type = 1;
		// One text message from the friend gives the user exactly one conversation, which is
		// confirmed before the clear.
		call("SendMessageForUser/Info", sms);
		assertEquals(1, talks(me));

		final WoSettingActivity settings = settings(meTab(phone, "pw1234"));
		// the screen has fetched the conversation list once the switches' requests are answered
		waitFor(() -> stored(me).isSendType == 3);
		settings.findViewById(R.id.setting_btn_clear_chat).performClick();
		// The clear button asks for confirmation first. Clicking the positive button of the latest
		// dialog carries the clear out.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> talks(me) == 0);
		// The friend's own list keeps its conversation, so the clear removes only the user's side.
		assertEquals(1, talks(friend));
	}

	/** The friends of the user in the phone's own friend table. */
	private static List<Long> cachedFriends(long userId) {
		List<Long> ids = new ArrayList<Long>();
		// Queries the app's shared DBHelper for rows bound to this myUserId, so rows of other
		// users on the same device are left out. The cursor is closed before the list is returned.
		Cursor c = DBHelper.getInstance(RuntimeEnvironment.getApplication())
				.rawQuery("select friendId from friend where myUserId = ?", new String[] { String.valueOf(userId) });
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}

	@Test
	public void refreshingTheFriendCacheAddsNewFriendsAndDropsFormerOnes() throws Exception {
		String phone = newPhone();
		final long me = registerUser(phone, "设置丁", "pw1234");
		final long friend = registerUser(newPhone(), "新朋友", "pw1234");
		final long former = registerUser(newPhone(), "老朋友", "pw1234");
		// The friend asks the user and the user accepts, so the server holds the friendship before
		// the screen opens.
		FriendVerifyRequest ask = new FriendVerifyRequest();
		ask.myuserID = (int) friend;
		ask.myFriendID = (int) me;
		call("UserFriendVerify/strInfo", ask);
		call("SetMyUserFriendVerify?myuserID=" + me + "&myFriendID=" + friend, null);

		WoSettingActivity settings = settings(meTab(phone, "pw1234"));
		// the phone still lists a friend from before, as the friend list left it
		ContentValues row = new ContentValues();
		row.put("myUserId", me);
		row.put("friendId", former);
		row.put("name", "老朋友");
		row.put("imageId", 0);
		row.put("firstletter", "L");
		row.put("phone", "");
		// The former friend's row goes straight into the local table, with no friendship on the
		// server. Only a refresh that rebuilds the table from the server can drop it.
		DBHelper.getInstance(settings).add("friend", row);

		settings.findViewById(R.id.wosetting_ll_update_friendlist).performClick();
		// The start toast is checked at once, and the refresh itself only by waiting on the
		// table's contents.
		assertEquals("开始更新联系人...", toast());
		waitFor(() -> cachedFriends(me).contains(friend) && !cachedFriends(me).contains(former));
	}
}
