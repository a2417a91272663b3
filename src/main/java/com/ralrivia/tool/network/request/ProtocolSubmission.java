/*
 * Uploads a user's entry for an activity: phone, QQ, a video URL and a screenshot URL. Each setter
 * copies its argument unchanged into the request bean before sending.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolSubmission extends ProtocolRequest<String> {

    public void setPhone(String phone) {
        mRequestBean.phone = phone;
    }

    public void setQq(String qq) {
        mRequestBean.qq = qq;
    }

    public void setUrl(String url) {
        mRequestBean.videoUrl = url;
    }

    public void setScreenShot(String url) {
        mRequestBean.screenShotUrl = url;
    }


    @Override
    protected String getActionName() {
        return "v3ActivityApi/uploadUser";
    }
}
