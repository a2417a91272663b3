/*
 * Submits a real-name check. The name and ID card number are AES-encrypted with a fixed key before
 * going into the request bean, and the request is sent through the client's postForSpec. Any
 * failure reaches the base class as code -1 with a fixed message, dropping the HTTP code and error
 * text.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.bean.OnRequestAction;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.base.utils.AESUtil;
import com.ralrivia.tool.bean.EntityAuthBean;

public class ProtocolAuth extends ProtocolRequest<EntityAuthBean> {

    public void setName(String name) {
        try {
            mRequestBean.realName = AESUtil.encodeSpec(name, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            mRequestBean.realName = name;
        }
    }

    public void setIdCard(String idCard) {
        try {
            mRequestBean.idCard = AESUtil.encodeSpec(idCard, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            mRequestBean.idCard = idCard;
        }
    }

    @Override
    protected void post(String realUrl) {
        HttpClientInst.getIns().postForSpec(realUrl, mPostData, new OnRequestAction() {
            @Override
            public void onRequestSuccess(String data) {
                ProtocolAuth.this.onRequestSuccess(data, false);
            }

            @Override
            public void onRequestFail(int httpResultCode, String errMsg) {
                ProtocolAuth.this.onRequestFail(-1, "网络请求错误");
            }
        });
    }

    @Override
    protected String getActionName() {
        return "realNameAuthApi/auth";
    }
}
