/*
 * Holds the client's service addresses as string constants. A few full base addresses are
 * assembled from a host and a port. The rest are endpoint paths that begin with a slash and carry
 * no host. Each path takes one of three shapes: a bare operation such as "/GetActivityPopularity",
 * an operation ending in an open query parameter such as "/Logout?userID=", or an operation
 * followed by a fixed segment such as "/Feedback/strFeedbackInfo". There are no methods; every
 * member is a static final field set from literals or their concatenation, so each is a
 * compile-time constant that Java copies into every class reading it, and an edited value only
 * reaches those classes once they are recompiled.
 */
package com.telsanix.util;

public class APPUrl {

    /**
     * Bare operation with no query string; it is referenced by this exact mixed-case field name,
     * unlike the upper-case names used everywhere else.
     */
    public static final String GetNewVersion = "/GetNewVersion";
	/**
	 * Boolean compile-time constant, so any if statement that tests it is settled when the reading
	 * class is compiled; flipping it here does nothing until those readers are rebuilt too.
	 */
	public static final boolean CHECK_PHONE_NUMBER = true;
	/**
	 * Prefix concatenated at compile time into REGISTER_URL, the restaurant, login, city,
	 * profession, industry, interest, search, cuisine and order queries, UPDATE_URL and the two
	 * party submit/update paths, so all of them change together only when this value is edited.
	 */
	public static final String BASE_URL = "";

    /**
     * Scheme and host with no trailing slash, so PORT can be appended directly to form a valid
     * authority.
     */
    private static final String HOST = "http://www.service-host.example";
    /**
     * Keeps its leading colon because BASE joins HOST, PORT and the service path with no
     * separator; a replacement must keep the ":NNNN" form or the address breaks.
     */
    private static final String PORT = ":8080";
    public static final String BASE = HOST + PORT + "/AndroidService.svc";

    /**
     * Holds the same text as HOST, but the two are independent constants, so editing one leaves
     * every address built from the other unchanged.
     */
    private static final String IMAGE_HOST = "http://www.service-host.example";
    /**
     * Same ":NNNN" form as PORT; besides BASE_IMAGE it is also concatenated directly into
     * PARTY_IMAGE_SINGLE.
     */
    private static final String PORT_IMAGE = ":145";
    public static final String BASE_IMAGE = IMAGE_HOST + PORT_IMAGE + "/Items";
    public static final String BASE_IMAGE_NEW = IMAGE_HOST + ":148" + "/Service.svc";
    public static final String IMAGE = BASE_IMAGE + "/Add/";
    /**
     * Same shape as IMAGE: the full image base plus "/UploadAppointmentImage/", ending in a slash.
     */
    public static final String IMAGE_APPOINTMENT = BASE_IMAGE + "/UploadAppointmentImage/";

    //weibo friends list
    public static final String GET_SINA_FRIENDS = "https://api.weibo.com/2/friendships/friends.json";

    // 上传头像
    public static final String USER_AVATAR = BASE_IMAGE + "/UploadUserAvatarImage/";
    // 获取头像
    public static final String USER_AVATAR_GET = BASE_IMAGE + "/GetAvatarImageByID?userID=";

    /**
     * Appending the empty literal leaves BASE_URL's text unchanged, so this constant always equals
     * BASE_URL.
     */
    public static final String UPDATE_URL = BASE_URL + "";

    public static final String GET_AVATAR_IMAGE_BY_ID = "/GetAvatarImageByID?userID=";
    public static final String GET_CHAT_LIST = "/GetMyTalkList?myUserID=";
    public static final String DEL_CHAT_FROM_LIST = "/DelBaseTalkList?baseTalkListID=";

    /**
     * Prefixed by BASE_URL and followed by a fixed "/user" segment, with no query string.
     */
    public static final String REGISTER_URL = BASE_URL + "/RegisteredUsers/user";
    public static final String USER_REVISE_PWD = "/ChangeUserPassWord?userID=";
    /**
     * One open parameter: the phone value goes directly after "=". A second parameter would need
     * its own "&name=" pair, the form PARTY_URL shows.
     */
    public static final String USER_RESET_PWD = "/RestPassword?phone=";

    public static final String RESTAURANT_URL = BASE_URL + "/json1/QueryWay?restaurantId=";

    public static final String RESTAURANT_URL1 = BASE_URL + "/json2/QueryCity?cityname=";

    /**
     * Only the userName key is present in the literal; any further parameter must follow as an
     * "&name=value" pair after the appended name.
     */
    public static final String LOGIN_URL = BASE_URL + "/json7/Login?userName=";

