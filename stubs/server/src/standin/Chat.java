/*
 * Stand-in for the app's server (see StandInServer): the endpoints of chat: conversations, 1:1 and group messages, discussion groups.
 *
 * Each message waits on the server for each member of its conversation (the sender too) until
 * that member's device fetches the conversation, which delivers it once: the app keeps what it
 * fetched in its local tables. Each user has their own conversation list (the "BaseTalkList"):
 * one entry per friend or discussion, with the last message and the number of messages not yet
 * read, which fetching the conversation or SetMyTalkListIsRead clears.
 */
package standin;

import com.telsanix.RequestBean.ChatGroupMemsRequest;
import com.telsanix.RequestBean.ChatGroupMsgRequest;
import com.telsanix.RequestBean.ChatGroupRequest;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.ChatGroup;
import com.telsanix.ResponseBean.ChatGroupMember;
import com.telsanix.ResponseBean.ChatGroupResponse;
import com.telsanix.ResponseBean.DetailPerson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Chat {

	/** A message, of a 1:1 conversation (discussion 0) or of a discussion. */
	static final class Msg {
		long id;
		long from;
		long to;
		long discussion;
		int fileType;
		String content;
		String time;
		/** The members whose device has not fetched it yet. */
		final Set<Long> pending = new LinkedHashSet<Long>();
	}

	static final class Discussion {
		long id;
		String name;
		long creator;
		final Set<Long> members = new LinkedHashSet<Long>();
	}

	/** One entry of a user's conversation list. */
	static final class Talk {
		long id;
		long owner;
		/** 1: with a friend; 2: a discussion. */
		int type;
		long source;
		int unread;
		String lastMessage = "";
		String lastTime = "";
		long lastActivity;
	}

	static final Map<Long, Msg> MESSAGES = new LinkedHashMap<Long, Msg>();
	static final Map<Long, Discussion> DISCUSSIONS = new HashMap<Long, Discussion>();
	static final Map<Long, Talk> TALKS = new LinkedHashMap<Long, Talk>();
	/** Voice files by id. */
	static final Map<Long, byte[]> FILES = new HashMap<Long, byte[]>();

	private static long nextMessageId = 1;
	private static long nextDiscussionId = 300;
	private static long nextTalkId = 1;
	private static long nextFileId = 7000;
	private static long activity;

	private Chat() {
	}

	static void register() {
		StandInServer.ENDPOINTS.put("GetMyTalkList", r -> talkList(r.n("myUserID")));
		StandInServer.ENDPOINTS.put("SetMyTalkListIsRead", r -> setRead(r.n("myUserID")));
		StandInServer.ENDPOINTS.put("DelBaseTalkList", r -> deleteTalk(r.n("baseTalkListID")));
		StandInServer.ENDPOINTS.put("SendMessageForUser", r -> sendToUser(r.json(SMS.class)));
		StandInServer.ENDPOINTS.put("SelectMessageBetween", r -> fetchBetween(r.n("myUserID"), r.n("friendUserID")));
		StandInServer.ENDPOINTS.put("CreateNewDiscussion", r -> createDiscussion(r.json(ChatGroupRequest.class)));
		StandInServer.ENDPOINTS.put("SendMessageInDiscussion", r -> sendInDiscussion(r.json(ChatGroupMsgRequest.class)));
		StandInServer.ENDPOINTS.put("GetDiscussionInfoByDiscussionID",
				r -> fetchDiscussion(r.n("discussionID"), r.n("myUserID")));
		StandInServer.ENDPOINTS.put("GetDiscussionDetailsInfoByDiscussionID",
				r -> discussionDetails(r.n("discussionID"), r.n("myUserID")));
		StandInServer.ENDPOINTS.put("AddNewDiscussionMember", r -> addMembers(r.json(ChatGroupMemsRequest.class)));
		StandInServer.ENDPOINTS.put("DeleteDiscussionMember", r -> removeMember(r.n("discussionID"), r.n("userID")));
		StandInServer.ENDPOINTS.put("QuitDiscussionMember", r -> quit(r.n("discussionID"), r.n("userID")));
		StandInServer.ENDPOINTS.put("DeleteDiscussGroupByID", r -> deleteDiscussion(r.n("discussID"), r.n("userID")));
		StandInServer.ENDPOINTS.put("UpdatDiscussionName",
				r -> rename(r.n("discussionID"), r.q("discussionName")));
		StandInServer.ENDPOINTS.put("UpLoadFile", r -> storeFile(r.body));
		StandInServer.ENDPOINTS.put("DownLoadFile", r -> {
			byte[] file;
			synchronized (Chat.class) {
				file = FILES.get(r.n("fileID"));
			}
			if (file == null) {
				throw new IllegalArgumentException("no file " + r.q("fileID"));
			}
			return file;
		});
	}

	private static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/** A refusal; its result is the message, for the replies read as ResponseMessage or ResponseResult. */
	private static Map<String, Object> error(String message) {
		return StandInServer.reply(false, message, message);
	}

	/** A refusal without a result, for the replies whose result is a list or an object. */
	private static Map<String, Object> refuse(String message) {
		return StandInServer.reply(false, message, null);
	}

	private static Map<String, Object> ok(String message) {
		return StandInServer.reply(true, message, message);
	}

	private static String nameOf(long userId) {
		DetailPerson user = Accounts.USERS.get(userId);
		return user == null ? "" : user.name;
	}

	private static int avatarOf(long userId) {
		DetailPerson user = Accounts.USERS.get(userId);
		return user == null ? 0 : user.avatarpictureID;
	}

	/** What the conversation list shows of a message. */
	private static String preview(int fileType, String content) {
		switch (fileType) {
		case 2:
			return "[图片]";
		case 3:
			return "[位置]";
		case 4:
			return "[名片]";
		case 5:
			return "[语音]";
		default:
			return content;
		}
	}

	private static Talk talk(long owner, int type, long source) {
		for (Talk t : TALKS.values()) {
			if (t.owner == owner && t.type == type && t.source == source) {
				return t;
			}
		}
		Talk t = new Talk();
		t.id = nextTalkId++;
		t.owner = owner;
		t.type = type;
		t.source = source;
		t.lastActivity = ++activity;
		TALKS.put(t.id, t);
		return t;
	}

	private static void removeTalk(long owner, int type, long source) {
		for (Iterator<Talk> it = TALKS.values().iterator(); it.hasNext();) {
			Talk t = it.next();
			if (t.owner == owner && t.type == type && t.source == source) {
				it.remove();
			}
		}
	}

	/** Notes a new message in its members' conversation lists; the others get it as unread. */
	private static void noteInTalks(Msg m, int type, Iterable<Long> members) {
		for (long member : members) {
			Talk t = talk(member, type, type == 1 ? (member == m.from ? m.to : m.from) : m.discussion);
			t.lastMessage = preview(m.fileType, m.content);
			t.lastTime = m.time;
			t.lastActivity = ++activity;
			if (member != m.from) {
				t.unread++;
			}
		}
	}

	static synchronized Object talkList(long userId) {
		if (!Accounts.USERS.containsKey(userId)) {
			return refuse("用户不存在");
		}
		List<Talk> mine = new ArrayList<Talk>();
		for (Talk t : TALKS.values()) {
			if (t.owner == userId) {
				mine.add(t);
			}
		}
		mine.sort((a, b) -> Long.compare(b.lastActivity, a.lastActivity));
		ArrayList<ChatGroup> result = new ArrayList<ChatGroup>();
		for (Talk t : mine) {
			ChatGroup g = new ChatGroup();
			g.iD = (int) t.id;
			g.type = t.type;
			g.sourceID = (int) t.source;
			g.lastMessage = t.lastMessage;
			g.lastMessageTime = t.lastTime;
			g.time = t.lastTime;
			g.noReadMessageNum = t.unread;
			g.userInfoList = new ArrayList<ChatGroupResponse.UserInfoList>();
			if (t.type == 1) {
				g.sourceName = nameOf(t.source);
				g.userAvatimageID = avatarOf(t.source);
				g.memeberCount = 2;
			} else {
				Discussion d = DISCUSSIONS.get(t.source);
				g.sourceName = d.name;
				g.memeberCount = d.members.size();
				ChatGroupResponse outer = new ChatGroupResponse();
				for (long member : d.members) {
					ChatGroupResponse.UserInfoList u = outer.new UserInfoList();
					u.userID = (int) member;
					u.userListAvatimageID = avatarOf(member);
					g.userInfoList.add(u);
				}
			}
			result.add(g);
		}
		return StandInServer.reply(true, "", result);
	}

	static synchronized Object setRead(long userId) {
		if (!Accounts.USERS.containsKey(userId)) {
			return error("用户不存在");
		}
		for (Talk t : TALKS.values()) {
			if (t.owner == userId) {
				t.unread = 0;
			}
		}
		return ok("已全部标为已读");
	}

	/** Takes the entry off its owner's list, with what was still waiting there for them. */
	static synchronized Object deleteTalk(long talkId) {
		Talk t = TALKS.remove(talkId);
		if (t == null) {
			return error("会话不存在");
		}
		for (Msg m : MESSAGES.values()) {
			boolean inTalk = t.type == 1
					? m.discussion == 0 && (m.from == t.source && m.to == t.owner || m.from == t.owner && m.to == t.source)
					: m.discussion == t.source;
			if (inTalk) {
				m.pending.remove(t.owner);
			}
		}
		return ok("删除成功");
	}

	static synchronized Object sendToUser(SMS sms) {
		if (sms == null || !Accounts.USERS.containsKey(sms.sendUserID)) {
			return error("发送者不存在");
		}
		if (!Accounts.USERS.containsKey(sms.receiveUserID)) {
			return error("接收者不存在");
		}
		if (sms.sendUserID == sms.receiveUserID) {
			return error("不能给自己发消息");
		}
		if (Accounts.empty(sms.SMS)) {
			return error("消息不能为空");
		}
		if (Friends.on(Friends.BLACKLIST, sms.receiveUserID).contains(sms.sendUserID)) {
			return error("对方拒绝接收你的消息");
		}
		Msg m = new Msg();
		m.id = nextMessageId++;
		m.from = sms.sendUserID;
		m.to = sms.receiveUserID;
		m.fileType = sms.fileType == 0 ? 1 : sms.fileType;
		m.content = sms.SMS;
		m.time = Accounts.empty(sms.time) ? now() : sms.time;
		m.pending.add(m.from);
		m.pending.add(m.to);
		MESSAGES.put(m.id, m);
		List<Long> both = new ArrayList<Long>();
		both.add(m.from);
		both.add(m.to);
		noteInTalks(m, 1, both);
		return ok("发送成功");
	}

	/** Delivers what waits for the user in the conversation with the friend, and marks it read. */
	static synchronized Object fetchBetween(long userId, long friendId) {
		if (!Accounts.USERS.containsKey(userId) || !Accounts.USERS.containsKey(friendId)) {
			return refuse("用户不存在");
		}
		ArrayList<SMS> result = new ArrayList<SMS>();
		for (Msg m : MESSAGES.values()) {
			if (m.discussion == 0 && (m.from == userId && m.to == friendId || m.from == friendId && m.to == userId)
					&& m.pending.remove(userId)) {
				SMS s = new SMS();
				s.msgId = m.id;
				s.userID = m.from;
				s.sendUserID = m.from;
				s.receiveUserID = m.to;
				s.type = 1;
				s.fileType = m.fileType;
				s.SMS = m.content;
				s.name = nameOf(m.from);
				s.nickName = s.name;
				s.time = m.time;
				result.add(s);
			}
		}
		for (Talk t : TALKS.values()) {
			if (t.owner == userId && t.type == 1 && t.source == friendId) {
				t.unread = 0;
			}
		}
		Map<String, Object> reply = StandInServer.reply(true, "", result);
		reply.put("total", result.size());
		return reply;
	}

	static synchronized Object createDiscussion(ChatGroupRequest request) {
		if (request == null || !Accounts.USERS.containsKey(request.createdByuserID)) {
			return refuse("创建者不存在");
		}
		Set<Long> members = new LinkedHashSet<Long>();
		members.add(request.createdByuserID);
		if (request.userList != null) {
			for (ContactUserList u : request.userList) {
				if (!Accounts.USERS.containsKey((long) u.userID)) {
					return refuse("用户不存在: " + u.userID);
				}
				members.add((long) u.userID);
			}
		}
		if (members.size() < 2) {
			return refuse("讨论组至少需要两人");
		}
		Discussion d = new Discussion();
		d.id = nextDiscussionId++;
		d.creator = request.createdByuserID;
		d.members.addAll(members);
		if (Accounts.empty(request.discussion)) {
			StringBuilder name = new StringBuilder();
			for (long member : members) {
				name.append(name.length() == 0 ? "" : "、").append(nameOf(member));
			}
			d.name = name.toString();
		} else {
			d.name = request.discussion.trim();
		}
		DISCUSSIONS.put(d.id, d);
		Talk creatorTalk = null;
		for (long member : members) {
			Talk t = talk(member, 2, d.id);
			if (member == d.creator) {
				creatorTalk = t;
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("discussionID", d.id);
		result.put("name", d.name);
		result.put("baseTalkID", creatorTalk.id);
		return StandInServer.reply(true, "创建成功", result);
	}

	static synchronized Object sendInDiscussion(ChatGroupMsgRequest request) {
		Discussion d = request == null ? null : DISCUSSIONS.get(request.discussionGroupID);
		if (d == null) {
			return error("讨论组不存在");
		}
		if (!d.members.contains(request.sendUserID)) {
			return error("你不在该讨论组中");
		}
		if (Accounts.empty(request.message)) {
			return error("消息不能为空");
		}
		Msg m = new Msg();
		m.id = nextMessageId++;
		m.from = request.sendUserID;
		m.discussion = d.id;
		m.fileType = request.fileType == 0 ? 1 : request.fileType;
		m.content = request.message;
		m.time = now();
		m.pending.addAll(d.members);
		MESSAGES.put(m.id, m);
		noteInTalks(m, 2, d.members);
		return ok("发送成功");
	}

	/** Delivers what waits for the member in the discussion, and marks it read. */
	static synchronized Object fetchDiscussion(long discussionId, long userId) {
		Discussion d = DISCUSSIONS.get(discussionId);
		if (d == null) {
			return refuse("讨论组不存在");
		}
		if (!d.members.contains(userId)) {
			return refuse("你不在该讨论组中");
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Msg m : MESSAGES.values()) {
			if (m.discussion == d.id && m.pending.remove(userId)) {
				Map<String, Object> g = new LinkedHashMap<String, Object>();
				g.put("msgId", m.id);
				g.put("userID", m.from);
				g.put("userName", nameOf(m.from));
				g.put("msg", m.content);
				g.put("fileType", m.fileType);
				g.put("time", m.time);
				result.add(g);
			}
		}
		for (Talk t : TALKS.values()) {
			if (t.owner == userId && t.type == 2 && t.source == d.id) {
				t.unread = 0;
			}
		}
		return StandInServer.reply(true, "", result);
	}

	/** The members, the asking member first, with the creator and the asker's list entry. */
	static synchronized Object discussionDetails(long discussionId, long userId) {
		Discussion d = DISCUSSIONS.get(discussionId);
		if (d == null) {
			return refuse("讨论组不存在");
		}
		if (!d.members.contains(userId)) {
			return refuse("你不在该讨论组中");
		}
		List<Long> order = new ArrayList<Long>();
		order.add(userId);
		for (long member : d.members) {
			if (member != userId) {
				order.add(member);
			}
		}
		ArrayList<ChatGroupMember> result = new ArrayList<ChatGroupMember>();
		for (long member : order) {
			DetailPerson user = Accounts.USERS.get(member);
			ChatGroupMember m = new ChatGroupMember();
			m.userID = (int) member;
			m.userName = user.name;
			m.nickName = user.nickName;
			m.noteName = "";
			m.usersAvatarPictureID = user.avatarpictureID;
			m.discussion = d.name;
			result.add(m);
		}
		Map<String, Object> reply = StandInServer.reply(true, "", result);
		reply.put("orzUserID", d.creator);
		Talk mine = null;
		for (Talk t : TALKS.values()) {
			if (t.owner == userId && t.type == 2 && t.source == d.id) {
				mine = t;
			}
		}
		reply.put("baseTalkListID", mine == null ? 0 : mine.id);
		return reply;
	}

	static synchronized Object addMembers(ChatGroupMemsRequest request) {
		Discussion d = request == null ? null : DISCUSSIONS.get(request.discussionGroupID);
		if (d == null) {
			return error("讨论组不存在");
		}
		if (request.userList == null || request.userList.isEmpty()) {
			return error("请选择要添加的成员");
		}
		Set<Long> added = new LinkedHashSet<Long>();
		for (ContactUserList u : request.userList) {
			if (!Accounts.USERS.containsKey((long) u.userID)) {
				return error("用户不存在: " + u.userID);
			}
			if (!d.members.contains((long) u.userID)) {
				added.add((long) u.userID);
			}
		}
		if (added.isEmpty()) {
			return error("所选成员已在讨论组中");
		}
		for (long member : added) {
			d.members.add(member);
			talk(member, 2, d.id);
		}
		return ok("添加成功");
	}

	/** Takes a member out of the discussion, with their list entry and what waited for them. */
	private static void leave(Discussion d, long userId) {
		d.members.remove(userId);
		removeTalk(userId, 2, d.id);
		for (Msg m : MESSAGES.values()) {
			if (m.discussion == d.id) {
				m.pending.remove(userId);
			}
		}
	}

	static synchronized Object removeMember(long discussionId, long userId) {
		Discussion d = DISCUSSIONS.get(discussionId);
		if (d == null) {
			return error("讨论组不存在");
		}
		if (!d.members.contains(userId)) {
			return error("该用户不在讨论组中");
		}
		if (userId == d.creator) {
			return error("不能删除讨论组的创建者");
		}
		leave(d, userId);
		return ok("删除成功");
	}

	static synchronized Object quit(long discussionId, long userId) {
		Discussion d = DISCUSSIONS.get(discussionId);
		if (d == null) {
			return error("讨论组不存在");
		}
		if (!d.members.contains(userId)) {
			return error("你不在该讨论组中");
		}
		leave(d, userId);
		if (d.members.isEmpty()) {
			DISCUSSIONS.remove(d.id);
		}
		return ok("已退出讨论组");
	}

	/** The creator dissolves the discussion for everyone; any other member only leaves it. */
	static synchronized Object deleteDiscussion(long discussionId, long userId) {
		Discussion d = DISCUSSIONS.get(discussionId);
		if (d == null) {
			return error("讨论组不存在");
		}
		if (!d.members.contains(userId)) {
			return error("你不在该讨论组中");
		}
		if (userId != d.creator) {
			return quit(discussionId, userId);
		}
		for (long member : new ArrayList<Long>(d.members)) {
			leave(d, member);
		}
		DISCUSSIONS.remove(d.id);
		return ok("讨论组已解散");
	}

	static synchronized Object rename(long discussionId, String name) {
		Discussion d = DISCUSSIONS.get(discussionId);
		if (d == null) {
			return error("讨论组不存在");
		}
		if (Accounts.empty(name)) {
			return error("讨论组名称不能为空");
		}
		d.name = name.trim();
		return ok("修改成功");
	}

	static synchronized Object storeFile(byte[] body) {
		if (body.length == 0) {
			return error("文件为空");
		}
		long id = nextFileId++;
		FILES.put(id, body);
		return StandInServer.reply(true, "上传成功", String.valueOf(id));
	}
}
