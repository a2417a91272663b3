/*
 * Sends a praise for an archive to the server and keeps the result in the application preferences
 * under PRAISE_ plus the archive id. That stored count serves both as the mark isPraise reads and
 * as a floor for the count shown through getPraiseCount. Registered OnPraiseListener observers
 * hear each success.
 */
package com.ralrivia.tool.helper.archive;

import android.content.Context;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.interfaces.archive.OnPraiseListener;
import com.ralrivia.tool.network.request.ProtocolArchiveAddPraise;
import com.ralrivia.tool.observer.BaseObserver;

/**
 * Praises archives and remembers, per archive id, that this device praised it and the count it
 * saw afterwards, so every screen shows at least that count.
 */
public class ArchivePraiseHelper extends BaseObserver<OnPraiseListener> {
    private static final String PRAISE = "PRAISE_";
    private static final ArchivePraiseHelper mIns = new ArchivePraiseHelper();

    public static ArchivePraiseHelper getIns() {
        return mIns;
    }

    /**
     * On success the bean's count goes up by one and the listeners get its primary key; a failure
     * shows the server message.
     */
    public void praise(Context context, EntityArchiveBean bean) {
        ProtocolArchiveAddPraise protocol = new ProtocolArchiveAddPraise();
        protocol.setId(String.valueOf(bean.id));
        protocol.setListener(new SimpleIProtocolListener<Boolean>() {
            @Override
            public void onSuccess(ResponseBean<Boolean> responseBean) {
                // Example: a server count of 10 with 12 stored from an earlier praise gives 13,
                // which is stored back so later screens show at least 13.
                bean.praiseCount = Math.max(bean.praiseCount, getLocalCount(bean.id)) + 1;
                // Writing this key is also what makes isPraise true for this archive.
                ArchiveApplication.getIns().getPreferences().edit().putInt(PRAISE + bean.id, bean.praiseCount).commit();
                for (OnPraiseListener listener : listeners()) {
                    listener.onPraiseSuccess(bean.getPrimaryKey());
                }
            }

            @Override
            public void onFailure(ResponseBean<Boolean> responseBean) {
                ToastUtils.getIns().showShortToast(responseBean.msg);
            }
        });
        protocol.postRequest();
    }

    public boolean isPraise(EntityArchiveBean bean) {
        // Checks only that the key exists; a failed praise never writes it.
        return ArchiveApplication.getIns().getPreferences().contains(PRAISE + bean.id);
    }

    /**
     * The larger of the server's count and the one seen after praising here, formatted.
     */
    public String getPraiseCount(int id, int serverCount) {
        return getFormatPraiseCount(Math.max(serverCount, getLocalCount(id)));
    }

    /**
     * Returns 0 when this device never praised the archive, so the server count wins.
     */
    private int getLocalCount(int id) {
        return ArchiveApplication.getIns().getPreferences().getInt(PRAISE + id, 0);
    }

    /**
     * 12345 gives "1.2w"; below 10000 the plain number.
     */
    public String getFormatPraiseCount(int count) {
        // Example: 99999 / 10000f = 9.9999, which prints with one decimal as 10.0w.
        return count < 10000 ? String.valueOf(count) : String.format("%.1fw", count / 10000f);
    }
}
