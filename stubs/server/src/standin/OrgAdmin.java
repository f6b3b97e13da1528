/*
 * Stand-in for the app's server (see StandInServer): the endpoints of org members and administration:
 * the member, admin and expert (达人) lists, adding and removing members, admins and experts, the
 * name a member shows in an org, an org's blacklist, its recommenders, join requests, reports of
 * its messages, and editing and dissolving the org.
 *
 * It builds on the model in Orgs (members and roles, experts, requests, messages) and holds the
 * Orgs class lock in every handler. Where a request names no acting user (SetRoleInGroupS,
 * SetInjoinGroups, CreateUserForUserGroup, UpdateGroupInfo, ...) nobody can be checked.
 */
package standin;

import com.bean.darenlist;
import com.bean.newuser;
import com.telsanix.RequestBean.UpdateGroupInfo;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.JoinApplyResponse;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ReportInfo;
import com.telsanix.ResponseBean.ReportMesageResponse;
import com.telsanix.ResponseBean.UserInterestList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OrgAdmin {

	/** One report of an org's message (MessageReport). */
	static final class Report {
		long id;
		long orgId;
		long userId;
		long messageId;
		int messageType;
		String messageName;
		String reason;
		String time;
		boolean handled;
		/** Once handled: whether the reported message was kept. */
		boolean kept;
	}

	/** The name each member shows in an org (UpdateMyNoteName), by org and user. */
	static final Map<Long, Map<Long, String>> NOTE_NAMES = new LinkedHashMap<Long, Map<Long, String>>();
	/** The members on each org's blacklist; the member lists show them with type 5. */
	static final Map<Long, Set<Long>> BLACKLISTS = new LinkedHashMap<Long, Set<Long>>();
	/** Reports by id, oldest first. */
	static final Map<Long, Report> REPORTS = new LinkedHashMap<Long, Report>();
	/** The ids the admin screens know join requests by: {org, user}, and back. */
	private static final Map<Long, long[]> APPLIES = new LinkedHashMap<Long, long[]>();
	private static final Map<String, Long> APPLY_IDS = new LinkedHashMap<String, Long>();

	private static long nextApplyId = 1;
	private static long nextReportId = 1;

	private OrgAdmin() {
	}

	static void register() {
		put("GetGroupMemberByGroupID", OrgAdmin::members);
		put("GetGroupAllMemberListByGroupID", r -> treeMembers(r.n("groupID"), "", false));
		put("GetAllPatchUsersInGroup", r -> treeMembers(r.n("groupid"), r.q("keyWork").trim(), true));
		put("GetGroupDaRenList", r -> experts(r.n("groupID"), r.q("searchName").trim()));
		put("GetUserGroupName", r -> nameInOrg(r.n("userID"), r.n("groupID")));
		put("UpdateMyNoteName", r -> setNameInOrg(r.n("myuserID"), r.n("groupID"), r.q("newNoteName")));
		put("AddUserForUserGroup", r -> addMember(r.n("myUserID"), r.n("AddUserID"), r.n("groupID")));
		put("CreateUserForUserGroup", r -> createMember(r.json(newuser.class)));
		put("RemoveUserForUserGroup", r -> removeMember(r.n("myUserID"), r.n("DelUserID"), r.n("groupID")));
		put("SetUserInBlackList", r -> blacklist(r.n("userID"), r.n("groupID"), true));
		put("SetUserOutBlackList", r -> blacklist(r.n("userID"), r.n("groupID"), false));
		put("SetRoleInGroupS", r -> setAdmin(r.n("userID"), r.n("groupID"), r.n("roleType"), r.n("status")));
		put("DeleteAdminInGroup", r -> deleteAdmin(r.n("groupID"), r.n("workUserID"), r.n("delUserID")));
		put("AddDaren", r -> addExperts(r.json(darenlist.class)));
		put("CreateDarenForUserGroup", r -> createExpert(r.json(newuser.class)));
		put("DeleteDaren", r -> deleteExperts(r.json(darenlist.class)));
		put("GetRecommenderList", r -> recommenders(r.n("groupid"), r.q("searchName").trim()));
		put("GetInjoinGroupsList", r -> requests(r.n("groupID")));
		put("SetInjoinGroups", r -> decide(r.n("applyID"), r.n("type")));
		put("MessageReport", r -> report(r.json(ReportInfo.class)));
		put("GetMessageReportByGroupID", r -> reports(r.n("groupID"), r.n("type")));
		put("SetMessageReportStatusByGroupID", r -> handleReport(r.n("messageReportID")));
		// the deletes of an activity, news or a discussion, which the report screen calls too
		put("DeleteActivityByID", r -> deleteMessage(r.n("groupMessageID"), 3));
		put("DeleteDiscussionOrMessageByID", r -> deleteMessage(r.n("groupMessageID"), (int) r.n("type")));
		put("UpdateGroupInfo", r -> updateOrg(r.json(UpdateGroupInfo.class)));
		put("DeleteGroupByID", r -> dissolve(r.n("groupID")));
	}

	/** Registers an endpoint that holds the Orgs lock while it runs. */
	private static void put(String name, StandInServer.Endpoint endpoint) {
		StandInServer.ENDPOINTS.put(name, r -> {
			synchronized (Orgs.class) {
				return endpoint.handle(r);
			}
		});
	}

	// ---- helpers ----

	/** The name the user shows in the org: the one they chose there, or their own. */
	static String nameIn(long orgId, long userId) {
		synchronized (Orgs.class) {
			String name = Orgs.mapOf(NOTE_NAMES, orgId).get(userId);
			DetailPerson user = Accounts.USERS.get(userId);
			return name != null ? name : user == null ? "" : user.name;
		}
	}

	/** Whether the user's names in the org hold the words ("" holds every one). */
	static boolean named(long orgId, long userId, String words) {
		DetailPerson user = Accounts.USERS.get(userId);
		String w = words == null ? "" : words.trim();
		return w.isEmpty() || user.name.contains(w) || user.nickName != null && user.nickName.contains(w)
				|| nameIn(orgId, userId).contains(w);
	}

	/**
	 * A member as the member lists give them: type 1 for the creator and the admins, 5 for one on
	 * the org's blacklist, 0 otherwise.
	 */
	static OrgPerson person(long orgId, long userId) {
		synchronized (Orgs.class) {
			DetailPerson user = Accounts.USERS.get(userId);
			Orgs.Role role = Orgs.role(orgId, userId);
			OrgPerson p = new OrgPerson();
			p.userID = (int) userId;
			p.myUserID = (int) userId;
			p.first = user.name;
			p.nickName = user.nickName;
			p.userName = nameIn(orgId, userId);
			p.phone = user.phone;
			p.company = user.company;
			p.firstLetter = "";
			p.avatarpictureID = user.avatarpictureID;
			p.type = Orgs.setOf(BLACKLISTS, orgId).contains(userId) ? 5 : role != null && role != Orgs.Role.MEMBER ? 1 : 0;
			p.belongGroupID = (int) orgId;
			p.belongGroupName = Orgs.ORGS.get(orgId).name;
			p.orgId = (int) orgId;
			return p;
		}
	}

	/** A list in the form the Postall screens read: status "OK" (they compare it exactly) and result. */
	private static OrgPersonResponse personList(boolean ok) {
		OrgPersonResponse response = new OrgPersonResponse();
		response.status = ok ? "OK" : "error";
		response.result = new ArrayList<OrgPerson>();
		return response;
	}

	/** The org and the orgs below it, top first. */
	private static List<Long> tree(long orgId) {
		List<Long> tree = new ArrayList<Long>();
		tree.add(orgId);
		for (int i = 0; i < tree.size(); i++) {
			for (Orgs.Org org : Orgs.ORGS.values()) {
				if (org.parentId == tree.get(i) && org.id != tree.get(i)) {
					tree.add(org.id);
				}
			}
		}
		return tree;
	}

	/** The creator, or an admin; in an internal org any member too (its member screen lets them). */
	private static boolean mayManageMembers(long orgId, long userId) {
		return Orgs.isAdmin(orgId, userId) || Orgs.isMember(orgId, userId) && Orgs.org(orgId).isRequirement != 1;
	}

	private static Map<String, Object> ok(String message) {
		return StandInServer.reply(true, message, message);
	}

	private static Map<String, Object> error(String message) {
		return StandInServer.reply(false, message, message);
	}

	// ---- the people of an org ----

	/** The org's members (creator and admins too); selectType 1 leaves out its experts. */
	static Object members(StandInServer.Request r) {
		long orgId = r.n("groupID");
		OrgPersonResponse response = personList(Orgs.ORGS.containsKey(orgId));
		if (Orgs.ORGS.containsKey(orgId)) {
			for (long userId : Orgs.members(orgId)) {
				if (named(orgId, userId, r.q("searchName"))
						&& !(r.n("selectType") == 1 && Orgs.setOf(Orgs.EXPERTS, orgId).contains(userId))) {
					response.result.add(person(orgId, userId));
				}
			}
		}
		return response;
	}

	/**
	 * The members of the org and of the orgs below it, each with the org they belong to; distinct
	 * people only (their first membership) when searched by keyword (GetAllPatchUsersInGroup).
	 */
	static Object treeMembers(long orgId, String words, boolean distinct) {
		OrgPersonResponse response = personList(Orgs.ORGS.containsKey(orgId));
		if (Orgs.ORGS.containsKey(orgId)) {
			Set<Long> seen = new LinkedHashSet<Long>();
			for (long org : tree(orgId)) {
				for (long userId : Orgs.members(org)) {
					OrgPerson p = person(org, userId);
					if ((named(org, userId, words) || p.phone.contains(words)) && (!distinct || seen.add(userId))) {
						response.result.add(p);
					}
				}
			}
		}
		return response;
	}

	/** The org's experts, in the fields the 达人 grids read. */
	static Object experts(long orgId, String words) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (long userId : Orgs.setOf(Orgs.EXPERTS, orgId)) {
			DetailPerson user = Accounts.USERS.get(userId);
			if (named(orgId, userId, words)) {
				Map<String, Object> expert = new LinkedHashMap<String, Object>();
				expert.put("user_ID", userId);
				expert.put("first", user.name);
				expert.put("nickName", user.nickName);
				expert.put("avatarpictureID", user.avatarpictureID);
				result.add(expert);
			}
		}
		Map<String, Object> reply = StandInServer.reply(Orgs.ORGS.containsKey(orgId), "", result);
		reply.put("status", Orgs.ORGS.containsKey(orgId) ? "OK" : "error");
		return reply;
	}

	static Object nameInOrg(long userId, long orgId) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		boolean member = Orgs.isMember(orgId, userId);
		reply.put("status", member ? "ok" : "error");
		reply.put("groupName", member ? nameIn(orgId, userId) : "");
		return reply;
	}

	static Object setNameInOrg(long userId, long orgId, String name) {
		if (!Orgs.isMember(orgId, userId)) {
			return error("您不是该组织成员");
		}
		if (Accounts.empty(name)) {
			return error("名称不能为空");
		}
		Orgs.mapOf(NOTE_NAMES, orgId).put(userId, name.trim());
		return ok("修改成功");
	}

	// ---- members ----

	static Object addMember(long byUserId, long userId, long orgId) {
		if (Orgs.org(orgId) == null) {
			return error("组织不存在");
		}
		if (!mayManageMembers(orgId, byUserId)) {
			return error("只有组织管理员才能添加成员");
		}
		if (!Accounts.USERS.containsKey(userId)) {
			return error("用户不存在");
		}
		if (Orgs.isMember(orgId, userId)) {
			return error("该用户已是组织成员");
		}
		Orgs.addMember(orgId, userId, Orgs.Role.MEMBER);
		return ok("添加成功");
	}

	/**
	 * A person entered by hand: the registered user with that phone number, or a new user made from
	 * what was entered (name, sex, birth date, phone, intro, avatar, interests).
	 */
	private static Object enteredUser(newuser entered) {
		long orgId = entered == null || entered.groupID == null ? -1 : number(entered.groupID);
		if (Orgs.org(orgId) == null) {
			return error("组织不存在");
		}
		if (Accounts.empty(entered.name)) {
			return error("请输入姓名");
		}
		DetailPerson user = Accounts.empty(entered.phone) ? null : Accounts.byPhone(entered.phone.trim());
		if (user == null) {
			user = Accounts.newUser(entered.phone == null ? "" : entered.phone.trim(), entered.name.trim(), "");
			Accounts.PASSWORDS.put(user.userID, user.phone);
			user.sex = entered.sex == null ? "" : entered.sex;
			user.strBirthDate = entered.birthDate == null ? "" : entered.birthDate;
			user.description = entered.description == null ? "" : entered.description;
			user.avatarpictureID = (int) Math.max(0, number(entered.imgID));
			if (entered.interestList != null && !entered.interestList.isEmpty()) {
				UserInterestList interests = new UserInterestList();
				interests.userID = (int) user.userID;
				interests.interestList = entered.interestList;
				Profile.addInterests(interests);
			}
		}
		return user;
	}

	/** CreateUserForUserGroup: the screen sends no user of its own, so nobody is checked. */
	static Object createMember(newuser entered) {
		Object user = enteredUser(entered);
		if (!(user instanceof DetailPerson)) {
			return user;
		}
		long orgId = number(entered.groupID);
		if (Orgs.isMember(orgId, ((DetailPerson) user).userID)) {
			return error("该用户已是组织成员");
		}
		Orgs.addMember(orgId, ((DetailPerson) user).userID, Orgs.Role.MEMBER);
		return ok("添加成功");
	}

	static Object removeMember(long byUserId, long userId, long orgId) {
		if (Orgs.org(orgId) == null) {
			return error("组织不存在");
		}
		Orgs.Role role = Orgs.role(orgId, userId);
		if (role == null) {
			return error("该用户不是组织成员");
		}
		if (!mayManageMembers(orgId, byUserId) || role != Orgs.Role.MEMBER && !Orgs.isAdmin(orgId, byUserId)) {
			return error("您无权删除该成员");
		}
		if (role == Orgs.Role.CREATOR) {
			return error("创建者不可删除");
		}
		if (byUserId == userId) {
			return error("不能删除自己");
		}
		Orgs.mapOf(Orgs.MEMBERS, orgId).remove(userId);
		Orgs.setOf(BLACKLISTS, orgId).remove(userId);
		Orgs.mapOf(NOTE_NAMES, orgId).remove(userId);
		return ok("删除成功");
	}

	/** SetUserInBlackList / SetUserOutBlackList: the screen sends no user of its own. */
	static Object blacklist(long userId, long orgId, boolean in) {
		if (!Orgs.isMember(orgId, userId)) {
			return error("该用户不是组织成员");
		}
		if (Orgs.role(orgId, userId) == Orgs.Role.CREATOR) {
			return error("创建者不可加入黑名单");
		}
		Set<Long> blacklist = Orgs.setOf(BLACKLISTS, orgId);
		if (in ? !blacklist.add(userId) : !blacklist.remove(userId)) {
			return error(in ? "该成员已在黑名单中" : "该成员不在黑名单中");
		}
		return ok(in ? "已加入黑名单" : "已移出黑名单");
	}

	// ---- admins ----

	/** roleType 3 is an admin; status 1 makes the member one, 0 takes it back. */
	static Object setAdmin(long userId, long orgId, long roleType, long status) {
		Orgs.Role role = Orgs.role(orgId, userId);
		if (Orgs.org(orgId) == null || role == null) {
			return error(Orgs.org(orgId) == null ? "组织不存在" : "该用户不是组织成员");
		}
		if (roleType != 3 || role == Orgs.Role.CREATOR) {
			return error("无法设置该成员的角色");
		}
		if ((status == 1) == (role == Orgs.Role.ADMIN)) {
			return error(status == 1 ? "该成员已是管理员" : "该成员不是管理员");
		}
		Orgs.mapOf(Orgs.MEMBERS, orgId).put(userId, status == 1 ? Orgs.Role.ADMIN : Orgs.Role.MEMBER);
		return ok("设置成功");
	}

	/** Only the creator takes an admin's role away; the admin stays a member. */
	static Object deleteAdmin(long orgId, long byUserId, long userId) {
		if (Orgs.org(orgId) == null) {
			return error("组织不存在");
		}
		if (Orgs.role(orgId, byUserId) != Orgs.Role.CREATOR) {
			return error("只有创建者才能删除管理员");
		}
		if (Orgs.role(orgId, userId) != Orgs.Role.ADMIN) {
			return error(Orgs.role(orgId, userId) == Orgs.Role.CREATOR ? "创建者不可删除" : "该用户不是管理员");
		}
		Orgs.mapOf(Orgs.MEMBERS, orgId).put(userId, Orgs.Role.MEMBER);
		return ok("删除成功");
	}

	// ---- experts (达人) ----

	/** An admin makes members experts. */
	static Object addExperts(darenlist list) {
		if (list == null || Orgs.org(list.groupID) == null) {
			return error("组织不存在");
		}
		if (!Orgs.isAdmin(list.groupID, list.userID)) {
			return error("只有组织管理员才能设置达人");
		}
		List<Long> ids = ids(list.userIDList);
		if (ids.isEmpty()) {
			return error("请选择成员");
		}
		for (long userId : ids) {
			if (!Orgs.isMember(list.groupID, userId)) {
				return error("只有组织成员才能成为达人");
			}
			if (Orgs.setOf(Orgs.EXPERTS, list.groupID).contains(userId)) {
				return error("该成员已是达人");
			}
		}
		Orgs.setOf(Orgs.EXPERTS, list.groupID).addAll(ids);
		return ok("添加成功");
	}

	/** An admin enters an expert by hand. */
	static Object createExpert(newuser entered) {
		long orgId = entered == null || entered.groupID == null ? -1 : number(entered.groupID);
		if (entered != null && Orgs.org(orgId) != null && !Orgs.isAdmin(orgId, number(entered.userID))) {
			return error("只有组织管理员才能设置达人");
		}
		Object user = enteredUser(entered);
		if (!(user instanceof DetailPerson)) {
			return user;
		}
		if (!Orgs.setOf(Orgs.EXPERTS, orgId).add(((DetailPerson) user).userID)) {
			return error("该用户已是达人");
		}
		return ok("添加成功");
	}

	static Object deleteExperts(darenlist list) {
		if (list == null || Orgs.org(list.groupID) == null) {
			return error("组织不存在");
		}
		if (!Orgs.isAdmin(list.groupID, list.userID)) {
			return error("只有组织管理员才能删除达人");
		}
		List<Long> ids = ids(list.userIDList);
		if (ids.isEmpty() || !Orgs.setOf(Orgs.EXPERTS, list.groupID).containsAll(ids)) {
			return error("该用户不是达人");
		}
		Orgs.setOf(Orgs.EXPERTS, list.groupID).removeAll(ids);
		return ok("删除成功");
	}

	/** The ids of a darenlist (Gson reads its raw list's numbers as doubles). */
	private static List<Long> ids(List<?> list) {
		List<Long> ids = new ArrayList<Long>();
		if (list != null) {
			for (Object id : list) {
				ids.add(id instanceof Number ? ((Number) id).longValue() : number(String.valueOf(id)));
			}
		}
		return ids;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	// ---- fans and recommenders ----

	static Object recommenders(long orgId, String words) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (long userId : Orgs.setOf(Orgs.RECOMMENDERS, orgId)) {
			DetailPerson user = Accounts.USERS.get(userId);
			if (words.isEmpty() || user.name.contains(words) || user.nickName != null && user.nickName.contains(words)) {
				Map<String, Object> recommender = new LinkedHashMap<String, Object>();
				recommender.put("userid", userId);
				recommender.put("first", user.name);
				recommender.put("nickName", user.nickName);
				recommender.put("imageid", user.avatarpictureID);
				result.add(recommender);
			}
		}
		Map<String, Object> reply = StandInServer.reply(true, "", result);
		reply.put("status", Orgs.ORGS.containsKey(orgId) ? "OK" : "error");
		return reply;
	}

	// ---- join requests ----

	/** The pending requests to join; status "error" when there are none (the screen then says so). */
	static Object requests(long orgId) {
		JoinApplyResponse response = new JoinApplyResponse();
		response.result = new ArrayList<JoinApplyResponse.ApplyResponse>();
		Orgs.Org org = Orgs.org(orgId);
		if (org != null) {
			for (Map.Entry<Long, String> request : Orgs.mapOf(Orgs.REQUESTS, orgId).entrySet()) {
				String key = orgId + ":" + request.getKey();
				if (!APPLY_IDS.containsKey(key)) {
					APPLY_IDS.put(key, nextApplyId);
					APPLIES.put(nextApplyId++, new long[] { orgId, request.getKey() });
				}
				DetailPerson user = Accounts.USERS.get(request.getKey());
				JoinApplyResponse.ApplyResponse apply = response.new ApplyResponse();
				apply.userApplyID = (int) (long) APPLY_IDS.get(key);
				apply.groupID = (int) orgId;
				apply.groupName = org.name;
				apply.userID = user.userID;
				apply.userName = user.name;
				apply.applName = user.name;
				apply.avatarpictureID = user.avatarpictureID;
				apply.reason = request.getValue();
				apply.note = "";
				apply.applyTime = "";
				apply.processTime = "";
				response.result.add(apply);
			}
		}
		response.status = response.result.isEmpty() ? "error" : "ok";
		return response;
	}

	/** Type 1 lets the person in as a member, type 2 turns the request down. */
	static Object decide(long applyId, long type) {
		long[] apply = APPLIES.get(applyId);
		if (apply == null || !Orgs.hasRequested(apply[0], apply[1])) {
			return error("申请不存在或已处理");
		}
		if (type == 1) {
			Orgs.addMember(apply[0], apply[1], Orgs.Role.MEMBER);
			return ok("已同意加入");
		}
		if (type == 2) {
			Orgs.mapOf(Orgs.REQUESTS, apply[0]).remove(apply[1]);
			return ok("已拒绝申请");
		}
		return error("处理类型无效");
	}

	// ---- reports ----

	static Object report(ReportInfo info) {
		Orgs.GroupMessage message = info == null ? null : Orgs.GROUP_MESSAGES.get((long) info.groupMessageID);
		if (info == null || !Accounts.USERS.containsKey((long) info.userID)) {
			return error("用户不存在");
		}
		if (message == null || message.groupId != info.groupID) {
			return error("该信息不存在");
		}
		if (Accounts.empty(info.msg)) {
			return error("请选择举报原因");
		}
		for (Report other : REPORTS.values()) {
			if (!other.handled && other.userId == info.userID && other.messageId == message.id) {
				return error("您已举报过该信息");
			}
		}
		Report report = new Report();
		report.id = nextReportId++;
		report.orgId = message.groupId;
		report.userId = info.userID;
		report.messageId = message.id;
		report.messageType = message.type;
		report.messageName = Accounts.empty(info.messageName) ? message.title : info.messageName;
		report.reason = info.msg;
		report.time = Orgs.now();
		REPORTS.put(report.id, report);
		return ok("举报成功");
	}

	/**
	 * Type 0: the reports not handled yet; 1: those handled (status 0 when the message was deleted,
	 * 1 when kept). Status "error" when there are none (the screen then says so).
	 */
	static Object reports(long orgId, long type) {
		ReportMesageResponse response = new ReportMesageResponse();
		response.result = new ArrayList<ReportMesageResponse.ReportMessage>();
		for (Report report : REPORTS.values()) {
			if (report.orgId == orgId && report.handled == (type == 1)) {
				DetailPerson user = Accounts.USERS.get(report.userId);
				ReportMesageResponse.ReportMessage m = response.new ReportMessage();
				m.messageReportID = (int) report.id;
				m.myUserID = report.userId;
				m.userName = user.name;
				m.avatarpictureID = user.avatarpictureID;
				m.groupID = (int) orgId;
				m.groupName = Orgs.ORGS.get(orgId).name;
				m.groupMessageID = (int) report.messageId;
				m.groupMessagetype = report.messageType;
				m.title = report.messageName;
				m.msg = report.reason;
				m.time = report.time;
				m.status = report.handled ? (report.kept ? 1 : 0) : 2;
				response.result.add(m);
			}
		}
		response.status = response.result.isEmpty() ? "error" : "ok";
		return response;
	}

	/** The report is handled: its message was kept, or has been deleted first. */
	static Object handleReport(long reportId) {
		Report report = REPORTS.get(reportId);
		if (report == null) {
			return error("举报不存在");
		}
		if (report.handled) {
			return error("该举报已处理");
		}
		report.handled = true;
		report.kept = Orgs.GROUP_MESSAGES.containsKey(report.messageId);
		return ok("处理成功");
	}

	/** An org's message of the type: an activity (3), news (2) or a discussion (8). */
	static Object deleteMessage(long messageId, int type) {
		Orgs.GroupMessage message = Orgs.GROUP_MESSAGES.get(messageId);
		if (message == null || message.type != type) {
			return error("该信息不存在");
		}
		Orgs.GROUP_MESSAGES.remove(messageId);
		News.forget(messageId);
		return ok("删除成功");
	}

	// ---- the org's info ----

	/** The org's info as the edit screen sends it (no user of its own); its name stays. */
	static Object updateOrg(UpdateGroupInfo info) {
		Orgs.Org org = info == null ? null : Orgs.org(info.groupID);
		if (org == null) {
			return error("组织不存在");
		}
		if (Accounts.empty(info.city)) {
			return error("组织所在城市不能为空");
		}
		if (info.daRenDesc != null && info.daRenDesc.trim().length() > 5) {
			return error("达人名称不能超过5字");
		}
		if (info.imageID != 0 && !Images.IMAGES.containsKey((long) info.imageID)) {
			return error("组织标识不存在");
		}
		org.city = info.city;
		org.categoryId = info.categoryID;
		org.isRequirement = info.isRequirement;
		org.address = text(info.address, org.address);
		org.website = text(info.website, org.website);
		org.weixin = text(info.weixin, org.weixin);
		org.weibo = text(info.weibo, org.weibo);
		org.groupPhone = text(info.groupPhone, org.groupPhone);
		org.description = text(info.description, org.description);
		org.daRenDesc = Accounts.empty(info.daRenDesc) ? org.daRenDesc : info.daRenDesc.trim();
		if (info.imageID != 0) {
			org.logoImageId = info.imageID;
		}
		return ok("修改成功");
	}

	private static String text(String sent, String kept) {
		return sent == null ? kept : sent;
	}

	/** A private org (category 10, 私人) is dissolved with the orgs below it and all they hold. */
	static Object dissolve(long orgId) {
		Orgs.Org org = Orgs.org(orgId);
		if (org == null) {
			return error("组织不存在");
		}
		if (org.categoryId != 10) {
			return error(org.name + "非私人组织，不能解散");
		}
		for (long id : tree(orgId)) {
			Orgs.ORGS.remove(id);
			for (Map<Long, ?> map : new Map[] { Orgs.MEMBERS, Orgs.WATCHERS, Orgs.RECOMMENDERS, Orgs.REQUESTS,
					Orgs.EXPERTS, NOTE_NAMES, BLACKLISTS }) {
				map.remove(id);
			}
			for (Iterator<Orgs.GroupMessage> it = Orgs.GROUP_MESSAGES.values().iterator(); it.hasNext();) {
				if (it.next().groupId == id) {
					it.remove();
				}
			}
			for (Iterator<Report> it = REPORTS.values().iterator(); it.hasNext();) {
				if (it.next().orgId == id) {
					it.remove();
				}
			}
		}
		return ok("组织已解散");
	}
}
