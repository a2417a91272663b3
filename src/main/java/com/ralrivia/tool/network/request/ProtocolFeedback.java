/*
 * Sends user feedback with optional contact details and a picture URL. Each setter copies its
 * argument unchanged into a matching request bean field, so the server receives whatever values
 * were set before the request is sent.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolFeedback extends ProtocolRequest<String> {

    public void setPics(String pic) {
        mRequestBean.picUrl = pic;
    }

    public void setName(String name) {
        mRequestBean.realName = name;
    }

    public void setPhone(String phone) {
        mRequestBean.phone = phone;
    }

    public void setQq(String qq) {
        mRequestBean.qq = qq;
    }

    public void setWechat(String wechat) {
        mRequestBean.wechat = wechat;
    }

    public void setFeedbackContent(String content) {
        mRequestBean.content = content;
    }

    @Override
    protected String getActionName() {
        return "v3FeedbackApi/feedback";
    }
}
