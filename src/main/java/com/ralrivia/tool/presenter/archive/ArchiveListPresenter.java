/*
 * Loads pages of archive entries from the server, using filters taken from the bundle, and keeps
 * the shown rows in step with download, use, delete, upload and praise events. initData registers
 * with four shared notifiers, and onDestroy removes it from the same four. postRequest turns the
 * publish-status filter into request fields. gotoDownload may show an ad first and then chains
 * into gotoUse after a successful download.
 */
package com.ralrivia.tool.presenter.archive;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrivia.base.presenter.base.RecyclePagerPresenter;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.archive.ArchiveActionBase;
import com.ralrivia.tool.helper.archive.ArchiveActionEnum;
import com.ralrivia.tool.helper.archive.ArchiveHelper;
import com.ralrivia.tool.helper.archive.ArchivePraiseHelper;
import com.ralrivia.tool.helper.archive.action.down.NormalArchiveDownHelper;
import com.ralrivia.tool.helper.archive.action.use.NormalArchiveUseHelper;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnAdListener;
import com.ralrivia.tool.interfaces.archive.OnArchiveDeleteListener;
import com.ralrivia.tool.interfaces.archive.OnArchiveDownUseListener;
import com.ralrivia.tool.interfaces.archive.OnPraiseListener;
import com.ralrivia.tool.interfaces.archive.SimpleOnArchiveActionListener;
import com.ralrivia.tool.model.archive.ArchiveListModel;
import com.ralrivia.tool.network.db.ArchiveDownAdInfoDB;
import com.ralrivia.tool.network.request.ProtocolArchiveList;
import com.ralrivia.tool.observer.ArchiveDeleteRefreshById;
import com.ralrivia.tool.observer.ArchiveDownRefreshById;
import com.ralrivia.tool.observer.upload.OnArchiveUploadObserver;
import com.ralrivia.tool.utils.UmengSpace;

import java.util.List;

public class ArchiveListPresenter extends RecyclePagerPresenter<ArchiveListModel, EntityArchiveBean> implements OnArchiveUploadObserver.OnArchiveUploadAction, OnArchiveDownUseListener, OnArchiveDeleteListener, OnPraiseListener {
    private String mCategoryId;
    private String mSortBy;
    private int mCategory;
    /**
     * From "has_user". When true, the request asks for the user and some statuses get a
     * create-time or recommend sort.
     */
    private boolean mContainUser = false;
    private int mPublishStatus;
    /**
     * Keyword and author can be changed through the setters below. The new values are used on the
     * next postRequest.
     */
    private String mSearchContent;
    private String mSearchAuthor;
    private boolean mIsSearch;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mContainUser = bundle.getBoolean("has_user", false);
        mCategoryId = bundle.getString("category_id");
        // RECOMMEND is rewritten in postRequest.
        mPublishStatus = bundle.getInt("status", EntityArchiveBean.PUBLISH_STATUS_PASS);
        mSearchContent = bundle.getString("keyword");
        mSearchAuthor = bundle.getString("AUTHOR");
        mSortBy = bundle.getString("sort_by", "");
        mIsSearch = bundle.getBoolean("is_search", false);
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    public boolean isUnpass(){
        // True only for the failed-and-removed status.
        return mPublishStatus == EntityArchiveBean.PUBLISH_STATUS_FAIL_AND_REMOVE;
    }


    @Override
    public void initData() {
        super.initData();
        // Each registration here is undone in onDestroy. Otherwise the shared notifiers would keep
        // calling a dead presenter.
        ArchiveDeleteRefreshById.getIns().addListener(this);
        ArchiveDownRefreshById.getIns().addListener(this);
        OnArchiveUploadObserver.getInst().addListener(this);
        ArchivePraiseHelper.getIns().addListener(this);
    }

    @Override
    protected void postRequest(int page) {
        ProtocolArchiveList protocol = new ProtocolArchiveList();
        protocol.setPage(page);
        protocol.setPublishStatus(mPublishStatus);
        protocol.setCategoryId(mCategoryId);
        protocol.setKeyword(mSearchContent, mSearchAuthor);
        protocol.setSearch(mIsSearch);
        protocol.setCategory(mCategory);
        if (mContainUser) {
            protocol.setNeedUser();
            if (mPublishStatus == EntityArchiveBean.ALL) {
                protocol.setSort(ProtocolArchiveList.SORT_CREATE);
            } else if (mPublishStatus == EntityArchiveBean.PUBLISH_STATUS_WAIT_CHECK) {
                protocol.setSort(ProtocolArchiveList.SORT_CREATE);
            } else if (mPublishStatus == EntityArchiveBean.RECOMMEND) {
                protocol.setPublishStatus(EntityArchiveBean.PUBLISH_STATUS_PASS);
                protocol.setRecommendStatus(EntityArchiveBean.RECOMMEND_STATUS);
                protocol.setSort(ProtocolArchiveList.SORT_RECOMMEND);
            }
        } else {
            // Without the user, RECOMMEND keeps the default sort.
            if (mPublishStatus == EntityArchiveBean.RECOMMEND) {
                protocol.setPublishStatus(EntityArchiveBean.PUBLISH_STATUS_PASS);
                protocol.setRecommendStatus(EntityArchiveBean.RECOMMEND_STATUS);
            }
        }
        // Runs last, so a non-empty sort_by replaces any sort chosen above. For example, has_user
        // with ALL and sort_by "x" sends "x".
        if (!TextUtils.isEmpty(mSortBy)) {
            protocol.setSort(mSortBy);
        }
        protocol.setListener(mListListener);
        protocol.postRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveDownRefreshById.getIns().removeListener(this);
        ArchiveDeleteRefreshById.getIns().removeListener(this);
        OnArchiveUploadObserver.getInst().removeListener(this);
        ArchivePraiseHelper.getIns().removeListener(this);
    }

