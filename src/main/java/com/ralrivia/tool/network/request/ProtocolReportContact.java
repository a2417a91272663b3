/*
 * Uploads the user's contact details (name, phone, QQ and WeChat), with each setter copying its
 * argument unchanged into the request bean; the server's answer is read as a Boolean.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolReportContact extends ProtocolRequest<Boolean> {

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

    @Override
    protected String getActionName() {
        return "v3UserInfoApi/uploadUserContactInfo";
    }
}
