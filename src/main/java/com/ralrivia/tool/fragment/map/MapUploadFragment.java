/*
 * Sets up the shared world upload screen for maps by supplying the map title and picture-notice
 * strings.
 */
package com.ralrivia.tool.fragment.map;

import android.content.Context;

import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.fragment.world.WorldUploadFragment;

/**
 * The upload screen of the map shop (category 1): the world upload form with the map texts.
 */
public class MapUploadFragment extends WorldUploadFragment {

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.text_upload_map);
    }

    @Override
    protected int getPickPicNoticeRes() {
        return R.string.text_upload_map_pick_pic_notice_2;
    }

    /**
     * There is no overload taking an id here, so the form always opens with a null id and name,
     * isMark false and CATEGORY_TYPE_MAP.
     */
    public static void startUploadActivity(Context context) {
        startUploadActivity(context, MapUploadFragment.class, EntityArchiveBean.CATEGORY_TYPE_MAP, null, null, false);
    }

    @Override
    public String getName() {
        return "MapUploadFragment";
    }
}
