/*
 * Base class for forms that upload picked photos and extra files before posting a request. Photo
 * picks arrive through OnPhotoChoiceObserver, which is registered in initData and removed in
 * onDestroy; they replace mPhotoListSelected and trigger refreshPic. A subclass calls upload, and
 * from its callback builds the request with getPicUrls and sends it through submit, which closes
 * the loading dialog that upload opened. Local file paths are the keys that link uploaded files to
 * their URLs.
 */
package com.ralrivia.tool.presenter;

import android.text.TextUtils;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.dialog.DlgLoading;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.model.base.IModel;
import com.ralrivia.base.network.base.ProtocolRequest;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.network.upload.IPostCommonListener;
import com.ralrivia.base.network.upload.PostCommonSubjectBase;
import com.ralrivia.base.observer.community.OnPhotoChoiceObserver;
import com.ralrivia.base.presenter.base.IPresenterImp;
import com.ralrivia.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A form with picked photos that is sent after its files are uploaded (feedback, uploads). The
 * photo list is one live list: the picker and the fragment's ImageAdapter get this very object.
 */
public abstract class PhotoSubmitPresenter<M extends IModel> extends IPresenterImp<M> implements OnPhotoChoiceObserver.OnPhotoChoiceAction {
    /**
     * final, and handed out by getPhotoListSelected, so every holder sees the same changes. Never
     * replace it, only change its contents.
     */
    protected final ArrayList<PhotoBean> mPhotoListSelected = new ArrayList<>();

    public ArrayList<PhotoBean> getPhotoListSelected() {
        return mPhotoListSelected;
    }

    @Override
    public void initData() {
        super.initData();
        // Registers for picker results. onDestroy unregisters, so a closed screen no longer
        // receives them.
        OnPhotoChoiceObserver.getInst().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnPhotoChoiceObserver.getInst().removeListener(this);
    }

    @Override
    public void onPhotoChoice(PhotoBean... photoBeen) {
        // The picker returns the whole selection, so it replaces the list's content.
        mPhotoListSelected.clear();
        // A null selection leaves the list empty. Either way, refreshPic redraws.
        if (photoBeen != null) {
            Collections.addAll(mPhotoListSelected, photoBeen);
        }
        refreshPic();
    }

    /**
     * Shows mPhotoListSelected again after it changed.
     */
    protected abstract void refreshPic();

    /**
     * Uploads the photos and the other files under a loading dialog, then hands onDone the URL of
     * each local path. A failed upload toasts its message and closes the dialog; otherwise submit
     * closes it.
     */
    protected void upload(List<String> otherFiles, Consumer<Map<String, String>> onDone) {
        // The dialog stays open through the upload and the submit. Only onPostFailed or submit's
        // onFinish close it.
        DlgLoading dlgLoading = new DlgLoading(mContext);
        dlgLoading.setLoadText("数据提交中...");
        DlgManagerHelper.getIns().addDialog(mContext, dlgLoading);
        // Photo paths come first, then otherFiles. All of them are uploaded in one batch.
        List<String> files = new ArrayList<>();
        for (PhotoBean photoBean : mPhotoListSelected) {
            files.add(photoBean.filePath);
        }
        files.addAll(otherFiles);
        PostCommonSubjectBase<Map<String, String>> postFiles = new PostCommonSubjectBase<Map<String, String>>() {
            @Override
            public void submitBaseInfo() {
                // Hands the uploaded URL map straight to the listener, so onPostDone receives it
                // without any base info being posted.
                notifyPostDone(mUploadedUrls);
            }

            @Override
            protected boolean isUploadTypeFile() {
                return false;
            }
        };
        postFiles.setContext(mContext);
        postFiles.setBitmapList(files);
        postFiles.setListener(new IPostCommonListener<Map<String, String>>() {
            @Override
            public void onPostDone(Map<String, String> urls) {
                // On success the dialog is left open, because the request that onDone sends
                // through submit will close it.
                onDone.accept(urls);
            }

            @Override
            public void onPostFailed(String msg) {
                ToastUtils.getIns().showShortToast(msg);
                DlgManagerHelper.getIns().dismissDialog(mContext, DlgLoading.class);
            }
        });
        postFiles.upload();
    }

    /**
     * The uploaded photos' URLs joined with commas, in the order picked.
     */
    protected String getPicUrls(Map<String, String> urls) {
        List<String> pics = new ArrayList<>();
        for (PhotoBean photoBean : mPhotoListSelected) {
            // The map is keyed by local file path. For example, photos a.jpg and b.jpg uploaded as
            // u1 and u2 give "u1,u2".
            pics.add(urls.get(photoBean.filePath));
        }
        return TextUtils.join(",", pics);
    }

    /**
     * Sends the form: success toasts successRes and runs onSuccess, failure toasts the server's
     * message, and either way the loading dialog closes.
     */
    protected void submit(ProtocolRequest<String> request, int successRes, Runnable onSuccess) {
        // The listener must be set before postRequest, so that no result is missed.
        request.setListener(new SimpleIProtocolListener<String>() {
            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                ToastUtils.getIns().showShortToast(successRes);
                onSuccess.run();
            }

            @Override
            public void onFailure(ResponseBean<String> responseBean) {
                ToastUtils.getIns().showShortToast(responseBean.msg);
            }

            @Override
            public void onFinish(ResponseBean<String> responseBean) {
                // onFinish runs after success and after failure, so the dialog always closes once
                // the request ends.
                DlgManagerHelper.getIns().dismissDialog(mContext, DlgLoading.class);
            }
        });
        request.postRequest();
    }
}
