/*
 * Fetches the rest-time config from the server through ProtocolRestTime and caches the last
 * successful result in a singleton. Callers may pass a listener to hear the outcome, and other
 * code reads the cache with getRestTime.
 */
package com.ralrivia.tool.helper;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.IProtocolListener;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.tool.bean.EntityRestTime;
import com.ralrivia.tool.network.request.ProtocolRestTime;

/**
 * The server's play-time config (may play, countdown), kept from the last successful request.
 */
public class RestHelper {
    private static final RestHelper mIns = new RestHelper();
    /**
     * Null until the first request succeeds; a failed request leaves the previous value in place.
     */
    private EntityRestTime mRestTime;

    public static RestHelper getIns() {
        return mIns;
    }

    /**
     * listener may be null; it gets the success or the failure.
     */
    public void requestRestConfig(IProtocolListener<EntityRestTime> listener) {
        new ProtocolRestTime().setListener(new SimpleIProtocolListener<EntityRestTime>() {
            @Override
            public void onSuccess(ResponseBean<EntityRestTime> responseBean) {
                // The cache is updated before the listener runs, so getRestTime already returns
                // the new data inside the listener's onSuccess.
                mRestTime = responseBean.data;
                if (listener != null) {
                    listener.onSuccess(responseBean);
                }
            }

            @Override
            public void onFailure(ResponseBean<EntityRestTime> responseBean) {
                if (listener != null) {
                    listener.onFailure(responseBean);
                }
            }
        }).postRequest();
    }

    public EntityRestTime getRestTime() {
        return mRestTime;
    }
}