    public static final String CITY_URL = BASE_URL + "/json4/cityanddistrict";

    public static final String PROFESSION_URL = BASE_URL + "/GetProfessionList";

    public static final String INDUSTRY_URL = BASE_URL + "/GetIndustryList";

    public static final String INTEREST_URL = BASE_URL + "/GetInterestList";

    public static final String RESTAURAT_FAV = "/Userfavorite?userID=";

    public static final String RESTAURAT_DEL_FAV = "/DeleteMyFavorite?userID=";

    /**
     * Ends in a bare "?" with no parameter name, so whatever is appended becomes the whole query
     * string, keys included.
     */
    public static final String SEARCH_URL = BASE_URL + "/json/mysqltest?";
    public static final String RESTAURAT_GROUP_BUY = "/GetGroupBuyInformation?cityName=";

    /**
     * Not prefixed by BASE_URL, unlike the json1, json2, json4, json5, json7 and json9 constants;
     * this one and BUSINESS_URL (json10) are the two numbered json paths left relative.
     */
    public static final String COMMENT_URL = "/json8/NetReview?businessName=";

    public static final String COMMENT_SUBMIT_URL = "/ReceiveNetReview/comment";

    public static final String USER_COMMENT = "/GetUserReview?userID=";

    public static final String USER_FIND_FRIEND = "/FindMyFriend?userID=";

    public static final String CUISINE_URL = BASE_URL + "/json5/cuisineX";

    public static final String PARTYS_URL = "/SelectAllAppointment?userID=";

    /**
     * The only path here with two parameters: page is fixed at 1 inside the literal and the userID
     * value goes after the final "=". Another page needs a different string, not this constant.
     */
    public static final String PARTY_URL = "/SelectOneAppointment?page=1&userID=";

    public static final String PARTY_SET_TOP = "/SetCollectionTop?userID=";

    public static final String QUERY_ORDER_URL = BASE_URL + "/json9/QueryOrder?userID=";

    public static final String BUSINESS_URL = "/json10/QueryOrderBusinessName?userID=";

    public static final String ORDER_URL = "/sendBookingInfo/strBookingInfo";

    public static final String USER_FRIEND = "/MyFriendList?userID=";

    public static final String USER_DETAIL = "/GetDetailInfoByPhoneNum?phoneNum=";
    /**
     * Keyed by readUserID, whereas USER_DETAIL above looks a user up by phoneNum; the two
     * operations take different query keys.
     */
    public static final String USER_FRIEND_DETAIL = "/GetDetailInfoByUserID?readUserID=";

    public static final String PARTY_NOTE = "/UserAppointmentNoteInfo/noteInfo";
    public static final String PARTY_MEMBERS_PHONE = "/GetAllMemberPhone?userID=";
    public static final String GET_MY_SUBGROUPID_BY_ROOTGROUPID = "/GetMySubGroupIDByRootGroupID?userID=";
    public static final String GET_MY_TOTAL_MESSAGE = "/GetMyTotalMessage?userID=";
    /**
     * Same text as LIKE_FRIEND_CIRCLE_MSG; they are separate constants, so an edit to one does not
     * carry over to the other.
     */
    public static final String GET_MESSAGE_LIKE = "/GetMessageIDForLike?userID=";
    public static final String ADD_MY_COLLECTION_WITH_MESSAGE = "/ADDMyCollectionWithMessage?userID=";
    /**
     * Same text as GET_MY_COLLECTION_LIST; both must be edited together to move this endpoint.
     */
    public static final String MY_COLLCETION_WITH_MESSAGE = "/MyCollectionWithMessage?userID=";
    public static final String DEL_MY_COLLECTION = "/DelMyCollectionInGroups?userID=";
    public static final String READ_OR_SHARE_MSG = "/IsReadOrShare?groupIDMessageID=";
    public static final String SHARE_INFO = "/SharedInfo?groupMessageID=";
    public static final String PARTY_IMAGE_SINGLE = IMAGE_HOST + PORT_IMAGE + "/Items/GetAppointmentImageByID?planId=";
    public static final String PARTY_IMAGE_ALL = "/GetAppointmentAllImage?userID=";
    public static final String PARTY_COMMENT_ALL = "/GetAppointmentAllReview?planId=";
    public static final String PARTY_COMMENT_SINGLE = "/GetAppointmentReviewByUserID?planId=";
    public static final String PARTY_COMMENT_REVISE = "/UserAppointmentReviewInfo/ReviewInfo";
    public static final String PARTY_DEL_IMAGE = "/DeleteAppointmentImage?userID=";
    public static final String PARTY_MEMBERS = "/GetUserListInAppointment?userID=";
    public static final String PARTY_MEMBERS_1 = "/DeleteUserInAppointment?userID=";
    public static final String PARTY_MEMBERS_2 = "/NewUserInAppointment?planId=";
    public static final String DELETE_APP = "/DeleteAppointment?userID=";

