/*
 * Sends one API call per postRequest: the public fields of mRequestBean and then mParams go into a
 * TreeMap, so keys come in sorted order, and that map is serialized to JSON and posted through
 * HttpClientInst to the bus URL formatted with getActionName(). Both HTTP callbacks end in
 * deliver, which posts onSuccess or onFailure and then onFinish to the main looper, while onStart
 * runs at once on the calling thread. Any serialization or parse error becomes a failure with code
 * -1. Subclasses name the action, fill mRequestBean or mParams before postRequest, and may
 * override checkSuccess.
 */
package com.ralrivia.base.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.bean.OnRequestAction;
import com.ralrivia.base.bean.request.HttpClientInst;
import com.ralrivia.base.bean.request.HttpConstants;
import com.ralrivia.base.bean.request.RequestBean;
import com.ralrivia.base.bean.response.base.ResponseBean;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One protocol call: POST of the request fields as a JSON String map to the bus API + action
 * name. The reply {"code","msg","data"} is parsed into ResponseBean<T>, T being read from the
 * subclass declaration, and handed to the listener on the main thread.
 */
public abstract class ProtocolRequest<T> {
    protected RequestBean mRequestBean = new RequestBean();
    protected Map<String, String> mParams = new HashMap<>();
    protected String mPostData;
    /**
     * The application is the default, so a context exists even when setContext is never called;
     * only a weak reference is kept.
     */
    protected WeakReference<Context> mContext = new WeakReference<>(BaseApplication.mApplication);
    /**
     * Optional: with no listener every callback is skipped, but the request is still sent.
     */
    private IProtocolListener<T> mListener;

    protected abstract String getActionName();

    public void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }

    public ProtocolRequest<T> setListener(IProtocolListener<T> listener) {
        mListener = listener;
        return this;
    }

    public void postRequest() {
        if (mListener != null) {
            mListener.onStart();
        }
        try {
            // Serialization happens before the URL is built; a reflection failure in buildTreeMap
            // reports code -1 and nothing is posted.
            mPostData = JSON.toJSONString(buildTreeMap());
        } catch (Exception e) {
            onRequestFail(-1, String.valueOf(e.getMessage()));
            return;
        }
        // The first format specifier of getBUS_API() receives the action name.
        post(String.format(HttpConstants.getBUS_API(), getActionName()));
    }

    /**
     * Every non-null request field under its own name, plus mParams.
     */
    protected TreeMap<String, String> buildTreeMap() throws Exception {
        TreeMap<String, String> map = new TreeMap<>();
        // Only public fields of RequestBean, declared or inherited, are read, in no fixed order,
        // which the TreeMap then sorts by name. Each value is stored as its String.valueOf text,
        // so numbers and booleans become strings.
        for (Field field : RequestBean.class.getFields()) {
            Object value = field.get(mRequestBean);
            if (value != null) {
                map.put(field.getName(), String.valueOf(value));
            }
        }
        // mParams goes in last, so a key that matches a request field replaces that field's value.
        map.putAll(mParams);
        return map;
    }

    protected void post(String realUrl) {
        HttpClientInst.getIns().post(realUrl, mPostData, new OnRequestAction() {
            @Override
            public void onRequestSuccess(String data) {
                ProtocolRequest.this.onRequestSuccess(data, false);
            }

            @Override
            public void onRequestFail(int httpResultCode, String errMsg) {
                ProtocolRequest.this.onRequestFail(httpResultCode, errMsg);
            }
        });
    }

    /**
     * Network replies pass isUseCache as false; it only reaches checkSuccess.
     */
    protected void onRequestSuccess(String data, boolean isUseCache) {
        ResponseBean<T> responseBean = new ResponseBean<>();
        try {
            // Text that is not a JSON object, or empty text that parses to null, throws here or on
            // the next line and ends as a -1 failure. A reply without "code" reads as 0 and
            // therefore counts as success.
            JSONObject body = JSON.parseObject(data);
            responseBean.code = body.getIntValue("code");
            responseBean.msg = body.getString("msg");
            parseData(body, responseBean);
        } catch (Exception e) {
            onRequestFail(-1, "数据解析错误");
            return;
        }
        // Both outcomes carry the parsed bean, so a non-zero reply still gives the listener its
        // code and msg.
        deliver(checkSuccess(data, responseBean, isUseCache), responseBean);
    }

    protected void onRequestFail(int httpResultCode, String errMsg) {
        ResponseBean<T> responseBean = new ResponseBean<>();
        responseBean.code = httpResultCode;
        responseBean.msg = errMsg;
        deliver(false, responseBean);
    }

    /**
     * Override to change the rule; the raw text and isUseCache are passed in for that purpose.
     */
    protected boolean checkSuccess(String data, ResponseBean<T> responseBean, boolean isUseCache) {
        return responseBean.code == 0;
    }

    /**
     * A String result gets the JSON text of "data".
     */
    @SuppressWarnings("unchecked")
    void parseData(JSONObject body, ResponseBean<T> responseBean) {
        // T comes from the subclass declaration. For example, class X extends
        // ProtocolRequest<List<Foo>> yields List<Foo>. When a subclass leaves T generic, the
        // result is a type variable rather than a class.
        Type type = typeArgument(ProtocolRequest.class);
        Object data = body.get("data");
        // Example: with T as String and data {"a":1}, the bean gets the text {"a":1}. A JSON
        // string value or a null data field takes the else branch instead.
        if (type == String.class && data != null && !(data instanceof String)) {
            responseBean.data = (T) JSON.toJSONString(data);
        } else {
            // fastjson converts data to the recovered type; a missing data field leaves null.
            responseBean.data = body.getObject("data", type);
        }
    }

    /**
     * The first type argument given to base by this object's class or one of its superclasses.
     */
    Type typeArgument(Class<?> base) {
        // Walks up from the runtime class until it reaches base. The first generic superclass
        // whose raw type is base is the one that bound T. Example: for C extends B and B extends
        // ProtocolRequest<Foo>, C's superclass B is not parameterized, so the loop moves to B and
        // returns Foo. base must be a superclass of the runtime class, as ProtocolRequest.class
        // always is here.
        for (Class<?> c = getClass(); c != base; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // Reached when no class on the path gives base a type argument.
        return Object.class;
    }

    private void deliver(final boolean success, final ResponseBean<T> responseBean) {
        // Each delivery posts to a new main-looper Handler, so the listener never runs on the HTTP
        // client's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs, so setListener(null) after sending suppresses
                // delivery.
                if (mListener == null) {
                    return;
                }
                if (success) {
                    mListener.onSuccess(responseBean);
                } else {
                    mListener.onFailure(responseBean);
                }
                // onFinish follows either outcome with the same bean.
                mListener.onFinish(responseBean);
            }
        });
    }
}
