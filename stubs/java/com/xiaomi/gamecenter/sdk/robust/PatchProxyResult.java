// Stand-in for the hot-patch result shaded into Xiaomi's game-center SDK: isSupported stays false, so no patch result is used.
package com.xiaomi.gamecenter.sdk.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