    // 评论餐馆
    public static final String RESTAURAT_IMAGES = "/GetAllBusinessImage?businessID=";
    /**
     * Keyed by businessID, the same leading key as RESTAURAT_IMAGES and RESTAURAT_COMMENT_MY.
     */
    public static final String RESTAURAT_COMMENT_URL = "/GetAllReviewByBusinessID?businessID=";
    public static final String RESTAURAT_COMMENT_MY = "/GetMyReviewWithBusiness?businessID=";

    // USER
    public static final String USER_DELE = "/DeleteFriend?userID=";
    public static final String LOGOUT_URL = "/Logout?userID=";
    public static final String USER_FAVORITE = "/Myfavorite?userID=";
    public static final String FAVORITE_UP = "/SetTop?userID=";
    public static final String USER_PERMISSION = "/GetAllUserSetInfo?userID=";
    public static final String USER_INFORMATION_PERMISSION = "/SetUserInfo?userID=";
    public static final String USER_LOCATION_PERMISSION = "/SetMyPosition?userID=";
    public static final String USER_REVISE_INFO = "/ChangeUserInfo/ChangeUserInfo";
    public static final String PERSON_COORDINATE = "/GetUserCoordinate?userID=";
    public static final String PERSON_COORDINATE_1 = "/SendUserCoordinate?userID=";
    public static final String PERSON_STATUS = "/ChangeUserStatus?userID=";
    /**
     * Ends in a slash with no query, so an appended value becomes a path segment; UPLOAD_IMAGE and
     * UPLOAD_VOICE below end without a slash.
     */
    public static final String POST_IMAGE = "/SendImage/";
    public static final String UPLOAD_IMAGE = "/UpLoadImage";
    public static final String UPLOAD_VOICE = "/UpLoadFile";

    // 新建约客
    public static final String PARTY_SUBMIT_URL = BASE_URL + "/NewAppointment/party";
    /**
     * Prefixed by BASE_URL and ending in a slash, so an appended value forms the final path
     * segment.
     */
    public static final String PARTY_UPDATE_URL = BASE_URL + "/ChangAppointmentInfo/";
    public static final String USER_ADD1 = "/NewFriendFromPhoneBook/friendInfo";
    /**
     * Paired with USER_ADD1: this path takes userID in the query, while that one ends in a fixed
     * friendInfo segment.
     */
    public static final String USER_ADD = "/AddFriend?userID=";

    //add interest
    public static final String USER_INTEREST = "/GetMyInterestList?myuserID=";
    /**
     * Add and delete share the strInfo segment and differ only in the operation name; GET is the
     * query-keyed USER_INTEREST above.
     */
    public static final String USER_ADD_INTEREST = "/AddMyInterestList/strInfo";
    public static final String USER_DEL_INTEREST = "/DelMyInterestList/strInfo";

    //search friend & add
    public static final String SEARCH_FRIEND = "/SearchUser/strInfo";
    public static final String SEARCH_FRIEND_BY_ID = "/SearchUserInfoByID?searchID=";
    public static final String SET_TALK_LIST_READ = "/SetMyTalkListIsRead?myUserID=";
    public static final String DEL_COLLECTION = "/DelCollection?userID=";
    public static final String GET_COLLECTION = "/GetCollection?userID=";

    // friend groups, verification and note names
    public static final String GET_GROUP_FRIENDS = "/MyFriendGroupList?userID=";
    public static final String ADD_FRIEND_GROUP = "/NewMyGroupName?userID=";
    public static final String DEL_FRIEND_GROUP = "/DelMyGroupName?userID=";
    public static final String UPDATE_FRIEND_GROUP = "/UpdateMyGroupMember?myUserID=";
    public static final String GET_VERIFY_ME_FRIEND = "/GetFriendNeedVerifyList?userID=";
    public static final String GET_MY_VERIFY_FRIEND = "/GetMyUserFriendVerifyList?userID=";
    public static final String SEND_FRIEND_VERIFY = "/UserFriendVerify/strInfo";
    /**
     * Leading key is myuserID with a lower-case u, while UPDATE_FRIEND_GROUP uses myUserID; the
     * key text differs in case between these constants and is used exactly as written.
     */
    public static final String VERIFY_FRIEND = "/SetMyUserFriendVerify?myuserID=";
    public static final String CANCLE_FRIEND_VERIFY = "/CancleUserfriendVerify?userID=";
    public static final String CHANGE_FRIEND_NOTE_NAME = "/ChangeFriendNoteName?myuserID=";
    public static final String UPDATE_MY_NOTE_NAME = "/UpdateMyNoteName?myuserID=";

