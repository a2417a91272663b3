/*
 * No-op IProtocolListener. Callers override only the callbacks they need; ProtocolRequest calls
 * onStart, then onSuccess or onFailure, then onFinish.
 */
package com.ralrivia.base.network.base;

import com.ralrivia.base.bean.response.base.ResponseBean;

/**
 * Listener with empty callbacks; override the ones needed.
 */
public class SimpleIProtocolListener<T> implements IProtocolListener<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseBean<T> responseBean) {
    }

    @Override
    public void onFailure(ResponseBean<T> responseBean) {
    }

    @Override
    public void onFinish(ResponseBean<T> responseBean) {
    }
}
