/*
 * Loads the detail of one archive, map or world by id, feeds its picture list to the paged list as
 * a single page, and passes the detail to mIModelImp. A click on the download button then either
 * downloads the file and applies it, sometimes after an ad, or deletes a finished download.
 * initData registers with three singleton broadcasters and onDestroy unregisters from them. Their
 * callbacks refresh the download or praise status only when the event id matches the loaded
 * detail's primary key. The detail stays null until the request succeeds, so every event handler
 * except onClearAll checks it first.
 */
package com.ralrivia.tool.presenter.archive;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.presenter.base.RecyclePagerPresenter;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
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
import com.ralrivia.tool.model.archive.ArchiveDetailModel;
import com.ralrivia.tool.network.db.ArchiveDownAdInfoDB;
import com.ralrivia.tool.network.db.ArchiveDownInfoDB;
import com.ralrivia.tool.network.request.ProtocolArchiveDetail;
import com.ralrivia.tool.observer.ArchiveDeleteRefreshById;
import com.ralrivia.tool.observer.ArchiveDownRefreshById;
import com.ralrivia.tool.utils.UmengSpace;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDetailPresenter extends RecyclePagerPresenter<ArchiveDetailModel, PhotoBean> implements OnArchiveDownUseListener, OnArchiveDeleteListener, OnPraiseListener {
    /**
     * The bundle id is sent with the detail request. Event callbacks compare against the loaded
     * bean's getPrimaryKey instead.
     */
    private String mArchiveId;
    private int mCategory;
    private EntityArchiveBean mArchiveDetailBean;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        // The archive id is stored under "map_id". Category picks the toast wording.
        mArchiveId = bundle.getString("map_id");
        // When the bundle has no category, it defaults to the archive type, which also selects the
        // archive wording for the toasts.
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    @Override
    public void initData() {
        super.initData();
        // Each registration here has a matching removeListener in onDestroy. Keeping them paired
        // stops this presenter from receiving events after it is destroyed.
        ArchiveDeleteRefreshById.getIns().addListener(this);
        ArchiveDownRefreshById.getIns().addListener(this);
        ArchivePraiseHelper.getIns().addListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        ProtocolArchiveDetail protocol = new ProtocolArchiveDetail();
        protocol.setArchiveId(mArchiveId);
        protocol.setCategory(mCategory);
        protocol.setListener(new SimpleIProtocolListener<EntityArchiveBean>() {
            @Override
            public void onFailure(ResponseBean<EntityArchiveBean> responseBean) {
                super.onFailure(responseBean);
                // Code 1 means the item was taken down: the presenter shows the category-specific
                // toast and closes. Any other failure hides loading and passes null content
                // instead of closing.
                if (responseBean.code == 1) {
                    if (mCategory == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                        ToastUtils.getIns().showShortToast(R.string.toast_world_has_been_pulled_from_the_shelves);
                    } else if (mCategory == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                        ToastUtils.getIns().showShortToast(R.string.toast_map_has_been_pulled_from_the_shelves);
                    } else {
                        ToastUtils.getIns().showShortToast(R.string.toast_archive_has_been_pulled_from_the_shelves);
                    }
                    finish();
                } else {
                    mIModelImp.hideLoadingLayout();
                    mIModelImp.updateContent(null);
                }
            }

            @Override
            public void onSuccess(ResponseBean<EntityArchiveBean> responseBean) {
                super.onSuccess(responseBean);
                mArchiveDetailBean = responseBean.data;
                // A forbidden item is shown only when the user id from ConfigHelper equals the
                // item's userId. Everyone else gets the taken-down toast and the screen closes.
                if (mArchiveDetailBean.isForbid() && !TextUtils.equals(ConfigHelper.getIns().getDcid(), mArchiveDetailBean.userId)) {
                    if (mCategory == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                        ToastUtils.getIns().showShortToast(R.string.toast_world_has_been_pulled_from_the_shelves);
                    } else if (mCategory == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                        ToastUtils.getIns().showShortToast(R.string.toast_map_has_been_pulled_from_the_shelves);
                    } else {
                        ToastUtils.getIns().showShortToast(R.string.toast_archive_has_been_pulled_from_the_shelves);
                    }
                    finish();
                } else {
                    List<PhotoBean> datas = new ArrayList<>();
                    // A null picture list becomes an empty page rather than a null list.
                    if (mArchiveDetailBean.archivePicList != null) {
                        datas.addAll(mArchiveDetailBean.archivePicList);
                    }
                    // The pictures are wrapped in a built ResponseBean and pushed through the
                    // paged list's listener as if from a request. Since hasNext returns false,
                    // this single page is the whole gallery.
                    mListener.onSuccess(new ResponseBean.Builder<PhotoBean>().setList(datas).build());
                    mIModelImp.hideLoadingLayout();
                    mIModelImp.updateContent(mArchiveDetailBean);
                }
            }
        });
        protocol.postRequest();
    }

    public int getCategory() {
        return mCategory;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveDeleteRefreshById.getIns().removeListener(this);
        ArchiveDownRefreshById.getIns().removeListener(this);
        ArchivePraiseHelper.getIns().removeListener(this);
    }

    @Override
    public boolean hasNext() {
        // All pictures arrive with the detail response, so no further page is ever requested.
        return false;
    }

    /*-----------------------------------------------Item动作监听start-----------------------------------------*/

    @Override
    public void onArchiveDownProgress(String archiveId, long downProgress, long fileSize) {
        // All four download and use callbacks share this pattern: they ignore events before the
        // detail loads and events for other archives, then redraw the download status of this one.
        if (mArchiveDetailBean == null) {
            return;
        }
        if (!TextUtils.equals(mArchiveDetailBean.getPrimaryKey(), archiveId)) {
            return;
        }
        mIModelImp.updateDownStatus(mArchiveDetailBean);
    }

    @Override
    public void onArchiveDownSuccess(String archiveId) {
        if (mArchiveDetailBean == null) {
            return;
        }
        if (!TextUtils.equals(mArchiveDetailBean.getPrimaryKey(), archiveId)) {
            return;
        }
        mIModelImp.updateDownStatus(mArchiveDetailBean);
    }

    @Override
    public void onArchiveUseProgress(String archiveId) {
        if (mArchiveDetailBean == null) {
            return;
        }
        if (!TextUtils.equals(mArchiveDetailBean.getPrimaryKey(), archiveId)) {
            return;
        }
        mIModelImp.updateDownStatus(mArchiveDetailBean);
    }

    @Override
    public void onArchiveUseSuccess(String archiveId) {
        if (mArchiveDetailBean == null) {
            return;
        }
        if (!TextUtils.equals(mArchiveDetailBean.getPrimaryKey(), archiveId)) {
            return;
        }
        mIModelImp.updateDownStatus(mArchiveDetailBean);
    }

    public void onDownloadClick() {
        if (mArchiveDetailBean == null) {
            return;
        }
        // This is the same forbidden check used when loading, repeated here because the click can
        // come after the detail is on screen.
        if (mArchiveDetailBean.isForbid() && !TextUtils.equals(mArchiveDetailBean.userId, ConfigHelper.getIns().getDcid())) {
            if (mCategory == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                ToastUtils.getIns().showShortToast(R.string.toast_world_has_been_pulled_from_the_shelves);
            } else if (mCategory == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                ToastUtils.getIns().showShortToast(R.string.toast_map_has_been_pulled_from_the_shelves);
            } else {
                ToastUtils.getIns().showShortToast(R.string.toast_archive_has_been_pulled_from_the_shelves);
            }
        } else {
            // Clicks are ignored while this archive is still downloading or being applied, so a
            // second download or delete cannot start over a running one.
            if (NormalArchiveDownHelper.getIns().isDownloading(mArchiveDetailBean.getPrimaryKey()) || NormalArchiveUseHelper.getIns().isUsing(mArchiveDetailBean.getPrimaryKey())) {
                //下载、使用过程中不操作
            } else {
                ArchiveDownloadFileBean downloadBean = ArchiveDownInfoDB.queryDownBean(mArchiveDetailBean.getPrimaryKey());
                // A stored download counts as finished when its progress reaches archiveSize. For
                // example, with a size of 1024, progress 1024 leads to delete, while progress 512
                // or no record leads to download.
                if (downloadBean != null && downloadBean.getProgress() >= mArchiveDetailBean.archiveSize) {//已经完成下载
                    // to delete
                    gotoDelete();
                } else {
                    // to download
                    gotoDownload(mArchiveDetailBean);
                }
            }
        }
    }

    private void gotoDelete() {
        // Passes the category, file type, primary key, local file path and both package names to
        // the shared confirm-and-delete flow. No listener is given, so status updates arrive
        // through onArchiveDeleteSuccess.
        ArchiveHelper.confirmAndDeleteArchive(mContext, mCategory, mArchiveDetailBean.fileType, mArchiveDetailBean.getPrimaryKey(), ArchiveActionBase.getArchiveFile(mArchiveDetailBean).getAbsolutePath(), mArchiveDetailBean.packageName, ConfigHelper.PACKAGE_NAME, null);
    }

    private void gotoDownload(EntityArchiveBean bean) {
        // The actual download is wrapped in a Runnable so that it can run either directly or after
        // the ad. When it succeeds, it chains into gotoUse to apply the file.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                UmengSpace.onEventArchiveDownloadClick(mCategory, bean.id, bean.moduleName);
                SimpleOnArchiveActionListener listener = new SimpleOnArchiveActionListener() {
                    @Override
                    public void onDownloadSuc() {
                        gotoUse(bean);
                    }
                };
                NormalArchiveDownHelper.getIns().gotoDownload(mContext, ConfigHelper.PACKAGE_NAME, bean, ArchiveActionEnum.TYPE_DOWN, listener);
            }
        };
        // An ad is needed only when the item requires one and no ad has been recorded for this
        // key. After a successful ad, insertOrUpdate records it, so later downloads of the same
        // archive skip the ad.
        if (bean.downloadNeedAd() && !ArchiveDownAdInfoDB.isExist(bean.getPrimaryKey())) {
            UmengSpace.onEventDownloadAdClick(mCategory, bean.id);
            ArchiveApplication.getIns().showAd(mContext, new OnAdListener() {
                @Override
                public void onSuccess() {
                    UmengSpace.onEventDownloadAdFinish(mCategory, bean.id);
                    ArchiveDownAdInfoDB.insertOrUpdate(bean.getPrimaryKey());
                    run.run();
                }

                @Override
                public void onFail(boolean canContinue) {
                    // When canContinue is true, the download goes ahead and a load-failure toast
                    // is shown. Otherwise only a network error toast appears and nothing is
                    // downloaded.
                    if (canContinue) {
                        run.run();
                        ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_load_ad_fail));
                    } else {
                        ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_load_ad_net_error));
                    }
                }
            });
        } else {
            run.run();
        }
    }

    private void gotoUse(EntityArchiveBean bean) {
        SimpleOnArchiveActionListener listener = new SimpleOnArchiveActionListener() {
            @Override
            public void startGame() {
                // Only maps show the reboot notice once the game-start step fires. Archives and
                // worlds start with no extra notice.
                if (mCategory == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                    ArchiveHelper.showMapRebootNotice(mContext);
                }
            }
        };
        NormalArchiveUseHelper.getIns().gotoUse(mContext, ConfigHelper.PACKAGE_NAME, bean, ArchiveActionEnum.TYPE_USE, listener);
    }

    @Override
    public void onArchiveDeleteSuccess(String id) {
        if (mArchiveDetailBean == null) {
            return;
        }
        // A delete of this archive, which may come from the confirm dialog started in gotoDelete,
        // resets its button state.
        if (TextUtils.equals(id, mArchiveDetailBean.getPrimaryKey())) {
            mIModelImp.updateDownStatus(mArchiveDetailBean);
        }
    }

    @Override
    public void onClearAll() {
        // A clear-all event affects this archive whatever its key, so the status is redrawn
        // without an id check.
        mIModelImp.updateDownStatus(mArchiveDetailBean);
    }
/*-----------------------------------------------Item动作监听end-----------------------------------------*/

    public String getArchiveId() {
        return mArchiveId;
    }

    public EntityArchiveBean getDetail() {
        // Returns null until the detail request succeeds, or for good if it failed with a code
        // other than 1.
        return mArchiveDetailBean;
    }

    @Override
    public void onPraiseSuccess(String primaryKey) {
        if (mArchiveDetailBean == null) {
            return;
        }
        // The praise count is redrawn only for the archive on this screen. Praise events for other
        // keys are ignored.
        if (TextUtils.equals(mArchiveDetailBean.getPrimaryKey(), primaryKey)) {
            mIModelImp.updatePraise(mArchiveDetailBean);
        }
    }
}
