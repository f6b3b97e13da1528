/*
 * Stand-in for the app's server (see StandInServer): the endpoints of org news, discussions, votes, comments, likes, collections and dynamics.
 *
 * It builds on the org model (Orgs): an org's messages are Orgs.GROUP_MESSAGES (news type 2,
 * activities type 3, discussions type 8); a friend-circle post (Friends.POSTS) is a message too,
 * of type 6 to the detail screen and the collections. What goes with any message is kept here by
 * its id: its images with their captions, a discussion's vote options, whether it is pinned, its
 * comments and likes (a post keeps its likes itself), and the users' collections. Every handler
 * holds the Orgs class lock, as the org model asks.
 */
package standin;

import com.telsanix.RequestBean.ChangeGroupAnn;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.RequestBean.UserVote;
import com.telsanix.RequestBean.VoteInfo;
import com.telsanix.ResponseBean.AddInfomationImageList;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.GroupMessageReviewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class News {

	/** An image of a message with its caption; tableId is the image's own id on the message. */
	static final class Image {
		long tableId;
		long imageId;
		long userId;
		String name;
		String description;
		int sequence;
	}

	/** An option of a vote discussion and the users who chose it. */
	static final class Option {
		long tableId;
		int number;
		String description;
		final Set<Long> voters = new LinkedHashSet<Long>();
	}

	/** A comment on a message. */
	static final class Comment {
		long id;
		long messageId;
		long userId;
		String msg;
		String time;
	}

	/** A message a user collected. */
	static final class Collected {
		long id;
		long userId;
		long messageId;
		String time;
	}

	/** Each message's images, in their order. */
	static final Map<Long, List<Image>> IMAGES = new LinkedHashMap<Long, List<Image>>();
	/** Each vote discussion's options, in their order. */
	static final Map<Long, List<Option>> OPTIONS = new LinkedHashMap<Long, List<Option>>();
	/** The pinned messages: the later pinned, the higher (the app reads priority > 0 as pinned). */
	static final Map<Long, Integer> PRIORITY = new LinkedHashMap<Long, Integer>();
	/** Each message's comments, oldest first. */
	static final Map<Long, List<Comment>> COMMENTS = new LinkedHashMap<Long, List<Comment>>();
	/** Who liked each org message (a friend-circle post keeps its own, Friends.Post.likes). */
	static final Map<Long, Set<Long>> LIKES = new LinkedHashMap<Long, Set<Long>>();
	/** Every user's collections, oldest first. */
	static final List<Collected> COLLECTIONS = new ArrayList<Collected>();

	private static final int PAGE_SIZE = 10;
	private static long nextId = 1;
	private static int nextPin = 1;

	private News() {
	}

	static void register() {
		put("GetGroupInformationList", r -> messages(r.n("groupID"), r.n("userID"), 2, r.n("page")));
		put("GetNoticeOrDiscussByGroupIDWithPageNum", r -> messages(r.n("groupID"), r.n("userID"), (int) r.n("type"), r.n("page")));
		put("GetPastGroupActivityList", r -> activities(r.n("groupID"), r.n("userID"), r.n("page")));
		put("SearchInfoInGroupByType", News::search);
		put("SetTopForInformation", r -> pin(r.n("groupID"), r.n("groupMessageID"), r.n("type"), true));
		put("CancelSetTopForInformation", r -> pin(r.n("groupID"), r.n("groupMessageID"), r.n("type"), false));
		put("AddNewInfomationImage", r -> addImage(r.json(AddInfomationImageList.class)));
		put("ChangeNotifyORDiscuss", r -> change(r.json(ChangeGroupAnn.class)));
		put("GetGroupDetailMsg", r -> detail(r.n("groupMessageID")));
		put("GetGroupMsgReviewList", r -> comments(r.n("groupMessageID")));
		put("AddReviewForGroupMessage", r -> comment(r.json(GroupMessageReviewInfo.class)));
		put("DelRviewMessage", r -> uncomment(r.n("groupMessageID"), r.n("userID")));
		put("GetMessageIDForLike", r -> like(r.n("userID"), r.n("groupMessageID")));
		put("GetMessageIDLikeCount", r -> likeCount(r.n("groupMessageID")));
		put("UserVote", r -> vote(r.json(UserVote.class)));
		put("ADDMyCollectionWithMessage", r -> collect(r.n("userID"), r.n("groupMessageID")));
		put("MyCollectionWithMessage", r -> collections(r.n("userID")));
		put("DelMyCollectionInGroups", r -> uncollect(r.n("userID"), r.n("collectionID")));
		put("DeleteCircleMessage", r -> deletePost(r.n("circleMessageID")));
	}

	/** Registers an endpoint whose handler holds the Orgs class lock. */
	private static void put(String name, StandInServer.Endpoint endpoint) {
		StandInServer.ENDPOINTS.put(name, r -> {
			synchronized (Orgs.class) {
				return endpoint.handle(r);
			}
		});
	}

	// ---- helpers ----

	static Map<String, Object> status(String status, Object result) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", status);
		reply.put("result", result);
		return reply;
	}

	/** {status, message} as ResponseMessage is read. */
	static Map<String, Object> message(boolean ok, String message) {
		return StandInServer.reply(ok, message, null);
	}

	static String text(String s) {
		return s == null ? "" : s;
	}

	static <T> List<T> listOf(Map<Long, List<T>> lists, long id) {
		List<T> list = lists.get(id);
		if (list == null) {
			list = new ArrayList<T>();
			lists.put(id, list);
		}
		return list;
	}

	static String nameOf(long userId) {
		DetailPerson user = Accounts.USERS.get(userId);
		return user == null ? "" : user.name;
	}

	static long avatarOf(long userId) {
		DetailPerson user = Accounts.USERS.get(userId);
		return user == null ? 0 : user.avatarpictureID;
	}

	/** A friend-circle post by id, or null. */
	static Friends.Post post(long id) {
		synchronized (Friends.POSTS) {
			for (Friends.Post p : Friends.POSTS) {
				if (p.id == id) {
					return p;
				}
			}
		}
		return null;
	}

	/** Whether the user (-1: nobody) sees the org message: in an org they may see, public or theirs. */
	static boolean sees(Orgs.GroupMessage m, long userId) {
		Orgs.Org org = Orgs.ORGS.get(m.groupId);
		return org != null && Orgs.visibleTo(org, userId) && (m.isPublic == 1 || Orgs.isMember(m.groupId, userId));
	}

	/** Whether the user sees the message of that id, an org message or a post. */
	static boolean sees(long messageId, long userId) {
		Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get(messageId);
		if (m != null) {
			return sees(m, userId);
		}
		Friends.Post post = post(messageId);
		return post != null && Friends.sees(userId, post);
	}

	static boolean exists(long messageId) {
		return Orgs.GROUP_MESSAGES.containsKey(messageId) || post(messageId) != null;
	}

	/** Newest first, the pinned ones before the others (the latest pinned first). */
	static void sort(List<Orgs.GroupMessage> messages) {
		Collections.sort(messages, new Comparator<Orgs.GroupMessage>() {
			public int compare(Orgs.GroupMessage a, Orgs.GroupMessage b) {
				int pinned = priority(b.id) - priority(a.id);
				return pinned != 0 ? pinned : Long.compare(b.id, a.id);
			}
		});
	}

	static int priority(long messageId) {
		Integer priority = PRIORITY.get(messageId);
		return priority == null ? 0 : priority;
	}

	static int likes(long messageId) {
		Friends.Post post = post(messageId);
		if (post != null) {
			return post.likes.size();
		}
		Set<Long> likes = LIKES.get(messageId);
		return likes == null ? 0 : likes.size();
	}

	static int commentCount(long messageId) {
		List<Comment> comments = COMMENTS.get(messageId);
		return comments == null ? 0 : comments.size();
	}

	/** The message's images as AnnImageList: imageID, userID, imageDescription. */
	static List<Map<String, Object>> images(long messageId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Image> images = IMAGES.get(messageId);
		if (images != null) {
			for (Image image : images) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("imageID", image.imageId);
				item.put("userID", image.userId);
				item.put("imageDescription", text(image.description));
				list.add(item);
			}
		}
		return list;
	}

	static long firstImage(Orgs.GroupMessage m) {
		List<Image> images = IMAGES.get(m.id);
		return images != null && !images.isEmpty() ? images.get(0).imageId : m.type == 3 ? m.posterImageId : 0;
	}

	/** One page (from 1) of the list, as the app's paged beans give it; "error" when there is nothing. */
	static Map<String, Object> page(List<?> items, long page) {
		int p = page < 1 ? 1 : (int) page;
		int from = Math.min((p - 1) * PAGE_SIZE, items.size());
		Map<String, Object> reply = status(items.isEmpty() ? "error" : "OK", items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
		reply.put("page", p);
		reply.put("total", items.size());
		reply.put("totalPageNum", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return reply;
	}

	// ---- posting: the part of AddInformation and AddNotifyORDiscuss that is news' own ----

	/** Why Orgs.post refuses the message's images or vote, or null. */
	static String refused(DiscussOrNotifyRequest request) {
		if (request.imageList != null) {
			for (ImageList image : request.imageList) {
				// id 0 is no image: CreateOrgActivity's welcome discussion sends one such entry
				if (image.imageID != 0 && !Images.IMAGES.containsKey((long) image.imageID)) {
					return "图片不存在";
				}
			}
		}
		if (request.voteList != null && !request.voteList.isEmpty()) {
			if (!Orgs.isAdmin(request.groupID, request.userID == null ? -1 : request.userID)) {
				return "只有组织管理员才能发起投票";
			}
			if (request.voteList.size() < 2) {
				return "投票至少需要两个选项";
			}
			for (DiscussOrNotifyRequest.Vote vote : request.voteList) {
				if (Accounts.empty(vote.voteDescription)) {
					return "投票选项不能为空";
				}
			}
		}
		return null;
	}

	/** Keeps the images and vote options of a message that Orgs.post has just stored. */
	static void posted(Orgs.GroupMessage m, DiscussOrNotifyRequest request) {
		if (request.imageList != null) {
			for (ImageList image : request.imageList) {
				addImage(m.id, image.imageID, image.imageUserID, image.imageName, image.imageDescription, image.sequenceID);
			}
		}
		if (request.voteList != null) {
			for (DiscussOrNotifyRequest.Vote vote : request.voteList) {
				Option option = new Option();
				option.tableId = nextId++;
				option.number = vote.voteNumID;
				option.description = vote.voteDescription;
				listOf(OPTIONS, m.id).add(option);
			}
		}
	}

	static Image addImage(long messageId, long imageId, long userId, String name, String description, int sequence) {
		Image image = new Image();
		image.tableId = nextId++;
		image.imageId = imageId;
		image.userId = userId;
		image.name = text(name);
		image.description = text(description);
		image.sequence = sequence;
		List<Image> images = listOf(IMAGES, messageId);
		images.add(image);
		Collections.sort(images, new Comparator<Image>() {
			public int compare(Image a, Image b) {
				return a.sequence - b.sequence;
			}
		});
		return image;
	}

	// ---- the lists of an org ----

	/** An org message as AnnResponse.Ann, with the asking user's votes. */
	static Map<String, Object> ann(Orgs.GroupMessage m, long userId) {
		Orgs.Org org = Orgs.ORGS.get(m.groupId);
		Map<String, Object> ann = new LinkedHashMap<String, Object>();
		ann.put("groupMessageID", m.id);
		ann.put("sharedGroupMessageID", 0);
		ann.put("sharedType", 0);
		ann.put("groupID", m.groupId);
		ann.put("groupName", org.name);
		ann.put("fromgroupName", org.name);
		ann.put("groupImageId", org.logoImageId);
		ann.put("groupLogoImageID", org.logoImageId);
		ann.put("myUserID", m.userId);
		ann.put("userName", nameOf(m.userId));
		ann.put("usersAvatarPictureID", avatarOf(m.userId));
		ann.put("title", m.title);
		ann.put("msg", m.msg);
		ann.put("messageTime", m.time);
		ann.put("messageType", String.valueOf(m.type));
		ann.put("orignType", String.valueOf(m.type));
		ann.put("imageID", firstImage(m));
		ann.put("informationImageList", images(m.id));
		ann.put("voteInfoList", votes(m.id, userId));
		ann.put("likeCounts", likes(m.id));
		ann.put("reviewCounts", commentCount(m.id));
		ann.put("priority", priority(m.id));
		return ann;
	}

	/** A discussion's vote options as voteInfoList, with their counts and whether the user chose each. */
	static List<Map<String, Object>> votes(long messageId, long userId) {
		List<Map<String, Object>> votes = new ArrayList<Map<String, Object>>();
		List<Option> options = OPTIONS.get(messageId);
		if (options != null) {
			for (Option option : options) {
				Map<String, Object> vote = new LinkedHashMap<String, Object>();
				vote.put("sequenceID", option.number);
				vote.put("imageDescription", option.description);
				vote.put("voteCount", option.voters.size());
				vote.put("tableID", option.tableId);
				vote.put("isVote", option.voters.contains(userId) ? 1 : 0);
				votes.add(vote);
			}
		}
		return votes;
	}

	/** An org's messages of one type that the user sees, pinned first, then newest first, 10 a page. */
	static Object messages(long orgId, long userId, int type, long page) {
		if (!Orgs.ORGS.containsKey(orgId)) {
			return status("error", new ArrayList<Object>());
		}
		List<Orgs.GroupMessage> found = new ArrayList<Orgs.GroupMessage>();
		for (Orgs.GroupMessage m : Orgs.GROUP_MESSAGES.values()) {
			if (m.groupId == orgId && m.type == type && sees(m, userId)) {
				found.add(m);
			}
		}
		sort(found);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Orgs.GroupMessage m : found) {
			items.add(ann(m, userId));
		}
		return page(items, page);
	}

	/** An org's activities that the user sees, newest first, 10 a page, as ActResponse. */
	static Object activities(long orgId, long userId, long page) {
		if (!Orgs.ORGS.containsKey(orgId)) {
			return status("error", new ArrayList<Object>());
		}
		List<Orgs.GroupMessage> found = new ArrayList<Orgs.GroupMessage>();
		for (Orgs.GroupMessage m : Orgs.GROUP_MESSAGES.values()) {
			if (m.groupId == orgId && m.type == 3 && sees(m, userId)) {
				found.add(m);
			}
		}
		sort(found);
		int p = page < 1 ? 1 : (int) page;
		int from = Math.min((p - 1) * PAGE_SIZE, found.size());
		com.telsanix.ResponseBean.ActResponse response = Orgs.actList(found.subList(from, Math.min(from + PAGE_SIZE, found.size())), p,
				(found.size() + PAGE_SIZE - 1) / PAGE_SIZE, found.size());
		for (com.telsanix.ResponseBean.ActResponse.Act act : response.result) {
			act.likeCount = likes(act.activityID);
			act.reviewCount = commentCount(act.activityID);
			act.priority = priority(act.activityID);
		}
		response.status = found.isEmpty() ? "error" : "OK";
		return response;
	}

	/**
	 * The messages of a type (2 news, 3 activities, 8 discussions) whose title or text holds the
	 * key, in one org (groupID) or in all that the user sees, newest first, 10 a page.
	 */
	static Object search(StandInServer.Request r) {
		long userId = r.n("myuserID");
		long orgId = r.query.containsKey("groupID") ? r.n("groupID") : -1;
		long type = r.n("type");
		String key = r.q("searchKey").trim();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		List<Orgs.GroupMessage> found = new ArrayList<Orgs.GroupMessage>();
		for (Orgs.GroupMessage m : Orgs.GROUP_MESSAGES.values()) {
			if (m.type == type && (orgId < 0 || m.groupId == orgId) && sees(m, userId) && !key.isEmpty()
					&& (m.title.contains(key) || m.msg.contains(key))) {
				found.add(0, m);
			}
		}
		for (Orgs.GroupMessage m : found) {
			Orgs.Org org = Orgs.ORGS.get(m.groupId);
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("groupMessageID", String.valueOf(m.id));
			item.put("groupID", String.valueOf(m.groupId));
			item.put("messageGroupID", String.valueOf(m.groupId));
			item.put("groupName", org.name);
			item.put("groupLogoImageID", String.valueOf(org.logoImageId));
			item.put("fromGroupID", String.valueOf(m.groupId));
			item.put("fromGroupImageID", String.valueOf(org.logoImageId));
			item.put("fromgroupName", org.name);
			item.put("sharedType", "0");
			item.put("messageType", String.valueOf(m.type));
			item.put("messageUserID", String.valueOf(m.userId));
			item.put("messageTime", m.time);
			item.put("title", m.title);
			item.put("msg", m.msg);
			item.put("imageId", String.valueOf(firstImage(m)));
			item.put("likeCount", String.valueOf(likes(m.id)));
			item.put("reviewCount", String.valueOf(commentCount(m.id)));
			item.put("isPublic", String.valueOf(m.isPublic));
			item.put("isRequirement", String.valueOf(org.isRequirement));
			if (m.type == 3) {
				item.put("appointmentID", String.valueOf(m.id));
				item.put("address", text(m.address));
				item.put("Place", text(m.address));
				item.put("deadline", text(m.date));
				item.put("inJoinCount", String.valueOf(m.participants.size()));
			}
			items.add(item);
		}
		return page(items, r.n("page"));
	}

	// ---- managing an org's messages (the admin screens send no user: the real server checks none) ----

	/** The org message of that id and type, or null. */
	static Orgs.GroupMessage typed(long messageId, long type) {
		Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get(messageId);
		return m != null && m.type == type ? m : null;
	}

	/** Drops what went with a deleted message (OrgAdmin's DeleteDiscussionOrMessageByID, DeleteCircleMessage). */
	static void forget(long messageId) {
		IMAGES.remove(messageId);
		OPTIONS.remove(messageId);
		PRIORITY.remove(messageId);
		COMMENTS.remove(messageId);
		LIKES.remove(messageId);
		for (int i = COLLECTIONS.size() - 1; i >= 0; i--) {
			if (COLLECTIONS.get(i).messageId == messageId) {
				COLLECTIONS.remove(i);
			}
		}
	}

	/** Pins the message above the others of its org's list, or unpins it (ResponseResult). */
	static Object pin(long orgId, long messageId, long type, boolean pin) {
		Orgs.GroupMessage m = typed(messageId, type);
		if (m == null || m.groupId != orgId) {
			return status("error", "该信息不存在");
		}
		if (pin == PRIORITY.containsKey(m.id)) {
			return status("error", pin ? "该信息已置顶" : "该信息还未置顶");
		}
		if (pin) {
			PRIORITY.put(m.id, nextPin++);
		} else {
			PRIORITY.remove(m.id);
		}
		return status("ok", pin ? "置顶成功" : "已取消置顶");
	}

	/** An image added to a message by its author or an org admin; the reply's message is its table id. */
	static Object addImage(AddInfomationImageList request) {
		Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get((long) request.groupMessageID);
		if (m == null) {
			return message(false, "该信息不存在");
		}
		if (m.userId != request.imageUserID && !Orgs.isAdmin(m.groupId, request.imageUserID)) {
			return message(false, "只有组织管理员才能修改");
		}
		if (!Images.IMAGES.containsKey((long) request.imageID)) {
			return message(false, "图片不存在");
		}
		Image image = addImage(m.id, request.imageID, request.imageUserID, request.imageName, request.imageDescription,
				request.sequenceID);
		return message(true, String.valueOf(image.tableId));
	}

	/** A changed message: title, text, images taken off (by table id, else image id) and put on. */
	static Object change(ChangeGroupAnn request) {
		long userId = request.userID == null ? -1 : request.userID;
		Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get((long) request.groupMessageID);
		if (m == null || m.groupId != request.groupID) {
			return message(false, "该信息不存在");
		}
		if (m.userId != userId && !Orgs.isAdmin(m.groupId, userId)) {
			return message(false, "只有组织管理员才能修改");
		}
		if (Accounts.empty(request.title)) {
			return message(false, "标题不能为空");
		}
		if (request.addImageList != null) {
			for (ImageList image : request.addImageList) {
				if (!Images.IMAGES.containsKey((long) image.imageID)) {
					return message(false, "图片不存在");
				}
			}
		}
		m.title = request.title;
		m.msg = text(request.msg);
		List<Image> images = listOf(IMAGES, m.id);
		if (request.delImageList != null) {
			for (ImageList gone : request.delImageList) {
				for (int i = images.size() - 1; i >= 0; i--) {
					Image image = images.get(i);
					if (gone.tableID > 0 ? image.tableId == gone.tableID : image.imageId == gone.imageID) {
						images.remove(i);
					}
				}
			}
		}
		if (request.addImageList != null) {
			for (ImageList image : request.addImageList) {
				addImage(m.id, image.imageID, image.imageUserID, image.imageName, image.imageDescription, image.sequenceID);
			}
		}
		return message(true, "修改成功");
	}

	// ---- one message: its detail, comments and likes ----

	/** The detail of an org message or a friend-circle post (type 6) as GroupMessageDetailResponse. */
	static Object detail(long messageId) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get(messageId);
		Friends.Post post = m == null ? post(messageId) : null;
		if (m == null && post == null) {
			return status("error", new ArrayList<Object>());
		}
		if (m != null) {
			Orgs.Org org = Orgs.ORGS.get(m.groupId);
			d.put("type", m.type);
			d.put("userID", m.userId);
			d.put("userName", nameOf(m.userId));
			d.put("avatarpictureID", avatarOf(m.userId));
			d.put("groupName", org.name);
			d.put("groupsImageID", org.logoImageId);
			d.put("title", m.title);
			d.put("msg", m.msg);
			d.put("time", m.time);
			d.put("imageId", m.type == 3 ? m.posterImageId : 0);
			d.put("appointmentID", m.type == 3 ? m.id : 0);
			d.put("informationImageList", m.type == 3 ? new ArrayList<Object>() : images(m.id));
			d.put("activityImageList", m.type == 3 ? images(m.id) : new ArrayList<Object>());
			d.put("voteInfoList", votes(m.id, -1));
		} else {
			d.put("type", 6);
			d.put("userID", post.userId);
			d.put("userName", nameOf(post.userId));
			d.put("avatarpictureID", avatarOf(post.userId));
			d.put("groupName", "");
			d.put("groupsImageID", 0);
			d.put("title", post.msg);
			d.put("msg", post.msg);
			d.put("time", post.time.replace('-', '/'));
			d.put("imageId", post.imageId);
			d.put("appointmentID", 0);
			d.put("informationImageList", new ArrayList<Object>());
			d.put("activityImageList", new ArrayList<Object>());
		}
		d.put("likeCount", likes(messageId));
		d.put("reviewCount", commentCount(messageId));
		List<Object> result = new ArrayList<Object>();
		result.add(d);
		return status("OK", result);
	}

	/** The comments on a message, oldest first, as DetailDiscuss ("error" when there are none). */
	static Object comments(long messageId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Comment> comments = COMMENTS.get(messageId);
		if (comments != null) {
			for (Comment c : comments) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("tableID", c.id);
				item.put("userID", c.userId);
				item.put("userName", nameOf(c.userId));
				item.put("usersAvatarPictureID", avatarOf(c.userId));
				item.put("time", c.time);
				item.put("msg", c.msg);
				list.add(item);
			}
		}
		return status(list.isEmpty() ? "error" : "OK", list);
	}

	/** A comment by a user who sees the message. */
	static Object comment(GroupMessageReviewInfo request) {
		long userId = request.userID;
		if (!Accounts.USERS.containsKey(userId)) {
			return message(false, "用户不存在");
		}
		if (!sees(request.groupMessageID, userId)) {
			return message(false, "该信息不存在");
		}
		if (Accounts.empty(request.msg)) {
			return message(false, "评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = nextId++;
		c.messageId = request.groupMessageID;
		c.userId = userId;
		c.msg = request.msg.trim();
		c.time = Orgs.now();
		listOf(COMMENTS, c.messageId).add(c);
		return message(true, "评论成功");
	}

	/** A comment taken off by its author, by an admin of the message's org or by the post's author. */
	static Object uncomment(long commentId, long userId) {
		for (List<Comment> comments : COMMENTS.values()) {
			for (Comment c : comments) {
				if (c.id == commentId) {
					Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get(c.messageId);
					Friends.Post post = m == null ? post(c.messageId) : null;
					if (c.userId != userId && !(m != null && Orgs.isAdmin(m.groupId, userId))
							&& !(post != null && post.userId == userId)) {
						return message(false, "您无权删除该评论");
					}
					comments.remove(c);
					return message(true, "删除成功");
				}
			}
		}
		return message(false, "该评论不存在");
	}

	/** A like of a message the user sees, once (PraiseInfo: the count, or "fail" and why). */
	static Object like(long userId, long messageId) {
		if (!Accounts.USERS.containsKey(userId) || !sees(messageId, userId)) {
			return status("fail", "该动态不存在");
		}
		Friends.Post post = post(messageId);
		Set<Long> likes = post != null ? post.likes : LIKES.get(messageId);
		if (likes == null) {
			likes = new LinkedHashSet<Long>();
			LIKES.put(messageId, likes);
		}
		if (!likes.add(userId)) {
			return status("fail", "已经赞过了");
		}
		return status("ok", String.valueOf(likes.size()));
	}

	static Object likeCount(long messageId) {
		if (!exists(messageId)) {
			return status("fail", "该动态不存在");
		}
		return status("ok", String.valueOf(likes(messageId)));
	}

	// ---- votes ----

	/**
	 * A vote (isSubmit "1") in a vote discussion the user sees, once per user, for options of that
	 * discussion. Replies as VoteInfoListResponse: the
	 * options with their counts, and on a refusal status "error" and why in message.
	 */
	static Object vote(UserVote request) {
		long userId = request.userID;
		Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get((long) request.groupMessageID);
		String why = null;
		List<Option> chosen = new ArrayList<Option>();
		if (!Accounts.USERS.containsKey(userId) || m == null || !sees(m, userId) || !OPTIONS.containsKey(m.id)) {
			why = "该投票不存在";
		} else if (!"1".equals(request.isSubmit)) {
			why = "投票状态不正确";
		} else {
			boolean voted = false;
			for (Option option : OPTIONS.get(m.id)) {
				voted |= option.voters.contains(userId);
			}
			if (voted) {
				why = "您已投过票";
			} else if (request.userVoteList == null || request.userVoteList.isEmpty()) {
				why = "请选择投票选项";
			} else {
				for (VoteInfo info : request.userVoteList) {
					Option found = null;
					for (Option option : OPTIONS.get(m.id)) {
						if (option.tableId == info.VoteID) {
							found = option;
						}
					}
					if (found == null) {
						why = "投票选项不存在";
					} else if (!chosen.contains(found)) {
						chosen.add(found);
					}
				}
			}
		}
		if (why == null) {
			for (Option option : chosen) {
				option.voters.add(userId);
			}
		}
		Map<String, Object> reply = why == null ? status("ok", votes(m.id, userId)) : status("error", new ArrayList<Object>());
		reply.put("message", why == null ? "投票成功" : why);
		reply.put("isSubmit", request.isSubmit);
		return reply;
	}

	// ---- collections ----

	/** A message the user sees, collected once (ResultReponse: the collection's id). */
	static Object collect(long userId, long messageId) {
		if (!Accounts.USERS.containsKey(userId) || !sees(messageId, userId)) {
			return status("error", "该信息不存在");
		}
		for (Collected c : COLLECTIONS) {
			if (c.userId == userId && c.messageId == messageId) {
				return status("error", "您已收藏过该信息");
			}
		}
		Collected c = new Collected();
		c.id = nextId++;
		c.userId = userId;
		c.messageId = messageId;
		c.time = Orgs.now();
		COLLECTIONS.add(c);
		return status("ok", String.valueOf(c.id));
	}

	/** The user's collections, newest first, as MyCollectionResponse (fromType 2, 3, 8 or 6 for a post). */
	static Object collections(long userId) {
		if (!Accounts.USERS.containsKey(userId)) {
			return status("error", new ArrayList<Object>());
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Collected c : COLLECTIONS) {
			Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get(c.messageId);
			Friends.Post post = m == null ? post(c.messageId) : null;
			if (c.userId != userId || (m == null && post == null) || (m != null && !Orgs.ORGS.containsKey(m.groupId))) {
				continue; // another's, or gone with its org
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("collectionID", c.id);
			item.put("groupMessageID", c.messageId);
			if (m != null) {
				Orgs.Org org = Orgs.ORGS.get(m.groupId);
				item.put("fromGroupName", org.name);
				item.put("fromGroupID", String.valueOf(org.id));
				item.put("fromGroupImageID", String.valueOf(org.logoImageId));
				item.put("fromTime", m.time);
				item.put("fromMessage", m.msg);
				item.put("fromType", String.valueOf(m.type));
				item.put("title", m.title);
				item.put("fromUserID", m.userId);
				item.put("avatarimage", avatarOf(m.userId));
				item.put("userName", nameOf(m.userId));
				item.put("appointmentID", m.type == 3 ? m.id : 0);
				item.put("imageID", firstImage(m));
			} else {
				item.put("fromGroupName", "");
				item.put("fromGroupID", "0");
				item.put("fromGroupImageID", "0");
				item.put("fromTime", post.time.replace('-', '/'));
				item.put("fromMessage", post.msg);
				item.put("fromType", "6");
				item.put("title", post.msg);
				item.put("fromUserID", post.userId);
				item.put("avatarimage", avatarOf(post.userId));
				item.put("userName", nameOf(post.userId));
				item.put("appointmentID", 0);
				item.put("imageID", post.imageId);
			}
			list.add(0, item);
		}
		return status("OK", list);
	}

	static Object uncollect(long userId, long collectionId) {
		for (Collected c : COLLECTIONS) {
			if (c.id == collectionId && c.userId == userId) {
				COLLECTIONS.remove(c);
				return status("ok", "删除成功");
			}
		}
		return status("error", "该收藏不存在");
	}

	// ---- my dynamics: the user's own friend-circle posts (Friends) ----

	/** Deletes a post (the call names no user), with its comments and the collections of it. */
	static Object deletePost(long postId) {
		Friends.Post post = post(postId);
		if (post == null) {
			return status("error", "该动态不存在");
		}
		Friends.POSTS.remove(post);
		forget(postId);
		return status("ok", "删除成功");
	}
}
