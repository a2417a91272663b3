/*
 * Shows one archive, world or map entry: a header with its name, author, time, categories, status
 * reason, in-game position images and optional video sits above a recycler list of its photos,
 * with a download bar and a praise button. The presenter owns the detail and its category and
 * pushes results back through the ArchiveDetailModel methods updateContent, updateDownStatus and
 * updatePraise. initView must run before those methods, since it assigns every view field they
 * touch. The category returned by the presenter chooses the title, the notice, the category line
 * format and the download label.
 */
package com.ralrivia.tool.fragment.archive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrivia.base.activity.TransparentLandSpaceActivity;
import com.ralrivia.base.adapter.community.DetailImageAdapter;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.fragment.base.RecycleFragment;
import com.ralrivia.base.fragment.community.PictureFragment;
import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.TimeHelper;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.helper.archive.ArchivePraiseHelper;
import com.ralrivia.tool.helper.archive.action.down.NormalArchiveDownHelper;
import com.ralrivia.tool.helper.archive.action.use.NormalArchiveUseHelper;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.model.archive.ArchiveDetailModel;
import com.ralrivia.tool.network.db.ArchiveDownInfoDB;
import com.ralrivia.tool.presenter.archive.ArchiveDetailPresenter;
import com.ralrivia.tool.utils.UmengSpace;
import com.ralrivia.tool.widget.DownloadView;
import com.ralrivia.tool.widget.tags.ImageGridView;
import com.ralrivia.tool.widget.video.GameDetailVideoPlayerController;
import com.lion.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 存档详情
 */
public class ArchiveDetailFragment extends RecycleFragment<ArchiveDetailPresenter, PhotoBean> implements ArchiveDetailModel {

    private TextView mHeaderNoticeTv;

