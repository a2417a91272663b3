/*
 * Collects a feedback message, contact details and up to three photos, checks them and hands them
 * to the presenter to submit. initView binds the edit fields, pre-fills contact details saved in
 * ConfigHelper, sends the commit button to preCheck and opens the photo chooser with the
 * presenter's current selection. The photo grid's adapter is built over the list the presenter
 * returns, so refreshPic only notifies it and shows or hides the grid. preCheck stops at the first
 * failing field and shows a toast for it.
 */
package com.ralrivia.tool.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.fragment.community.ChoicePhotoFragment;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.base.widget.custom.NoScrollGridView;
import com.ralrivia.tool.R;
import com.ralrivia.tool.adapter.ImageAdapter;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.EntityContactBean;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.model.FeedbackModel;
import com.ralrivia.tool.presenter.FeedbackPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 意见反馈
 */
public class FeedbackFragment extends TitleFragment<FeedbackPresenter> implements FeedbackModel {
    private EditText mFeedbackEt;//意见反馈内容
    private EditText mQQEt;
    private EditText mWechatEt;
    private EditText mPhoneEt;
    private EditText mNameEt;
    private ImageAdapter mPicAdapter;//图片选择
    private NoScrollGridView mPicGridLayout;
    /**
     * Upper limit on selected photos, passed to the photo chooser as its maximum.
     */
    private static final int MAX_PIC = 3;


    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected int getLeftIcon() {
        return 0;
    }


    @Override
    protected void initView(LayoutInflater inflater, View container) {
        super.initView(inflater, container);
        // Clears the alternate-input-method flag on the host window so the edit fields here can
        // work with the soft keyboard.
        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mNameEt = container.findViewById(R.id.fragment_feedback_name);
        mFeedbackEt = container.findViewById(R.id.fragment_feedback_content);
        mQQEt = container.findViewById(R.id.fragment_feedback_qq);
        mWechatEt = container.findViewById(R.id.fragment_feedback_wx);
        mPhoneEt = container.findViewById(R.id.fragment_feedback_phone);
        container.findViewById(R.id.fragment_feedback_commit).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                preCheck();
            }
        });

        // Pre-fills from saved contact details when there are any; with null the fields stay empty
        // for the user to fill.
        EntityContactBean contact = ConfigHelper.getIns().getContact();
        if (contact != null) {
            mNameEt.setText(contact.name);
            mQQEt.setText(contact.qq);
            mPhoneEt.setText(contact.phone);
            mWechatEt.setText(contact.wechat);
        }

        container.findViewById(R.id.fragment_feedback_pick_pic).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View v) {
                // The current selection goes to the chooser so it opens with those photos already
                // picked; picSizeLimit from the config is passed as well.
                ArrayList<PhotoBean> photoListSelected = mIPresenterImp.getPhotoListSelected();
                ChoicePhotoFragment.startChoicePhotoActivity(mContext, false, 0, MAX_PIC, ConfigHelper.getIns().getConfigBean().picSizeLimit, photoListSelected);
            }
        });
        mPicGridLayout = container.findViewById(R.id.fragment_feedback_pic_layout);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter gets the presenter's selected-photo list and is never given a new one, so
        // later changes reach the grid only through that list and notifyDataSetChanged.
        mPicAdapter = new ImageAdapter(mContext, mIPresenterImp.getPhotoListSelected(), null);
        mPicAdapter.setEnableDelete(true);
        mPicGridLayout.setAdapter(mPicAdapter);
    }

    private void preCheck() {
        String content = mFeedbackEt.getText().toString().trim();
        // The trimmed text must be 10 to 299 characters: 9 characters or 300 characters both show
        // the content hint and stop here.
        if (content.length() < 10 || content.length() >= 300) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.text_feedback_content_hint));
            return;
        }

        String name = mNameEt.getText().toString().trim();
        // Name and QQ are both required; an empty value after trimming stops the submit.
        if (name.length() < 1) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_name_empty));
            return;
        }

        String qq = mQQEt.getText().toString().trim();
        if (qq.length() < 1) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_qq_empty));
            return;
        }

        String phone = mPhoneEt.getText().toString().trim();
        String wechat = mWechatEt.getText().toString().trim();
        // Phone is optional, but when given it must be exactly 11 digits starting with 1:
        // "13800000000" passes, while "1380000000" (10 digits) or "23800000000" fail. WeChat is
        // not checked.
        if (phone.length() > 0 && !isMatch("^(1)\\d{10}$", phone)) {
            ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_phone_invalid));
            return;
        }
        // Reached only when every check above has passed.
        mIPresenterImp.checkSubmit(content, name, qq, wechat, phone);
    }


    /**
     * Returns false for null or blank input before compiling; matches() needs the whole string to
     * fit the pattern, not just a part of it.
     */
    private boolean isMatch(String regex, String orginal) {
        if (orginal == null || orginal.trim().equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(orginal).matches();
    }

    @Override
    public void refreshPic(List<PhotoBean> list) {
        // The adapter is refreshed first, then the grid is hidden for a null or empty list and
        // shown otherwise.
        mPicAdapter.notifyDataSetChanged();
        if (list == null || list.isEmpty()) {
            mPicGridLayout.setVisibility(View.GONE);
        } else {
            mPicGridLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getName() {
        return "FeedbackFragment";
    }
}
