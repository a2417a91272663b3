/*
 * Adapter of downloaded-archive rows. Each holder reads the nested archiveBean for name,
 * thumbnail, id and category, and reads the stored progress for the size it shows. Tapping a row
 * logs an event and opens the archive detail. The delete button logs an event and hands the file's
 * key, path and package names to ArchiveHelper.confirmAndDeleteArchive, which does the deleting.
 * The adapter never removes rows itself.
 */
package com.ralrivia.tool.adapter.archive;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.utils.FileUtils;
import com.ralrivia.base.widget.recycler.BaseHolder;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.fragment.archive.ArchiveDetailFragment;
import com.ralrivia.tool.helper.archive.ArchiveHelper;
import com.ralrivia.tool.utils.UmengSpace;

/**
 * Rows of "my downloads": picture, name and size of each downloaded archive, a delete button
 * (after a confirm), and a tap that opens the detail. The list refreshes itself through the
 * presenter's delete observer.
 */
public class DownloadArchiveAdapter extends BaseViewAdapter<ArchiveDownloadFileBean> {

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        return R.layout.layout_download_archive_item;
    }

    @Override
    public BaseHolder<ArchiveDownloadFileBean> getBaseHolder(View itemView, int viewType) {
        return new DownloadArchiveHolder(itemView, this);
    }

    /**
     * Static, so a holder keeps no reference to the adapter. Listeners are set once here and read
     * mT when clicked, so they act on the archive bound at that time.
     */
    private static class DownloadArchiveHolder extends BaseHolder<ArchiveDownloadFileBean> {

        DownloadArchiveHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            itemView.setOnClickListener(v -> {
                UmengSpace.onEventMyDownloadClick(mT.archiveBean.categoryType, UmengSpace.Value.MY_DOWNLOAD_GOTO_DETAIL);
                ArchiveDetailFragment.startArchiveDetailActivity(mContext, String.valueOf(mT.archiveBean.id), mT.archiveBean.categoryType);
            });
            itemView.findViewById(R.id.layout_download_archive_item_delete).setOnClickListener(v -> {
                UmengSpace.onEventMyDownloadClick(mT.archiveBean.categoryType, UmengSpace.Value.MY_DOWNLOAD_DELETE);
                // Passes the local file's absolute path and both package names. The row stays
                // until the bean list changes.
                ArchiveHelper.confirmAndDeleteArchive(mContext, mT.archiveBean.categoryType, true, mT.archiveBean.fileType, mT.primaryKey,
                        mT.archiveFile.getAbsolutePath(), mT.archiveBean.packageName, mT.pkgName, null);
            });
        }

        @Override
        public void setEntityData(ArchiveDownloadFileBean bean, int position) {
            super.setEntityData(bean, position);
            ((TextView) itemView.findViewById(R.id.layout_download_archive_item_name)).setText(bean.archiveBean.moduleName);
            ((TextView) itemView.findViewById(R.id.layout_download_archive_item_size)).setText(FileUtils.getSize(bean.getProgress()));
            ImageView picView = itemView.findViewById(R.id.layout_download_archive_item_pic);
            // Loads the first picture's thumbnail of the nested archive.
            GlideDisplayImageOptionsUtils.displayImage(bean.archiveBean.getFirstPicThumbnail(), picView, null, null);
        }
    }
}