    //发送短信
    public static final String SMS_SEND_USER = "/SendMessageForUser/Info";
    public static final String SMS_SEND_APP = "/SendMessageForAppointment/SMS";
    public static final String SMS_RECEIVE_USER = "/SelectMessageBetween?myUserID=";
    public static final String SMS_NOTICE_APP = "/SelectMessage?userID=";
    public static final String SMS_USER_APP_MSG = "/SelectAppointmentMessageByMyID?userID=";

    public static final String USER_VOTE = "/UserVote?myuserID=";
    /**
     * Same operation name as USER_VOTE, but followed by a strInfo segment instead of a myuserID
     * query.
     */
    public static final String USER_VOTE_POST = "/UserVote/strInfo";

    //兴趣圈
    public static final String GET_FRIEND_CIRCLE_BY_USERID = "/GetCircleMessageListByUserID?userID=";
    public static final String ADD_COLLECTION = "/AddCollection/strCollectionInfo";
    public static final String DELETE_MY_CIRCLE_MESSAGE = "/DeleteCircleMessage?circleMessageID=";

    public static final String SMS_DELETE = "/DelOTOTalkMessage?messageID=";

    //朋友圈
    public static final String GET_MY_FRIEND_CIRCLE_MSG = "/GetCircleMessageList?userID=";
    public static final String GET_MY_CIRCLE_MESSAGE_IMAGE_LIST = "/GetMyCircleMessageImageList?userID=";
    public static final String GET_MY_CIRCLE_MESSAGE = "/GetMyCircleMessage?userID=";
    /**
     * Same text as GET_MESSAGE_LIKE; the two constants are independent.
     */
    public static final String LIKE_FRIEND_CIRCLE_MSG = "/GetMessageIDForLike?userID=";
    public static final String SEND_FRIEND_CIRCLE_MSG = "/AddCircleMessageInfo/strInfo";
    public static final String SHARE_TO_FRIEND_CIRCLE = "/SharedInfoToMSocialContacty?groupMessageID=";

    public static final String USER_IMAGES = "/GetUserAllImage?userID=";
    public static final String GET_NEARBY_PEOPLE = "/GetMyNearbyPeople?myuserID=";
    public static final String USER_CLEAR_LOCATION = "/UpdateMyCoordinate?myuserID=";

    public static final String USER_HISTORY = "/IRecommendUser?myUserID=";
    public static final String USER_HISTORY_GETALL_UNACTIVE = "/GetAllUnAcitvePhoneNum?myUserID=";

    //邀请好友
    public static final String USER_CAPTCHA = "/UsersCaptcha?userphone=";
    /**
     * A full address naming the host with no port, so HTTP's default port 80 applies; it follows
     * neither HOST, PORT nor BASE.
     */
    public static final String INVITE_FRIEND = "http://www.service-host.example/DisplayURL/InvitationURL?UserID=";
    public static final String SEND_EMAIL_CAPTCHA = "/SendEmailFromGmail?emailAddress=";

    public static final String GET_ACTIVITY_POPULARITY = "/GetActivityPopularity";
    public static final String GET_ACTIVITY_BY_USERID = "/GetActivtiyByUserID?userID=";
    public static final String SET_MESSAGE_REPORT_STATUS_BY_GROUPID = "/SetMessageReportStatusByGroupID?messageReportID=";
    public static final String GET_MESSAGE_REPORT_BY_GROUPID = "/GetMessageReportByGroupID?groupID=";
    public static final String SEND_FEEDBACK = "/Feedback/strFeedbackInfo";
    public static final String MESSAGE_REPORT = "/MessageReport/strReportInfo";

    /**
     * Single page key; the page number is appended after "=", unlike PARTY_URL, where the page is
     * fixed in the literal.
     */
    public static final String GET_ALL_GROUP_LIST_ORDER_BY_DATE = "/GetALLGroupListOrderByDateWithPageNum?page=";
    public static final String RANDOM = "/Random?userID=";

