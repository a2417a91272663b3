// Stand-in for the hot-patch hook type shaded into Xiaomi's game-center SDK: a marker; no patch is ever installed.
package com.xiaomi.gamecenter.sdk.robust;

public interface ChangeQuickRedirect {
}
