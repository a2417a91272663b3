/*
 * Callbacks of one request; success, failure and finish each receive its ResponseBean.
 */
package com.ralrivia.base.network.base;

import com.ralrivia.base.bean.response.base.ResponseBean;

public interface IProtocolListener<T> {
    void onStart();

    void onSuccess(ResponseBean<T> responseBean);

    void onFailure(ResponseBean<T> responseBean);

    void onFinish(ResponseBean<T> responseBean);
}