    //获取群组热门
    public static final String GET_GROUP_POPULARITY = "/GetGroupPopularity?page=";
    public static final String GET_MEMBER_MESSAGE_LIST = "/GetMemberMessageList?groupID=";
    public static final String QUIT_CHAT_GROUP = "/QuitDiscussionMember?discussionID=";
    public static final String ADD_GROUP_ACTIVITY_IMAGE = "/AddGroupActivityImage/strInfo";
    public static final String DEL_GROUP_ACTIVITY_IMAGE = "/DelGroupActivityImage/strInfo";
    public static final String DEL_GROUP_ACTIVITY_IMAGE_WITH_APPOINTMENT_ID = "/DelGroupActivityImageWithAppointmentID?activityImageID=";
    public static final String ADD_GROUP_MEMBER = "/AddGroupMember/strInfo";
    public static final String UPDATE_GROUP_INFO = "/UpdateGroupInfo/strInfo";

    //获取组织（约客圈子）组织列表 & 粉丝用户列表 & 组织下用户列表
    public static final String GET_ORGNAZITION_ALL_ACT_LIST = "/GetALLActivityList";
    /**
     * Bare path with no query, as is GET_ORGNAZITION_ALL_ACT_LIST above;
     * GET_ALL_GROUP_LIST_ORDER_BY_DATE is the paged form of a related operation.
     */
    public static final String GET_ORGNAZITION_ALL_LIST = "/GetALLGroupList";
    public static final String GET_ORGNAZITION_SUB = "/GetSubGroup?userID=";
    public static final String GET_ORGNAZITION_ROOT = "/GetUserRootGroupList?userID=";
    public static final String GET_ORGNAZITION_ROLE = "/GetUserGroupRole?userID=";
    public static final String GET_ORGNAZITION_COUNT = "/GetGroupRootMemberNum?userID=";
    public static final String GET_ORGNAZITION_SUB_COUNT = "/GetGroupMemberNum?userID=";
    public static final String CREATE_ORG = "/AddGroup/strFileInfo";
    public static final String DELETE_ORG = "/DeleteGroupByID?groupID=";
    /**
     * Same text as UPDATE_GROUP_INFO; moving that endpoint requires editing both constants.
     */
    public static final String UPDATE_ORG_INFO = "/UpdateGroupInfo/strInfo";
    public static final String GET_ORGNAZITION_SUB_MEMBERS = "/GetGroupMemberByGroupID?userID=";
    public static final String GET_ORGNAZITION_ALL_MEMBERS = "/GetGroupAllMemberListByGroupID?userID=";
    /**
     * Differs from GET_ORGNAZITION_ALL_MEMBERS only by the Distinct suffix on the operation; both
     * take userID as the first key.
     */
    public static final String GET_ORGNAZITION_ALL_MEMBERS_DISTINCT = "/GetGroupAllMemberListByGroupIDDistinct?userID=";
    public static final String GET_ORGNAZITION_MEMBER_BY_NAME = "/GetUserInfoInGroup?groupID=";
    /**
     * Same text as SET_ROLE_IN_GROUPS further down.
     */
    public static final String ADD_ORGNAZITION_ADMIN = "/SetRoleInGroupS?userID=";
    public static final String ADD_ORGNAZITION_ANNOUNCEMENT = "/AddGroupAnnouncement/strAnnouncement";
    public static final String CHANGE_ANN_INFO = "/ChangeNotifyORDiscuss/strInfo";
    public static final String ADD_ORG_DISCUSS_OR_NOTIFY = "/AddNotifyORDiscuss/strInfo";
    public static final String GET_ORGNAZITION_VISITORS = "/GetGroupVisitorMembersList?groupID=";
    public static final String GET_ORGNAZITION_FANS = "/GetGroupWatchMembersList?groupID=";
    /**
     * Same text as GET_ADMIN_LIST further down.
     */
    public static final String GET_ORGNAZITION_ADMIN_LIST = "/GetAdminList?groupID=";
    /**
     * Same text as GET_GROUP_INFOMATION_LIST further down.
     */
    public static final String GET_ORGNAZITION_ANN_LIST = "/GetGroupInformationList?groupID=";
    public static final String GET_ORGNAZITION_DETAIL_INFO = "/GetDetailGroupInfoByGroupID?groupID=";
    public static final String GET_ORGNAZITION_INFO_NUM = "/GetTotalNumByGroupID?userID=";
    public static final String GET_ORGNAZITION_MESSAGE = "/GetGroupMessage?groupID=";
    public static final String ADD_ORGNAZITION_MEM_MESSAGE = "/AddReviewForGroup/strInfo";
    public static final String ADD_ORGNAZITION_MESSAGE = "/AddReviewForGroupMessage/strInfo";

