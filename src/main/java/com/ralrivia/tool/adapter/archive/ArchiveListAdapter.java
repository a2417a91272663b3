/*
 * Adapter of server archive rows. It always inflates fragment_archive_item and ignores the view
 * type. It creates one ArchiveListHolder per row, copying the current listener and unpass flag
 * into each holder as it is created.
 */
package com.ralrivia.tool.adapter.archive;

import android.content.Context;
import android.view.View;

import com.ralrivia.base.widget.recycler.BaseHolder;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.interfaces.archive.OnVSArchiveActionListener;

/**
 * Rows of server archives, bound by ArchiveListHolder. The listener and the unpass flag reach only
 * holders created after they are set, so set both before the rows are first laid out.
 */
public class ArchiveListAdapter extends BaseViewAdapter<EntityArchiveBean> {
    private OnVSArchiveActionListener mOnVSArchiveActionListener;
    /**
     * Defaults to false, the plain list without reasons.
     */
    private boolean mUnpass;

    public ArchiveListAdapter() {
    }

    public void setOnVSArchiveActionListener(OnVSArchiveActionListener onVSArchiveActionListener) {
        mOnVSArchiveActionListener = onVSArchiveActionListener;
    }

    /**
     * The list holds the user's failed or removed uploads: rows show the reason.
     */
    public void setUnpass(boolean unpass) {
        mUnpass = unpass;
    }

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        return R.layout.fragment_archive_item;
    }

    @Override
    public BaseHolder<EntityArchiveBean> getBaseHolder(View itemView, int viewType) {
        // Each holder gets the values set at this moment. Holders that RecyclerView reuses later
        // keep those values.
        ArchiveListHolder holder = new ArchiveListHolder(itemView, this);
        holder.setOnVSArchiveActionListener(mOnVSArchiveActionListener);
        holder.setUnpass(mUnpass);
        return holder;
    }
}
