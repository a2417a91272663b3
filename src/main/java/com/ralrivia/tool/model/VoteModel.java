/*
 * The vote view, given the loaded vote, whether to show, and countdown text.
 */
package com.ralrivia.tool.model;

import com.ralrivia.base.model.base.IModel;
import com.ralrivia.tool.bean.vote.EntityVoteBean;

public interface VoteModel extends IModel {
    /**
     * bean may be null.
     */
    void onRequestSuccess(EntityVoteBean bean);

    void show(boolean isShow);

    void onTimeCountDown(String time);
}
