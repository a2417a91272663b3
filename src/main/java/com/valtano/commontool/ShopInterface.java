/*
 * sRes carries the result word and arrRes the changed file paths.
 */
package com.valtano.commontool;

import java.util.List;

/**
 * Receives the files the workshop applied or deleted when it closes.
 */
public interface ShopInterface {
    void OnShopSync(String sRes, List<String> arrRes);
}
