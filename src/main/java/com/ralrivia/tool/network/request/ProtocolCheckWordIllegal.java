/*
 * Asks the server whether a word is allowed. setWord encrypts the word with AES under a fixed key
 * before storing it, and post sends the prepared body through postForSpec instead of the default
 * path. Success data goes to the base class with caching off; any failure becomes code -1 with a
 * fixed message.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.bean.OnRequestAction;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.base.utils.AESUtil;
import com.ralrivia.tool.bean.CheckStatusBean;

public class ProtocolCheckWordIllegal extends ProtocolRequest<CheckStatusBean> {

    public void setWord(String word) {
        try {
            mRequestBean.word = AESUtil.encodeSpec(word, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            mRequestBean.word = word;
        }
    }

    @Override
    protected void post(String realUrl) {
        HttpClientInst.getIns().postForSpec(realUrl, mPostData, new OnRequestAction() {
            @Override
            public void onRequestSuccess(String data) {
                ProtocolCheckWordIllegal.this.onRequestSuccess(data, false);
            }

            @Override
            public void onRequestFail(int httpResultCode, String errMsg) {
                ProtocolCheckWordIllegal.this.onRequestFail(-1, "网络请求错误");
            }
        });
    }

    @Override
    protected String getActionName() {
        return "wordCheckApi/checkWord";
    }
}
