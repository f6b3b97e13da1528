/*
 * Stand-in for the app's server (see StandInServer): the endpoints of organisations: create, find, browse, home page, join, watch, recommend, leave.
 *
 * The model that the org areas share (OrgAdmin, News, Events build on it): one Org record per org,
 * and static maps from an org's id to its members and their roles, its watchers, its recommenders,
 * its pending join requests and its experts; its messages (news, discussions, activities) in
 * GROUP_MESSAGES. Handlers that change or read the model hold the Orgs class lock.
 */
package standin;

import com.bean.Daren;
import com.bean.Orgcardbean;
import com.bean.fensibean;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.CreateOrgRequest;
import com.telsanix.RequestBean.DiscussOrNotifyRequest;
import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.FriendSubOrgList;
import com.telsanix.ResponseBean.GetOrgcard;
import com.telsanix.ResponseBean.MyOrgActResponse;
import com.telsanix.ResponseBean.NewGroupActivity;
import com.telsanix.ResponseBean.OrgDataCountResponse;
import com.telsanix.ResponseBean.OrgDetailInfoReponse;
import com.telsanix.ResponseBean.OrgInfoNumReponse;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.OrgRecommendResponse;
import com.telsanix.ResponseBean.OrganizationResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Orgs {

	/** The parent id (and root id) that the app sends for an org that is not a sub-org. */
	static final long TOP = 1;

	/** An org member's role. 达人 (experts) are kept apart, in EXPERTS. */
	enum Role {
		CREATOR, ADMIN, MEMBER
	}

	/** One org: the fields of CreateOrgRequest as its creator sent them, and what the app later reads of it. */
	static final class Org {
		long id;
		String name;
		int categoryId;
		String description;
		String city;
		String address;
		String website;
		String weixin;
		String weibo;
		String groupPhone;
		/** What this org calls its experts (达人). */
		String daRenDesc;
		/** TOP, or the org that this one is a sub-org of. */
		long parentId;
		/** The top org of this org's tree (its own id for a top org). */
		long rootId;
		long creatorId;
		/** The logo in the image service (0: none). */
		long logoImageId;
		/** The cover in the image service (0: the app's default). */
		long backgroundImageId;
		/** 1: public; 0: seen only by its members and watchers (CreateOrgActivity's 公开/内部). */
		int isRequirement;
		int isComment;
		int isAdd;
		int type;
		/** "1" for a verified (加V) org; nothing sets it. */
		String isPlusV = "0";
		/** Which fields the business card shows, "1" or "0", under GetGroupBusinessCardSetting's names. */
		final Map<String, String> card = new LinkedHashMap<String, String>();
	}

	/** A message of an org: news (type 2), an activity (type 3) or a discussion (type 8). */
	static final class GroupMessage {
		long id;
		long groupId;
		long userId;
		int type;
		String title;
		String msg;
		/** When it was posted, "yyyy/MM/dd HH:mm:ss". */
		String time;
		int isPublic;
		/** An activity's place and day ("yyyy-MM-dd") and hour ("HH:mm"), city and poster. */
		String address;
		String city;
		String date;
		String hour;
		long posterImageId;
		/** An activity's participants and watchers. */
		final Set<Long> participants = new LinkedHashSet<Long>();
		final Set<Long> watchers = new LinkedHashSet<Long>();
	}

	/** Orgs by id, oldest first. */
	static final Map<Long, Org> ORGS = new LinkedHashMap<Long, Org>();
	/** Each org's members and their roles, in the order they came in. */
	static final Map<Long, Map<Long, Role>> MEMBERS = new LinkedHashMap<Long, Map<Long, Role>>();
	/** Each org's watchers (关注, shown as its fans). */
	static final Map<Long, Set<Long>> WATCHERS = new LinkedHashMap<Long, Set<Long>>();
	/** The users who recommend each org. */
	static final Map<Long, Set<Long>> RECOMMENDERS = new LinkedHashMap<Long, Set<Long>>();
	/** Each org's pending requests to join: user id to the reason given. */
	static final Map<Long, Map<Long, String>> REQUESTS = new LinkedHashMap<Long, Map<Long, String>>();
	/** Each org's experts (达人), whom an admin adds and removes in OrgAdmin. */
	static final Map<Long, Set<Long>> EXPERTS = new LinkedHashMap<Long, Set<Long>>();
	/** Every org's messages by id, oldest first; an activity's id is its message id. */
	static final Map<Long, GroupMessage> GROUP_MESSAGES = new LinkedHashMap<Long, GroupMessage>();

	private static final int PAGE_SIZE = 10;
	private static long nextOrgId = 100;
	private static long nextMessageId = 1;

	private Orgs() {
	}

	static void register() {
		put("AddGroup", Orgs::addGroup);
		put("GetUserRootGroupListByType", Orgs::myOrgs);
		put("GetALLGroupListOrderByDateWithPageNum", r -> orgPage(byNewest(), r.n("page")));
		put("GetGroupPopularity", r -> orgPage(byPopularity(), r.n("page")));
		put("GetGroupListByCategoryID", r -> orgPage(byCategory(r.n("categoryID")), r.n("page")));
		put("SearchGroupByInfo", Orgs::searchOrgs);
		put("GetRecommendList", Orgs::recommendList);
		put("GetDetailGroupInfoByGroupID", Orgs::details);
		put("GetTotalNumByGroupID", Orgs::totals);
		put("GetGroupMembersCountByGroupID", r -> counts(r.n("groupID")));
		put("GetGroupWatchCountByGroupID", r -> counts(r.n("groupID")));
		put("GetGroupDaRenCountAndDaRenDesc", r -> experts(r.n("groupID")));
		put("GetSubGroup", Orgs::subOrgs);
		put("GetGroupWatchMembersList", r -> watchers(r.n("groupID")));
		put("AddUserAppl", Orgs::joinOrWatch);
		put("CancleMyWatch", r -> unwatch(r.n("userID"), r.n("groupID")));
		put("CancelJoinGroup", r -> cancelRequest(r.n("userID"), r.n("groupID")));
		put("OutOfGroup", r -> leave(r.n("myUserID"), r.n("groupID")));
		put("RecommendGroup", r -> recommend(r.n("userid"), r.n("groupid"), r.n("status")));
		put("UploadImageForGroup", r -> setCover(r.n("groupID"), r.n("imageID")));
		put("GetGroupBusinessCard", r -> card(r.n("groupID")));
		put("GetGroupBusinessCardSetting", r -> cardSetting(r.n("groupID")));
		put("EditGroupBusinessCardSetting", r -> editCardSetting(r.json(Orgcardbean.class)));
		put("GetAdminList", r -> admins(r.n("groupID"), r.q("searchName")));
		put("GetGroupInformationListExtend", r -> news(r.n("groupID"), r.n("userID"), r.n("page")));
		put("AddInformation", r -> post(r.json(DiscussOrNotifyRequest.class), true));
		put("AddNotifyORDiscuss", r -> post(r.json(DiscussOrNotifyRequest.class), false));
		put("AddNewGroupActivity", r -> addActivity(r.json(NewGroupActivity.class)));
		put("GetALLActivityList", Orgs::allActivities);
		put("SearchActivityByInfo", Orgs::searchActivities);
		put("GetActivtiyByPeriod", Orgs::myActivities);
	}

	/** Registers an endpoint unless an area registered before this one already has it. */
	private static void put(String name, StandInServer.Endpoint endpoint) {
		if (!StandInServer.ENDPOINTS.containsKey(name)) {
			StandInServer.ENDPOINTS.put(name, endpoint);
		}
	}

	// ---- helpers the org areas share ----

	static synchronized Org org(long id) {
		return ORGS.get(id);
	}

	/** The user's role in the org, or null for a non-member. */
	static synchronized Role role(long orgId, long userId) {
		Map<Long, Role> members = MEMBERS.get(orgId);
		return members == null ? null : members.get(userId);
	}

	static boolean isMember(long orgId, long userId) {
		return role(orgId, userId) != null;
	}

	/** The creator or an admin. */
	static boolean isAdmin(long orgId, long userId) {
		Role role = role(orgId, userId);
		return role == Role.CREATOR || role == Role.ADMIN;
	}

	static synchronized boolean isWatcher(long orgId, long userId) {
		return setOf(WATCHERS, orgId).contains(userId);
	}

	static synchronized boolean hasRequested(long orgId, long userId) {
		return mapOf(REQUESTS, orgId).containsKey(userId);
	}

	/** The org's members' ids, in the order they came in. */
	static synchronized List<Long> members(long orgId) {
		return new ArrayList<Long>(mapOf(MEMBERS, orgId).keySet());
	}

	/** Makes the user a member with the role, ending a pending request or a watch. */
	static synchronized void addMember(long orgId, long userId, Role role) {
		mapOf(MEMBERS, orgId).put(userId, role);
		mapOf(REQUESTS, orgId).remove(userId);
		setOf(WATCHERS, orgId).remove(userId);
	}

	/** Whether a user (-1: nobody logged in) may see the org: a public one, or one they belong to or watch. */
	static synchronized boolean visibleTo(Org org, long userId) {
		return org.isRequirement == 1 || isMember(org.id, userId) || isWatcher(org.id, userId);
	}

	static synchronized <K, V> Map<K, V> mapOf(Map<Long, Map<K, V>> maps, long orgId) {
		Map<K, V> map = maps.get(orgId);
		if (map == null) {
			map = new LinkedHashMap<K, V>();
			maps.put(orgId, map);
		}
		return map;
	}

	static synchronized Set<Long> setOf(Map<Long, Set<Long>> sets, long orgId) {
		Set<Long> set = sets.get(orgId);
		if (set == null) {
			set = new LinkedHashSet<Long>();
			sets.put(orgId, set);
		}
		return set;
	}

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	// ---- create ----

	static synchronized Object addGroup(StandInServer.Request r) {
		CreateOrgRequest request = r.json(CreateOrgRequest.class);
		long userId = request.userID;
		if (!Accounts.USERS.containsKey(userId)) {
			return StandInServer.reply(false, "用户不存在", null);
		}
		if (Accounts.empty(request.name)) {
			return StandInServer.reply(false, "组织名称不能为空", null);
		}
		if (Accounts.empty(request.city)) {
			return StandInServer.reply(false, "组织所在城市不能为空", null);
		}
		Org parent = null;
		if (request.parentID != TOP) {
			parent = ORGS.get((long) request.parentID);
			if (parent == null) {
				return StandInServer.reply(false, "上级组织不存在", null);
			}
			if (!isAdmin(parent.id, userId)) {
				return StandInServer.reply(false, "只有组织管理员才能创建子组织", null);
			}
		}
		for (Org other : ORGS.values()) {
			if (other.parentId == (parent == null ? TOP : parent.id) && other.name.equals(request.name.trim())) {
				return StandInServer.reply(false, "该组织名称已存在", null);
			}
		}
		Org org = new Org();
		org.id = nextOrgId++;
		org.name = request.name.trim();
		org.categoryId = request.categoryId;
		org.description = text(request.description);
		org.city = request.city;
		org.address = text(request.address);
		org.website = text(request.website);
		org.weixin = text(request.weixin);
		org.weibo = text(request.weibo);
		org.groupPhone = text(request.groupPhone);
		org.daRenDesc = Accounts.empty(request.daRenDesc) ? "达人" : request.daRenDesc;
		org.parentId = parent == null ? TOP : parent.id;
		org.rootId = parent == null ? org.id : parent.rootId;
		org.creatorId = userId;
		org.logoImageId = request.logoImageID;
		org.isRequirement = request.isRequirement;
		org.isComment = request.isComment;
		org.isAdd = request.isAdd;
		org.type = request.type;
		for (String field : new String[] { "description", "address", "groupPhone", "weiXin", "weiBo", "webSiteLink" }) {
			org.card.put(field, "1");
		}
		ORGS.put(org.id, org);
		addMember(org.id, userId, Role.CREATOR);
		if (request.memberUserList != null) {
			for (ContactUserList member : request.memberUserList) {
				if (member.userID != userId && Accounts.USERS.containsKey((long) member.userID)) {
					addMember(org.id, member.userID, Role.MEMBER);
				}
			}
		}
		return StandInServer.reply(true, String.valueOf(org.id), null);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	// ---- lists of orgs ----

	/** An org as the lists show it. */
	static synchronized OrganizationResponse.Organization listed(OrganizationResponse response, Org org) {
		OrganizationResponse.Organization o = response.new Organization();
		o.groupID = (int) org.id;
		o.groupName = org.name;
		o.firstLetter = "";
		o.description = org.description;
		o.address = org.address;
		o.parentId = (int) org.parentId;
		o.rootID = (int) org.rootId;
		o.memberCount = mapOf(MEMBERS, org.id).size();
		o.watchCount = setOf(WATCHERS, org.id).size();
		o.imageId = (int) org.logoImageId;
		o.smallImageId = (int) org.logoImageId;
		o.isPlusV = org.isPlusV;
		GroupMessage last = null;
		for (GroupMessage m : GROUP_MESSAGES.values()) {
			if (m.groupId == org.id && m.isPublic == 1) {
				last = m;
			}
		}
		if (last != null) {
			o.groupMessageID = (int) last.id;
			o.groupMessageTime = last.time;
			o.groupMessageType = last.type;
			o.groupMessageTitle = last.title;
		}
		return o;
	}

	static OrganizationResponse orgList(List<Org> orgs, int page, int totalPages, int total) {
		OrganizationResponse response = new OrganizationResponse();
		response.status = "ok";
		response.result = new ArrayList<OrganizationResponse.Organization>();
		for (Org org : orgs) {
			response.result.add(listed(response, org));
		}
		response.page = page;
		response.totalPageNum = totalPages;
		response.total = total;
		return response;
	}

	/** One page (from 1) of the orgs. */
	static OrganizationResponse orgPage(List<Org> orgs, long page) {
		int p = page < 1 ? 1 : (int) page;
		int from = Math.min((p - 1) * PAGE_SIZE, orgs.size());
		int to = Math.min(from + PAGE_SIZE, orgs.size());
		return orgList(orgs.subList(from, to), p, (orgs.size() + PAGE_SIZE - 1) / PAGE_SIZE, orgs.size());
	}

	/** The public orgs, newest first. */
	static synchronized List<Org> byNewest() {
		List<Org> orgs = new ArrayList<Org>();
		for (Org org : ORGS.values()) {
			if (org.isRequirement == 1) {
				orgs.add(0, org);
			}
		}
		return orgs;
	}

	/** The public orgs by members and watchers, the most first (the newest first among equals). */
	static synchronized List<Org> byPopularity() {
		List<Org> orgs = byNewest();
		Collections.sort(orgs, new Comparator<Org>() {
			public int compare(Org a, Org b) {
				return popularity(b) - popularity(a);
			}
		});
		return orgs;
	}

	static synchronized int popularity(Org org) {
		return mapOf(MEMBERS, org.id).size() + setOf(WATCHERS, org.id).size();
	}

	static synchronized List<Org> byCategory(long categoryId) {
		List<Org> orgs = new ArrayList<Org>();
		for (Org org : byNewest()) {
			if (org.categoryId == categoryId) {
				orgs.add(org);
			}
		}
		return orgs;
	}

	/** Worktype 0: the orgs the user watches; 1: those they joined; 2: those they created; 3: those they recommend. */
	static synchronized Object myOrgs(StandInServer.Request r) {
		long userId = r.n("userID");
		long worktype = r.n("worktype");
		if (!Accounts.USERS.containsKey(userId)) {
			OrganizationResponse response = orgList(new ArrayList<Org>(), 1, 0, 0);
			response.status = "error";
			return response;
		}
		List<Org> orgs = new ArrayList<Org>();
		for (Org org : ORGS.values()) {
			Role role = role(org.id, userId);
			if (worktype == 0 ? isWatcher(org.id, userId)
					: worktype == 1 ? role == Role.ADMIN || role == Role.MEMBER
					: worktype == 3 ? setOf(RECOMMENDERS, org.id).contains(userId) : role == Role.CREATOR) {
				orgs.add(org);
			}
		}
		return orgList(orgs, 1, 1, orgs.size());
	}

	/** Orgs whose name holds the words, in a category if one is given, that the user may see. */
	static synchronized Object searchOrgs(StandInServer.Request r) {
		String words = r.q("groupName").trim();
		long userId = r.n("userID");
		long categoryId = r.n("categoryID");
		List<Org> orgs = new ArrayList<Org>();
		for (Org org : ORGS.values()) {
			if (!words.isEmpty() && org.name.contains(words) && visibleTo(org, userId)
					&& (categoryId <= 0 || org.categoryId == categoryId)) {
				orgs.add(org);
			}
		}
		return orgList(orgs, 1, 1, orgs.size());
	}

	/**
	 * Type 1: the recommended orgs, the most recommended first; type 2: the activities of those orgs,
	 * the most followed first; type 0 (the carousel): the three most recommended orgs.
	 */
	static synchronized Object recommendList(StandInServer.Request r) {
		long type = r.n("type");
		String city = r.q("city");
		List<Org> orgs = new ArrayList<Org>();
		for (Org org : byNewest()) {
			if (!setOf(RECOMMENDERS, org.id).isEmpty() && (city.isEmpty() || city.equals(org.city))) {
				orgs.add(org);
			}
		}
		Collections.sort(orgs, new Comparator<Org>() {
			public int compare(Org a, Org b) {
				return setOf(RECOMMENDERS, b.id).size() - setOf(RECOMMENDERS, a.id).size();
			}
		});
		OrgRecommendResponse response = new OrgRecommendResponse();
		response.status = "ok";
		response.recType = (int) type;
		response.result = new ArrayList<OrgRecommendResponse.OrgRecommend>();
		if (type == 2) {
			List<GroupMessage> acts = new ArrayList<GroupMessage>();
			for (Org org : orgs) {
				acts.addAll(activitiesOf(org.id));
			}
			Collections.sort(acts, new Comparator<GroupMessage>() {
				public int compare(GroupMessage a, GroupMessage b) {
					return b.participants.size() + b.watchers.size() - a.participants.size() - a.watchers.size();
				}
			});
			for (GroupMessage act : acts) {
				OrgRecommendResponse.OrgRecommend rec = response.new OrgRecommend();
				rec.groupID = (int) act.groupId;
				rec.itemType = 3;
				rec.itemID = (int) act.id;
				rec.name = act.title;
				rec.imageId = (int) act.posterImageId;
				rec.activityImageId = (int) act.posterImageId;
				rec.recommendType = 2;
				rec.isPlusV = ORGS.get(act.groupId).isPlusV;
				response.result.add(rec);
			}
		} else {
			for (Org org : type == 0 && orgs.size() > 3 ? orgs.subList(0, 3) : orgs) {
				OrgRecommendResponse.OrgRecommend rec = response.new OrgRecommend();
				rec.groupID = (int) org.id;
				rec.itemType = 1;
				rec.itemID = (int) org.id;
				rec.name = org.name;
				rec.imageId = (int) org.logoImageId;
				rec.smallImageId = (int) org.logoImageId;
				rec.activityImageId = (int) (org.backgroundImageId != 0 ? org.backgroundImageId : org.logoImageId);
				rec.recommendType = type == 0 ? 0 : 1;
				rec.isPlusV = org.isPlusV;
				response.result.add(rec);
			}
		}
		return response;
	}

	// ---- an org's home page ----

	/**
	 * The org as its home page shows it to the user. userInGroupType: "" none, "0" a watcher, "4" a
	 * pending request, "1" a member; userType: 4 for the creator, 2 for an admin, 0 otherwise.
	 */
	static synchronized Object details(StandInServer.Request r) {
		Org org = ORGS.get(r.n("groupID"));
		long userId = r.n("userID");
		OrgDetailInfoReponse response = new OrgDetailInfoReponse();
		response.result = new ArrayList<OrgDetailInfoReponse.OrgDetailInfo>();
		if (org == null) {
			response.status = "error";
			return response;
		}
		OrgDetailInfoReponse.OrgDetailInfo d = response.new OrgDetailInfo();
		d.id = (int) org.id;
		d.name = org.name;
		d.description = org.description;
		d.city = org.city;
		d.address = org.address;
		d.parentID = (int) org.parentId;
		d.rootID = (int) org.rootId;
		d.categoryid = org.categoryId;
		d.ownerid = (int) org.creatorId;
		d.imageId = (int) org.logoImageId;
		d.smallImageId = (int) org.logoImageId;
		d.activityimageId = (int) org.backgroundImageId;
		d.backgroundImageID = (int) org.backgroundImageId;
		d.weixin = org.weixin;
		d.weibo = org.weibo;
		d.website = org.website;
		d.groupPhone = org.groupPhone;
		d.isPlusV = org.isPlusV;
		d.isRequirement = org.isRequirement;
		d.recommendedStatus = setOf(RECOMMENDERS, org.id).contains(userId) ? "1" : "0";
		Role role = role(org.id, userId);
		d.userInGroupId = role == null ? "" : String.valueOf(userId);
		d.userInGroupType = role != null ? "1" : hasRequested(org.id, userId) ? "4" : isWatcher(org.id, userId) ? "0" : "";
		d.userType = role == Role.CREATOR ? 4 : role == Role.ADMIN ? 2 : 0;
		response.status = "ok";
		response.result.add(d);
		return response;
	}

	static synchronized Object totals(StandInServer.Request r) {
		long orgId = r.n("groupID");
		OrgInfoNumReponse response = new OrgInfoNumReponse();
		if (!ORGS.containsKey(orgId)) {
			response.status = "error";
			return response;
		}
		for (GroupMessage m : GROUP_MESSAGES.values()) {
			if (m.groupId == orgId) {
				if (m.type == 2) {
					response.informationCount++;
				} else if (m.type == 3) {
					response.activityCount++;
				} else if (m.type == 8) {
					response.discussionCount++;
				}
			}
		}
		response.recommendedCount = setOf(RECOMMENDERS, orgId).size();
		response.status = "ok";
		return response;
	}

	static synchronized Object counts(long orgId) {
		OrgDataCountResponse response = new OrgDataCountResponse();
		response.result = new ArrayList<OrgDataCountResponse.OrgDataCount>();
		if (!ORGS.containsKey(orgId)) {
			response.status = "error";
			return response;
		}
		OrgDataCountResponse.OrgDataCount count = response.new OrgDataCount();
		count.groupMemberCount = mapOf(MEMBERS, orgId).size();
		count.groupWatchCount = setOf(WATCHERS, orgId).size();
		for (Role role : mapOf(MEMBERS, orgId).values()) {
			if (role != Role.MEMBER) {
				count.groupAdminCount++;
			}
		}
		response.status = "ok";
		response.result.add(count);
		return response;
	}

	static synchronized Object experts(long orgId) {
		Daren daren = new Daren();
		Org org = ORGS.get(orgId);
		daren.status = org == null ? "error" : "ok";
		daren.count = org == null ? "0" : String.valueOf(setOf(EXPERTS, orgId).size());
		daren.daRenDesc = org == null ? "" : org.daRenDesc;
		return daren;
	}

	/** The org's sub-orgs (groupID), or those of a tree's top org (groupRootID). */
	static synchronized Object subOrgs(StandInServer.Request r) {
		long parentId = r.query.containsKey("groupID") ? r.n("groupID") : r.n("groupRootID");
		FriendSubOrgList response = new FriendSubOrgList();
		response.result = new ArrayList<FriendSubOrgList.SubGroup>();
		if (!ORGS.containsKey(parentId)) {
			response.status = "error";
			return response;
		}
		response.orgId = (int) parentId;
		for (Org org : ORGS.values()) {
			if (org.parentId == parentId && org.id != parentId) {
				FriendSubOrgList.SubGroup sub = response.new SubGroup();
				sub.rootGroupID = (int) org.id;
				sub.rootGroupName = org.name;
				sub.groupMemberCount = mapOf(MEMBERS, org.id).size();
				sub.isComment = org.isComment;
				sub.isAdd = org.isAdd;
				sub.type = org.type;
				sub.imageId = (int) org.logoImageId;
				sub.midImageId = (int) org.logoImageId;
				sub.smallImageId = (int) org.logoImageId;
				sub.description = org.description;
				sub.status = isMember(org.id, r.n("userID")) ? 1 : 0;
				response.result.add(sub);
			}
		}
		response.status = response.result.isEmpty() ? "error" : "ok";
		return response;
	}

	static synchronized Object watchers(long orgId) {
		fensibean response = new fensibean();
		response.result = new ArrayList<fensibean.fensi>();
		response.status = ORGS.containsKey(orgId) ? "ok" : "error";
		for (long userId : setOf(WATCHERS, orgId)) {
			DetailPerson user = Accounts.USERS.get(userId);
			fensibean.fensi fan = response.new fensi();
			fan.myUserID = String.valueOf(userId);
			fan.avatarpictureID = String.valueOf(user.avatarpictureID);
			fan.nickName = user.nickName;
			fan.first = user.name;
			response.result.add(fan);
		}
		response.total = response.result.size();
		return response;
	}

	/** The org's news (type 2), newest first, 10 a page; an internal one only for its members. */
	static synchronized Object news(long orgId, long userId, long page) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Org org = ORGS.get(orgId);
		if (org == null) {
			reply.put("status", "error");
			return reply;
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (GroupMessage m : GROUP_MESSAGES.values()) {
			if (m.groupId == orgId && m.type == 2 && (m.isPublic == 1 || isMember(orgId, userId))) {
				Map<String, Object> ann = new LinkedHashMap<String, Object>();
				DetailPerson author = Accounts.USERS.get(m.userId);
				ann.put("groupMessageID", m.id);
				ann.put("groupID", orgId);
				ann.put("groupName", org.name);
				ann.put("groupImageId", org.logoImageId);
				ann.put("groupLogoImageID", org.logoImageId);
				ann.put("myUserID", m.userId);
				ann.put("userName", author == null ? "" : author.name);
				ann.put("title", m.title);
				ann.put("msg", m.msg);
				ann.put("messageTime", m.time);
				ann.put("messageType", String.valueOf(m.type));
				items.add(0, ann);
			}
		}
		int p = page < 1 ? 1 : (int) page;
		int from = Math.min((p - 1) * PAGE_SIZE, items.size());
		reply.put("status", "OK");
		reply.put("result", items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
		reply.put("page", p);
		reply.put("total", items.size());
		reply.put("totalPageNum", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return reply;
	}

	// ---- join, watch, recommend, leave ----

	/** WorkType 1: a request to join (ResultReponse); 0: watch the org (ResponseMessage). */
	static synchronized Object joinOrWatch(StandInServer.Request r) {
		long orgId = r.n("groupID");
		long userId = r.n("userID");
		Org org = ORGS.get(orgId);
		if (org == null || !Accounts.USERS.containsKey(userId)) {
			return StandInServer.reply(false, org == null ? "组织不存在" : "用户不存在", null);
		}
		if (isMember(orgId, userId)) {
			return StandInServer.reply(false, "您已是该组织成员", null);
		}
		if (r.n("workType") == 1) {
			if (hasRequested(orgId, userId)) {
				return StandInServer.reply(false, "您已申请加入该组织", null);
			}
			mapOf(REQUESTS, orgId).put(userId, r.q("reason"));
			return StandInServer.reply(true, "申请已提交", "申请已提交");
		}
		if (!setOf(WATCHERS, orgId).add(userId)) {
			return StandInServer.reply(false, "您已关注该组织", null);
		}
		return StandInServer.reply(true, "关注成功", null);
	}

	static synchronized Object unwatch(long userId, long orgId) {
		if (!setOf(WATCHERS, orgId).remove(userId)) {
			return StandInServer.reply(false, "您没有关注该组织", null);
		}
		return StandInServer.reply(true, "已取消关注", null);
	}

	static synchronized Object cancelRequest(long userId, long orgId) {
		if (mapOf(REQUESTS, orgId).remove(userId) == null) {
			return StandInServer.reply(false, "没有待审核的申请", "没有待审核的申请");
		}
		return StandInServer.reply(true, "已取消申请", "已取消申请");
	}

	/** A member leaves; the creator can't. */
	static synchronized Object leave(long userId, long orgId) {
		Role role = role(orgId, userId);
		if (role == null) {
			return StandInServer.reply(false, "您不是该组织成员", null);
		}
		if (role == Role.CREATOR) {
			return StandInServer.reply(false, "创建者不能退出组织", null);
		}
		mapOf(MEMBERS, orgId).remove(userId);
		return StandInServer.reply(true, "已退出组织", null);
	}

	/** Status 1 recommends the org, 0 takes the recommendation back; the app shows result. */
	static synchronized Object recommend(long userId, long orgId, long status) {
		if (!ORGS.containsKey(orgId) || !Accounts.USERS.containsKey(userId)) {
			return StandInServer.reply(false, "推荐失败", "推荐失败");
		}
		Set<Long> recommenders = setOf(RECOMMENDERS, orgId);
		if (status == 1 ? !recommenders.add(userId) : !recommenders.remove(userId)) {
			return StandInServer.reply(false, status == 1 ? "您已推荐过该组织" : "您没有推荐该组织",
					status == 1 ? "您已推荐过该组织" : "您没有推荐该组织");
		}
		return StandInServer.reply(true, "", status == 1 ? "推荐成功" : "已取消推荐");
	}

	/** The cover: an image already uploaded to the image service. */
	static synchronized Object setCover(long orgId, long imageId) {
		Org org = ORGS.get(orgId);
		if (org == null || !Images.IMAGES.containsKey(imageId)) {
			return StandInServer.reply(false, org == null ? "组织不存在" : "图片不存在", null);
		}
		org.backgroundImageId = imageId;
		return StandInServer.reply(true, "", null);
	}

	// ---- the business card ----

	static synchronized Object card(long orgId) {
		GetOrgcard response = new GetOrgcard();
		response.result = new ArrayList<GetOrgcard.orgcard>();
		Org org = ORGS.get(orgId);
		if (org == null) {
			response.status = "error";
			return response;
		}
		GetOrgcard.orgcard card = response.new orgcard();
		card.description = shown(org, "description", org.description);
		card.address = shown(org, "address", org.address);
		card.groupPhone = shown(org, "groupPhone", org.groupPhone);
		card.WeiXin = shown(org, "weiXin", org.weixin);
		card.WeiBo = shown(org, "weiBo", org.weibo);
		card.WebSiteLink = shown(org, "webSiteLink", org.website);
		card.imageId = String.valueOf(org.logoImageId);
		card.backgroundImageID = String.valueOf(org.backgroundImageId);
		card.activity_image_Id = String.valueOf(org.backgroundImageId);
		response.status = "ok";
		response.result.add(card);
		return response;
	}

	private static String shown(Org org, String field, String value) {
		return "1".equals(org.card.get(field)) ? value : "";
	}

	static synchronized Object cardSetting(long orgId) {
		Org org = ORGS.get(orgId);
		if (org == null) {
			return StandInServer.reply(false, "组织不存在", null);
		}
		Map<String, Object> reply = StandInServer.reply(true, "", Collections.singletonList(org.card));
		reply.put("status", "OK");
		return reply;
	}

	static synchronized Object editCardSetting(Orgcardbean bean) {
		Org org = ORGS.get(bean.GroupID == null ? -1 : Long.parseLong(bean.GroupID.trim()));
		if (org == null) {
			return StandInServer.reply(false, "组织不存在", null);
		}
		String[][] fields = { { "description", bean.Description }, { "address", bean.address },
				{ "groupPhone", bean.GroupPhone }, { "weiXin", bean.Weixin }, { "weiBo", bean.WeiBo },
				{ "webSiteLink", bean.WebSiteLink } };
		for (String[] field : fields) {
			if (!"1".equals(field[1]) && !"0".equals(field[1])) {
				return StandInServer.reply(false, "设置无效", null);
			}
		}
		for (String[] field : fields) {
			org.card.put(field[0], field[1]);
		}
		return StandInServer.reply(true, "设置成功", null);
	}

	/**
	 * The creator and the admins whose names hold searchName, as OrgPerson; status "OK", as the
	 * member screens (Postall) compare it exactly.
	 */
	static synchronized Object admins(long orgId, String searchName) {
		OrgPersonResponse response = new OrgPersonResponse();
		response.result = new ArrayList<OrgPerson>();
		response.status = ORGS.containsKey(orgId) ? "OK" : "error";
		for (Map.Entry<Long, Role> member : mapOf(MEMBERS, orgId).entrySet()) {
			if (member.getValue() != Role.MEMBER && OrgAdmin.named(orgId, member.getKey(), searchName)) {
				DetailPerson user = Accounts.USERS.get(member.getKey());
				OrgPerson person = new OrgPerson();
				person.userID = (int) user.userID;
				person.myUserID = (int) user.userID;
				person.first = user.name;
				person.nickName = user.nickName;
				person.userName = OrgAdmin.nameIn(orgId, user.userID);
				person.phone = user.phone;
				person.company = user.company;
				person.avatarpictureID = user.avatarpictureID;
				person.type = 1;
				// the app reads 0 as the creator (群主), who may not be removed
				person.isSuperAdminType = member.getValue() == Role.CREATOR ? 0 : 1;
				person.belongGroupID = (int) orgId;
				person.orgId = (int) orgId;
				response.result.add(person);
			}
		}
		return response;
	}

	// ---- an org's messages: news, discussions and activities ----

	/** News (AddInformation) by an admin; a discussion (AddNotifyORDiscuss) by a member. */
	static synchronized Object post(DiscussOrNotifyRequest request, boolean news) {
		long userId = request.userID == null ? -1 : request.userID;
		if (!ORGS.containsKey((long) request.groupID)) {
			return StandInServer.reply(false, "组织不存在", null);
		}
		if (news ? !isAdmin(request.groupID, userId) : !isMember(request.groupID, userId)) {
			return StandInServer.reply(false, news ? "只有组织管理员才能发布资讯" : "只有组织成员才能发起讨论", null);
		}
		if (Accounts.empty(request.title)) {
			return StandInServer.reply(false, "标题不能为空", null);
		}
		String refused = News.refused(request); // its images and vote options
		if (refused != null) {
			return StandInServer.reply(false, refused, null);
		}
		GroupMessage m = new GroupMessage();
		m.id = nextMessageId++;
		m.groupId = request.groupID;
		m.userId = userId;
		m.type = request.type;
		m.title = request.title;
		m.msg = text(request.msg);
		m.time = now();
		m.isPublic = request.ispublic;
		GROUP_MESSAGES.put(m.id, m);
		News.posted(m, request);
		return StandInServer.reply(true, String.valueOf(m.id), null);
	}

	/** An activity of an org, by one of its admins; the contacts chosen take part. */
	static synchronized Object addActivity(NewGroupActivity request) {
		Org org = ORGS.get((long) request.groupID);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		String error = org == null ? "组织不存在"
				: !isAdmin(org.id, request.userID) ? "只有组织管理员才能发布活动"
				: Accounts.empty(request.theme) ? "活动名称不能为空" : null;
		if (error != null) {
			reply.put("status", "error");
			reply.put("result", error);
			return reply;
		}
		GroupMessage act = new GroupMessage();
		act.id = nextMessageId++;
		act.groupId = org.id;
		act.userId = request.userID;
		act.type = 3;
		act.title = request.theme;
		act.msg = text(request.description);
		act.time = now();
		act.isPublic = request.IsPublic;
		act.address = text(request.address);
		act.city = Accounts.empty(request.city) ? org.city : request.city;
		act.date = text(request.date);
		act.hour = text(request.time);
		act.posterImageId = request.posterImageID;
		if (request.contactUserList != null) {
			for (com.telsanix.ResponseBean.ContactUserList contact : request.contactUserList) {
				act.participants.add((long) contact.userID);
			}
		}
		GROUP_MESSAGES.put(act.id, act);
		Events.created(act, request); // its contacts, invitees, pictures and the rest
		reply.put("status", "ok");
		reply.put("result", "活动发布成功"); // the app shows it
		reply.put("activityID", act.id);
		return reply;
	}

	static synchronized List<GroupMessage> activitiesOf(long orgId) {
		List<GroupMessage> acts = new ArrayList<GroupMessage>();
		for (GroupMessage m : GROUP_MESSAGES.values()) {
			if (m.type == 3 && m.groupId == orgId) {
				acts.add(m);
			}
		}
		return acts;
	}

	/** The public activities of the orgs the user may see, newest first. */
	static synchronized List<GroupMessage> visibleActivities(long userId) {
		List<GroupMessage> acts = new ArrayList<GroupMessage>();
		for (GroupMessage m : GROUP_MESSAGES.values()) {
			if (m.type == 3 && (m.isPublic == 1 || isMember(m.groupId, userId))
					&& visibleTo(ORGS.get(m.groupId), userId)) {
				acts.add(0, m);
			}
		}
		return acts;
	}

	/** "1" not begun, "2" today, "3" over. */
	static String validity(GroupMessage act) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int c = act.date.compareTo(today);
		return c > 0 ? "1" : c == 0 ? "2" : "3";
	}

	static ActResponse actList(List<GroupMessage> acts, int page, int totalPages, int total) {
		ActResponse response = new ActResponse();
		response.status = "ok";
		response.result = new ArrayList<ActResponse.Act>();
		for (GroupMessage m : acts) {
			Org org = ORGS.get(m.groupId);
			DetailPerson creator = Accounts.USERS.get(m.userId);
			ActResponse.Act a = response.new Act();
			a.activityID = (int) m.id;
			a.appointmentID = (int) m.id;
			a.groupID = String.valueOf(m.groupId);
			a.groupName = org.name;
			a.groupLogoImageID = (int) org.logoImageId;
			a.groupImageID = String.valueOf(org.logoImageId);
			a.title = m.title;
			a.setMsg(m.msg);
			a.city = m.city;
			a.activityCity = "";
			a.address = m.address;
			a.time = m.date;
			a.bookingTime = m.date + " " + (m.hour.isEmpty() ? "00:00" : m.hour) + ":00";
			a.valid = validity(m);
			a.numberPeople = m.participants.size();
			a.watchCount = m.watchers.size();
			a.userID = m.userId;
			a.ownerUserID = (int) m.userId;
			a.userName = creator == null ? "" : creator.name;
			a.imageId = (int) m.posterImageId;
			a.strdistance = "";
			response.result.add(a);
		}
		response.page = page;
		response.totalPageNum = totalPages;
		response.total = total;
		return response;
	}

	/** Type 1: newest first; 2: the most followed first; 4: those in the city. */
	static synchronized Object allActivities(StandInServer.Request r) {
		long type = r.n("type");
		String city = r.q("city");
		List<GroupMessage> acts = visibleActivities(r.n("userID"));
		if (type == 4) {
			List<GroupMessage> local = new ArrayList<GroupMessage>();
			for (GroupMessage m : acts) {
				if (!city.isEmpty() && city.equals(m.city)) {
					local.add(m);
				}
			}
			acts = local;
		} else if (type == 2) {
			Collections.sort(acts, new Comparator<GroupMessage>() {
				public int compare(GroupMessage a, GroupMessage b) {
					return b.participants.size() + b.watchers.size() - a.participants.size() - a.watchers.size();
				}
			});
		}
		int p = r.n("page") < 1 ? 1 : (int) r.n("page");
		int from = Math.min((p - 1) * PAGE_SIZE, acts.size());
		return actList(acts.subList(from, Math.min(from + PAGE_SIZE, acts.size())), p,
				(acts.size() + PAGE_SIZE - 1) / PAGE_SIZE, acts.size());
	}

	static synchronized Object searchActivities(StandInServer.Request r) {
		String words = r.q("activityName").trim();
		List<GroupMessage> found = new ArrayList<GroupMessage>();
		for (GroupMessage m : visibleActivities(r.n("userID"))) {
			if (!words.isEmpty() && m.title.contains(words)) {
				found.add(m);
			}
		}
		return actList(found, 1, 1, found.size());
	}

	/**
	 * The user's activities: type 1 those they created, 2 those they watch, 3 those they take part
	 * in (and did not create); datePeriod 1 those not over yet, 2 those over, 0 all; searchName
	 * filters by title.
	 */
	static synchronized Object myActivities(StandInServer.Request r) {
		long userId = r.n("userID");
		long type = r.n("type");
		long period = r.n("datePeriod");
		String words = r.q("searchName").trim();
		MyOrgActResponse response = new MyOrgActResponse();
		response.result = new ArrayList<MyOrgActResponse.ActItem>();
		if (!Accounts.USERS.containsKey(userId)) {
			response.status = "error";
			return response;
		}
		for (GroupMessage m : GROUP_MESSAGES.values()) {
			boolean mine = type == 1 ? m.userId == userId
					: type == 2 ? m.watchers.contains(userId) : m.participants.contains(userId) && m.userId != userId;
			if (m.type == 3 && mine && (period == 0 || (period == 2) == "3".equals(validity(m))) && m.title.contains(words)) {
				MyOrgActResponse.ActItem item = response.new ActItem();
				item.appointmentID = (int) m.id;
				item.groupMessageID = (int) m.id;
				item.groupID = (int) m.groupId;
				item.title = m.title;
				item.msg = m.msg;
				item.address = m.address;
				item.city = m.city;
				item.time = m.date + " " + m.hour;
				item.peoplelNum = m.participants.size() + "人参加";
				item.likeCount = m.watchers.size();
				item.imageId = (int) m.posterImageId;
				item.avatarpictureID = (int) m.posterImageId;
				item.myUserID = userId;
				response.result.add(0, item);
			}
		}
		response.status = "ok";
		return response;
	}
}