    @Override
    public void onArchiveUpload(int category) {
        // Reloads only for uploads in this category, and only on the user's own waiting-for-check
        // list, where the new upload would appear.
        if (category == mCategory) {
            if (mContainUser && mPublishStatus == EntityArchiveBean.PUBLISH_STATUS_WAIT_CHECK) {
                loadData();
            }
        }
    }

    public String getCurrentContentKeyword() {
        return mSearchContent;
    }

    public void setCurrentContentKeyword(String keyword) {
        mSearchContent = keyword;
    }

    public String getCurrentContentAuthor() {
        return mSearchAuthor;
    }

    public void setCurrentContentAuthor(String author) {
        mSearchAuthor = author;
    }

    /**
     * If the archive needs an ad and none has been recorded for its key, the ad runs first. On
     * success the key is stored, so later downloads of the same archive skip the ad. If the ad was
     * loaded but failed, the download still runs and a toast shows. If it never loaded, only a
     * network-error toast shows.
     */
    public void gotoDownload(final EntityArchiveBean bean) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UmengSpace.onEventArchiveDownloadClick(mCategory, bean.id, bean.moduleName);
                SimpleOnArchiveActionListener listener = new SimpleOnArchiveActionListener() {
                    @Override
                    public void onDownloadSuc() {
                        // A finished download goes straight on to applying the archive.
                        gotoUse(bean);
                    }
                };
                NormalArchiveDownHelper.getIns().gotoDownload(mContext, ConfigHelper.PACKAGE_NAME, bean, ArchiveActionEnum.TYPE_DOWN, listener);
            }
        };
        if (bean.downloadNeedAd() && !ArchiveDownAdInfoDB.isExist(bean.getPrimaryKey())) {
            UmengSpace.onEventDownloadAdClick(mCategory, bean.id);
            ArchiveApplication.getIns().showAd(mContext, new OnAdListener() {
                @Override
                public void onSuccess() {
                    UmengSpace.onEventDownloadAdFinish(mCategory, bean.id);
                    ArchiveDownAdInfoDB.insertOrUpdate(bean.getPrimaryKey());
                    runnable.run();
                }

                @Override
                public void onFail(boolean isLoaded) {
                    if (isLoaded) {
                        runnable.run();
                        ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_load_ad_fail));
                    } else {
                        ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_load_ad_net_error));
                    }
                }
            });
        } else {
            runnable.run();
        }
    }


    public void gotoUse(EntityArchiveBean bean) {
        SimpleOnArchiveActionListener listener = new SimpleOnArchiveActionListener() {
            @Override
            public void startGame() {
                // Only map archives show the reboot notice when the game starts.
                if (mCategory == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                    ArchiveHelper.showMapRebootNotice(mContext);
                }
            }
        };
        NormalArchiveUseHelper.getIns().gotoUse(mContext, ConfigHelper.PACKAGE_NAME, bean, ArchiveActionEnum.TYPE_USE, listener);
    }

    public void gotoDelete(EntityArchiveBean bean) {
        // Passes the archive's local file path and both package names to the helper, which asks
        // for confirmation before deleting.
        ArchiveHelper.confirmAndDeleteArchive(mContext, bean.categoryType, bean.fileType, bean.getPrimaryKey(), ArchiveActionBase.getArchiveFile(bean).getAbsolutePath(), bean.packageName, ConfigHelper.PACKAGE_NAME, null);
    }

    @Override
    public void onArchiveDownProgress(String id, long progress, long total) {
        mIModelImp.onArchiveDownProgress(id, progress, total);
    }

    @Override
    public void onArchiveDownSuccess(String id) {
        mIModelImp.onArchiveDownSuccess(id);
    }

    @Override
    public void onArchiveUseProgress(String id) {
        mIModelImp.onArchiveUseProgress(id);
    }

    @Override
    public void onArchiveUseSuccess(String id) {
        mIModelImp.onArchiveUseSuccess(id);
    }

    @Override
    public void onArchiveDeleteSuccess(String id) {
        // Only the row for that id is refreshed, not the whole list.
        mIModelImp.notifyStatus(id);
    }

    @Override
    public void onClearAll() {
        notifyDataSetChangedNew();
    }

    private void notifyDataSetChangedNew() {
        // Walks the rows the model holds now and refreshes each one's status, for example after
        // all local archives are cleared.
        List<EntityArchiveBean> archiveBeanList = mIModelImp.getBeanList();
        for (EntityArchiveBean archiveBean : archiveBeanList) {
            mIModelImp.notifyStatus(archiveBean.getPrimaryKey());
        }
    }

    public boolean isSearchPage() {
        // Based only on the current keyword and author, separate from the "is_search" flag sent in
        // requests.
        return !TextUtils.isEmpty(mSearchContent) || !TextUtils.isEmpty(mSearchAuthor);
    }

    @Override
    public void onPraiseSuccess(String archiveId) {
        mIModelImp.updatePraise(archiveId);
    }

    public String getSortBy() {
        return mSortBy;
    }

    public void setSortBy(String sortBy) {
        mSortBy = sortBy;
    }
}