    // 头部
    private TextView mHeaderNameTV;
    private TextView mHeaderAuthorTV;
    private TextView mHeaderTimeTV;
    private TextView mHeaderCategoryTV;
    private TextView mHeaderDescTV;
    private DownloadView mDownTv;
    private ImageGridView mPositionInGameImgGV;
    private TextView mPositionInGameUnknownTV;
    private ImageView mRewardView;
    private View mVideoLayout;
    private VideoPlayer mVideoPlayer;
    private GameDetailVideoPlayerController mVideoPlayerController;
    // 点赞
    private TextView mPraiseView;
    private View mBottomLayout;
    private TextView mReasonTV;
    private View mPositionTitle;
    private View mPositionLayout;


    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_archive_detail;
    }

    @Override
    protected CharSequence getTitleText() {
        // Any category other than world or map, including ones not listed, falls back to the
        // archive title.
        if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            return mContext.getString(R.string.text_world_detail_title);
        } else if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            return mContext.getString(R.string.text_map_detail_title);
        }
        return mContext.getString(R.string.text_archive_detail_title);
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected BaseViewAdapter<PhotoBean> getAdapter() {
        DetailImageAdapter detailImageAdapter = new DetailImageAdapter();
        // Hands this fragment, which implements ArchiveDetailModel, to the adapter as its model.
        detailImageAdapter.setModel(this);
        return detailImageAdapter;
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // Logs one detail-view event, keyed by category, each time the view is built.
        UmengSpace.onEventDetailClick(mIPresenterImp.getCategory(), UmengSpace.Value.DETAIL);
        // 头部
        View headerView = mInflater.inflate(R.layout.layout_archive_detail_header, null);
        // The layout has its own back button and title view, which fits the launcher passing
        // has_title as false.
        view.findViewById(R.id.fragment_archive_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bottom bar holds the download button and is hidden again by updateContent for failed
        // loads and for statuses other than pass or wait-check.
        mBottomLayout = view.findViewById(R.id.fragment_archive_detail_bottom_container);
        mPraiseView = view.findViewById(R.id.fragment_archive_detail_praise);
        ((TextView) view.findViewById(R.id.fragment_archive_detail_title)).setText(getTitleText());
        mHeaderNameTV = headerView.findViewById(R.id.layout_archive_detail_header_name);
        mHeaderAuthorTV = headerView.findViewById(R.id.layout_archive_detail_header_author);
        mHeaderTimeTV = headerView.findViewById(R.id.layout_archive_detail_header_time);
        mHeaderCategoryTV = headerView.findViewById(R.id.layout_archive_detail_header_category);
        mHeaderNoticeTv = headerView.findViewById(R.id.layout_archive_detail_header_notice);
        mHeaderDescTV = headerView.findViewById(R.id.layout_archive_detail_header_desc);
        mDownTv = view.findViewById(R.id.fragment_archive_detail_bottom_down);
        mDownTv.setTextSize(14);
        mDownTv.setTextColor(R.color.color_common_white);
        mReasonTV = view.findViewById(R.id.fragment_archive_detail_status);
        mPositionInGameImgGV = headerView.findViewById(R.id.layout_archive_detail_header_position_in_game);
        mPositionInGameUnknownTV = headerView.findViewById(R.id.layout_archive_detail_header_position_in_game_unknown);
        mRewardView = headerView.findViewById(R.id.layout_archive_detail_header_reward);
        mVideoLayout = headerView.findViewById(R.id.layout_archive_detail_header_video_layout);
        mVideoPlayer = headerView.findViewById(R.id.layout_archive_detail_header_video);
        mVideoPlayer.setPlayerType(111);
        mVideoPlayerController = new GameDetailVideoPlayerController(getContext());
        // Forces the video height from the screen width at a fixed 169:301 ratio. Multiplying
        // before dividing keeps integer precision: a width of 1080 gives 1080 * 169 = 182520, and
        // 182520 / 301 = 606 px.
        mVideoPlayerController.setVideoForceHeight(DisplayHelper.getWidthPixels() * 169 / 301);
        mVideoPlayerController.setFullScreen(false);
        mVideoPlayerController.setEntitySimpleAppInfoBean(null);
        mVideoPlayerController.setShowInMini(true);
        mVideoPlayerController.setUnFullScreenHide(true);
        mVideoPlayerController.setControlBarPaddingBottom(DisplayHelper.dip2px(15));
        mVideoPlayer.setOnPlayListener(new VideoPlayer.OnPlayListener() {

            @Override
            public void onStart() {
            }
        });
        mVideoPlayer.setController(mVideoPlayerController);

        // The header scrolls with the photo list rather than staying fixed above it.
        mCustomRecyclerView.addHeaderView(headerView);
        mCustomRecyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_transparent));
        mCustomRecyclerView.setDividerHeight(14);
        mCustomRecyclerView.setDividerWidth(10f);
        mCustomRecyclerView.setHasTopLine(true);
        // The download tap logs a download event, then leaves the choice of action to the
        // presenter.
        mDownTv.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                UmengSpace.onEventDetailClick(mIPresenterImp.getCategory(), UmengSpace.Value.DETAIL_DOWNLOAD);
                mIPresenterImp.onDownloadClick();
            }
        });
        mPraiseView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // updatePraise selects this view when the entry is already praised, so taps on a
                // selected view do nothing and cannot praise twice.
                if (v.isSelected()) {
                    return;
                }
                EntityArchiveBean detail = mIPresenterImp.getDetail();
                // The detail is null until the presenter has loaded it, so taps made before then
                // are ignored.
                if (detail == null) {
                    return;
                }
                UmengSpace.onEventPraiseClick(mIPresenterImp.getCategory(), detail.id, detail.moduleName, false);
                // The praise helper performs the praise. The view is refreshed later through
                // updatePraise rather than here.
                ArchivePraiseHelper.getIns().praise(mContext, detail);
            }
        });

        mPositionTitle = headerView.findViewById(R.id.layout_archive_detail_header_position_in_game_title);
        mPositionLayout = headerView.findViewById(R.id.layout_archive_detail_header_position_in_game_layout);
        // Only mods show the in-game position section; the other categories show a notice
        // instead, with world text for worlds and map text otherwise.
        if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_ARCHIVE) {
            mPositionLayout.setVisibility(View.VISIBLE);
            mPositionTitle.setVisibility(View.VISIBLE);
            mHeaderNoticeTv.setVisibility(View.GONE);
        } else {
            mPositionLayout.setVisibility(View.GONE);
            mPositionTitle.setVisibility(View.GONE);
            mHeaderNoticeTv.setVisibility(View.VISIBLE);
            mHeaderNoticeTv.setText(mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD ? R.string.text_world_detail_notice : R.string.text_map_detail_notice);
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onViewLargeImage(int position) {
        UmengSpace.onEventDetailClick(mIPresenterImp.getCategory(), UmengSpace.Value.DETAIL_VIEW_PIC);
        // Passes the whole photo list plus the tapped index, so the viewer opens on that image and
        // can page through the rest.
        PictureFragment.startViewPictureActivity(mContext, mBeans, position);
    }


    /**
     * Hides the reason line, the bottom bar and the list before showing the base class's failure
     * view, so no half-filled content stays visible.
     */
    private void showLoadDataFail() {
        mReasonTV.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mCustomRecyclerView.setVisibility(View.GONE);
        showLoadFail();
    }

    @Override
    public void updateContent(EntityArchiveBean detailBean) {
        // A null detail is treated as a failed load.
        if (detailBean == null) {
            showLoadDataFail();
            return;
        }
        // Shows again the views that an earlier failed load may have hidden.
        mReasonTV.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mCustomRecyclerView.setVisibility(View.VISIBLE);
        mHeaderNameTV.setText(detailBean.moduleName);
        mHeaderAuthorTV.setText(getString(R.string.text_detail_author, detailBean.userName));
        mHeaderTimeTV.setText(getString(R.string.text_detail_time, TimeHelper.formatNormalArchiveTimeYYYYMMdd(detailBean.updateDateTime)));
        mHeaderCategoryTV.setText(getString(R.string.text_detail_author, detailBean.userName));
        mRewardView.setVisibility(detailBean.isReward() ? View.VISIBLE : View.GONE);
        mHeaderDescTV.setText(detailBean.moduleDescription);
        // Joins the category names with "、", adding the separator only before the second and later
        // names. For example, A, B and C give "A、B、C", while a null or empty list gives an empty
        // string.
        StringBuilder categorys = new StringBuilder();
        if (detailBean.categoryList != null) {
            for (EntityCategoryBean categoryBean : detailBean.categoryList) {
                if (categorys.length() > 0) {
                    categorys.append("、");
                }
                categorys.append(categoryBean.categoryName);
            }
        }
        // MODULE_TYPE_NONE hides the category line entirely, whatever the category list holds.
        if (detailBean.singletonType == EntityArchiveBean.MODULE_TYPE_NONE) {
            mHeaderCategoryTV.setVisibility(View.GONE);
        } else {
            // Whenever the line is visible, it is overwritten below for every category, so the
            // author text set above never remains here.
            mHeaderCategoryTV.setVisibility(View.VISIBLE);
            //  世界版本和存档版本显示不一样
            if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                mHeaderCategoryTV.setText(categorys.toString());
            } else if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                // Map entries prefix the joined categories with the map location label. Archives
                // below use a multi-module or single-module label instead.
                mHeaderCategoryTV.setText(getString(R.string.text_detail_categorys, getString(R.string.text_map_location), categorys.toString()));
            } else {
                mHeaderCategoryTV.setText(getString(R.string.text_detail_categorys, getString(detailBean.isMultiModule() ? R.string.text_archive_type_multi : R.string.text_archive_type_singleton), categorys.toString()));
            }
        }
        // A reason is shown only when it is non-empty and the status is fail or remove, and the
        // time line is hidden in both.
        if (!TextUtils.isEmpty(detailBean.unpassReason) && (detailBean.publishStatus == EntityArchiveBean.PUBLISH_STATUS_FAIL || detailBean.publishStatus == EntityArchiveBean.PUBLISH_STATUS_REMOVE)) {
            // FAIL and REMOVE choose different reason templates. Both insert the same unpassReason
            // text.
            if (detailBean.publishStatus == EntityArchiveBean.PUBLISH_STATUS_FAIL) {
                mReasonTV.setText(getString(R.string.text_archive_detail_status_fail_reason, detailBean.unpassReason));
            } else {
                mReasonTV.setText(getString(R.string.text_archive_detail_status_delete_reason, detailBean.unpassReason));
            }
            mHeaderTimeTV.setVisibility(View.GONE);
            mReasonTV.setVisibility(View.VISIBLE);
        } else {
            // With no reason to show, the time is hidden only while the entry waits for review. A
            // PASS entry, for example, shows its time.
            mHeaderTimeTV.setVisibility(detailBean.publishStatus == EntityArchiveBean.PUBLISH_STATUS_WAIT_CHECK ? View.GONE : View.VISIBLE);
            // 只有审核失败和删除的时候才显示原因
            mReasonTV.setVisibility(View.GONE);
        }
        // Collects the filePath of each position photo. A null or empty positions list shows the
        // unknown text instead of the image grid.
        List<String> positionUrls = new ArrayList<>();
        if (detailBean.positions != null) {
            for (PhotoBean photoBean : detailBean.positions) {
                positionUrls.add(photoBean.filePath);
            }
        }
        if (positionUrls.isEmpty()) {
            mPositionInGameUnknownTV.setVisibility(View.VISIBLE);
            mPositionInGameImgGV.setVisibility(View.GONE);
        } else {
            // Each position image is laid out in a 30dp by 30dp cell.
            mPositionInGameImgGV.setImageUrls(positionUrls, R.layout.layout_position_in_game_img, DisplayHelper.dip2px(30), DisplayHelper.dip2px(30));
            mPositionInGameUnknownTV.setVisibility(View.GONE);
            mPositionInGameImgGV.setVisibility(View.VISIBLE);
        }
        updateVideo(detailBean.staticModuleVideo, detailBean.staticModuleVideoIcon);
        // The helper gives the displayed count and the praised state from the entry's id and
        // server count. The praise button is shown only when the entry passed auditing.
        updatePraise(detailBean.isAuditingPass(), ArchivePraiseHelper.getIns().getPraiseCount(detailBean.id, detailBean.praiseCount), ArchivePraiseHelper.getIns().isPraise(detailBean));

        // Only pass and wait-check keep the download bar; any other status hides the bar and the
        // video.
        if (detailBean.publishStatus == EntityArchiveBean.PUBLISH_STATUS_PASS || detailBean.publishStatus == EntityArchiveBean.PUBLISH_STATUS_WAIT_CHECK) {
            // Any other status, such as FAIL or REMOVE, takes the branch below, which hides the
            // bar and the video even if updateVideo just showed them.
            updateDownStatus(detailBean);
        } else {
            mBottomLayout.setVisibility(View.GONE);
            mDownTv.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
            mVideoPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty URL hides the video. Otherwise the cover image is set on the controller
     * before the player is given the URL.
     */
    private void updateVideo(String videoUrl, String videoCover) {
        if (!TextUtils.isEmpty(videoUrl)) {
            mVideoPlayerController.setImage(videoCover);
            mVideoLayout.setVisibility(View.VISIBLE);
            mVideoPlayer.setVisibility(View.VISIBLE);
            mVideoPlayer.setUp(videoUrl, null);
        } else {
            mVideoLayout.setVisibility(View.GONE);
            mVideoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDownStatus(EntityArchiveBean detail) {
        if (detail == null) {
            return;
        }
        // A forbidden entry hides the whole download bar, unless the entry's userId equals the
        // local id that ConfigHelper returns.
        if (detail.isForbid() && !TextUtils.equals(detail.userId, ConfigHelper.getIns().getDcid())) {
            mDownTv.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            // The checks run in priority order: downloading, then in use, then fully downloaded,
            // then the default download label. Only the first match is shown.
            mDownTv.setVisibility(View.VISIBLE);
            // 是否正在下载
            if (NormalArchiveDownHelper.getIns().isDownloading(detail.getPrimaryKey())) {
                mDownTv.showDownloading(ArchiveApplication.getIns().getString(R.string.text_archive_status_downloading));
            } else {
                if (NormalArchiveUseHelper.getIns().isUsing(detail.getPrimaryKey())) {
                    // 是否正在使用
                    mDownTv.showUnzip(ArchiveApplication.getIns().getString(R.string.text_archive_status_using));
                } else {
                    // 是否已经下载了
                    ArchiveDownloadFileBean downBean = ArchiveDownInfoDB.queryDownBean(detail.getPrimaryKey());
                    // A download counts as complete only when its progress reaches the archive
                    // size. For example, progress 500 of size 500 shows delete, while 499 of 500
                    // falls through to the download label.
                    if (downBean != null && downBean.getProgress() >= downBean.archiveBean.archiveSize) {
                        mDownTv.showDelete(ArchiveApplication.getIns().getString(R.string.text_archive_status_delete));
                    } else {
                        // The label defaults to the archive text and is replaced for worlds and
                        // maps.
                        int downTips = R.string.text_detail_down;
                        if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                            downTips = R.string.text_detail_world_down;
                        } else if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                            downTips = R.string.text_detail_map_down;
                        }
                        // Entries that need an ad before download get the ad icon. Otherwise 0 is
                        // passed in place of an icon.
                        mDownTv.showDefault(detail.downloadNeedAd() ? R.drawable.icon_ad_detail : 0, ArchiveApplication.getIns().getString(downTips));
                    }
                }
            }
        }
    }

    @Override
    public void updatePraise(EntityArchiveBean detail) {
        if (detail == null) {
            return;
        }
        updatePraise(detail.isAuditingPass(), ArchivePraiseHelper.getIns().getFormatPraiseCount(detail.praiseCount), true);
    }

    /**
     * When visible is false the view is only hidden, and count and isPraise are ignored.
     */
    private void updatePraise(boolean visible, String count, boolean isPraise) {
        if (visible) {
            mPraiseView.setVisibility(View.VISIBLE);
            mPraiseView.setSelected(isPraise);
            mPraiseView.setText(count);
        } else {
            mPraiseView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens this fragment inside TransparentLandSpaceActivity with the entry id under map_id,
     * has_title false and the category. These keys must match whatever reads the extras.
     */
    public static void startArchiveDetailActivity(Context context, String archiveId, int category) {
        Intent intent = new Intent();
        intent.putExtra("map_id", archiveId);
        intent.putExtra("has_title", false);
        intent.putExtra("category", category);
        intent.setClass(context, TransparentLandSpaceActivity.class);
        ModuleUtils.startActivity(context, ArchiveDetailFragment.class, intent);
    }

    @Override
    public String getName() {
        return "ArchiveDetailFragment";
    }

    /**
     * Returns false, so this fragment does not claim the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
