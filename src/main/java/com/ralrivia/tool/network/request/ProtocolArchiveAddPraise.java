/*
 * Sends a like for one module; setId fills both the module id and the creator id, the latter read
 * from the config's Dcid at call time.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.helper.config.ConfigHelper;

public class ProtocolArchiveAddPraise extends ProtocolRequest<Boolean> {

    public void setId(String id) {
        mRequestBean.creatorId = ConfigHelper.getIns().getDcid();
        mRequestBean.moduleId = id;
    }

    @Override
    protected String getActionName() {
        return "v3GameProductApi/module/like";
    }
}
