/*
 * The nested AdConfig holds five string fields and one int field and writes them into a JSONObject
 * under keys produced by s.d calls, letting PatchProxy supply the result instead when it reports
 * support.
 */
package com.miui.zeus.mimo.sdk.server.http;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import mimo_1011.s.s.s;

import org.json.JSONObject;

public class URLParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static AdConfig a(String path) {
        return null;
    }

    public static class AdConfig {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String a;
        public String b;
        public String c;
        public int d;
        public String e;
        public String f;

        public JSONObject a() {
            // The call passes no arguments, this instance, the class's changeQuickRedirect and the
            // constant 2463; if the returned PatchProxyResult has isSupported set, its result is
            // returned and the body below is skipped.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2463, new Class[0], JSONObject.class);
            if (proxy.isSupported) {
                return (JSONObject) proxy.result;
            }
            JSONObject json = new JSONObject();
            // If any put throws, the rest are skipped, the stack trace is printed, and the object
            // is still returned with only the fields added before the failure.
            try {
                json.put(s.d(new byte[0], ""), this.a);
                json.put(s.d(new byte[0], ""), this.b);
                json.put(s.d(new byte[0], ""), this.c);
                json.put(s.d(new byte[0], ""), this.d);
                json.put(s.d(new byte[0], ""), this.e);
                json.put(s.d(new byte[0], ""), this.f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
