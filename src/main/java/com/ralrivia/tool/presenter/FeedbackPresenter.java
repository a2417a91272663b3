/*
 * Sends the feedback form. The picked photos are uploaded first, then the text fields are posted
 * together with their URLs. Photo changes come through PhotoSubmitPresenter.onPhotoChoice and are
 * redrawn through refreshPic.
 */
package com.ralrivia.tool.presenter;

import com.ralrivia.tool.R;
import com.ralrivia.tool.model.FeedbackModel;
import com.ralrivia.tool.network.request.ProtocolFeedback;

import java.util.ArrayList;

/**
 * Sends the feedback form with its picked photos. The form is a tab page, so after success it
 * stays open with the photos cleared.
 */
public class FeedbackPresenter extends PhotoSubmitPresenter<FeedbackModel> {

    @Override
    protected void refreshPic() {
        mIModelImp.refreshPic(mPhotoListSelected);
    }

    public void checkSubmit(String content, String name, String qq, String wechat, String phone) {
        // Feedback has no extra files, so only the picked photos are uploaded. The callback runs
        // once every photo has a URL.
        upload(new ArrayList<>(), urls -> {
            ProtocolFeedback protocolFeedback = new ProtocolFeedback();
            protocolFeedback.setFeedbackContent(content);
            protocolFeedback.setName(name);
            protocolFeedback.setQq(qq);
            protocolFeedback.setWechat(wechat);
            protocolFeedback.setPhone(phone);
            // The picture URLs are joined in the order the photos were picked.
            protocolFeedback.setPics(getPicUrls(urls));
            // Only a successful post clears the photos. After a failure they stay, so the user can
            // send again.
            submit(protocolFeedback, R.string.toast_feedback_success, () -> {
                mPhotoListSelected.clear();
                refreshPic();
            });
        });
    }
}
