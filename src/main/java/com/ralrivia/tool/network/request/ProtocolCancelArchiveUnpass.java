/*
 * Clears a tip for a creator. The constructor fills creator id, message type and module category,
 * converting both ints to strings, so no setter calls are needed before sending.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolCancelArchiveUnpass extends ProtocolRequest<Boolean> {

    public ProtocolCancelArchiveUnpass(String userId, int type, int category) {
        mRequestBean.creatorId = userId;
        mRequestBean.msgType = String.valueOf(type);
        mRequestBean.modType = String.valueOf(category);
    }

    @Override
    protected String getActionName() {
        return "v3GameProductApi/module/cancelTips";
    }
}
