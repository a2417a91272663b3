/*
 * Binds a server archive row on top of the base row binding. It implements
 * OnVSArchiveActionListener itself by forwarding each call to an outer listener. Click handlers
 * are set once per holder and read mT at click time, so they act on whichever archive is bound
 * then. Every bind recomputes the download button from the download and use helpers and the local
 * download record, and recomputes the praise view from ArchivePraiseHelper.
 */
package com.ralrivia.tool.adapter.archive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.tool.R;
import com.ralrivia.tool.adapter.local.LocalListHolder;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.fragment.archive.ArchiveDetailFragment;
import com.ralrivia.tool.helper.archive.ArchivePraiseHelper;
import com.ralrivia.tool.helper.archive.action.down.NormalArchiveDownHelper;
import com.ralrivia.tool.helper.archive.action.use.NormalArchiveUseHelper;
import com.ralrivia.tool.interfaces.archive.OnVSArchiveActionListener;
import com.ralrivia.tool.network.db.ArchiveDownInfoDB;
import com.ralrivia.tool.utils.UmengSpace;
import com.ralrivia.tool.widget.DownloadView;

/**
 * Row of a server archive. LocalListHolder binds the fields both lists show (name, author,
 * description, size, version, picture, in-game positions); this adds the download button of the
 * server list, praise, the reward mark and, on the unpass list, the reason. A tap on the row opens
 * the detail. Every action goes to the outer listener; without one nothing happens.
 */
public class ArchiveListHolder extends LocalListHolder implements OnVSArchiveActionListener {
    private OnVSArchiveActionListener mOnVSArchiveActionListener;
    private boolean mUnpass;

    public ArchiveListHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        // String.valueOf passes the id as a string, together with the category type.
        itemView.setOnClickListener(v -> ArchiveDetailFragment.startArchiveDetailActivity(mContext, String.valueOf(mT.id), mT.categoryType));
        itemView.findViewById(R.id.fragment_archive_item_praise).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // Selected means already praised.
                if (v.isSelected()) {
                    return;
                }
                // Logs the praise event first, then asks the shared ArchivePraiseHelper to praise.
                // This handler does not change the view itself.
                UmengSpace.onEventPraiseClick(mT.categoryType, mT.id, mT.moduleName, true);
                ArchivePraiseHelper.getIns().praise(mContext, mT);
            }
        });
    }

    public void setOnVSArchiveActionListener(OnVSArchiveActionListener onVSArchiveActionListener) {
        mOnVSArchiveActionListener = onVSArchiveActionListener;
    }

    public void setUnpass(boolean unpass) {
        mUnpass = unpass;
    }

    @Override
    public void setEntityData(EntityArchiveBean entityBean, int position) {
        super.setEntityData(entityBean, position);
        // Hands the bound archive and this holder to the outer listener on every bind, when a
        // listener is set.
        setHolder(mT, this);
        // Replaces the local list's "load" click that super sets on every bind.
        itemView.findViewById(R.id.fragment_archive_item_download).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // Same rule as the detail screen: nothing while busy, delete once downloaded.
                if (NormalArchiveDownHelper.getIns().isDownloading(mT.getPrimaryKey()) || NormalArchiveUseHelper.getIns().isUsing(mT.getPrimaryKey())) {
                    return;
                }
                if (isDownloaded()) {
                    gotoDelete(mContext, mT);
                } else {
                    gotoDownload(mContext, mT);
                }
            }
        });
        // The reward mark is shown only when the archive reports isReward.
        itemView.findViewById(R.id.fragment_archive_item_reward).setVisibility(mT.isReward() ? View.VISIBLE : View.GONE);
        TextView reasonView = itemView.findViewById(R.id.fragment_archive_item_unpass_reason);
        // The reason shows only on the unpass list and only when a reason is present. A removed
        // archive uses the delete-reason text and any other status the fail-reason text, each
        // formatted with unpassReason.
        if (mUnpass && !TextUtils.isEmpty(mT.unpassReason)) {
            reasonView.setText(getString(mT.publishStatus == EntityArchiveBean.PUBLISH_STATUS_REMOVE ? R.string.text_archive_detail_status_delete_reason : R.string.text_archive_detail_status_fail_reason, mT.unpassReason));
            reasonView.setVisibility(View.VISIBLE);
        } else {
            reasonView.setVisibility(View.GONE);
        }
        // Runs last, after mT and the handlers are set, since both updates read the bound archive.
        updateStatus();
        updatePraise();
    }

    private boolean isDownloaded() {
        // An archive counts as downloaded when a stored record's progress has reached archiveSize.
        // Progress 1000 of size 1000 is downloaded, 999 is not, and a missing record is not.
        ArchiveDownloadFileBean downBean = ArchiveDownInfoDB.queryDownBean(mT.getPrimaryKey());
        return downBean != null && downBean.getProgress() >= mT.archiveSize;
    }

    /**
     * Downloading, then using, then downloaded (delete), else download, with the ad mark when the
     * download needs an ad.
     */
    @Override
    public void updateStatus() {
        DownloadView downloadView = itemView.findViewById(R.id.fragment_archive_item_download);
        // The first match wins. An archive that is being used and also has a full record shows the
        // using state, not delete.
        if (NormalArchiveDownHelper.getIns().isDownloading(mT.getPrimaryKey())) {
            downloadView.showDownloading(getString(R.string.text_archive_status_downloading));
        } else if (NormalArchiveUseHelper.getIns().isUsing(mT.getPrimaryKey())) {
            downloadView.showUnzip(getString(R.string.text_archive_status_using));
        } else if (isDownloaded()) {
            downloadView.showDelete(getString(R.string.text_archive_status_delete));
        } else {
            // An icon of 0 means no ad mark.
            downloadView.showDefault(mT.downloadNeedAd() ? R.drawable.icon_ad_detail : 0, getString(R.string.text_archive_status_download));
        }
    }

    /**
     * Praise shows only for published archives, with the count and state ArchivePraiseHelper keeps.
     */
    public void updatePraise() {
        TextView praiseView = itemView.findViewById(R.id.fragment_archive_item_praise);
        // Hidden unless the archive has passed auditing; the selected state and count are still
        // set.
        praiseView.setVisibility(mT.isAuditingPass() ? View.VISIBLE : View.GONE);
        praiseView.setSelected(ArchivePraiseHelper.getIns().isPraise(mT));
        praiseView.setText(ArchivePraiseHelper.getIns().getPraiseCount(mT.id, mT.praiseCount));
    }

    @Override
    public boolean isShowRw() {
        // In this and the forwarding methods below, with no listener every query answers false and
        // every action does nothing.
        return mOnVSArchiveActionListener != null && mOnVSArchiveActionListener.isShowRw();
    }

    @Override
    public void setHolder(EntityArchiveBean entityBean, ArchiveListHolder archiveListHolder) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.setHolder(entityBean, archiveListHolder);
        }
    }

    @Override
    public void gotoUpload(Context context) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoUpload(context);
        }
    }

    @Override
    public void gotoDownload(Context context, EntityArchiveBean entityBean) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoDownload(context, entityBean);
        }
    }

    @Override
    public void gotoUse(Context context, EntityArchiveBean entityBean) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoUse(context, entityBean);
        }
    }

    @Override
    public void gotoDelete(Context context, EntityArchiveBean entityBean) {
        if (mOnVSArchiveActionListener != null) {
            mOnVSArchiveActionListener.gotoDelete(context, entityBean);
        }
    }

    @Override
    public boolean isDataEmpty() {
        return mOnVSArchiveActionListener != null && mOnVSArchiveActionListener.isDataEmpty();
    }
}
