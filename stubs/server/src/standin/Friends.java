/*
 * Stand-in for the app's server (see StandInServer): the endpoints of friends: friend lists, requests, profiles of others, blacklist, friend circle, people nearby.
 * Friendships themselves are Accounts.FRIENDS; this class keeps what goes with them: the requests,
 * how two people became friends, remark names, the blacklist, watches and recommendations of
 * people, the address-book entries whose numbers have not joined and friend-circle posts. People
 * nearby are found from the coordinates that Profile keeps (GetUserCoordinate).
 */
package standin;

import com.telsanix.RequestBean.FriendCircleRequest;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.ResponseBean.DetailPerson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Friends {

	/** A friend request: pending until the other user accepts it. */
	static final class Request {
		long from;
		long to;
		String note;
		int sourceType;
		String sourceName;
		String time;
		boolean accepted;
	}

	/** How two users became friends: the source of the request and the date. */
	static final class Link {
		int sourceType;
		String sourceName;
		String date;
	}

	/** A friend-circle post. */
	static final class Post {
		int id;
		long userId;
		String msg;
		int imageId;
		int isPublic;
		String time;
		final Set<Long> likes = new LinkedHashSet<Long>();
	}

	static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());
	/** For each pair of friends (smaller id, larger id), how they met. */
	static final Map<String, Link> LINKS = Collections.synchronizedMap(new HashMap<String, Link>());
	/** Remark names: user → (friend → name). */
	static final Map<Long, Map<Long, String>> NOTE_NAMES = Collections.synchronizedMap(new HashMap<Long, Map<Long, String>>());
	/** Whom each user has blacklisted. */
	static final Map<Long, Set<Long>> BLACKLIST = Collections.synchronizedMap(new HashMap<Long, Set<Long>>());
	/** Whom each user watches. */
	static final Map<Long, Set<Long>> WATCHING = Collections.synchronizedMap(new HashMap<Long, Set<Long>>());
	/** Recommendations of a person: recommended user → (recommender → reason). */
	static final Map<Long, Map<Long, String>> RECOMMENDED = Collections.synchronizedMap(new HashMap<Long, Map<Long, String>>());
	/** Address-book entries a user added whose numbers had not joined: user → phone → name. */
	static final Map<Long, Map<String, String>> PHONE_BOOK = Collections.synchronizedMap(new HashMap<Long, Map<String, String>>());
	static final List<Post> POSTS = Collections.synchronizedList(new ArrayList<Post>());

	/** How far (km) another user may be to count as nearby. */
	static final double NEARBY_KM = 5;

	/** A post is a message too (News: detail, comments, likes, collections): apart from the org messages' ids. */
	private static int nextPostId = 1000001;

	private Friends() {
	}

	static void register() {
		StandInServer.ENDPOINTS.put("MyFriendList", r -> Accounts.friendList(r.n("userID")));
		StandInServer.ENDPOINTS.put("MyFriendListForPage", r -> Accounts.friendList(r.n("userID")));
		StandInServer.ENDPOINTS.put("MyFriendForSelectBusinessCard", Friends::friendsForCard);
		StandInServer.ENDPOINTS.put("GetAllUnAcitvePhoneNum", Friends::unactive);
		StandInServer.ENDPOINTS.put("NewFriendFromPhoneBook", Friends::fromPhoneBook);
		StandInServer.ENDPOINTS.put("GetDetailInfoByName", Friends::byName);
		StandInServer.ENDPOINTS.put("SearchUserInfoByID", Friends::byId);
		StandInServer.ENDPOINTS.put("UserFriendVerify", Friends::ask);
		StandInServer.ENDPOINTS.put("GetMyUserFriendVerifyList", r -> requests(r.n("userID"), true));
		StandInServer.ENDPOINTS.put("GetFriendNeedVerifyList", r -> requests(r.n("userID"), false));
		StandInServer.ENDPOINTS.put("SetMyUserFriendVerify", Friends::accept);
		StandInServer.ENDPOINTS.put("CancleUserfriendVerify", Friends::cancel);
		StandInServer.ENDPOINTS.put("IsMyFriend", Friends::isFriend);
		StandInServer.ENDPOINTS.put("DeleteFriend", Friends::delete);
		StandInServer.ENDPOINTS.put("ChangeFriendNoteName", Friends::noteName);
		StandInServer.ENDPOINTS.put("GetBalackStatus", r -> result(true,
				on(BLACKLIST, r.n("userID")).contains(r.n("toUserID")) ? "1" : "0"));
		StandInServer.ENDPOINTS.put("BlackUser", Friends::blacklist);
		StandInServer.ENDPOINTS.put("GetBalackList", Friends::blacklisted);
		StandInServer.ENDPOINTS.put("AddWatchByPeople", Friends::watch);
		StandInServer.ENDPOINTS.put("GetMyNotReadMessage", r -> counts(r.n("userID")));
		StandInServer.ENDPOINTS.put("GetMyWatchCount", r -> counts(r.n("userID")));
		StandInServer.ENDPOINTS.put("GetWatchWithMyCount", r -> counts(r.n("userID")));
		StandInServer.ENDPOINTS.put("RecommendUser", Friends::recommend);
		StandInServer.ENDPOINTS.put("GetRecommendStatus", r -> result(true,
				recommenders(r.n("toUserID")).containsKey(r.n("userID")) ? "1" : "0"));
		StandInServer.ENDPOINTS.put("GetRecommendedList", Friends::recommendedBy);
		StandInServer.ENDPOINTS.put("SameCity", r -> same(r, "city"));
		StandInServer.ENDPOINTS.put("SameIndustry", r -> same(r, "industry"));
		StandInServer.ENDPOINTS.put("SameSchool", r -> same(r, "primarySchool", "middleSchool", "university", "master", "doctor"));
		StandInServer.ENDPOINTS.put("SameFriend", Friends::sameFriends);
		StandInServer.ENDPOINTS.put("SameGroup", Friends::sameGroups);
		StandInServer.ENDPOINTS.put("SameActivity", Friends::sameActivities);
		StandInServer.ENDPOINTS.put("AddCircleMessageInfo", Friends::post);
		StandInServer.ENDPOINTS.put("GetCircleMessageList", Friends::circle);
		StandInServer.ENDPOINTS.put("GetMyTotalMessage", Friends::postsOf);
		StandInServer.ENDPOINTS.put("GetMyCircleMessageImageList", Friends::imagesOf);
		StandInServer.ENDPOINTS.put("GetMyNearbyPeople", Friends::nearby);
	}

	// ---- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static <T> Set<T> on(Map<Long, Set<T>> map, long userId) {
		synchronized (map) {
			Set<T> set = map.get(userId);
			if (set == null) {
				set = Collections.synchronizedSet(new LinkedHashSet<T>());
				map.put(userId, set);
			}
			return set;
		}
	}

	static Map<Long, String> recommenders(long userId) {
		synchronized (RECOMMENDED) {
			Map<Long, String> map = RECOMMENDED.get(userId);
			if (map == null) {
				map = Collections.synchronizedMap(new LinkedHashMap<Long, String>());
				RECOMMENDED.put(userId, map);
			}
			return map;
		}
	}

	static boolean areFriends(long a, long b) {
		return Accounts.friendsOf(a).contains(b);
	}

	static void unfriend(long a, long b) {
		synchronized (Accounts.FRIENDS) {
			if (Accounts.FRIENDS.containsKey(a)) {
				Accounts.FRIENDS.get(a).remove(b);
			}
			if (Accounts.FRIENDS.containsKey(b)) {
				Accounts.FRIENDS.get(b).remove(a);
			}
		}
		LINKS.remove(pair(a, b));
	}

	static String pair(long a, long b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	/** {status, result} as Lablack, Fritj and ResultReponse read it. */
	static Map<String, Object> result(boolean ok, Object result) {
		return StandInServer.reply(ok, null, result);
	}

	/** {status, message} as ResponseMessage and PointOutResponse read it. */
	static Map<String, Object> message(boolean ok, String message) {
		return StandInServer.reply(ok, message, null);
	}

	static String nameOf(DetailPerson user) {
		return Accounts.empty(user.nickName) ? user.name : user.nickName;
	}

	/** The profile as the viewer sees it: with the remark name the viewer gave the person. */
	static DetailPerson seenBy(DetailPerson user, long viewerId) {
		if (user == null) {
			return null;
		}
		Map<Long, String> names = NOTE_NAMES.get(viewerId);
		String note = names == null ? null : names.get(user.userID);
		if (note == null) {
			return user;
		}
		DetailPerson copy = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(user), DetailPerson.class);
		copy.userNoteName = note;
		return copy;
	}

	// ---- friend lists

	/** The user's friends for picking one to send a card to, optionally by name; status "OK", as sendcardtomsg reads it. */
	static Object friendsForCard(StandInServer.Request r) {
		String search = r.q("searchName").trim();
		List<com.telsanix.ResponseBean.Friends> results = new ArrayList<com.telsanix.ResponseBean.Friends>();
		for (long id : Accounts.friendsOf(r.n("userID"))) {
			DetailPerson friend = Accounts.USERS.get(id);
			if (search.isEmpty() || friend.name.contains(search) || friend.nickName.contains(search)) {
				results.add(Accounts.asFriend(friend));
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "OK");
		reply.put("results", results);
		return reply;
	}

	/** Address-book entries the user added whose numbers have still not joined. */
	static Object unactive(StandInServer.Request r) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Map<String, String> book = PHONE_BOOK.get(r.n("myUserID"));
		if (book != null) {
			synchronized (book) {
				for (Map.Entry<String, String> entry : book.entrySet()) {
					if (Accounts.byPhone(entry.getKey()) == null) {
						Map<String, String> item = new LinkedHashMap<String, String>();
						item.put("name", entry.getValue());
						item.put("phone", entry.getKey());
						result.add(item);
					}
				}
			}
		}
		return result(true, result);
	}

	/**
	 * An address-book contact added as a friend (the user in userID, the contact's name and
	 * phone): a user with that number becomes a friend at once; a number that has not joined is
	 * kept among the friends who have not joined yet.
	 */
	static Object fromPhoneBook(StandInServer.Request r) {
		com.telsanix.ResponseBean.Friends contact = r.json(com.telsanix.ResponseBean.Friends.class);
		DetailPerson me = Accounts.USERS.get(contact.userID);
		if (me == null) {
			return message(false, "用户不存在");
		}
		if (Accounts.empty(contact.phone)) {
			return message(false, "该联系人没有手机号");
		}
		DetailPerson other = Accounts.byPhone(contact.phone);
		if (other == null) {
			synchronized (PHONE_BOOK) {
				if (!PHONE_BOOK.containsKey(me.userID)) {
					PHONE_BOOK.put(me.userID, Collections.synchronizedMap(new LinkedHashMap<String, String>()));
				}
			}
			PHONE_BOOK.get(me.userID).put(contact.phone, Accounts.empty(contact.name) ? contact.phone : contact.name);
			return message(true, "对方尚未开通，已加入未开通的好友");
		}
		if (other.userID == me.userID) {
			return message(false, "不能添加自己为好友");
		}
		if (on(BLACKLIST, other.userID).contains(me.userID)) {
			return message(false, "对方拒绝添加你为好友");
		}
		if (areFriends(me.userID, other.userID)) {
			return message(false, "对方已经是你的好友");
		}
		makeFriends(me.userID, other.userID, 2, "");
		return message(true, "添加成功");
	}

	static void makeFriends(long a, long b, int sourceType, String sourceName) {
		Accounts.befriend(a, b);
		Link link = new Link();
		link.sourceType = sourceType;
		link.sourceName = sourceName == null ? "" : sourceName;
		link.date = now().substring(0, 10);
		LINKS.put(pair(a, b), link);
	}

	// ---- finding people

	/** Users whose name or nickname holds the text, as shoufindfriend reads them (status "OK"). */
	static Object byName(StandInServer.Request r) {
		String name = r.q("name").trim();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (!name.isEmpty()) {
			synchronized (Accounts.USERS) {
				for (DetailPerson user : Accounts.USERS.values()) {
					if (user.name.contains(name) || user.nickName.contains(name)) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("myUserID", user.userID);
						item.put("first", user.name);
						item.put("nickName", user.nickName);
						item.put("avatarpictureID", user.avatarpictureID);
						result.add(item);
					}
				}
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", result.isEmpty() ? "error" : "OK");
		reply.put("result", result);
		return reply;
	}

	/** The user with that number, as FriendAddFromOrgResponse. */
	static Object byId(StandInServer.Request r) {
		DetailPerson user = Accounts.USERS.get(r.n("searchID"));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (user != null) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("myUserID", user.userID);
			item.put("first", user.name);
			item.put("nickName", user.nickName);
			item.put("phone", user.userInfoType == 1 ? "" : user.phone);
			item.put("avatarpictureID", user.avatarpictureID);
			item.put("firstLetter", "");
			result.add(item);
		}
		return result(user != null, result);
	}

	// ---- requests

	static Request pending(long from, long to) {
		synchronized (REQUESTS) {
			for (Request request : REQUESTS) {
				if (request.from == from && request.to == to && !request.accepted) {
					return request;
				}
			}
		}
		return null;
	}

	/** A friend request (FriendVerifyRequest) from myuserID to myFriendID. */
	static Object ask(StandInServer.Request r) {
		FriendVerifyRequest bean = r.json(FriendVerifyRequest.class);
		long from = bean.myuserID;
		long to = bean.myFriendID;
		if (!Accounts.USERS.containsKey(from) || !Accounts.USERS.containsKey(to)) {
			return message(false, "用户不存在");
		}
		if (from == to) {
			return message(false, "不能添加自己为好友");
		}
		if (areFriends(from, to)) {
			return message(false, "对方已经是你的好友");
		}
		if (on(BLACKLIST, to).contains(from)) {
			return message(false, "对方拒绝添加你为好友");
		}
		if (pending(from, to) != null) {
			return message(false, "已发送过好友请求，请等待对方验证");
		}
		Request request = new Request();
		request.from = from;
		request.to = to;
		request.note = bean.verifyInfo == null ? "" : bean.verifyInfo;
		request.sourceType = bean.sourceType;
		request.sourceName = bean.sourceName;
		request.time = now();
		REQUESTS.add(request);
		return message(true, "好友请求已发送");
	}

	/** The requests the user sent (mine) or received, newest first, as VerifyFriendResponse. */
	static Object requests(long userId, boolean mine) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		int pending = 0;
		synchronized (REQUESTS) {
			for (int i = REQUESTS.size() - 1; i >= 0; i--) {
				Request request = REQUESTS.get(i);
				if ((mine ? request.from : request.to) != userId) {
					continue;
				}
				DetailPerson other = Accounts.USERS.get(mine ? request.to : request.from);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("verifyUserID", other.userID);
				item.put("userName", nameOf(other));
				item.put("avatarpictureID", other.avatarpictureID);
				item.put("note", request.note);
				item.put("time", request.time);
				item.put("type", request.accepted ? 1 : 0);
				item.put("status", request.accepted ? 0 : 1);
				item.put("sourceType", request.sourceType);
				result.add(item);
				if (!request.accepted) {
					pending++;
				}
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "ok");
		reply.put("newVerifyCount", mine ? 0 : pending);
		reply.put("result", result);
		return reply;
	}

	/** myuserID accepts the request that myFriendID sent; both become friends. */
	static Object accept(StandInServer.Request r) {
		long me = r.n("myuserID");
		long from = r.n("myFriendID");
		Request request = pending(from, me);
		if (request == null) {
			return message(false, "没有该好友请求");
		}
		request.accepted = true;
		makeFriends(me, from, request.sourceType, request.sourceName);
		String noteName = r.q("noteName").trim();
		if (!noteName.isEmpty()) {
			setNoteName(me, from, noteName);
		}
		return message(true, "添加好友成功");
	}

	/** userID withdraws the request it sent to friendUserID. */
	static Object cancel(StandInServer.Request r) {
		Request request = pending(r.n("userID"), r.n("friendUserID"));
		if (request == null) {
			return message(false, "没有该好友请求");
		}
		REQUESTS.remove(request);
		return message(true, "已取消好友请求");
	}

	/** Friends (with how they met), a request waiting for the other, or neither (status error). */
	static Object isFriend(StandInServer.Request r) {
		long me = r.n("userID");
		long other = r.n("otherUserID");
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		if (areFriends(me, other)) {
			Link link = LINKS.get(pair(me, other));
			item.put("friendRelationship", "好友");
			item.put("sourceType", link == null ? 0 : link.sourceType);
			item.put("sourceName", link == null ? "" : link.sourceName);
			item.put("friendDate", link == null ? "" : link.date);
			result.add(item);
		} else if (pending(me, other) != null) {
			item.put("friendRelationship", "等待验证");
			item.put("sourceType", 0);
			item.put("sourceName", "");
			item.put("friendDate", "");
			result.add(item);
		}
		return result(!result.isEmpty(), result);
	}

	static Object delete(StandInServer.Request r) {
		long me = r.n("userID");
		long friend = r.n("friendID");
		if (!areFriends(me, friend)) {
			return message(false, "对方不是你的好友");
		}
		unfriend(me, friend);
		return message(true, "删除好友成功");
	}

	static void setNoteName(long me, long friend, String name) {
		synchronized (NOTE_NAMES) {
			if (!NOTE_NAMES.containsKey(me)) {
				NOTE_NAMES.put(me, Collections.synchronizedMap(new HashMap<Long, String>()));
			}
		}
		NOTE_NAMES.get(me).put(friend, name);
	}

	static Object noteName(StandInServer.Request r) {
		long me = r.n("myuserID");
		long friend = r.n("myFriendUserID");
		String name = r.q("noteName").trim();
		if (!areFriends(me, friend)) {
			return message(false, "对方不是你的好友");
		}
		if (name.isEmpty()) {
			return message(false, "备注名不能为空");
		}
		setNoteName(me, friend, name);
		return message(true, "备注名修改成功");
	}

	// ---- blacklist

	/** status 1 puts toUserID on userID's blacklist (and ends a friendship), 0 takes them off. */
	static Object blacklist(StandInServer.Request r) {
		long me = r.n("userID");
		long other = r.n("toUserID");
		if (!Accounts.USERS.containsKey(me) || !Accounts.USERS.containsKey(other)) {
			return result(false, "用户不存在");
		}
		if (me == other) {
			return result(false, "不能将自己加入黑名单");
		}
		Set<Long> list = on(BLACKLIST, me);
		if ("1".equals(r.q("status"))) {
			if (!list.add(other)) {
				return result(false, "对方已在黑名单中");
			}
			unfriend(me, other);
			Request request = pending(other, me);
			if (request != null) {
				REQUESTS.remove(request);
			}
			return result(true, "已加入黑名单");
		}
		if (!list.remove(other)) {
			return result(false, "对方不在黑名单中");
		}
		return result(true, "已移出黑名单");
	}

	/** The user's blacklist, optionally by name, as Lablacklist reads it (status "OK"). */
	static Object blacklisted(StandInServer.Request r) {
		String search = r.q("searchName").trim();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (long id : new ArrayList<Long>(on(BLACKLIST, r.n("userID")))) {
			DetailPerson user = Accounts.USERS.get(id);
			if (search.isEmpty() || user.name.contains(search) || user.nickName.contains(search)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("userid", String.valueOf(user.userID));
				item.put("first", user.name);
				item.put("nickName", user.nickName);
				item.put("imageid", String.valueOf(user.avatarpictureID));
				result.add(item);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "OK");
		reply.put("result", result);
		return reply;
	}

	// ---- watching and recommending people

	static Object watch(StandInServer.Request r) {
		long me = r.n("userID");
		long other = r.n("watchUserID");
		if (!Accounts.USERS.containsKey(me) || !Accounts.USERS.containsKey(other)) {
			return message(false, "用户不存在");
		}
		if (me == other) {
			return message(false, "不能关注自己");
		}
		if (!on(WATCHING, me).add(other)) {
			return message(false, "已经关注过了");
		}
		return message(true, "关注成功");
	}

	/** A person's counts: posts, people watching them and people they watch. */
	static Object counts(long userId) {
		int posts = 0;
		synchronized (POSTS) {
			for (Post post : POSTS) {
				if (post.userId == userId) {
					posts++;
				}
			}
		}
		int watchedBy = 0;
		synchronized (WATCHING) {
			for (Set<Long> watched : WATCHING.values()) {
				if (watched.contains(userId)) {
					watchedBy++;
				}
			}
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("messageNum", posts);
		item.put("watchedCount", watchedBy);
		item.put("myWatchCount", on(WATCHING, userId).size());
		return result(Accounts.USERS.containsKey(userId), Collections.singletonList(item));
	}

	/** status 1: userid recommends toUserid with a reason; 0: withdraws it. Replies as Lablack. */
	static Object recommend(StandInServer.Request r) {
		long me = r.n("userid");
		long other = r.n("toUserid");
		if (!Accounts.USERS.containsKey(me) || !Accounts.USERS.containsKey(other)) {
			return result(false, "用户不存在");
		}
		if (me == other) {
			return result(false, "不能推荐自己");
		}
		Map<Long, String> recommenders = recommenders(other);
		if ("1".equals(r.q("status"))) {
			if (recommenders.containsKey(me)) {
				return result(false, "已经推荐过了");
			}
			recommenders.put(me, r.q("reason"));
			return result(true, "推荐成功");
		}
		if (recommenders.remove(me) == null) {
			return result(false, "还没有推荐过");
		}
		return result(true, "已取消推荐");
	}

	/** Who recommended a person and why; read both as Tjperson and by Tuijperson (status "OK"). */
	static Object recommendedBy(StandInServer.Request r) {
		String search = r.q("searchName").trim();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<Long, String> recommenders = recommenders(r.n("toUserID"));
		synchronized (recommenders) {
			for (Map.Entry<Long, String> entry : recommenders.entrySet()) {
				DetailPerson user = Accounts.USERS.get(entry.getKey());
				if (search.isEmpty() || user.name.contains(search) || user.nickName.contains(search)) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("userid", String.valueOf(user.userID));
					item.put("first", user.name);
					item.put("nickName", user.nickName);
					item.put("imageid", String.valueOf(user.avatarpictureID));
					item.put("reason", entry.getValue());
					result.add(item);
				}
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "OK");
		reply.put("TotalCount", String.valueOf(result.size()));
		reply.put("result", result);
		return reply;
	}

	// ---- what two people share

	/** The first of the given profile fields that both users filled in alike, as ResultReponse. */
	static Object same(StandInServer.Request r, String... fields) throws ReflectiveOperationException {
		DetailPerson me = Accounts.USERS.get(r.n("userID"));
		DetailPerson other = Accounts.USERS.get(r.n("otherUserID"));
		if (me != null && other != null) {
			for (String field : fields) {
				Object mine = DetailPerson.class.getField(field).get(me);
				if (mine instanceof String && !Accounts.empty((String) mine)
						&& mine.equals(DetailPerson.class.getField(field).get(other))) {
					return result(true, mine);
				}
			}
		}
		return result(false, "");
	}

	static Object sameFriends(StandInServer.Request r) {
		List<Long> theirs = Accounts.friendsOf(r.n("otherUserID"));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (long id : Accounts.friendsOf(r.n("userID"))) {
			if (theirs.contains(id)) {
				DetailPerson user = Accounts.USERS.get(id);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("sameFriendUserID", id);
				item.put("nickName", nameOf(user));
				item.put("firstLetter", "");
				item.put("avatarimageID", user.avatarpictureID);
				result.add(item);
			}
		}
		return result(!result.isEmpty(), result);
	}

	/** The orgs both users belong to, as CommonOrganizationResponse. */
	static Object sameGroups(StandInServer.Request r) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		synchronized (Orgs.class) {
			for (Orgs.Org org : Orgs.ORGS.values()) {
				List<Long> members = Orgs.members(org.id);
				if (members.contains(r.n("userID")) && members.contains(r.n("otherUserID"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("groupID", org.id);
					item.put("name", org.name);
					item.put("Letter", "");
					item.put("imageId", org.logoImageId);
					item.put("midImageId", org.logoImageId);
					item.put("smallImageId", org.logoImageId);
					item.put("activityimageId", 0);
					result.add(item);
				}
			}
		}
		return result(!result.isEmpty(), result);
	}

	/** The org activities both users take part in, as CommonActivityResponse. */
	static Object sameActivities(StandInServer.Request r) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		synchronized (Orgs.class) {
			for (Orgs.GroupMessage act : Orgs.GROUP_MESSAGES.values()) {
				if (act.type == 3 && act.participants.contains(r.n("userID"))
						&& act.participants.contains(r.n("otherUserID"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("activityID", act.id);
					item.put("rootGroupID", Orgs.ORGS.get(act.groupId).rootId);
					item.put("title", act.title);
					item.put("imageId", act.posterImageId);
					item.put("smallImageId", act.posterImageId);
					item.put("midImageId", act.posterImageId);
					item.put("largeImageId", act.posterImageId);
					result.add(item);
				}
			}
		}
		return result(!result.isEmpty(), result);
	}

	// ---- friend circle

	static Object post(StandInServer.Request r) {
		FriendCircleRequest bean = r.json(FriendCircleRequest.class);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		int imageId;
		try {
			imageId = Accounts.empty(bean.imageId) ? 0 : Integer.parseInt(bean.imageId.trim());
		} catch (NumberFormatException e) {
			imageId = -1;
		}
		String msg = bean.msg == null ? "" : bean.msg.trim();
		if (!Accounts.USERS.containsKey((long) bean.userID) || imageId < 0
				|| (imageId > 0 && !Images.IMAGES.containsKey((long) imageId)) || (msg.isEmpty() && imageId == 0)) {
			reply.put("status", "error");
			reply.put("messageID", "");
			return reply;
		}
		Post post = new Post();
		synchronized (Friends.class) {
			post.id = nextPostId++;
		}
		post.userId = bean.userID;
		post.msg = msg;
		post.imageId = imageId;
		post.isPublic = bean.IsPublic;
		post.time = now();
		POSTS.add(post);
		reply.put("status", "ok");
		reply.put("messageID", String.valueOf(post.id));
		return reply;
	}

	/** Whether the user sees the post: their own, or a friend's public one. */
	static boolean sees(long userId, Post post) {
		return post.userId == userId || (post.isPublic == 1 && areFriends(userId, post.userId));
	}

	static Map<String, Object> asCircle(Post post) {
		DetailPerson user = Accounts.USERS.get(post.userId);
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("circleMessageID", post.id);
		item.put("sharedMessageID", 0);
		item.put("sharedMessageGroupID", 0);
		item.put("type", 0);
		item.put("userID", post.userId);
		item.put("userName", nameOf(user));
		item.put("usersAvatarPictureID", user.avatarpictureID);
		item.put("groupID", 0);
		item.put("groupName", "");
		item.put("address", "");
		item.put("title", post.msg);
		item.put("msg", post.msg);
		item.put("time", post.time);
		item.put("imageId", post.imageId);
		item.put("likeCount", post.likes.size());
		item.put("reviewCount", 0);
		return item;
	}

	/** The posts the user sees, newest first. */
	static Object circle(StandInServer.Request r) {
		long userId = r.n("userID");
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		synchronized (POSTS) {
			for (int i = POSTS.size() - 1; i >= 0; i--) {
				if (sees(userId, POSTS.get(i))) {
					result.add(asCircle(POSTS.get(i)));
				}
			}
		}
		return result(Accounts.USERS.containsKey(userId), result);
	}

	/** A person's own posts, newest first, as PersonalStatusResponse ("fail" when there are none). */
	static Object postsOf(StandInServer.Request r) {
		long userId = r.n("userID");
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		synchronized (POSTS) {
			for (int i = POSTS.size() - 1; i >= 0; i--) {
				Post post = POSTS.get(i);
				if (post.userId == userId) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("groupMessageID", post.id);
					item.put("sharedGroupMessageID", 0);
					item.put("groupID", 0);
					item.put("groupName", "");
					item.put("imageID", post.imageId);
					item.put("type", 0);
					item.put("title", "");
					item.put("msg", post.msg);
					item.put("messageTime", post.time.replace('-', '/'));
					result.add(item);
				}
			}
		}
		if (result.isEmpty()) {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("status", "fail");
			reply.put("result", "暂无动态");
			return reply;
		}
		return result(true, result);
	}

	/** The images of a person's posts, oldest first ("fail" when there are none). */
	static Object imagesOf(StandInServer.Request r) {
		List<Integer> result = new ArrayList<Integer>();
		synchronized (POSTS) {
			for (Post post : POSTS) {
				if (post.userId == r.n("userID") && post.imageId > 0) {
					result.add(post.imageId);
				}
			}
		}
		if (result.isEmpty()) {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("status", "fail");
			reply.put("result", "暂无图片");
			return reply;
		}
		return result(true, result);
	}

	// ---- people nearby

	static double km(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[1]);
		double lat2 = Math.toRadians(b[1]);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** Users within NEARBY_KM of the user's last coordinates, nearest first, as FriendsSearchResponse. */
	static Object nearby(StandInServer.Request r) {
		final long me = r.n("myuserID");
		final double[] here = Profile.COORDINATES.get(me);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (here != null) {
			final Map<Long, Double> distance = new HashMap<Long, Double>();
			synchronized (Profile.COORDINATES) {
				for (Map.Entry<Long, double[]> entry : Profile.COORDINATES.entrySet()) {
					double km = km(here, entry.getValue());
					if (entry.getKey() != me && km <= NEARBY_KM && !on(BLACKLIST, me).contains(entry.getKey())) {
						distance.put(entry.getKey(), km);
					}
				}
			}
			List<Long> ids = new ArrayList<Long>(distance.keySet());
			Collections.sort(ids, new Comparator<Long>() {
				@Override
				public int compare(Long a, Long b) {
					return Double.compare(distance.get(a), distance.get(b));
				}
			});
			for (long id : ids) {
				DetailPerson user = Accounts.USERS.get(id);
				double km = distance.get(id);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("userID", id);
				item.put("userName", user.name);
				item.put("nickName", user.nickName);
				item.put("avatarpictureID", user.avatarpictureID);
				item.put("strdistance", km < 1 ? Math.round(km * 1000) + "米" : String.format("%.1f公里", km));
				result.add(item);
			}
		}
		return result(here != null, result);
	}
}
