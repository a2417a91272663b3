// Stand-in for the OAID library's result callback: receives the id (or "").
package com.one.oaid;

public interface ResultCallBack {
    void onResult(String oaid);
}
