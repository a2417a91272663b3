/*
 * Binds one local archive row and forwards every row action to an outer listener. Binding fills
 * the text fields, the thumbnail and the in-game position strip, then sets the load button from
 * two use-state helpers. The holder also hands itself to the listener, so a caller can find a row
 * with contains and refresh only its button with updateStatus. mT and mContext come from
 * BaseHolder and must be set by binding before any of these run.
 */
package com.ralrivia.tool.adapter.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.base.utils.CacheUtils;
import com.ralrivia.base.utils.FileUtils;
import com.ralrivia.base.widget.recycler.BaseHolder;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.LocalArchiveCacheHelper;
import com.ralrivia.tool.helper.archive.action.use.NormalArchiveUseHelper;
import com.ralrivia.tool.interfaces.OnLocalArchiveActionListener;
import com.ralrivia.tool.widget.DownloadView;
import com.ralrivia.tool.widget.tags.ImageGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalListHolder extends BaseHolder<EntityArchiveBean> implements OnLocalArchiveActionListener {
    //----- 变量 -----
    private View mItemView;

    //----- 接口 -----
    private OnLocalArchiveActionListener mOnLocalArchiveActionListener;

    public LocalListHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        mItemView = itemView;
    }

    //********** Function **********

    public void setOnLocalArchiveActionListener(OnLocalArchiveActionListener onLocalArchiveActionListener) {
        mOnLocalArchiveActionListener = onLocalArchiveActionListener;
    }


    //********** Override **********

    @Override
    public void setEntityData(EntityArchiveBean entityBean, int position) {
        super.setEntityData(entityBean, position);
        // Passes the freshly bound bean and this holder to the listener on every rebind, so the
        // listener always has the pair that is on screen now.
        setHolder(mT, this);

        // Stripes the rows: even positions such as 0 or 2 get the first colour, odd ones such as 1
        // or 3 get the second.
        mItemView.setBackgroundResource(position % 2 == 0 ? R.color.color_505050 : R.color.color_484848);
        setEntityData();
    }

    private void setEntityData() {
        TextView authorTV = mItemView.findViewById(R.id.fragment_archive_item_author);
        if (authorTV != null) {
            authorTV.setVisibility(View.VISIBLE);
            authorTV.setText(getString(R.string.text_archive_author, mT.userName));
        }
        TextView descTV = mItemView.findViewById(R.id.fragment_archive_item_desc);
        if (descTV != null) {
            descTV.setText(mT.moduleDescription);
        }

        TextView sizeTV = mItemView.findViewById(R.id.fragment_archive_item_size);
        if (sizeTV != null) {
            sizeTV.setText(FileUtils.getSize(mT.archiveSize));
        }

        TextView versionTV = mItemView.findViewById(R.id.fragment_archive_item_version);
        if (versionTV != null) {
            // With no adapter version, the version view is hidden with GONE, so it takes no space
            // in the row.
            if (!TextUtils.isEmpty(mT.adapterVersion)) {
                versionTV.setText(getString(R.string.text_archive_version, mT.adapterVersion));
                versionTV.setVisibility(View.VISIBLE);
            } else {
                versionTV.setVisibility(View.GONE);
            }
        }
        // 名称
        TextView nameTV = mItemView.findViewById(R.id.fragment_archive_item_name);
        nameTV.setText(mT.moduleName);

        // 图片
        ImageView imageIV = mItemView.findViewById(R.id.fragment_archive_item_pic);

        // The first picture thumbnail is resolved to a local archive path before it is handed to
        // Glide.
        String pic = CacheUtils.getLocalArchivePath(mT.getFirstPicThumbnail());
        // Both callbacks return false, so Glide still handles a failure or a ready image on the
        // target itself.
        GlideDisplayImageOptionsUtils.displayImage(pic, imageIV, null, new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model,
                                           Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        // Filled after the thumbnail so each rebind rebuilds the position strip for the current
        // bean.
        initInGamePosition();

        DownloadView downloadView = mItemView.findViewById(R.id.fragment_archive_item_download);
        if (downloadView != null) {
            downloadView.setTextSize(10);
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on an archive that is already loaded or in use does nothing; only an
                    // idle one is passed to gotoUse.
                    if (LocalArchiveCacheHelper.getIns().isUse(mT.getPrimaryKey())
                            || NormalArchiveUseHelper.getIns().isUsing(mT.getPrimaryKey())) {
                        return;
                    }

                    gotoUse(mContext, mT);
                }
            });
        }

        updateStatus(downloadView);
    }

    private void initInGamePosition() {
        View rootView = mItemView.findViewById(R.id.fragment_archive_item_in_game_layout);
        if (rootView != null) {
            // Only archives show in-game positions; INVISIBLE rather than GONE keeps the
            // row height the same.
            if (mT.categoryType != EntityArchiveBean.CATEGORY_TYPE_ARCHIVE) {
                rootView.setVisibility(View.INVISIBLE);
                return;
            }
            rootView.setVisibility(View.VISIBLE);
            ImageGridView gridView = mItemView.findViewById(R.id.fragment_archive_item_in_game);
            TextView unknown = mItemView.findViewById(R.id.fragment_archive_item_in_game_unknown);
            // Takes at most five position image paths in list order. For example, seven positions
            // give the first five, because the loop stops right after the fifth is added.
            List<String> images = new ArrayList<>();
            if (mT.positions != null && !mT.positions.isEmpty()) {
                for (PhotoBean bean : mT.positions) {
                    images.add(bean.filePath);
                    if (images.size() >= 5) {
                        break; //表示达到5个，不继续添加
                    }
                }
            }

            // An empty list, from null or missing positions, shows the unknown label in place of
            // the grid.
            if (images.isEmpty()) {
                unknown.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                gridView.setImageFiles(images, R.layout.layout_position_in_game_2, DisplayHelper.dip2px(16), DisplayHelper.dip2px(16));
                unknown.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each override below only forwards to the outer listener. With none set, void calls do
     * nothing and boolean calls return false.
     */
    @Override
    public void onReload() {
        if (mOnLocalArchiveActionListener != null) {
            mOnLocalArchiveActionListener.onReload();
        }
    }

    @Override
    public boolean isShowRw() {
        return mOnLocalArchiveActionListener != null && mOnLocalArchiveActionListener.isShowRw();
    }

    @Override
    public void setHolder(EntityArchiveBean entityBean, LocalListHolder localListHolder) {
        if (mOnLocalArchiveActionListener != null) {
            mOnLocalArchiveActionListener.setHolder(entityBean, localListHolder);
        }
    }

    @Override
    public void gotoUse(Context context, final EntityArchiveBean entityBean) {
        if (mOnLocalArchiveActionListener != null) {
            mOnLocalArchiveActionListener.gotoUse(context, entityBean);
        }
    }

    @Override
    public boolean isDataEmpty() {
        return mOnLocalArchiveActionListener != null && mOnLocalArchiveActionListener.isDataEmpty();
    }

    /**
     * Returns false while nothing has been bound; otherwise it compares primary keys with
     * TextUtils.equals, which also treats two nulls as equal.
     */
    public boolean contains(String primaryKey) {
        if (mT == null) {
            return false;
        }
        return TextUtils.equals(mT.getPrimaryKey(), primaryKey);
    }

    /**
     * Looks the button up again, so a caller can refresh the status without rebinding the whole
     * row.
     */
    public void updateStatus() {
        DownloadView downloadView = mItemView.findViewById(R.id.fragment_archive_item_download);
        updateStatus(downloadView);
    }

    private void updateStatus(DownloadView downloadView) {
        if (downloadView == null) {
            return;
        }
        // In-use state takes priority over the loaded state. If both helpers report the key, the
        // row shows the using label.
        boolean isUse = NormalArchiveUseHelper.getIns().isUsing(mT.getPrimaryKey());
        if (isUse) {
            downloadView.showUnzip(ArchiveApplication.getIns().getString(R.string.text_archive_status_using));
            return;
        }

        isUse = LocalArchiveCacheHelper.getIns().isUse(mT.getPrimaryKey());
        if (isUse) {
            downloadView.showDone("已加载");
            return;
        }

        // Reached only when neither helper reports the key, which puts the button back in its
        // default load state.
        downloadView.showDefault(-1, "加载");
    }

}
