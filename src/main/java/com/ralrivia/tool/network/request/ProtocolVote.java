/*
 * Casts a vote for one item by id, sending the prepared body through postForSpec rather than the
 * base class's default path. Success data passes to the base handler with caching off. Any failure
 * is reported as code -1 with a fixed message, discarding the HTTP code and error text.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.bean.OnRequestAction;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolVote extends ProtocolRequest<String> {

    public void setId(String id) {
        mRequestBean.id = id;
    }

    @Override
    protected void post(String realUrl) {
        HttpClientInst.getIns().postForSpec(realUrl, mPostData, new OnRequestAction() {
            @Override
            public void onRequestSuccess(String data) {
                ProtocolVote.this.onRequestSuccess(data, false);
            }

            @Override
            public void onRequestFail(int httpResultCode, String errMsg) {
                ProtocolVote.this.onRequestFail(-1, "网络请求错误");
            }
        });
    }

    @Override
    protected String getActionName() {
        return "gameVoteApi/vote";
    }
}
