/*
 * Requests one activity record by posting a JSON body to the business API endpoint instead of
 * going through the base class's default post. The body carries a single "oaid" field holding the
 * AES-encoded client header. The response is handed to the base class's success and failure
 * handlers unchanged, with the cache flag passed as false.
 */
package com.ralrivia.tool.network.request;

import android.content.Context;

import com.ralrivia.base.bean.OnRequestAction;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.bean.request.HttpConstants;
import com.ralrivia.base.network.base.HttpHeaderHelper;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.base.utils.AESUtil;

import org.json.JSONObject;

public class ProtocolActivity extends ProtocolRequest<String> {

    @Override
    protected void post(String realUrl) {
        JSONObject object = new JSONObject();
        try {
            object.put("oaid", getOaid(mContext.get()));
        } catch (Exception e) {

        }
        // The URL comes from formatting the action name into the business API template rather than
        // from realUrl, and the body is the JSON built above rather than mPostData.
        HttpClientInst.getIns().post(String.format(HttpConstants.getBUS_API(), getActionName()),
                object.toString(), new OnRequestAction() {
            @Override
            public void onRequestSuccess(String data) {
                ProtocolActivity.this.onRequestSuccess(data, false);
            }

            @Override
            public void onRequestFail(int httpResultCode, String errMsg) {
                ProtocolActivity.this.onRequestFail(httpResultCode, errMsg);
            }
        });
    }

    /**
     * Returns the AES-encoded client header for the given context, or an empty string if reading
     * or encoding throws.
     */
    private String getOaid(Context context) {
        try {
            return AESUtil.encode(HttpHeaderHelper.getClientHeader(context));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected String getActionName() {
        return "v3ActivityApi/queryById/1";
    }
}
