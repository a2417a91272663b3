/*
 * Fetches the vote data for a package name and parses it into an EntityVoteBean. Its post override
 * sends the prepared body through postForSpec, and success goes to the base handler with caching
 * off. Every failure reaches the base handler as code -1 with a fixed message, whatever the HTTP
 * code or error text was.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.bean.OnRequestAction;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.vote.EntityVoteBean;

public class ProtocolVoteList extends ProtocolRequest<EntityVoteBean> {

    public void setPackageName(String packageName) {
        mRequestBean.packageName = packageName;
    }

    @Override
    protected void post(String realUrl) {
        HttpClientInst.getIns().postForSpec(realUrl, mPostData, new OnRequestAction() {
            @Override
            public void onRequestSuccess(String data) {
                ProtocolVoteList.this.onRequestSuccess(data, false);
            }

            @Override
            public void onRequestFail(int httpResultCode, String errMsg) {
                ProtocolVoteList.this.onRequestFail(-1, "网络请求错误");
            }
        });
    }

    @Override
    protected String getActionName() {
        return "gameVoteApi/getVote";
    }
}
