/*
 * Shows a vote as a horizontal row of VoteView options built from an EntityVoteBean, as the
 * VoteModel view driven by VotePresenter. onRequestSuccess rebuilds the row and shows the vote
 * panel, show(false) swaps it for a "next" panel whose text onTimeCountDown keeps updating, and
 * tapping an option hands that item to the presenter's gotoVote. startVote opens the fragment
 * inside TransparentLandSpaceActivity without a title bar.
 */
package com.ralrivia.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.base.activity.TransparentLandSpaceActivity;
import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.base.presenter.base.BasePresenter;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.vote.EntityVoteBean;
import com.ralrivia.tool.bean.vote.EntityVoteItemBean;
import com.ralrivia.tool.model.VoteModel;
import com.ralrivia.tool.presenter.VotePresenter;
import com.ralrivia.tool.widget.VoteView;

public class VoteFragment extends TitleFragment<VotePresenter> implements VoteModel {

    private LinearLayout mVoteContent;
    private View mTitleTv;
    private TextView mNextTimeTv;
    private View mNextLayout;
    private View mVoteLayout;

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_vote;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        super.initView(inflater, rootView);
        mVoteContent = rootView.findViewById(R.id.fragment_vote_content);
        mTitleTv = rootView.findViewById(R.id.fragment_vote_title);
        mNextTimeTv = rootView.findViewById(R.id.fragment_vote_next_time);
        mVoteLayout = rootView.findViewById(R.id.fragment_vote_layout);
        mNextLayout = rootView.findViewById(R.id.fragment_vote_next);
        View close = rootView.findViewById(R.id.fragment_vote_close);
        // The close view ends the fragment's host through finish.
        close.setOnClickListener(v -> finish());
    }

    @Override
    public void onRequestSuccess(EntityVoteBean entityVoteBean) {
        // Clearing first keeps repeated successful responses from stacking duplicate options.
        mVoteContent.removeAllViews();
        // The vote panel is shown even when the bean is null or its list is empty, leaving an
        // empty row.
        show(true);
        if (entityVoteBean != null && BasePresenter.checkListNotNull(entityVoteBean.list)) {
            // Every option gets the same 180 dp edge, converted to pixels once before the loop.
            final int viewEdge = DisplayHelper.dip2px(180);
            for (EntityVoteItemBean item : entityVoteBean.list) {
                // Share of all votes rounded to a whole percent, e.g. 37 of 120 gives 30.83,
                // rounded to 31; a bean total of 0 makes the float division NaN (0 after rounding)
                // or Infinity (Integer.MAX_VALUE).
                int percent = Math.round(item.voteTotal * 100f / entityVoteBean.voteTotal);
                VoteView voteView = new VoteView(mContext);
                // The lambda captures this iteration's item, so each view reports its own option.
                voteView.setOnClickListener(v -> mIPresenterImp.gotoVote(item));
                voteView.setData(item.name, viewEdge, item.icon, percent, R.color.color_vote_59776d);
                // Width wraps the option, height fills the row, and a 20 dp right margin spaces
                // neighbouring options.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.rightMargin = DisplayHelper.dip2px(20);
                mVoteContent.addView(voteView, lp);
            }
        }
    }

    @Override
    public void show(boolean isShow) {
        if (isShow) {
            mTitleTv.setVisibility(View.VISIBLE);
            mVoteLayout.setVisibility(View.VISIBLE);
            mNextLayout.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout while hidden; the
            // countdown text is blanked until onTimeCountDown supplies a value.
            mTitleTv.setVisibility(View.INVISIBLE);
            mVoteLayout.setVisibility(View.GONE);
            mNextLayout.setVisibility(View.VISIBLE);
            mNextTimeTv.setText("");
        }
    }

    @Override
    public void onTimeCountDown(String s) {
        // The countdown string is shown exactly as the presenter formats it.
        mNextTimeTv.setText(s);
    }

    public static void startVote(Context context){
        Intent intent = new Intent();
        intent.setClass(context, TransparentLandSpaceActivity.class);
        // The hosted fragment is told to run without a title.
        intent.putExtra("has_title", false);
        ModuleUtils.startActivity(context, VoteFragment.class, intent);
    }

    @Override
    protected int getLeftIcon() {
        return 0;
    }

    @Override
    public String getName() {
        return "VoteFragment";
    }

    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }
}
