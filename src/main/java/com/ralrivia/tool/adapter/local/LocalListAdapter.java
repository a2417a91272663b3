/*
 * Supplies local archive rows to a list, building each row from one fixed item layout and binding
 * it with a LocalListHolder. The action listener is copied into each holder as it is created, so
 * set it before rows are built.
 */
package com.ralrivia.tool.adapter.local;

import android.content.Context;
import android.view.View;

import com.ralrivia.base.widget.recycler.BaseHolder;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.interfaces.OnLocalArchiveActionListener;

public class LocalListAdapter extends BaseViewAdapter<EntityArchiveBean> {
    //----- 接口 -----
    private OnLocalArchiveActionListener mOnLocalArchiveActionListener;

    public LocalListAdapter() {
    }

    //********** Function **********

    public void setOnLocalArchiveActionListener(OnLocalArchiveActionListener onLocalArchiveActionListener) {
        mOnLocalArchiveActionListener = onLocalArchiveActionListener;
    }

    //********** Override **********

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        return R.layout.fragment_archive_lcoal_item;
    }

    @Override
    public BaseHolder<EntityArchiveBean> getBaseHolder(View itemView, int viewType) {
        LocalListHolder holder = new LocalListHolder(itemView, this);
        // A holder made while no listener is set keeps null, and its forwarded actions then do
        // nothing.
        holder.setOnLocalArchiveActionListener(mOnLocalArchiveActionListener);
        return holder;
    }

}
