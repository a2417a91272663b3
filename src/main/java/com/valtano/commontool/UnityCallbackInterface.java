/*
 * Sync results carry an outcome word, such as Success or Reward, that callers compare against.
 */
package com.valtano.commontool;

/**
 * Result callback of the CommonTool commands and AdSDK; the game implements it as a proxy.
 */
public interface UnityCallbackInterface {
    void OnCommonProxyResult(String message);

    void OnCommonProxySyncResult(String message);
}
