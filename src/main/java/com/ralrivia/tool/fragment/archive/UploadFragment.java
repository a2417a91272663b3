/*
 * Sets up the shared world upload screen for mod archives. It supplies the mod title and
 * picture-notice strings, and it opens the form with the archive category.
 */
package com.ralrivia.tool.fragment.archive;

import android.content.Context;

import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.fragment.world.WorldUploadFragment;

/**
 * The upload screen of the mod shop (category 0): the world upload form with the mod texts.
 */
public class UploadFragment extends WorldUploadFragment {

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.text_upload_archive);
    }

    @Override
    protected int getPickPicNoticeRes() {
        return R.string.text_upload_archive_pick_pic_notice_2;
    }

    /**
     * Opens a blank form: id and name are null and isMark is false.
     */
    public static void startUploadActivity(Context context) {
        startUploadActivity(context, null, null, false);
    }

    /**
     * Passing UploadFragment as the screen class makes the opened form this subclass, with
     * CATEGORY_TYPE_ARCHIVE as its category.
     */
    public static void startUploadActivity(Context context, String id, String name, boolean isMark) {
        startUploadActivity(context, UploadFragment.class, EntityArchiveBean.CATEGORY_TYPE_ARCHIVE, id, name, isMark);
    }

    @Override
    public String getName() {
        return "UploadFragment";
    }
}
