package com.ralrivia.tool.app;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;
import com.ralrivia.tool.helper.config.ConfigHelper;

import java.util.List;

/**
 * Stores the reject reasons from the server with a local "other" option added.
 */
class RejectReasonListener extends SimpleIProtocolListener<List<EntityCategoryBean>> {
    final ArchiveApplication application;

    RejectReasonListener(final ArchiveApplication application) {
        this.application = application;
    }

    @Override
    public void onSuccess(ResponseBean<List<EntityCategoryBean>> response) {
        super.onSuccess(response);
        // The "other" entry is appended after the server items, so it is always last;
        // data must be a non-null list that can grow.
        response.data.add(EntityCategoryBean.build(EntityCategoryBean.OTHER, application.getString(R.string.text_auditing_reject_reason_other)));
        ConfigHelper.getIns().saveReasonType(response.data);
    }
}
