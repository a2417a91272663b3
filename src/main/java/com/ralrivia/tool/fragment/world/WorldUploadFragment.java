/*
 * Builds the form for uploading a world archive. The user picks an archive file, optional pictures
 * and, for some users, a video. They fill in name, author and description and may tick categories
 * and a campaign before submitting. initView wires every field and picker once. Picker results
 * come back in onActivityResult: the archive choice goes to the presenter, and the video paths
 * stay in this fragment. gotoSubmit checks the text locally in a fixed order, then passes
 * everything to the presenter's checkSubmit. The protected static starter and getPickPicNoticeRes
 * let subclasses reuse the screen for other categories.
 */
package com.ralrivia.tool.fragment.world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.dialog.DlgNotice;
import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.fragment.community.ChoicePhotoFragment;
import com.ralrivia.base.fragment.community.PictureFragment;
import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.helper.SystemHelper;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.base.widget.custom.NoScrollGridView;
import com.ralrivia.tool.R;
import com.ralrivia.tool.activity.HideIMLaunchModActivity;
import com.ralrivia.tool.adapter.ImageAdapter;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.EntityContactBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.bean.config.ConfigBean;
import com.ralrivia.tool.dialog.DlgReportContact;
import com.ralrivia.tool.fragment.CampaignDetailFragment;
import com.ralrivia.tool.fragment.archive.ArchiveFileBrowserFragment;
import com.ralrivia.tool.fragment.file.VideoPickFragment;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.model.archive.ArchiveUploadModel;
import com.ralrivia.tool.presenter.world.UploadWorldPresenter;
import com.ralrivia.tool.utils.UmengSpace;
import com.ralrivia.tool.widget.tags.CategoryCheckGridView;
import com.ralrivia.tool.widget.video.GameDetailVideoPlayerController;
import com.lion.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Category, campaign and selected photos are all read through mIPresenterImp. ArchiveUploadModel's
 * refreshPic is the callback that redraws the picture grid.
 */
public class WorldUploadFragment extends TitleFragment<UploadWorldPresenter> implements ArchiveUploadModel {

    /**
     * These two request codes are what onActivityResult uses to tell the archive picker's result
     * from the video picker's. They are not final, so any change must keep them different.
     */
    private static int REQUEST_CODE_SELECT_ARCHIVE_FILE = 2313;
    private static int REQUEST_CODE_SELECT_VIDEO_FILE = 2414;

    private TextView mSubmitView;

    private CategoryCheckGridView mCategoryCheckGridView;
    private View mCategoryLayout;
    private View mVideoContentLayout;
    private View mVideoLayout;
    private TextView mPickFileNoticeTV;
    private VideoPlayer mVideoPlayer;
    private GameDetailVideoPlayerController mVideoPlayerController;
    private EditText mDescEt;
    private EditText mNameET;
    private EditText mAuthorET;
    private TextView mCampaignView;

    /**
     * Only edits to the description field set this flag. Typing a name or author alone lets back
     * leave without the exit prompt.
     */
    private boolean mHasChanged = false;

