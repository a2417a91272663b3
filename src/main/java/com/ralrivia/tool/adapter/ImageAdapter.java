/*
 * List adapter over a caller-owned ArrayList of PhotoBean. The list is kept by reference, so a
 * removal here changes the caller's list. getView reuses convertView, loads each photo from its
 * filePath and sets both click handlers again on every call. Whether the delete button shows is
 * read from mEnableDelete at that moment, so a change only appears after the rows are refreshed.
 */
package com.ralrivia.tool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.fragment.community.PictureFragment;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.tool.R;

import java.util.ArrayList;

/**
 * Grid of the picked photos. It shows the list it is given, the presenter's own one, so a delete
 * here removes the photo from the form; a tap opens the photo large.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<PhotoBean> mPhotoBeans;
    private final View.OnClickListener mOnDeleteListener;
    /**
     * Defaults to false, which hides the delete button.
     */
    private boolean mEnableDelete;

    /**
     * onDeleteListener, which may be null, runs after a photo was deleted.
     */
    public ImageAdapter(Context context, ArrayList<PhotoBean> photoBeans, View.OnClickListener onDeleteListener) {
        mContext = context;
        mPhotoBeans = photoBeans;
        mOnDeleteListener = onDeleteListener;
    }

    public void setEnableDelete(boolean enableDelete) {
        mEnableDelete = enableDelete;
    }

    @Override
    public int getCount() {
        return mPhotoBeans.size();
    }

    @Override
    public PhotoBean getItem(int position) {
        return mPhotoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.layout_image_item, parent, false);
        ImageView picView = itemView.findViewById(R.id.layout_image_item_pic);
        GlideDisplayImageOptionsUtils.displayImage(getItem(position).filePath, picView, null, null);
        // Passes the whole list together with the tapped index.
        picView.setOnClickListener(v -> PictureFragment.startViewPictureActivity(mContext, mPhotoBeans, position));
        View deleteView = itemView.findViewById(R.id.layout_image_item_del);
        deleteView.setVisibility(mEnableDelete ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(v -> {
            // Removes by the position captured in this getView call, then refreshes so every row
            // is rebound with new positions before the listener runs. Deleting index 1 of three
            // moves the old index 2 to 1.
            mPhotoBeans.remove(position);
            notifyDataSetChanged();
            if (mOnDeleteListener != null) {
                mOnDeleteListener.onClick(v);
            }
        });
        return itemView;
    }
}
