/*
 * Receives WeChat share callbacks, leaving all intent handling to the inherited share activity.
 */
package com.evlario.activity.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {

    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
}