    //组织下面活动
    public static final String GET_ALL_ACTIVITY_LIST = "/GetALLActivityList?userID=";
    /**
     * Keyed by groupMessageID, the key shared by GET_GROUPMEG_REVIEW_LIST and
     * GET_VOTE_DETAIL_INFOLIST below.
     */
    public static final String GET_GROUP_DETATIL_MSG = "/GetGroupDetailMsg?groupMessageID=";
    public static final String GET_GROUPMEG_REVIEW_LIST = "/GetGroupMsgReviewList?groupMessageID=";
    public static final String GET_VOTE_DETAIL_INFOLIST = "/GetVoteDetailInfoList?groupMessageID=";
    public static final String ADD_NEW_INFOMATION_IMAGE = "/AddNewInfomationImage/strInfo";

    //组织下面“更多”条目
    public static final String GET_ORGNAZITION_ANNOUNCEMENT = "/GetAnnouncement?myUserID=";
    /**
     * Keyed by rootGroupID rather than the groupID used by the count paths around it.
     */
    public static final String GET_ORGNAZITION_ANNOUNCEMENT_COUNT = "/GetAllAnouncementNum?rootGroupID=";
    public static final String GET_ORG_DISCUSS_COUNT = "/GetGroupDiscussCountByGroupID?groupID=";
    /**
     * Paged form of GET_ORG_DISCUSS_OR_NOTIFY, but with userID as its first key instead of
     * groupID.
     */
    public static final String GET_ORG_DISCUSS_WITH_PAGE = "/GetNoticeOrDiscussByGroupIDWithPageNum?userID=";
    public static final String DELETE_USER_IN_ACTIVITY = "/DeleteUserInActivity?userID=";

    public static final String ADD_USER_FOR_USER_GROUP = "/AddUserForUserGroup?myUserID=";
    public static final String REMOVE_USER_FOR_USER_GROUP = "/RemoveUserForUserGroup?myUserID=";
    public static final String OUT_OF_GROUP = "/OutOfGroup?myUserID=";
    /**
     * The four group counts from here down share one shape, GetGroup...CountByGroupID, with
     * groupID as the only key in the literal.
     */
    public static final String GET_ORG_ADMIN_COUNT = "/GetGroupAdminCountByGroupID?groupID=";
    public static final String GET_ORG_WATCH_COUNT = "/GetGroupWatchCountByGroupID?groupID=";
    public static final String GET_ORG_VISIT_COUNT = "/GetGroupVisitCountByGroupID?groupID=";
    public static final String GET_ORG_MEMBER_COUNT = "/GetGroupMembersCountByGroupID?groupID=";
    public static final String GET_ORG_DISCUSS_OR_NOTIFY = "/GetNoticeOrDiscussByGroupID?groupID=";
    public static final String VISIT_ORGNAZITION = "/GroupVisit?userID=";
    public static final String JOIN_OR_WATCH_ORGNAZITION = "/AddUserAppl?groupID=";
    public static final String CANCLEL_JOIN_GROUP = "/CancelJoinGroup?groupID=";
    public static final String ADD_WATCH_BY_PEOPLE = "/AddWatchByPeople?groupID=";
    public static final String CANCLE_MY_WATCH = "/CancleMyWatch?userID=";
    public static final String GET_MY_WATCH_COUNT = "/GetMyWatchCount?userID=";

    //修改群组权限
    public static final String SET_USER_RECIVE_MESSAGE = "/SetUserIsReciveMessage?userID=";

    //周边搜索
    public static final String USER_HISTORY_GET_ACTIVE_PERSON = "/GetMemberList?myuserID=";
    public static final String USER_HISTORY_GET_USER_POINTS = "/GetTotalPoints?userID=";
    public static final String USER_HISTORY_GET_MEM_POINTS = "/GetMemberPoints?userID=";

    public static final String GET_ORGNAZITION_RECOMMEND = "/GetRecommendList?type=";

    //周边兴趣圈
    public static final String GET_SURROUNDING_INFO = "/GetUserRootGroupListByType?userID=";

    /**
     * Cancel and change of activity info differ only by the operation name; both end in the
     * strInfo segment.
     */
    public static final String CANCLE_CHANGE_ACTIVITY_INFO = "/CancleChangeActivityInfo/strInfo";
    public static final String CHANGE_ACTIVITY_INFO = "/ChangeActivityInfo/strInfo";
    public static final String CHANGGE_ACTIVITY_DETAIL_INFO = "/ChangeActivityDetailInfo/strInfo";
    public static final String ADD_NEW_ACTIVITY_IMAGE = "/AddNewActivityImage/strInfo";

