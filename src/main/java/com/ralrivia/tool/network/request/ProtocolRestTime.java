/*
 * Fetches the play configuration and parses it into an EntityRestTime; only the action name is
 * supplied here, so building and sending follow the base class.
 */
package com.ralrivia.tool.network.request;

import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.tool.bean.EntityRestTime;

public class ProtocolRestTime extends ProtocolRequest<EntityRestTime> {
    @Override
    protected String getActionName() {
        return "v3DefaultConfigApi/getPlayConfig";
    }
}
