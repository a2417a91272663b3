/*
 * Lets a caller of gotoDownload or gotoUse pass a listener that overrides only the outcomes it
 * needs.
 */
package com.ralrivia.tool.interfaces.archive;

/**
 * Empty callbacks; override the ones needed.
 */
public class SimpleOnArchiveActionListener implements OnArchiveActionListener {
    @Override
    public void onDownloadSuc() {
    }

    @Override
    public void startGame() {
    }

    @Override
    public void onFail() {
    }
}
