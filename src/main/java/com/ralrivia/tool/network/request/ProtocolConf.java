/*
 * Fetches the default configuration as a ConfigBean; the constructor always requests the record
 * whose id is "1".
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.config.ConfigBean;

public class ProtocolConf extends ProtocolRequest<ConfigBean> {

    public ProtocolConf() {
        mRequestBean.id = "1";
    }

    @Override
    protected String getActionName() {
        return "v3DefaultConfigApi/getDefaultConfig";
    }
}
