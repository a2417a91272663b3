package com.ralrivia.tool.presenter;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.utils.CacheUtils;
import com.ralrivia.base.utils.JSONUtils;
import com.ralrivia.base.utils.thread.CachedThreadPool;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.presenter.archive.ArchiveListPresenter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The archives bundled with the app: one page read from LIST_FILE, a JSON array of archive beans,
 * in the local archive folder that also holds their files and pictures. Use and the status
 * observers work as on the server list.
 */
public class LocalPresenter extends ArchiveListPresenter {
    private static final String LIST_FILE = "local_archive_list.json";

    @Override
    protected void postRequest(int page) {
        CachedThreadPool.getIns().executeCached(() -> {
            String text = "";
            try {
                text = new String(Files.readAllBytes(new File(CacheUtils.getLocalArchivePath(LIST_FILE)).toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // No list file means no local archives.
            }
            List<EntityArchiveBean> list = JSONUtils.getIns().parseArray(text, EntityArchiveBean.class);
            for (EntityArchiveBean bean : list) {
                bean.isLocal = true;
            }
            post(() -> mListListener.onSuccess(new ResponseBean.Builder<EntityArchiveBean>().setList(list).build()));
        });
    }
}
