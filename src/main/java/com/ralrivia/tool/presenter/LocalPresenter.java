package com.ralrivia.tool.presenter;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.utils.thread.CachedThreadPool;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.network.db.ArchiveDownInfoDB;
import com.ralrivia.tool.presenter.archive.ArchiveListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The archives already on this device: one page of this game's downloads of every category, from
 * ArchiveDownInfoDB, loaded into the game from their downloaded files. Use and the status
 * observers work as on the server list.
 */
public class LocalPresenter extends ArchiveListPresenter {

    @Override
    protected void postRequest(int page) {
        CachedThreadPool.getIns().executeCached(() -> {
            List<EntityArchiveBean> list = new ArrayList<>();
            for (int category = 0; category <= 2; category++) {
                for (ArchiveDownloadFileBean downloadFileBean : ArchiveDownInfoDB.queryCurrentGameDownArchiveList(category)) {
                    downloadFileBean.archiveBean.isLocal = true;
                    list.add(downloadFileBean.archiveBean);
                }
            }
            post(() -> mListListener.onSuccess(new ResponseBean.Builder<EntityArchiveBean>().setList(list).build()));
        });
    }
}