    //用户关系
    public static final String RELATION_COMMON_ISMYFRIEND = "/IsMyFriend?userID=";
    /**
     * The relation checks from IsMyFriend down to SameIndustry all carry userID as the leading
     * key.
     */
    public static final String RELATION_COMMON_FRIEND = "/SameFriend?userID=";
    public static final String RELATION_COMMON_ACTIVITY = "/SameActivity?userID=";
    public static final String RELATION_COMMON_GROUP = "/SameGroup?userID=";
    public static final String RELATION_COMMON_WORK = "/SameWork?userID=";
    public static final String RELATION_COMMON_SCHOOL = "/SameSchool?userID=";
    public static final String RELATION_COMMON_CITY = "/SameCity?userID=";
    public static final String RELATION_COMMON_INDUSTRY = "/SameIndustry?userID=";

    //发布组织
    public static final String GET_ORGNAZITION_CATEGORY_ROOT_GROUP = "/GetGroupCategory?rootCategoryID=";
    /**
     * Keyed by categoryID, while GET_ORGNAZITION_CATEGORY_ROOT_GROUP above takes rootCategoryID;
     * GET_ORGNAZITION_ALUMNUS_AND_FELLOW is a bare path.
     */
    public static final String GET_ORGNAZITION_CATEGORY_GROUP = "/GetGroupListByCategoryID?categoryID=";
    public static final String GET_ORGNAZITION_ALUMNUS_AND_FELLOW = "/GetGroupCategoryForAlumnusAndFellow";

    // group administration and watching
    public static final String DELETE_ADMIN_IN_GROUP = "/DeleteAdminInGroup?groupID=";
    public static final String CHANGE_SUPER_ADMIN_INFO = "/ChangeSuperAdminInfo?groupID=";
    public static final String CANCEL_FOLLOWING_WATCH = "/CancelFollowingWatch?userID=";
    public static final String ADD_FOLLOWING_WATCH = "/ADDFollowingWatch?userID=";
    /**
     * Same text as GET_ORGNAZITION_ADMIN_LIST; the two constants do not follow each other.
     */
    public static final String GET_ADMIN_LIST = "/GetAdminList?groupID=";
    /**
     * Same text as ADD_ORGNAZITION_ADMIN above.
     */
    public static final String SET_ROLE_IN_GROUPS = "/SetRoleInGroupS?userID=";
    public static final String UP_LOAD_IMAGE_FOR_GROUP = "/UploadImageForGroup?groupID=";
    public static final String GET_WATCH_WITH_MY_COUNT = "/GetWatchWithMyCount?userID=";
    public static final String GET_MY_GROUP_ROLE_LIST = "/GetMyGroupRoleList?userID=";
    public static final String GET_MY_GROUP_MEMBER_BELONG_LIST = "/GetMyGroupMemberBelongList?userID=";
    public static final String GET_GROUP_REVIEW = "/GetGroupReview?groupID=";
    /**
     * Same text as GET_ORGNAZITION_MEMBER_BY_NAME above.
     */
    public static final String GET_USER_INFO_GROUP = "/GetUserInfoInGroup?groupID=";
    public static final String SET_OUT_BLACKLIST = "/SetUserOutBlackList?userID=";
    public static final String SET_IN_BLACKLIST = "/SetUserInBlackList?userID=";
    /**
     * Approval is keyed by applyID, the same key SET_IN_JOIN_ACTIVITY uses for activity
     * applications.
     */
    public static final String SET_IN_JION_GROUPS = "/SetInjoinGroups?applyID=";
    public static final String GET_IN_JOIN_GROUP_LIST = "/GetInjoinGroupsList?groupID=";

    // group activities
    public static final String ADD_GROUP_ACTIVITY = "/AddGroupActivity/strInfo";
    public static final String ADD_NEW_GROUP_ACTIVITY = "/AddNewGroupActivity/strInfo";
    public static final String GET_ACT_APPLY_COUNT = "/GetNumberOfApply?appointmentID=";
    public static final String APPLY_IN_JOIN_ACTIVITY = "/ApplyInJoinActivity/strInfo";
    public static final String SET_IN_JOIN_ACTIVITY = "/SetInjoinActivity?applyID=";
    public static final String GET_PAST_GROUP_ACTIVITY_LIST = "/GetPastGroupActivityList?groupID=";
    public static final String GET_ACTIVITY_MEMBERlIST = "/GetActivityMemberList?appointmentID=";
    /**
     * Keyed by activityID, while the apply-count, member-list and cancel paths around it use
     * appointmentID.
     */
    public static final String GET_IN_JOIN_ACTIVITY_LIST = "/GetInjoinActivityList?activityID=";
    public static final String CANCLE_APPLY = "/CancelApply?appointmentID=";
    /**
     * Detail, image and delete operations for an activity all key on groupMessageID.
     */
    public static final String GET_DETAIL_ACTIVITY_INFO = "/GetDetailActivityInfo?groupMessageID=";
    public static final String GET_DETAIL_ACTIVITY_IMAGE = "/GetDetailActivityImage?groupMessageID=";
    public static final String DELETE_ACTIVITY_BY_ID = "/DeleteActivityByID?groupMessageID=";
    public static final String SEARCH_ACT_BY_NAME = "/SearchActivityByInfo?activityName=";

