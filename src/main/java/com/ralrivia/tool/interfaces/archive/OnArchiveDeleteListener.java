/*
 * Told when one archive is deleted or when all are cleared.
 */
package com.ralrivia.tool.interfaces.archive;

public interface OnArchiveDeleteListener {
    void onArchiveDeleteSuccess(String primaryKey);

    void onClearAll();
}
