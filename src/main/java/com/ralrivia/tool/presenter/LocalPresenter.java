package com.ralrivia.tool.presenter;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.utils.CacheUtils;
import com.ralrivia.base.utils.FileUtils;
import com.ralrivia.base.utils.JSONUtils;
import com.ralrivia.base.utils.StringAssist;
import com.ralrivia.base.utils.thread.CachedThreadPool;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.presenter.archive.ArchiveListPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The archives that ship with the app: assets/local/list.json names them, and their pictures and
 * archive files beside it are copied into the app's "Local" folder, where CacheUtils.getLocalArchivePath
 * finds the pictures and the use step the archive. Use and the status observers work as on the server list.
 */
public class LocalPresenter extends ArchiveListPresenter {
    private static final String ASSET_DIR = "local/";

    @Override
    protected void postRequest(int page) {
        // Reading assets and copying files is I/O, so the work runs on the cached thread pool and
        // not on the main thread.
        CachedThreadPool.getIns().executeCached(() -> {
            // The page argument is not used: every load returns the complete list from list.json.
            List<EntityArchiveBean> list = JSONUtils.getIns().parseArray(StringAssist.getString(mContext, ASSET_DIR + "list.json"), EntityArchiveBean.class);
            for (EntityArchiveBean bean : list) {
                // isLocal marks the entry as coming from the assets rather than the server.
                bean.isLocal = true;
                // Both names are file names relative to local/ inside the assets, and they are
                // also the names the files get in the local folder.
                copyToLocal(bean.getFirstPicThumbnail());
                copyToLocal(bean.archiveUrl);
            }
            // post returns to the presenter's thread before calling the listener, because the list
            // updates the UI.
            post(() -> mListListener.onSuccess(new ResponseBean.Builder<EntityArchiveBean>().setList(list).build()));
        });
    }

    /**
     * Skips files that already exist, so each asset is copied at most once. An IOException is only
     * printed, and the list is still delivered.
     */
    private void copyToLocal(String name) {
        File file = new File(CacheUtils.getLocalArchivePath(name));
        if (file.exists()) {
            return;
        }
        // Both streams are closed by try-with-resources, even when the copy fails.
        try (InputStream in = mContext.getAssets().open(ASSET_DIR + name); OutputStream out = new FileOutputStream(file)) {
            FileUtils.copyStream(in, out, new byte[4096]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
