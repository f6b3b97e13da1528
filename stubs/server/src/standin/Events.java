/*
 * Stand-in for the app's server (see StandInServer): the endpoints of org activities (events), sign-ups, photos and notes.
 *
 * It builds on the org model (Orgs): an activity is an org message of type 3 (Orgs.GROUP_MESSAGES,
 * created by AddNewGroupActivity, which hands its request to created()); its id is both its
 * groupMessageID and its appointmentID. What the model does not keep is kept here by the
 * activity's id: its place, deadline, cost, people limit, contacts, invitees and the users who
 * signed up (all of whom are its participants in the model), the requests to join it, and the
 * users' notes. Its pictures and photos are images of the message (News.IMAGES), each with a type
 * here: 1 a picture given when it was created, 2 a photo added later. In a public org a sign-up is
 * a request that an admin handles; in an internal one a member signs up at once. Every handler
 * holds the Orgs class lock, as the org model asks.
 */
package standin;

import com.telsanix.RequestBean.ActIconItem;
import com.telsanix.RequestBean.ActIconListRequest;
import com.telsanix.RequestBean.ChangeGroupActivity;
import com.telsanix.RequestBean.ImageList;
import com.telsanix.RequestBean.NoteBean;
import com.telsanix.ResponseBean.ActApplyResponse;
import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.ResponseBean.ApplyInfo;
import com.telsanix.ResponseBean.ContactUserList;
import com.telsanix.ResponseBean.DetailActResponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.GroupActivityImageInfo;
import com.telsanix.ResponseBean.GroupRangeInfo;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.NoteResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Events {

	/** What an activity has beyond the org message. */
	static final class Event {
		String place = "";
		String phoneNum = "";
		String appointName = "";
		/** The sign-up deadline, "yyyy-MM-dd HH:mm", or "" for none. */
		String deadline = "";
		int costType;
		String cost = "";
		/** How many may sign up (0: no limit). */
		int peopleLimit;
		int themeType;
		long restaurantId;
		final List<Long> contacts = new ArrayList<Long>();
		final Set<Long> invitees = new LinkedHashSet<Long>();
		/** The users who signed up (or whose request an admin approved). */
		final Set<Long> joined = new LinkedHashSet<Long>();
	}

	/** A request to join an activity: status 0 waiting, 1 approved, 2 rejected. */
	static final class Apply {
		long id;
		long activityId;
		long userId;
		String reason;
		String note;
		String time;
		String processTime = "";
		int status;
	}

	/** A user's note on a friend (type 1) or an activity (type 2). */
	static final class Note {
		long id;
		long userId;
		int type;
		long targetId;
		String note;
		String time;
	}

	static final Map<Long, Event> EVENTS = new LinkedHashMap<Long, Event>();
	static final Map<Long, Apply> APPLIES = new LinkedHashMap<Long, Apply>();
	static final Map<Long, Note> NOTES = new LinkedHashMap<Long, Note>();
	/** The type of each activity image by its table id in News.IMAGES (1 a picture, 2 a photo). */
	static final Map<Long, Integer> IMAGE_TYPES = new LinkedHashMap<Long, Integer>();
	/** When each activity image was added. */
	static final Map<Long, String> IMAGE_TIMES = new LinkedHashMap<Long, String>();

	private static long nextApplyId = 1;
	private static long nextNoteId = 1;

	private Events() {
	}

	static void register() {
		put("GetDetailActivityInfo", r -> detail(id(r), r.n("inquireUserID")));
		put("GetActivityMemberList", r -> memberList(r.n("appointmentID")));
		put("ADDFollowingWatch", r -> watch(r.n("userID"), id(r), true));
		put("CancelFollowingWatch", r -> watch(r.n("userID"), id(r), false));
		put("ApplyInJoinActivity", r -> apply(r.json(ApplyInfo.class)));
		put("CancelApply", r -> cancelApply(r.n("appointmentID"), r.n("groupID"), r.n("userID")));
		put("GetInjoinActivityList", r -> applies(r.n("activityID")));
		put("SetInjoinActivity", r -> handleApply(r.n("applyID"), r.n("type")));
		put("DeleteUserInActivity", r -> removeMember(r.n("userID"), r.n("appointmentID")));
		put("ChangeActivityInfo", r -> change(r.json(ChangeGroupActivity.class)));
		put("GetMyGroupRoleList", r -> ranges(r.n("userID"), r.n("groupID")));
		put("GetDetailActivityImage", r -> photos(id(r), r.n("inquireUserID")));
		put("AddGroupActivityImage", r -> addPhotos(r.json(GroupActivityImageInfo.class)));
		put("DelGroupActivityImage", r -> deletePhotos(r.json(GroupActivityImageInfo.class)));
		put("GetNote", r -> notes(r.n("userID"), r.n("targetID"), r.n("type")));
		put("AddNote", r -> addNote(r.json(NoteBean.class)));
		put("DelNote", r -> deleteNote(r.n("userID"), r.n("noteID")));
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

	/** The activity's id: its groupMessageID, or its appointmentID (the same number). */
	private static long id(StandInServer.Request r) {
		return r.n("groupMessageID") > 0 ? r.n("groupMessageID") : r.n("appointmentID");
	}

	/** The activity of that id, or null. */
	static Orgs.GroupMessage activity(long id) {
		Orgs.GroupMessage m = Orgs.GROUP_MESSAGES.get(id);
		return m != null && m.type == 3 ? m : null;
	}

	static Event event(long id) {
		Event e = EVENTS.get(id);
		if (e == null) {
			e = new Event();
			EVENTS.put(id, e);
		}
		return e;
	}

	/** The contacts, invitees and those who signed up are the activity's participants in the org model. */
	private static void participants(Orgs.GroupMessage m, Event e) {
		m.participants.clear();
		m.participants.addAll(e.contacts);
		m.participants.addAll(e.invitees);
		m.participants.addAll(e.joined);
	}

	/** When the activity begins. */
	static long start(Orgs.GroupMessage m) {
		return millis(m.date + " " + (Accounts.empty(m.hour) ? "00:00" : m.hour));
	}

	/** "yyyy-MM-dd HH:mm" as milliseconds (0 when it can't be read: long past). */
	private static long millis(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** A day as the app writes it ("2014/05/01" or "2014-05-01") in the model's form. */
	private static String day(String date) {
		return date == null ? "" : date.trim().replace('/', '-').replace('.', '-');
	}

	/** A sign-up deadline as the app sends it (a day and a time) in the model's form, or "". */
	private static String deadline(String date, String time) {
		return Accounts.empty(date) ? "" : day(date) + " " + (Accounts.empty(time) ? "00:00" : time.trim());
	}

	/** A time of the model ("yyyy-MM-dd" and "HH:mm") as the detail gives it: "yyyy/MM/dd HH:mm:ss". */
	private static String shown(String date, String hour) {
		return date.replace('-', '/') + " " + (Accounts.empty(hour) ? "00:00" : hour) + ":00";
	}

	private static Map<String, Object> message(boolean ok, String message) {
		return News.message(ok, message);
	}

	private static ActDetailUser person(long userId, int inviteType, long applyId) {
		DetailPerson user = Accounts.USERS.get(userId);
		ActDetailUser p = new ActDetailUser();
		p.userID = userId;
		p.userName = user == null ? "" : user.name;
		p.avatarpictureID = user == null ? 0 : user.avatarpictureID;
		p.inviteType = inviteType;
		p.userApplyID = (int) applyId;
		return p;
	}

	/** The user's request to join, waiting or approved, or null. */
	private static Apply applyOf(long activityId, long userId, int status) {
		for (Apply a : APPLIES.values()) {
			if (a.activityId == activityId && a.userId == userId && a.status == status) {
				return a;
			}
		}
		return null;
	}

	/** Its people as GetActivityMemberList gives them: contacts and invitees (inviteType 1), then those who signed up (0). */
	private static ArrayList<ActDetailUser> members(Orgs.GroupMessage m, Event e) {
		ArrayList<ActDetailUser> list = new ArrayList<ActDetailUser>();
		for (long userId : e.contacts) {
			list.add(person(userId, 1, 0));
		}
		for (long userId : e.invitees) {
			list.add(person(userId, 1, 0));
		}
		for (long userId : e.joined) {
			Apply a = applyOf(m.id, userId, 1);
			list.add(person(userId, 0, a == null ? 0 : a.id));
		}
		return list;
	}

	/** The activity's images of a type (0: all) as ActIconItem. */
	private static ArrayList<ActIconItem> images(long activityId, int type) {
		ArrayList<ActIconItem> list = new ArrayList<ActIconItem>();
		List<News.Image> images = News.IMAGES.get(activityId);
		if (images != null) {
			for (News.Image image : images) {
				int imageType = typeOf(image);
				if (type == 0 || imageType == type) {
					ActIconItem item = new ActIconItem();
					item.tableID = (int) image.tableId;
					item.ImageID = (int) image.imageId;
					item.type = imageType;
					item.description = image.description;
					item.imageUserID = image.userId;
					item.imageUserName = News.nameOf(image.userId);
					item.sequenceID = image.sequence;
					list.add(item);
				}
			}
		}
		return list;
	}

	private static int typeOf(News.Image image) {
		Integer type = IMAGE_TYPES.get(image.tableId);
		return type == null ? 1 : type;
	}

	/** Adds an image to the activity; false when it is not in the image service. */
	private static boolean addImage(long activityId, ImageList image, long userId, int type) {
		if (!Images.IMAGES.containsKey((long) image.imageID)) {
			return false;
		}
		List<News.Image> images = News.IMAGES.get(activityId);
		int sequence = image.sequenceID != 0 ? image.sequenceID : images == null ? 1 : images.size() + 1;
		News.Image added = News.addImage(activityId, image.imageID, userId, image.imageName, image.imageDescription, sequence);
		IMAGE_TYPES.put(added.tableId, type);
		IMAGE_TIMES.put(added.tableId, Orgs.now());
		return true;
	}

	/** The activity's image of that table id, or null. */
	private static News.Image image(long activityId, long tableId) {
		List<News.Image> images = News.IMAGES.get(activityId);
		if (images != null) {
			for (News.Image image : images) {
				if (image.tableId == tableId) {
					return image;
				}
			}
		}
		return null;
	}

	// ---- create (AddNewGroupActivity, in Orgs) and change ----

	/** What AddNewGroupActivity sent beyond the org message: called by Orgs.addActivity once it stored it. */
	static void created(Orgs.GroupMessage m, NewGroupActivity request) {
		Event e = event(m.id);
		e.place = News.text(request.place);
		e.phoneNum = News.text(request.phoneNum);
		e.appointName = News.text(request.appointName);
		e.deadline = deadline(request.deadlineDate, request.deadlineTime);
		e.costType = request.costType;
		e.cost = News.text(request.cost);
		e.peopleLimit = request.peopleLimit;
		e.themeType = request.themeType;
		e.restaurantId = request.restaurantId;
		m.date = day(m.date);
		addPeople(e.contacts, request.contactUserList);
		List<Long> invitees = new ArrayList<Long>();
		addPeople(invitees, request.inviteUserList);
		for (long userId : invitees) {
			if (!e.contacts.contains(userId)) {
				e.invitees.add(userId);
			}
		}
		participants(m, e);
		if (request.imageList != null) {
			for (ImageList image : request.imageList) {
				addImage(m.id, image, m.userId, 1);
			}
		}
	}

	private static void addPeople(java.util.Collection<Long> to, List<ContactUserList> people) {
		if (people != null) {
			for (ContactUserList p : people) {
				if (Accounts.USERS.containsKey((long) p.userID) && !to.contains((long) p.userID)) {
					to.add((long) p.userID);
				}
			}
		}
	}

	/** An admin changes the activity: its fields, contacts, invitees and pictures (ModifyActActivity). */
	static Object change(ChangeGroupActivity request) {
		Orgs.GroupMessage m = request == null ? null
				: activity(request.groupMessageID > 0 ? request.groupMessageID : request.appointmentID);
		String title = request == null ? null : !Accounts.empty(request.theme) ? request.theme : request.title;
		String error = m == null ? "活动不存在"
				: !Orgs.isAdmin(m.groupId, request.userID) ? "只有组织管理员才能修改活动"
				: Accounts.empty(title) ? "活动名称不能为空"
				: !Accounts.empty(request.date) && millis(day(request.date) + " 00:00") == 0 ? "活动日期无效" : null;
		if (error != null) {
			return News.status("error", error);
		}
		Event e = event(m.id);
		m.title = title.trim();
		m.msg = News.text(request.description);
		if (!Accounts.empty(request.date)) {
			m.date = day(request.date);
		}
		if (!Accounts.empty(request.time)) {
			m.hour = request.time.trim();
		}
		e.deadline = deadline(request.deadlineDate, request.deadlineTime);
		e.place = News.text(request.place);
		m.address = News.text(request.address);
		e.peopleLimit = Math.max(0, request.peopleLimit);
		e.costType = request.costType;
		e.cost = News.text(request.cost);
		m.isPublic = request.IsPublic;
		removePeople(e.contacts, request.delContactUserList);
		addPeople(e.contacts, request.addContactUserList);
		removePeople(e.invitees, request.delInviteUserList);
		addPeople(e.invitees, request.addInviteUserList);
		e.invitees.removeAll(e.contacts);
		participants(m, e);
		// a picture whose caption changed comes as deleted and added again: it keeps its type
		Map<Long, Integer> deletedTypes = new LinkedHashMap<Long, Integer>();
		if (request.delImageList != null) {
			for (ImageList del : request.delImageList) {
				News.Image image = image(m.id, del.tableID);
				if (image != null) {
					deletedTypes.put(image.tableId, typeOf(image));
					News.IMAGES.get(m.id).remove(image);
				}
			}
		}
		if (request.addImageList != null) {
			for (ImageList add : request.addImageList) {
				Integer type = deletedTypes.get((long) add.tableID);
				addImage(m.id, add, add.imageUserID > 0 ? add.imageUserID : request.userID, type == null ? 2 : type);
			}
		}
		return News.status("ok", "修改成功");
	}

	private static void removePeople(java.util.Collection<Long> from, List<ContactUserList> people) {
		if (people != null) {
			for (ContactUserList p : people) {
				from.remove((long) p.userID);
			}
		}
	}

	/** The publish range of a new activity: the org and the orgs below it where the user is an admin. */
	static Object ranges(long userId, long orgId) {
		if (Orgs.org(orgId) == null) {
			return News.status("fail", "组织不存在");
		}
		List<GroupRangeInfo> result = new ArrayList<GroupRangeInfo>();
		List<Long> tree = new ArrayList<Long>();
		tree.add(orgId);
		for (int i = 0; i < tree.size(); i++) {
			Orgs.Org org = Orgs.ORGS.get(tree.get(i));
			if (Orgs.isAdmin(org.id, userId)) {
				GroupRangeInfo range = new GroupRangeInfo();
				range.groupID = (int) org.id;
				range.name = org.name;
				result.add(range);
			}
			for (Orgs.Org sub : Orgs.ORGS.values()) {
				if (sub.parentId == org.id && sub.id != org.id) {
					tree.add(sub.id);
				}
			}
		}
		if (result.isEmpty()) {
			return News.status("fail", "您不是该组织的管理员");
		}
		return News.status("ok", result);
	}

	// ---- see it, follow it ----

	/** The activity as its detail page shows it to the user. */
	static Object detail(long id, long userId) {
		Orgs.GroupMessage m = activity(id);
		DetailActResponse response = new DetailActResponse();
		response.result = new ArrayList<DetailActResponse.DetailAct>();
		if (m == null || !News.sees(m, userId)) {
			response.status = "error";
			return response;
		}
		Orgs.Org org = Orgs.ORGS.get(m.groupId);
		Event e = event(m.id);
		DetailPerson creator = Accounts.USERS.get(m.userId);
		DetailActResponse.DetailAct d = response.new DetailAct();
		d.groupID = (int) m.groupId;
		d.groupName = org.name;
		d.userID = m.userId;
		d.userName = creator == null ? "" : creator.name;
		d.avatarpictureID = creator == null ? 0 : creator.avatarpictureID;
		d.title = m.title;
		d.msg = m.msg;
		d.time = m.time;
		d.bookingTime = shown(m.date, m.hour);
		int space = e.deadline.indexOf(' ');
		d.Deadline = e.deadline.isEmpty() ? "" : shown(e.deadline.substring(0, space), e.deadline.substring(space + 1));
		d.IsPublic = m.isPublic;
		d.AppointmentName = e.appointName;
		d.Place = e.place;
		d.city = m.city;
		d.address = m.address;
		d.likeCount = News.likes(m.id);
		d.status = Integer.parseInt(Orgs.validity(m));
		d.appointmentType = e.themeType;
		d.peopleNum = e.peopleLimit > 0 ? String.valueOf(e.peopleLimit) : "";
		d.CostType = e.costType;
		d.Cost = e.cost;
		d.isRequirement = org.isRequirement;
		d.business_ID = (int) e.restaurantId;
		d.businessName = "";
		d.note = "";
		d.groupMessageType = 3;
		d.watchType = m.watchers.contains(userId) ? 1 : 0;
		d.inJoinType = e.joined.contains(userId) || applyOf(m.id, userId, 0) != null ? 1 : 0;
		d.memberUserList = members(m, e);
		d.contactUserList = new ArrayList<ActDetailUser>();
		StringBuilder phones = new StringBuilder();
		for (long contact : e.contacts) {
			d.contactUserList.add(person(contact, 1, 0));
			DetailPerson user = Accounts.USERS.get(contact);
			if (user != null && !Accounts.empty(user.phone)) {
				phones.append(user.phone).append(",");
			}
		}
		d.phoneNum = !e.phoneNum.isEmpty() ? e.phoneNum : phones.toString();
		d.activityImageList = images(m.id, 0);
		response.status = "ok";
		response.result.add(d);
		return response;
	}

	static Object memberList(long id) {
		Orgs.GroupMessage m = activity(id);
		if (m == null) {
			return News.status("error", new ArrayList<Object>());
		}
		return News.status("ok", members(m, event(m.id)));
	}

	/** Follows (关注) the activity, or stops following it. */
	static Object watch(long userId, long id, boolean watch) {
		Orgs.GroupMessage m = activity(id);
		if (m == null || !Accounts.USERS.containsKey(userId) || !News.sees(m, userId)) {
			return News.status("error", m != null && !Accounts.USERS.containsKey(userId) ? "用户不存在" : "活动不存在");
		}
		if (watch ? !m.watchers.add(userId) : !m.watchers.remove(userId)) {
			return News.status("error", watch ? "您已关注该活动" : "您没有关注该活动");
		}
		return News.status("ok", watch ? "关注成功" : "已取消关注");
	}

	// ---- sign up ----

	/**
	 * Signs the user up. In a public org it is a request that an admin handles; in an internal org
	 * its members sign up at once. Not once the activity began or its deadline passed, nor when
	 * it is full.
	 */
	static Object apply(ApplyInfo info) {
		Orgs.GroupMessage m = info == null ? null : activity(info.groupMessageID > 0 ? info.groupMessageID : info.appointmentID);
		if (m == null) {
			return message(false, "活动不存在");
		}
		long userId = info.userID;
		Orgs.Org org = Orgs.ORGS.get(m.groupId);
		Event e = event(m.id);
		long now = System.currentTimeMillis();
		String error = !Accounts.USERS.containsKey(userId) ? "用户不存在"
				: !News.sees(m, userId) ? "活动不存在"
				: org.isRequirement != 1 && !Orgs.isMember(org.id, userId) ? "只有组织成员才能报名"
				: start(m) < now ? "该活动已结束"
				: !e.deadline.isEmpty() && millis(e.deadline) < now ? "报名已截止"
				: e.contacts.contains(userId) ? "您是该活动的联系人"
				: e.joined.contains(userId) ? "您已报名该活动"
				: applyOf(m.id, userId, 0) != null ? "您已提交申请，请等待审核"
				: e.peopleLimit > 0 && e.joined.size() >= e.peopleLimit ? "报名人数已满" : null;
		if (error != null) {
			return message(false, error);
		}
		if (org.isRequirement == 1) {
			Apply a = new Apply();
			a.id = nextApplyId++;
			a.activityId = m.id;
			a.userId = userId;
			a.reason = News.text(info.reason);
			a.note = News.text(info.note);
			a.time = Orgs.now();
			APPLIES.put(a.id, a);
			return message(true, "申请已提交，请等待管理员审核");
		}
		e.invitees.remove(userId);
		e.joined.add(userId);
		participants(m, e);
		return message(true, "报名成功");
	}

	/** Takes back a waiting request, or the sign-up. */
	static Object cancelApply(long id, long orgId, long userId) {
		Orgs.GroupMessage m = activity(id);
		if (m == null || m.groupId != orgId) {
			return message(false, "活动不存在");
		}
		if (start(m) < System.currentTimeMillis()) {
			return message(false, "该活动已结束");
		}
		Event e = event(m.id);
		Apply waiting = applyOf(m.id, userId, 0);
		if (waiting != null) {
			APPLIES.remove(waiting.id);
			return message(true, "已取消申请");
		}
		if (!e.joined.remove(userId)) {
			return message(false, "您没有报名该活动");
		}
		participants(m, e);
		return message(true, "已取消报名");
	}

	/** The requests to join the activity, oldest first, waiting and handled. */
	static Object applies(long id) {
		ActApplyResponse response = new ActApplyResponse();
		response.result = new ArrayList<ActApplyResponse.ActApply>();
		Orgs.GroupMessage m = activity(id);
		response.status = m == null ? "error" : "ok";
		for (Apply a : APPLIES.values()) {
			if (m != null && a.activityId == m.id) {
				DetailPerson user = Accounts.USERS.get(a.userId);
				ActApplyResponse.ActApply item = response.new ActApply();
				item.userApplyID = (int) a.id;
				item.userID = a.userId;
				item.userName = user == null ? "" : user.name;
				item.avatarpictureID = user == null ? 0 : user.avatarpictureID;
				item.applyTime = a.time;
				item.processTime = a.processTime;
				item.status = a.status;
				item.reason = a.reason;
				item.note = a.note;
				item.appointmentID = (int) m.id;
				item.groupMessageID = (int) m.id;
				response.result.add(item);
			}
		}
		return response;
	}

	/** Type 1 approves a waiting request (the user signs up), 2 rejects it. */
	static Object handleApply(long applyId, long type) {
		Apply a = APPLIES.get(applyId);
		Orgs.GroupMessage m = a == null ? null : activity(a.activityId);
		if (m == null) {
			return message(false, "申请不存在");
		}
		if (a.status != 0) {
			return message(false, "该申请已处理");
		}
		Event e = event(m.id);
		if (type == 1) {
			if (start(m) < System.currentTimeMillis()) {
				return message(false, "该活动已结束");
			}
			if (e.peopleLimit > 0 && e.joined.size() >= e.peopleLimit) {
				return message(false, "报名人数已满");
			}
			e.invitees.remove(a.userId);
			e.joined.add(a.userId);
			participants(m, e);
		} else if (type != 2) {
			return message(false, "操作无效");
		}
		a.status = (int) type;
		a.processTime = Orgs.now();
		return message(true, type == 1 ? "已同意" : "已拒绝");
	}

	/** An admin's screen takes a user who signed up off the activity. */
	static Object removeMember(long userId, long id) {
		Orgs.GroupMessage m = activity(id);
		if (m == null) {
			return message(false, "活动不存在");
		}
		Event e = event(m.id);
		if (!e.joined.remove(userId)) {
			return message(false, "该用户没有报名该活动");
		}
		participants(m, e);
		return message(true, "删除成功");
	}

	// ---- photos ----

	/** The photos added to the activity (not the pictures it was created with). */
	static Object photos(long id, long userId) {
		ActIconListRequest response = new ActIconListRequest();
		response.result = new ArrayList<ActIconListRequest.ActIconList>();
		Orgs.GroupMessage m = activity(id);
		if (m == null || !News.sees(m, userId)) {
			response.status = "error";
			return response;
		}
		for (ActIconItem image : images(m.id, 2)) {
			ActIconListRequest.ActIconList item = response.new ActIconList();
			item.tableID = image.tableID;
			item.activityImageID = image.ImageID;
			item.description = image.description;
			item.userID = image.imageUserID;
			item.userName = image.imageUserName;
			item.avatarpictureID = (int) News.avatarOf(image.imageUserID);
			item.time = IMAGE_TIMES.get((long) image.tableID);
			response.result.add(item);
		}
		response.status = "ok";
		return response;
	}

	/** A member of the activity's org adds photos, each with its caption. */
	static Object addPhotos(GroupActivityImageInfo info) {
		Orgs.GroupMessage m = info == null ? null : activity(info.groupMessageID > 0 ? info.groupMessageID : info.appointmentID);
		if (m == null) {
			return message(false, "活动不存在");
		}
		if (!Orgs.isMember(m.groupId, info.userID)) {
			return message(false, "只有组织成员才能上传照片");
		}
		if (info.imageList == null || info.imageList.isEmpty()) {
			return message(false, "请选择照片");
		}
		for (ImageList image : info.imageList) {
			if (!Images.IMAGES.containsKey((long) image.imageID)) {
				return message(false, "图片不存在");
			}
		}
		for (ImageList image : info.imageList) {
			image.sequenceID = 0;
			addImage(m.id, image, info.userID, 2);
		}
		return message(true, "上传成功");
	}

	/** Deletes photos: the user's own, or any as an admin of the org. */
	static Object deletePhotos(GroupActivityImageInfo info) {
		Orgs.GroupMessage m = info == null ? null : activity(info.groupMessageID > 0 ? info.groupMessageID : info.appointmentID);
		if (m == null || info.imageList == null) {
			return message(false, "活动不存在");
		}
		List<News.Image> found = new ArrayList<News.Image>();
		for (ImageList del : info.imageList) {
			News.Image image = image(m.id, del.tableID);
			if (image == null) {
				return message(false, "照片不存在");
			}
			if (image.userId != info.userID && !Orgs.isAdmin(m.groupId, info.userID)) {
				return message(false, "只能删除自己上传的照片");
			}
			found.add(image);
		}
		News.IMAGES.get(m.id).removeAll(found);
		return message(true, "删除成功");
	}

	// ---- notes ----

	/** The user's own notes on a friend (type 1) or an activity (type 2), newest first. */
	static Object notes(long userId, long targetId, long type) {
		NoteResponse response = new NoteResponse();
		response.result = new ArrayList<NoteResponse.NoteResponseBean>();
		response.status = Accounts.USERS.containsKey(userId) ? "ok" : "error";
		for (Note n : NOTES.values()) {
			if (n.userId == userId && n.type == type && n.targetId == targetId) {
				NoteResponse.NoteResponseBean bean = response.new NoteResponseBean();
				bean.noteID = (int) n.id;
				bean.myUserID = (int) n.userId;
				bean.targetID = (int) n.targetId;
				bean.note = n.note;
				bean.time = n.time;
				response.result.add(0, bean);
			}
		}
		return response;
	}

	static Object addNote(NoteBean bean) {
		if (bean == null || !Accounts.USERS.containsKey((long) bean.userID)) {
			return message(false, "用户不存在");
		}
		Orgs.GroupMessage m = bean.type == 2 ? activity(bean.targetID) : null;
		String error = bean.type == 1 ? !Accounts.USERS.containsKey((long) bean.targetID) ? "该好友不存在" : null
				: bean.type == 2 ? m == null || !News.sees(m, bean.userID) ? "活动不存在" : null
				: "备注类型无效";
		if (error == null && Accounts.empty(bean.note)) {
			error = "备注内容不能为空";
		}
		if (error != null) {
			return message(false, error);
		}
		Note n = new Note();
		n.id = nextNoteId++;
		n.userId = bean.userID;
		n.type = bean.type;
		n.targetId = bean.targetID;
		n.note = bean.note.trim();
		n.time = Orgs.now();
		NOTES.put(n.id, n);
		return message(true, "添加成功");
	}

	static Object deleteNote(long userId, long noteId) {
		Note n = NOTES.get(noteId);
		if (n == null || n.userId != userId) {
			return message(false, "备注不存在");
		}
		NOTES.remove(noteId);
		return message(true, "删除成功");
	}
}
