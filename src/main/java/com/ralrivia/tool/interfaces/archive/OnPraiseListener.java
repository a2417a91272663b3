/*
 * Hears of a successful praise, keyed by the archive's primary key.
 */
package com.ralrivia.tool.interfaces.archive;

public interface OnPraiseListener {
    void onPraiseSuccess(String primaryKey);
}
