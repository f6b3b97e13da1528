package com.telsanix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evlario.host.AppTest;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DataBase;
import com.telsanix.task.SubmitDoPost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the local friend cache, and the request and error paths of every POST. */
public class LocalCacheAndHttpTest extends AppTest {

	/**
	 * The phone is derived from the id; for example, id 10 gives "139000010".
	 */
	private static Friends friend(long id, String name) {
		Friends friend = new Friends();
		friend.userID = id;
		friend.name = name;
		friend.phone = "1390000" + id;
		return friend;
	}

	/**
	 * The cache assertions below depend on this stored id to tell users apart.
	 */
	private static void actAs(long userId) {
		userConfig().edit().putLong("UserId", userId).commit();
	}

	@Test
	public void theFriendCacheKeepsEachUsersFriendsOnceAndApart() {
		Context context = RuntimeEnvironment.getApplication();
		actAs(1);
		// Friend 10 appears twice but is stored once, so the count is 2.
		DBUtils.saveFriendsToDatabase(context, Arrays.asList(friend(10, "张三"), friend(11, "李四"), friend(10, "张三")));
		assertEquals(2, DBUtils.getDatabaseCount(context, DataBase.Friend.TABLES_TABLE_MESSAGE));

		actAs(2);
		assertFalse(DBUtils.isFriendExit(context, 10));
		DBUtils.saveFriendsToDatabase(context, friend(10, "张三"));
		// This clears only user 2's friends; user 1's friend 10 is still there afterwards.
		DBUtils.deleteAllFriendFromDB(context);
		assertFalse(DBUtils.getDatabaseCounts(context, DataBase.Friend.TABLES_TABLE_MESSAGE));

		actAs(1);
		assertTrue(DBUtils.delFriendsFromDatabase(context, 11));
		// Friend 11 is already gone, so a second delete reports false.
		assertFalse(DBUtils.delFriendsFromDatabase(context, 11));
		assertTrue(DBUtils.isFriendExit(context, 10));
		assertEquals(1, DBUtils.getDatabaseCount(context, DataBase.Friend.TABLES_TABLE_MESSAGE));
	}

	/**
	 * Runs the request on its own thread and waits, idling the main looper, until the handler has
	 * received a first reply object.
	 */
	private static Object post(String path) throws Exception {
		final List<Object> replies = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.obj);
			}
		};
		new SubmitDoPost("{\"account\":\"x\",\"password\":\"y\"}", "http://service.example:8080/AndroidService.svc/" + path,
				handler, RuntimeEnvironment.getApplication(), 1).start();
		waitFor(() -> !replies.isEmpty());
		return replies.get(0);
	}

	@Test
	public void aPostGivesTheServersReplyAndFailsPlainlyOtherwise() throws Exception {
		ResponseMessage reply = (ResponseMessage) post("LoginInfo/strLoginInfo");
		assertEquals("该手机号尚未注册", reply.message);

		// a status other than 200, and no network at all, give the caller the failure text
		assertEquals("操作失败~！", post("NoSuchEndpoint"));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("操作失败~！", post("LoginInfo/strLoginInfo"));
	}
}
