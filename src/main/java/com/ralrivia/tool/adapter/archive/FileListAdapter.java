/*
 * Adapter of FileBean rows. Selection lives in each FileBean rather than in the view. A tap flips
 * the bean's flag and copies it onto the check view at once, without notifying the adapter. Every
 * bind copies the flag back, so a recycled row shows its new bean's state.
 */
package com.ralrivia.tool.adapter.archive;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.widget.recycler.BaseHolder;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.FileBean;

/**
 * Rows of the file browser: name and path of each local file, and a check that a tap toggles.
 */
public class FileListAdapter extends BaseViewAdapter<FileBean> {

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        return R.layout.layout_file_item;
    }

    @Override
    public BaseHolder<FileBean> getBaseHolder(View itemView, int viewType) {
        return new FileHolder(itemView, this);
    }

    private static class FileHolder extends BaseHolder<FileBean> {
        /**
         * Looked up once per holder, since both the tap handler and every bind use it.
         */
        private final View mCheckView;

        FileHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            mCheckView = itemView.findViewById(R.id.layout_file_item_check);
            itemView.setOnClickListener(v -> {
                // The bean is updated first and the view is set from it, so the two cannot
                // disagree.
                mT.setSelected(!mT.isSelected());
                mCheckView.setSelected(mT.isSelected());
            });
        }

        @Override
        public void setEntityData(FileBean bean, int position) {
            super.setEntityData(bean, position);
            ((TextView) itemView.findViewById(R.id.layout_file_item_name)).setText(bean.getName());
            ((TextView) itemView.findViewById(R.id.layout_file_item_path)).setText(bean.getFilePath());
            mCheckView.setSelected(bean.isSelected());
        }
    }
}
