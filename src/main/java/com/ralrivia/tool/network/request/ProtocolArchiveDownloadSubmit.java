/*
 * Reports a module download to the server, carrying the module id and user id given through the
 * two setters as request fields.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolArchiveDownloadSubmit extends ProtocolRequest<String> {

    public void setId(String id) {
        mRequestBean.id = id;
    }

    public void setUserId(String userId) {
        mRequestBean.creatorId = userId;
    }

    @Override
    protected String getActionName() {
        return "v3GameProductApi/module/uploadModuleDownloadInfo";
    }
}
