/*
 * Serves the cached campaign to the page's script as JSON text; once onDestroy has cleared the
 * context, every call returns an empty string.
 */
package com.ralrivia.tool.utils.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ralrivia.base.utils.JSONUtils;
import com.ralrivia.tool.bean.EntityCampaignBean;
import com.ralrivia.tool.helper.config.ConfigHelper;

/**
 * JavaScript bridge of the campaign page, registered as "MPlayActivityJs". The page is loaded
 * without the campaign id and reads the campaign from here.
 */
public class MPlayJs {
    private Context mContext;

    public MPlayJs(Context context) {
        mContext = context;
    }

    /**
     * The cached campaign as JSON text (its description is the rich text to show), or "" when
     * none is cached.
     */
    @JavascriptInterface
    public String getCampaignInfo() {
        // The context is only checked here and never read, so after onDestroy the result is ""
        // even while a campaign is still cached.
        EntityCampaignBean campaign = mContext == null ? null : ConfigHelper.getIns().getCampaignInfo();
        return campaign == null ? "" : JSONUtils.getIns().toJsonString(campaign, EntityCampaignBean.class);
    }

    public void onDestroy() {
        mContext = null;
    }
}