    //详细描述的文字数限制
    private int mLimitDescription = ConfigBean.LIMIT_DESCRIPTION_MAX_LENGTH;
    private NoScrollGridView mPicGridLayout;
    private ImageAdapter mPicAdapter;
    /**
     * The video path and cover path are set together by updateVideo and cleared together by the
     * delete button. With no video chosen, both are null when handed to checkSubmit.
     */
    private String mVideoFilePath;
    private String mVideoCoverFilePath;

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_upload_world;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.text_upload_world);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Logs the upload-page event tagged with the presenter's category each time data loads.
        UmengSpace.onEventUploadClick(mIPresenterImp.getCategory(), UmengSpace.Value.UPLOAD_PAGE);
    }

    @Override
    protected void initView(LayoutInflater localInflater, View view) {
        super.initView(localInflater, view);
        mCampaignView = view.findViewById(R.id.fragment_upload_world_campaign_name);
        mNameET = view.findViewById(R.id.fragment_upload_world_name);
        mAuthorET = view.findViewById(R.id.fragment_upload_world_author);
        // Pre-fills the author saved by gotoSubmit on the last submit that passed local
        // validation.
        mAuthorET.setText(ConfigHelper.getIns().getAuthor());
        mDescEt = view.findViewById(R.id.fragment_upload_world_descript);
        mCategoryCheckGridView = view.findViewById(R.id.fragment_upload_world_categorys);
        mCategoryLayout = view.findViewById(R.id.fragment_upload_world_category_layout);
        mVideoContentLayout = view.findViewById(R.id.fragment_upload_video_content_layout);
        mVideoLayout = view.findViewById(R.id.fragment_upload_video_layout);
        view.findViewById(R.id.fragment_upload_world_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen file comes back in onActivityResult under
                // REQUEST_CODE_SELECT_ARCHIVE_FILE.
                ArchiveFileBrowserFragment.startArchiveFileBrowserActivity(mContext, REQUEST_CODE_SELECT_ARCHIVE_FILE, mIPresenterImp.getCategory());
            }
        });
        view.findViewById(R.id.fragment_upload_pick_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPickFragment.startVideoPickActivity(mContext, REQUEST_CODE_SELECT_VIDEO_FILE);
            }
        });
        view.findViewById(R.id.fragment_upload_video_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both paths so a later submit sends no video, then hides the whole video
                // block.
                mVideoFilePath = null;
                mVideoCoverFilePath = null;
                mVideoContentLayout.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.fragment_upload_pick_pic).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // Passes the presenter's current selection so pictures already picked appear
                // preselected. The maximum count and size limit come from ConfigBean.
                ArrayList<PhotoBean> photoBeans = mIPresenterImp.getPhotoListSelected();
                ChoicePhotoFragment.startChoicePhotoActivity(mContext, false, 0, ConfigBean.MAX_UPLOAD_PIC_SIZE, ConfigHelper.getIns().getConfigBean().picSizeLimit, photoBeans);
            }
        });
        mDescEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The truncating delete in afterTextChanged also lands here, so a paste that gets
                // cut still marks the form changed.
                mHasChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Text past mLimitDescription is cut off. The delete fires this watcher again,
            // but the length is then exactly the limit, so the watcher does not loop.
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int len = content.length();
                if (len > mLimitDescription) {
                    // For example, with a limit of 200 and a paste that makes 230 characters,
                    // delete(200, 230) drops the last 30.
                    s.delete(mLimitDescription, len);
                }
            }
        });

        mSubmitView = view.findViewById(R.id.fragment_upload_world_submit);
        mSubmitView.setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                gotoSubmit();
            }
        });

        mPicGridLayout = view.findViewById(R.id.fragment_upload_pic_layout);
        mPickFileNoticeTV = view.findViewById(R.id.fragment_upload_pick_file_notice);

        TextView picNoticeView = view.findViewById(R.id.fragment_upload_pick_pic_notice);
        initPickPicNotice(picNoticeView);

        initAdapter();
        mVideoPlayer = view.findViewById(R.id.fragment_upload_video);
        mVideoPlayer.setPlayerType(111);
        mVideoPlayerController = new GameDetailVideoPlayerController(getContext());
        // Multiplying before dividing keeps a 224:126 (16:9) box without losing precision. A 1080
        // px wide screen gives 1080 * 126 / 224 = 607 px.
        mVideoPlayerController.setVideoForceHeight(DisplayHelper.getWidthPixels() * 126 / 224);
        mVideoPlayerController.setFullScreen(false);
        mVideoPlayerController.setEntitySimpleAppInfoBean(null);
        mVideoPlayerController.setShowInMini(true);
        mVideoPlayerController.setUnFullScreenHide(true);
        mVideoPlayerController.setControlBarPaddingBottom(DisplayHelper.dip2px(15));
        mVideoPlayer.setController(mVideoPlayerController);
        // The video picker section is visible only when ConfigHelper reports isWhiteUser(). For
        // everyone else the video paths stay null.
        mVideoLayout.setVisibility(ConfigHelper.getIns().isWhiteUser() ? View.VISIBLE : View.GONE);

        TextView sampleView = view.findViewById(R.id.fragment_upload_world_file_sample);
        sampleView.setText(Html.fromHtml(mContext.getString(R.string.text_upload_world_view_sample)));
        sampleView.setOnClickListener(v -> {
            // Sample images are looked up per category. Only the first entry's filePath decides
            // whether the viewer opens, starting at index 0.
            ArrayList<PhotoBean> sampleImg = ConfigHelper.getIns().getConfigBean().getSampleImg(mIPresenterImp.getCategory());
            if (sampleImg.get(0).filePath != null) {
                PictureFragment.startViewPictureActivity(mContext, sampleImg, 0);
            }
        });
        // These run after every view above is bound, because each one reads or hides views found
        // earlier in this method.
        initCategory();
        initActivityInfo();
        showContactNoticeDlg();
    }

    /**
     * Shows the category grid only when config has categories for this category type. gotoSubmit
     * uses this layout's visibility to decide whether a category is required.
     */
    private void initCategory() {
        List<EntityCategoryBean> categoryBeans = ConfigHelper.getIns().getCategory(mIPresenterImp.getCategory());
        if (categoryBeans == null || categoryBeans.isEmpty()) {
            mCategoryLayout.setVisibility(View.GONE);
        } else {
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryCheckGridView.setEntityBeans(categoryBeans, R.drawable.drawable_archive_del_selector);
        }
    }

    /**
     * Shown only when the presenter has a campaign id. The view's selected state is the flag sent
     * as the first argument to checkSubmit.
     */
    private void initActivityInfo() {
        if (!TextUtils.isEmpty(mIPresenterImp.getCampaignId())) {
            mCampaignView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(ArchiveApplication.getIns().getString(R.string.text_upload_archive_campaign));
            // The span runs from the end of the first string to the end of the second. If the
            // first string were 5 characters and the second 8, the clickable green range would be
            // [5, 13).
            int oneSize = spannable.length();
            spannable.append(ArchiveApplication.getIns().getString(R.string.text_upload_archive_campaign_2, mIPresenterImp.getCampaignName()));
            int twoSize = spannable.length();
            SystemHelper.setSpan(spannable, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CampaignDetailFragment.startCampaignDetailActivity(mContext, mIPresenterImp.getCampaignId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the link underline. The green colour is added separately below over
                    // the same range.
                    ds.setUnderlineText(false);
                }
            }, oneSize, twoSize);
            spannable.setSpan(new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_green)), oneSize, twoSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCampaignView.setText(spannable);
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            mCampaignView.setMovementMethod(LinkMovementMethod.getInstance());
            mCampaignView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the view flips the campaign flag on and off.
                    mCampaignView.setSelected(!mCampaignView.isSelected());
                }
            });
            // Starts ticked when the presenter reports the screen was opened from a campaign.
            mCampaignView.setSelected(mIPresenterImp.isFromCampaign());
        } else {
            mCampaignView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when a stored contact has hasRecord set or the config already has contact
     * info. Otherwise it calls saveContact(true) first, then queues the notice.
     */
    private void showContactNoticeDlg() {
        EntityContactBean contactBean = ConfigHelper.getIns().getContact();
        if ((contactBean != null && contactBean.hasRecord) || ConfigHelper.getIns().getConfigBean().hasContactInfo) return;
        ConfigHelper.getIns().saveContact(true);
        DlgNotice dlgNotice = new DlgNotice(mContext);
        // The notice hides its cancel button and shows a close button. Its sure button queues the
        // contact report dialog through the same DlgManagerHelper.
        dlgNotice.setHideCancelBtn(true);
        dlgNotice.setSureClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                DlgManagerHelper.getIns().addDialog(mContext, new DlgReportContact(mContext));
            }
        });
        dlgNotice.setShowCloseBtn(true);
        dlgNotice.setSureSequence(R.string.dlg_contact_empty);
        dlgNotice.setSequence(R.string.dlg_contact_notice);
        dlgNotice.setTitle(R.string.dlg_contact_title);
        DlgManagerHelper.getIns().addDialog(mContext, dlgNotice);
    }

    private void initAdapter() {
        // The adapter is built over the list returned here. refreshPic only notifies it and never
        // passes a new list.
        mPicAdapter = new ImageAdapter(mContext, mIPresenterImp.getPhotoListSelected(), null);
        mPicAdapter.setEnableDelete(true);
        mPicGridLayout.setAdapter(mPicAdapter);
    }

    /**
     * Builds a notice in three parts: part one, then a newline, then the category-specific part in
     * green, then part three, which is green and clickable. Indices are taken after each append,
     * so each span covers exactly the text just added.
     */
    private void initPickPicNotice(TextView noticeView) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(getString(R.string.text_upload_archive_pick_pic_notice_1));
        spannable.append("\n");
        int oneSize = spannable.length();
        spannable.append(getString(getPickPicNoticeRes()));
        int twoSize = spannable.length();
        // For example, if part one were 10 characters, the newline makes oneSize 11. A 6-character
        // middle part then gives twoSize 17, so green covers [11, 17).
        SystemHelper.setSpan(spannable, new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_green)), oneSize, twoSize);

        spannable.append(getString(R.string.text_upload_archive_pick_pic_notice_3));
        int threeSize = spannable.length();
        SystemHelper.setSpan(spannable, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ArrayList<PhotoBean> exampleImg = ConfigHelper.getIns().getConfigBean().getExampleImg(mIPresenterImp.getCategory());
                // As with the sample link, only the first example image's filePath decides whether
                // the viewer opens.
                if (exampleImg.get(0).filePath != null) {
                    PictureFragment.startViewPictureActivity(mContext, exampleImg, 0);
                }
            }
        }, twoSize, threeSize);
        SystemHelper.setSpan(spannable, new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_green)), twoSize, threeSize);
        noticeView.setMovementMethod(LinkMovementMethod.getInstance());
        noticeView.setText(spannable);
    }

    /**
     * The category's own picture requirement in the pick-picture note.
     */
    protected int getPickPicNoticeRes() {
        return R.string.text_upload_world_pick_pic_notice_2;
    }

    /**
     * The paths are stored even when empty. An empty or null path only hides the block, and the
     * player is set up again only when a non-empty path arrives.
     */
    private void updateVideo(String path, String coverPath) {
        mVideoFilePath = path;
        mVideoCoverFilePath = coverPath;
        if (!TextUtils.isEmpty(path)) {
            mVideoPlayerController.setImage(coverPath);
            mVideoContentLayout.setVisibility(View.VISIBLE);
            mVideoPlayer.setUp(path, null);
        } else {
            mVideoContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the exit dialog decides whether to finish.
        if (mHasChanged) {
            showExitNotice();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the current file and video choices untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_ARCHIVE_FILE) {
                String fileName = data.getStringExtra("data");
                // When the picker sends no selection extra, the file count defaults to 1.
                int fileCount = data.getIntExtra("data_selected", 1);
                // An empty file name is ignored, so an earlier archive selection and its notice
                // stay in place.
                if (!TextUtils.isEmpty(fileName)) {
                    mPickFileNoticeTV.setVisibility(View.VISIBLE);
                    mPickFileNoticeTV.setText(fileName);
                    mIPresenterImp.setArchiveInfo(fileName, fileCount);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO_FILE) {
                String coverPath = data.getStringExtra("cover_file_path");
                String videoPath = data.getStringExtra("video_file_path");
                // Both values are passed straight through. A missing video path hides the video
                // block through updateVideo.
                updateVideo(videoPath, coverPath);
            }
        }
    }

    private void gotoSubmit() {
        // The click event is logged before validation, so it fires even when a check below stops
        // the submit.
        UmengSpace.onEventUploadClick(mIPresenterImp.getCategory(), UmengSpace.Value.UPLOAD_CLICK);
        String name = mNameET.getText().toString().trim();
        String authorName = mAuthorET.getText().toString().trim();
        String descript = mDescEt.getText().toString().trim();
        // Checks run on trimmed text in this order: name empty, author empty, name under 4
        // characters, description under 6. So "ab " trims to "ab", passes the empty check and
        // fails the length check. A 5-character description also fails.
        if (name.length() < 1) {
            ToastUtils.getIns().showShortToast(R.string.toast_upload_world_name_empty);
            return;
        }
        if (authorName.length() < 1) {
            ToastUtils.getIns().showShortToast(R.string.toast_upload_world_author_empty);
            return;
        }
        if (name.length() < 4) {
            ToastUtils.getIns().showShortToast(R.string.toast_upload_world_name_length_invalid);
            return;
        }
        if (descript.length() < 6) {
            ToastUtils.getIns().showShortToast(R.string.toast_upload_world_descript_length_invalid);
            return;
        }
        List<EntityCategoryBean> categoryBeans = null;
        // A category is required only when the grid is shown. Otherwise the categories argument
        // stays null.
        if (mCategoryLayout.getVisibility() == View.VISIBLE) {
            categoryBeans = mCategoryCheckGridView.getCheckedCategoryBeans();
            if (categoryBeans.isEmpty()) {
                ToastUtils.getIns().showShortToast(R.string.toast_upload_world_category_empty);
                return;
            }
        }
        // The author is saved before the presenter's check, so it persists even if checkSubmit
        // goes no further.
        ConfigHelper.getIns().setAuthor(authorName);
        mIPresenterImp.checkSubmit(mCampaignView.isSelected(), authorName, name, descript, categoryBeans, mVideoFilePath, mVideoCoverFilePath);
    }

    @Override
    public void refreshPic(List<PhotoBean> photoBeans) {
        // The adapter already holds the list it was built with, so this call only redraws it. The
        // grid is hidden when the reported list is null or empty.
        mPicAdapter.notifyDataSetChanged();
        if (photoBeans == null || photoBeans.isEmpty()) {
            mPicGridLayout.setVisibility(View.GONE);
        } else {
            mPicGridLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showExitNotice() {
        DlgNotice dlgNotice = new DlgNotice(mContext);
        dlgNotice.setCancelSequence(R.string.dlg_exit_edit_exit);
        dlgNotice.setSequence(R.string.dlg_exit_edit_notice);
        dlgNotice.setSureSequence(R.string.dlg_exit_edit_continue);
        // The continue button's listener does nothing, so choosing it keeps the user on the form.
        dlgNotice.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dlgNotice.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel button, which carries the exit string, leaves the screen.
                finish();
            }
        });
        DlgManagerHelper.getIns().addDialog(mContext, dlgNotice);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // A new intent without "mark" defaults to false and so unticks the campaign. The value
            // is applied only while the campaign line is visible.
            boolean selected = intent.getBooleanExtra("mark", false);
            if (mCampaignView.getVisibility() == View.VISIBLE) {
                mCampaignView.setSelected(selected);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends no category, campaign or mark extras, so the campaign line stays hidden unless the
     * presenter supplies an id by other means.
     */
    public static void startUploadActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HideIMLaunchModActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ModuleUtils.startActivity(context, WorldUploadFragment.class, intent);
    }

    public static void startUploadActivity(Context context, String id, String name, boolean isMark) {
        // The world screen passes its own class and the world category constant into the shared
        // starter.
        startUploadActivity(context, WorldUploadFragment.class, EntityArchiveBean.CATEGORY_TYPE_WORLD, id, name, isMark);
    }

    /**
     * The upload screens of the other categories open through here, with their own fragment class.
     */
    protected static void startUploadActivity(Context context, Class<? extends WorldUploadFragment> fragment, int category, String id, String name, boolean isMark) {
        Intent intent = new Intent();
        intent.setClass(context, HideIMLaunchModActivity.class);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        // The name, map_id, mark and category extras carry the campaign and category details to
        // the started screen.
        intent.putExtra("name", name);
        intent.putExtra("map_id", id);
        intent.putExtra("mark", isMark);
        intent.putExtra("category", category);
        ModuleUtils.startActivity(context, fragment, intent);
    }

    @Override
    public String getName() {
        // A fixed string, which subclasses that do not override getName also return.
        return "WorldUploadFragment";
    }
}
