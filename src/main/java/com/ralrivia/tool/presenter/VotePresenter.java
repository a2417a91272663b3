/*
 * Runs a once-a-day vote screen. On load it checks a stored flag for whether the user already
 * voted today. If so, it calls show(false) and counts down to the end of the local day; otherwise
 * it fetches the vote list and passes the result, or null on failure, to mIModelImp. Choosing an
 * item first shows an ad, and only a successful ad leads to posting the vote, saving the vote time
 * and calling finish(). The countdown timer is the only long-lived resource, and onDestroy cancels
 * it.
 */
package com.ralrivia.tool.presenter;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.presenter.base.IPresenterImp;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.vote.EntityVoteBean;
import com.ralrivia.tool.bean.vote.EntityVoteItemBean;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.interfaces.OnAdListener;
import com.ralrivia.tool.model.VoteModel;
import com.ralrivia.tool.network.request.ProtocolVote;
import com.ralrivia.tool.network.request.ProtocolVoteList;

import java.util.Calendar;

public class VotePresenter extends IPresenterImp<VoteModel> {

    /**
     * Holds the last vote list result. A failed request resets it to null, so the view never
     * receives data from an earlier request.
     */
    private EntityVoteBean mVoteInfo;
    private CountDownTimer mCountDownTimer;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The two branches are exclusive: either the countdown starts or the list is requested,
        // never both, until the timer finishes.
        if (ConfigHelper.getIns().isTodayVote()) {
            //今天已经投过票
            mIModelImp.show(false);
            startCountDownTimer();
        } else {
            requestVoteList();
        }
    }

    private void requestVoteList() {
        ProtocolVoteList protocol = new ProtocolVoteList();
        protocol.setPackageName(mContext.getPackageName());
        protocol.setListener(new SimpleIProtocolListener<EntityVoteBean>() {
            @Override
            public void onFailure(ResponseBean<EntityVoteBean> responseBean) {
                super.onFailure(responseBean);
                // Failure goes through the same onRequestSuccess callback as success but with
                // null, so the view decides how to render the empty case.
                mVoteInfo = null;
                mIModelImp.hideLoadingLayout();
                mIModelImp.onRequestSuccess(mVoteInfo);
            }

            @Override
            public void onSuccess(ResponseBean<EntityVoteBean> responseBean) {
                super.onSuccess(responseBean);
                mVoteInfo = responseBean.data;
                mIModelImp.hideLoadingLayout();
                mIModelImp.onRequestSuccess(mVoteInfo);
            }
        });
        protocol.postRequest();
    }

    private void startCountDownTimer() {
        // The end time is today at 23:59:59.999 local time, and interval is the milliseconds left.
        // For example, at 22:30:00.000 the interval is 5,399,999 ms.
        Calendar current = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        long interval = end.getTimeInMillis() - current.getTimeInMillis();

        // Shows the full remaining time before the timer begins ticking once per second.
        mIModelImp.onTimeCountDown(getFormatTime(interval));

        mCountDownTimer = new CountDownTimer(interval, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mIModelImp.onTimeCountDown(getFormatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // At the end of the day, the vote content is shown again and the list is
                // re-requested, so voting opens for the new day without reloading the screen.
                mIModelImp.show(true);
                requestVoteList();
            }
        };
        mCountDownTimer.start();
    }

    private String getFormatTime(long time) {
        // Integer division drops partial seconds. For example, 5,399,999 ms gives 5399 s, which is
        // 1 h, 29 min and 59 s, formatted as "01:29:59". Hours are not wrapped, but the interval
        // is always under a day here.
        long seconds = time / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    //0.选择投票
    public void gotoVote(EntityVoteItemBean item) {
        // A null item is ignored before any ad is shown.
        if (item == null) {
            return;
        }
        ArchiveApplication.getIns().showAd(mContext, new OnAdListener() {
            @Override
            public void onSuccess() {
                vote(item);
            }

            @Override
            public void onFail(boolean canContinue) {
                // Any ad failure only shows a toast, whatever canContinue says, so no vote is
                // posted without a completed ad.
                ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_load_ad_fail));
            }
        });
    }

    //1.投票
    private void vote(EntityVoteItemBean item) {
        ProtocolVote protocol = new ProtocolVote();
        protocol.setId(String.valueOf(item.id));
        protocol.setListener(new SimpleIProtocolListener<String>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The vote time is saved before closing. A failed vote does nothing, which leaves
                // the screen open.
                ConfigHelper.getIns().saveVoteTime();
                finish();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
        protocol.postRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only when the already-voted branch ran, hence the null check.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
