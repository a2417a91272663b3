/*
 * Lets the user pick one device video and returns it to the calling activity. initView fills a
 * list from a MediaStore query, and each row shows the file name and an image loaded from the
 * video path. A tap saves a video frame as a cover image in the cache folder, sets both paths as
 * the activity result and closes the screen. Callers start it through startVideoPickActivity and
 * read the result in onActivityResult.
 */
package com.ralrivia.tool.fragment.file;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.tool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos, newest first. A pick returns RESULT_OK with "video_file_path" and
 * "cover_file_path" (a frame of the video saved as JPEG, absent when none can be read).
 */
public class VideoPickFragment extends TitleFragment {

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_video_pick;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.text_video_pick_title);
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // The list is read once, when the view is built, so videos added later appear only after
        // the screen is reopened; the adapter and the click listener both index this same list by
        // position.
        final List<String> videoPaths = queryVideoPaths();
        ListView listView = view.findViewById(R.id.fragment_video_pick_list);
        listView.setEmptyView(view.findViewById(R.id.fragment_video_pick_empty));
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.layout_video_pick_item, R.id.layout_video_pick_item_name, videoPaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base ArrayAdapter puts the full path in the name view; the next line
                // replaces it with just the file name.
                View itemView = super.getView(position, convertView, parent);
                ((TextView) itemView.findViewById(R.id.layout_video_pick_item_name)).setText(new File(videoPaths.get(position)).getName());
                ImageView picView = itemView.findViewById(R.id.layout_video_pick_item_pic);
                GlideDisplayImageOptionsUtils.displayImage(videoPaths.get(position), picView, null, null);
                return itemView;
            }
        });
        listView.setOnItemClickListener((parent, itemView, position, id) -> pickVideo(videoPaths.get(position)));
    }

    private List<String> queryVideoPaths() {
        List<String> videoPaths = new ArrayList<>();
        // Only the DATA column (the file path) is requested, which is why getString(0) below reads
        // it; DATE_ADDED DESC puts the newest video first.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the list view then shows its empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videoPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return videoPaths;
    }

    private void pickVideo(String videoPath) {
        Intent intent = new Intent();
        intent.putExtra("video_file_path", videoPath);
        intent.putExtra("cover_file_path", saveCover(videoPath));
        mContext.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null when no frame can be read or the JPEG cannot be written; pickVideo still
     * returns RESULT_OK, with a null cover path.
     */
    private String saveCover(String videoPath) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        // The millisecond timestamp gives each pick its own file, so an earlier cover is never
        // overwritten by a later pick.
        File coverFile = new File(mContext.getCacheDir(), "video_cover_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(coverFile)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The stream is closed before the path actually leaves the method; an IOException
            // thrown by that close also ends in null.
            return coverFile.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The result comes back to the caller's onActivityResult under requestCode.
     */
    public static void startVideoPickActivity(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ModuleUtils.startActivityForResult(context, VideoPickFragment.class, intent, requestCode);
    }

    @Override
    public String getName() {
        return "VideoPickFragment";
    }
}
