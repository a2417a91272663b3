/*
 * The feedback view, refreshed with the current list of attached pictures.
 */
package com.ralrivia.tool.model;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.model.base.IModel;

import java.util.List;

public interface FeedbackModel extends IModel {
    void refreshPic(List<PhotoBean> list);
}
