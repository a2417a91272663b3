/*
 * Fetches the global configuration and returns the raw response data as a string.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;

public class ProtocolGlobalConf extends ProtocolRequest<String> {

    @Override
    protected String getActionName() {
        return "v3DefaultConfigApi/getGlobalConfig";
    }
}
