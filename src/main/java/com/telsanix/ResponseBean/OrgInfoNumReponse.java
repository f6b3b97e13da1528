package com.telsanix.ResponseBean;

/**
 * The counts sit directly on the response rather than inside a result list like most responses
 * here.
 */
public class OrgInfoNumReponse {
	public String status;
	// 校友信息：groupMessage_principal_status = 1
	public int informationCount;
	// 活动：groupMessage_status = 0；显示类型 = 2；(校友由于没有置顶活动，置顶活动为0)
	public int activityCount;
	// 分享讨论：显示类型= 4
	public int discussionCount;
	// 推荐：显示类型= 1；置顶状态recommendedStatus= 0（0代表非置顶，1代表置顶）立刻置顶为1，取消置顶后为0
	public int recommendedCount;
}
