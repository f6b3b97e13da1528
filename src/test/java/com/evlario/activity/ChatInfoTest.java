/*
 * Tests the chat-info screen reached from a chat, reusing ChatTest's static helpers through the
 * static import. Another user creates each discussion on the server with discussionBy, so the
 * logged-in user finds it in the chat list. The member grid is driven by position: chatInfo waits
 * until the adapter holds two cells more than the members, and tapCell clicks a cell by index.
 * Results from the picker and rename screens are handed back to the chat-info screen by hand with
 * receiveResult. The server's membership is then checked with raw call requests.
 */
package com.evlario.activity;

import static com.evlario.activity.ChatTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.telsanix.RequestBean.ChatGroupMsgRequest;
import com.telsanix.RequestBean.ChatGroupRequest;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.CreateOrgRequest;
import com.telsanix.ResponseBean.AddChatGroupResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** The chat-info jobs: a discussion's members, adding them from friends or an org, removing, renaming, clearing, leaving. */
public class ChatInfoTest extends AppTest {

	/** A discussion that another user creates from their device; returns its id. */
	private static long discussionBy(long creator, long... members) throws Exception {
		// Posts a new discussion made by creator with the listed members and reads the new
		// discussion's id from the parsed response.
		ChatGroupRequest request = new ChatGroupRequest();
		request.createdByuserID = creator;
		request.userList = new ArrayList<ContactUserList>();
		for (long id : members) {
			ContactUserList user = new ContactUserList();
			user.userID = (int) id;
			request.userList.add(user);
		}
		return new Gson().fromJson(call("CreateNewDiscussion/strInfo", request), AddChatGroupResponse.class).result.discussionID;
	}

	/** "聊天信息" from a chat, with the members it loads. */
	private static ChatInfoActivity chatInfo(ChatActivity chat, final int members) throws Exception {
		// The title's right-hand button of a chat opens its info screen.
		chat.findViewById(R.id.tvtitle_tv_righttop).performClick();
		final ChatInfoActivity info = next(chat, ChatInfoActivity.class);
		// The grid holds the members plus two extra cells. With n members, cell n adds a member
		// and cell n+1 switches on removing, so 3 members give 5 cells, with cell 3 adding and
		// cell 4 removing.
		waitFor(() -> {
			GridView grid = (GridView) info.findViewById(R.id.chatinfo_gv);
			return grid.getAdapter() != null && grid.getAdapter().getCount() == members + 2;
		});
		// Lets the grid lay out its children so that tapCell can find them with getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return info;
	}

	private static void tapCell(ChatInfoActivity info, int position) {
		GridView grid = (GridView) info.findViewById(R.id.chatinfo_gv);
		// Uses the position as the item id as well.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chatInfoShowsMembersAddsAFriendAndRemovesAMember() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "冯一", "pw1234");
		long creator = registerUser(newPhone(), "冯二", "pw1234");
		long other = registerUser(newPhone(), "冯三", "pw1234");
		long myFriend = registerUser(newPhone(), "冯四", "pw1234");
		makeFriends(me, myFriend);
		discussionBy(creator, me, other);
		logIn(myPhone, "pw1234");
		// A discussion's row in the chat list shows its member names joined, starting with the
		// creator.
		ChatActivity chat = openChat(friendsTab(myFriend), "冯二、冯一、冯三").get();
		ChatInfoActivity info = chatInfo(chat, 3);
		assertEquals(Arrays.asList("冯一", "冯二", "冯三"), textsOf(info.findViewById(R.id.chatinfo_gv)));

		// With three members, cell 3 is the add cell, which opens the friend picker.
		tapCell(info, 3);
		MyFriendActivity picker = next(info, MyFriendActivity.class);
		// The intent is kept so the picker's result can be delivered against it.
		Intent pickerIntent = picker.getIntent();
		rowWith((ListView) picker.findViewById(R.id.myfriend_lv_contact), "冯四").findViewById(R.id.orgpersonitem_cb)
				.performClick();
		picker.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// Hands the picker's result code and data to the chat-info screen, as the system would on
		// return.
		shadowOf(info).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		final ChatInfoActivity shown = info;
		waitFor(() -> textsOf(shown.findViewById(R.id.chatinfo_gv)).contains("冯四"));

		// With four members, cell 4 is the add cell and cell 5 switches on removing; cell 3 is
		// then the added member, 冯四, which the next tap removes.
		tapCell(info, 5);
		tapCell(info, 3);
		waitFor(() -> !textsOf(shown.findViewById(R.id.chatinfo_gv)).contains("冯四"));
		// Closing and reopening the info screen reloads the members from the server, which proves
		// the removal was saved there.
		info.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		info = chatInfo(chat, 3);
		assertEquals(Arrays.asList("冯一", "冯二", "冯三"), textsOf(info.findViewById(R.id.chatinfo_gv)));
	}