    // group information, notes and likes
    public static final String ADD_INFOMATION = "/AddInformation/strInfo";
    public static final String CHANGE_INFORMATION = "/ChangeInformation/strInfo";
    public static final String DELETE_GROUP_INFORMATION = "/DeleteGroupInformation?groupMessageID=";
    public static final String DELETE_DISCUSSION_OR_MESSAGE_BY_ID = "/DeleteDiscussionOrMessageByID?groupMessageID=";
    /**
     * Same text as GET_ORGNAZITION_ANN_LIST; both must change together to move the endpoint.
     */
    public static final String GET_GROUP_INFOMATION_LIST = "/GetGroupInformationList?groupID=";
    public static final String DEL_GROUP_INFOMATION_IMAGE = "/DelGroupInformationImage?imageID=";
    /**
     * Leading key is infortamtionImageID, spelled exactly as shown; it differs from the imageID
     * key of DEL_GROUP_INFOMATION_IMAGE.
     */
    public static final String DEL_GROUP_INFOMATION_IMAGE_WITH_GROUP_MESSAGEID = "/DelGroupInformationImageWithGroupMessageID?infortamtionImageID=";
    public static final String DEL_RVIEW_MESSAGE = "/DelRviewMessage?groupMessageID=";
    public static final String SET_TOP_FOR_INFOMATION = "/SetTopForInformation?groupID=";
    public static final String CANCLE_SET_TOP_FOR_INFORMATION = "/CancelSetTopForInformation?groupID=";
    public static final String SEARCH_INFO_IN_GROUP_BY_TYPE = "/SearchInfoInGroupByType?myuserID=";
    public static final String SEARCH_ORG_BY_NAME = "/SearchGroupByInfo?groupName=";
    public static final String GET_IMAGE_BY_ID = "/GetImageByID?imageID=";
    /**
     * Same operation as GET_AVATAR_IMAGE_BY_ID but keyed by imageID rather than userID.
     */
    public static final String GET_USER_AVATAR_IMAGE_BY_ID = "/GetAvatarImageByID?imageID=";
    public static final String ADD_NOTE = "/AddNote/strNoteInfo";
    public static final String GET_NOTE = "/GetNote?userID=";
    public static final String DEL_NOTE = "/DelNote?userID=";
    public static final String GET_MY_NOTE_READ_MESSAGE = "/GetMyNotReadMessage?userID=";
    /**
     * Same text as MY_COLLCETION_WITH_MESSAGE above.
     */
    public static final String GET_MY_COLLECTION_LIST = "/MyCollectionWithMessage?userID=";
    public static final String GET_MESSAGE_IS_LIKE = "/GetIsLikeTag?groupMessageID=";
    public static final String GET_MESSAGE_LIKE_COUNT = "/GetMessageIDLikeCount?groupMessageID=";
    /**
     * Like and cancel-like both key on userID first, while the two lookups just above key on
     * groupMessageID.
     */
    public static final String CANCLE_MESSAGE_LIKE = "/CancelMessageIDForLike?userID=";

    // discussion groups
    public static final String CREATE_CHAT_GROUP = "/CreateNewDiscussion/strInfo";
    /**
     * Send and create both end in a strInfo segment with no query; the reads below key on
     * discussionID.
     */
    public static final String SEND_CHAT_GROUP_MESSAGE = "/SendMessageInDiscussion/strInfo";
    public static final String GET_CHAT_GROUP_MESSAGE = "/GetDiscussionInfoByDiscussionID?discussionID=";
    public static final String GET_CHAT_GROUP_DETAIL = "/GetDiscussionDetailsInfoByDiscussionID?discussionID=";
    public static final String UPDATE_DISCUSSION_NAME = "/UpdatDiscussionName?discussionID=";
    public static final String ADD_CHAT_GROUP_MEMBER = "/AddNewDiscussionMember/strInfo";
    public static final String DEL_CHAT_GROUP_MEMBER = "/DeleteDiscussionMember?discussionID=";
    /**
     * Uses the key discussID, shorter than the discussionID key on the other discussion paths.
     */
    public static final String DEL_CHAT_GROUP = "/DeleteDiscussGroupByID?discussID=";

}