	@Test
	public void chatInfoAddsMembersFromAnOrg() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "蒋一", "pw1234");
		long creator = registerUser(newPhone(), "蒋二", "pw1234");
		long colleague = registerUser(newPhone(), "蒋同事", "pw1234");
		CreateOrgRequest org = new CreateOrgRequest();
		org.userID = (int) creator;
		org.ownerId = (int) creator;
		org.name = "蒋家读书会" + me;
		org.city = "南京";
		org.parentID = 1; // a top-level org
		org.memberUserList = new ArrayList<ContactUserList>();
		// Both the logged-in user and the colleague are org members; only the logged-in user joins
		// the discussion, so it has two members.
		for (long member : new long[] { me, colleague }) {
			ContactUserList user = new ContactUserList();
			user.userID = (int) member;
			org.memberUserList.add(user);
		}
		call("AddGroup/strFileInfo", org);
		discussionBy(creator, me);
		logIn(myPhone, "pw1234");
		ChatInfoActivity info = chatInfo(openChat(friendsTab(), "蒋二、蒋一").get(), 2);

		// The add-person entry shows a menu; its org item leads to the org picker.
		info.findViewById(R.id.chatinfo_ll_addperson).performClick();
		tapMenu("组织成员");
		final SelectOrgActivity select = next(info, SelectOrgActivity.class);
		ListView orgs = (ListView) select.findViewById(R.id.select_org_listview);
		tapRow(orgs, rowWith(orgs, org.name));
		// Choosing an org finishes the picker, and its result is then handed back by hand.
		waitFor(() -> select.isFinishing());
		shadowOf(info).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		// With two members, cell 2 is the add cell; once an org has been chosen, it opens that
		// org's member list.
		tapCell(info, 2);
		ChatAddOrgNumberActivity members = next(info, ChatAddOrgNumberActivity.class);
		rowWith((ListView) members.findViewById(R.id.listview), "蒋同事").findViewById(R.id.release_range_list_select)
				.performClick();
		members.findViewById(R.id.btn_ok).performClick();
		shadowOf(info).receiveResult(members.getIntent(), shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		final ChatInfoActivity shown = info;
		waitFor(() -> textsOf(shown.findViewById(R.id.chatinfo_gv)).contains("蒋同事"));
	}

	@Test
	public void groupIsRenamedItsHistoryClearedAndLeft() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "陈一", "pw1234");
		long creator = registerUser(newPhone(), "陈二", "pw1234");
		long other = registerUser(newPhone(), "陈三", "pw1234");
		long group = discussionBy(creator, me, other);
		ChatGroupMsgRequest message = new ChatGroupMsgRequest();
		message.discussionGroupID = group;
		message.sendUserID = creator;
		// fileType 1 is the same value sendAs uses for plain text messages.
		message.fileType = 1;
		message.message = "明天开会";
		call("SendMessageInDiscussion/strInfo", message);
		logIn(myPhone, "pw1234");
		// The discussion's row shows its last message, so the test opens it by that text.
		ActivityController<ChatActivity> controller = openChat(friendsTab(), "明天开会");
		final ChatActivity chat = controller.get();
		waitFor(() -> textsOf(chat.findViewById(R.id.listView_chat_message)).contains("明天开会"));

		ChatInfoActivity info = chatInfo(chat, 3);
		info.findViewById(R.id.chatinfo_ll_orgname).performClick();
		final ChangeGroupNameActivity rename = next(info, ChangeGroupNameActivity.class);
		((EditText) rename.findViewById(R.id.et)).setText("周末 饭局");
		rename.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> rename.isFinishing());
		// The rename result gives the info screen its new name.
		shadowOf(info).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertEquals("周末 饭局", ((TextView) info.findViewById(R.id.chatinfo_tv_orgname)).getText().toString());
		info.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		// Pausing and resuming the chat makes it show the new name followed by the member count in
		// brackets.
		controller.pause().resume();
		assertEquals("周末 饭局(3)", ((TextView) chat.findViewById(R.id.tvtitle_tv_head)).getText().toString());

		info = chatInfo(chat, 3);
		// The intent is kept before the tap, because clearing the history ends this screen.
		Intent infoIntent = info.getIntent();
		info.findViewById(R.id.chatinfo_btn_clear).performClick();
		// Only the result code matters to the chat; the data is null.
		shadowOf(chat).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(textsOf(chat.findViewById(R.id.listView_chat_message)).contains("明天开会"));

		final ChatInfoActivity last = chatInfo(chat, 3);
		last.findViewById(R.id.chatinfo_btn_delandquit).performClick();
		waitFor(() -> last.isFinishing());
		shadowOf(chat).receiveResult(last.getIntent(), shadowOf(last).getResultCode(), null);
		// The result from leaving the discussion also ends the chat.
		assertTrue(chat.isFinishing());
		// Asked as the creator: the other member stays and the leaver is gone.
		String members = call("GetDiscussionDetailsInfoByDiscussionID?discussionID=" + group + "&myUserID=" + creator, null);
		assertTrue(members, members.contains("\"userID\":" + other) && !members.contains("\"userID\":" + me));
	}

	@Test
	public void discussionNeedsAnotherMemberKeepsItsCreatorAndOnlyTheCreatorDissolvesIt() throws Exception {
		String myPhone = newPhone();
		long me = registerUser(myPhone, "蒋甲", "pw1234");
		long creator = registerUser(newPhone(), "蒋乙", "pw1234");
		long other = registerUser(newPhone(), "蒋丙", "pw1234");
		makeFriends(me, creator);
		long group = discussionBy(creator, me, other);
		logIn(myPhone, "pw1234");
		MyFriendActivity friends = friendsTab(creator);
		// No friend is ticked, so creating a discussion fails; the new-chat screen stays open.
		final NewChatFromFriendActivity alone = newChatWith(friends);
		waitFor(() -> "创建讨论组失败".equals(toast()));
		assertFalse(alone.isFinishing());

		ChatActivity chat = openChat(friends, "蒋乙、蒋甲、蒋丙").get();
		ChatInfoActivity info = chatInfo(chat, 3);
		// Switches on removing (cell 4 with three members) and then taps cell 1, the creator;
		// after the replies, the members are unchanged.
		tapCell(info, 4);
		tapCell(info, 1);
		waitForReplies();
		assertEquals(Arrays.asList("蒋甲", "蒋乙", "蒋丙"), textsOf(info.findViewById(R.id.chatinfo_gv)));
		info.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		// Reopening loads the members from the server, which still lists all three.
		final ChatInfoActivity leaving = chatInfo(chat, 3);
		assertEquals(Arrays.asList("蒋甲", "蒋乙", "蒋丙"), textsOf(leaving.findViewById(R.id.chatinfo_gv)));

		leaving.findViewById(R.id.chatinfo_btn_delandquit).performClick();
		waitFor(() -> leaving.isFinishing());
		// A new chat screen built from the same intent, after the user has left, can no longer
		// send.
		final ChatActivity outside = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		send(outside, "我还在吗");
		waitFor(() -> "发送失败".equals(toast()));
		// Asked as the remaining member: the creator stays and the leaver is gone.
		String members = call("GetDiscussionDetailsInfoByDiscussionID?discussionID=" + group + "&myUserID=" + other, null);
		assertTrue(members, members.contains("\"userID\":" + creator) && !members.contains("\"userID\":" + me));

		// Only the creator's user id is used to dissolve the discussion, which the server answers
		// with "ok".
		assertTrue(call("DeleteDiscussGroupByID?discussID=" + group + "&userID=" + creator, null).contains("\"ok\""));
		assertFalse(call("GetMyTalkList?myUserID=" + other, null).contains("蒋乙、蒋甲、蒋丙"));
	}
}
