/*
 * Shows the archive files stored on the device for one category, lets the user filter them by
 * name, and zips a chosen set of paths into a temp file whose path goes back to the calling
 * activity. setBundle must run before initData, because initData builds LoadTask with the category
 * read there. loadData runs LoadTask, which fills mSourceList through the wrapped listener. search
 * filters copies of that list in memory. zipArchive runs ArchiveTask, and its callback sets the
 * activity result and finishes the screen.
 */
package com.ralrivia.tool.presenter.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.presenter.base.RecyclePagerPresenter;
import com.ralrivia.base.utils.CacheUtils;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.FileBean;
import com.ralrivia.tool.helper.archive.ArchiveHelper;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.model.archive.ArchiveFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveFileBrowserPresenter extends RecyclePagerPresenter<ArchiveFileModel, FileBean> {

    /**
     * Read from the "category" extra. It is copied into LoadTask when initData runs, so later
     * changes don't reach the load.
     */
    private int mCategory;

    /**
     * Count of selected files, sent back as "data_selected". It stays 1 until zipArchive replaces
     * it.
     */
    private int mFileCount = 1;
    /**
     * Full, unfiltered result of the last load. search builds new lists from it and never changes
     * it, and a failed load empties it.
     */
    private List<FileBean> mSourceList = new ArrayList<>();
    /**
     * Both tasks are single-use AsyncTask objects created once in initData, so loadData can start
     * a load only once per presenter.
     */
    private LoadTask loadTask;
    private ArchiveTask archiveTask;
    private String mCurrentKeyword;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    @Override
    public void initData() {
        super.initData();
        // Wraps mListListener so each load result also updates mSourceList and the search toggle.
        loadTask = new LoadTask(mCategory, new SimpleIProtocolListener<List<FileBean>>() {
            public void onFinish(ResponseBean<List<FileBean>> response) {
                mListListener.onFinish(response);
                // The search box is shown only for 20 or more files: 19 hides it and 20 shows it.
                // mSourceList is already filled here because LoadTask calls onSuccess before
                // onFinish.
                final boolean showSearch = mSourceList != null && mSourceList.size() >= 20;
                post(new Runnable() {
                    @Override
                    public void run() {
                        mIModelImp.showSearch(showSearch);
                    }
                });
            }

            public void onSuccess(ResponseBean<List<FileBean>> response) {
                // The list is cleared before adding, so a result replaces the old list instead of
                // adding to it.
                mSourceList.clear();
                if (response != null && response.data != null) {
                    mSourceList.addAll(response.data);
                }
                mListListener.onSuccess(response);
            }

            @Override
            public void onFailure(ResponseBean<List<FileBean>> response) {
                mSourceList.clear();
                mListListener.onFailure(response);
            }

            @Override
            public void onStart() {
                mListListener.onStart();
            }
        });
        archiveTask = new ArchiveTask(new OnResultCall() {
            public void onResult(String data) {
                // If the activity is already finishing, the result is dropped. data is null when
                // zipping failed, and it is still returned with RESULT_OK.
                if (!mContext.isFinishing()) {
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    intent.putExtra("data_selected", mFileCount);
                    mContext.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void loadData() {
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After cancel, LoadTask.onPostExecute sees isCancelled and skips the listener, so no
        // result reaches a destroyed presenter.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    public void zipArchive(List<String> fileList) {
        // This is set before the task starts so the result callback reports this count. The task
        // runs once: a second tap while it zips is ignored.
        mFileCount = fileList.size();
        if (archiveTask != null && archiveTask.getStatus() == AsyncTask.Status.PENDING) {
            archiveTask.execute(fileList);
        }
    }

    public void search(String keyword) {
        // TextUtils.equals treats two nulls as equal, so repeating the same keyword, or null
        // twice, doesn't refilter.
        if (TextUtils.equals(mCurrentKeyword, keyword)) {
            return;
        }

        mCurrentKeyword = keyword;
        if (mSourceList != null && !mSourceList.isEmpty()) {
            List<FileBean> filteredList = new ArrayList<>();
            for (FileBean fileBean : mSourceList) {
                // This is a case-sensitive substring match; an empty or null keyword keeps every
                // file.
                if (TextUtils.isEmpty(keyword) || fileBean.getName().contains(keyword)) {
                    filteredList.add(fileBean);
                }
            }
            // Results are wrapped as a single page (curPage 1 of 1) to match hasNext returning
            // false.
            ResponseBean baseBean = new ResponseBean();
            baseBean.curPage = 1;
            baseBean.totalPages = 1;
            baseBean.data = filteredList;
            mListListener.onSuccess(baseBean);
        } else {
            // With nothing loaded, any keyword gives an empty page, not a no-op.
            ResponseBean baseBean = new ResponseBean();
            baseBean.curPage = 1;
            baseBean.totalPages = 1;
            baseBean.data = new ArrayList<>();
            mListListener.onSuccess(baseBean);
        }
    }

    @Override
    public boolean hasNext() {
        // The whole file list arrives in one load, so there is never a next page.
        return false;
    }

    /**
     * Static nested class: it reaches the presenter only through the listener it was given.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<FileBean>> {
        private SimpleIProtocolListener<List<FileBean>> listener;
        private int mCategory;

        public LoadTask(int category, SimpleIProtocolListener<List<FileBean>> listener) {
            this.listener = listener;
            this.mCategory = category;
        }

        @Override
        protected List<FileBean> doInBackground(Void... v) {
            // Runs on the AsyncTask worker thread and scans local storage for the given category.
            return ArchiveHelper.getLocalArchiveFiles(ArchiveApplication.getIns(), mCategory, ConfigHelper.PACKAGE_NAME);
        }

        protected void onPostExecute(List<FileBean> result) {
            super.onPostExecute(result);
            // Results of a cancelled task are dropped. onSuccess goes before onFinish so the
            // search threshold sees the filled list.
            if (!isCancelled() && listener != null) {
                ResponseBean<List<FileBean>> response = new ResponseBean<>();
                response.curPage = 1;
                response.totalPages = 1;
                response.data = result;
                listener.onSuccess(response);
                listener.onFinish(response);
            }
        }
    }

    private static class ArchiveTask extends AsyncTask<List<String>, Void, String> {

        private OnResultCall onResultCall;

        public ArchiveTask(OnResultCall onResultCall) {
            this.onResultCall = onResultCall;
        }

        @Override
        protected String doInBackground(List<String>... lists) {
            // The name carries the current time in milliseconds, for example "melon_<millis>.zip",
            // inside the temp zip folder.
            File zipFile = new File(CacheUtils.getArchiveTmpZipPath(false), "melon_" + System.currentTimeMillis() + ".zip");
            try {
                // Only the first list passed to execute is zipped. A false result or an exception
                // both give null.
                if (ArchiveHelper.zipArchive(ArchiveApplication.getIns(), lists[0], zipFile)) {
                    return zipFile.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isCancelled() && onResultCall != null) {
                onResultCall.onResult(result);
            }
        }
    }

    public int getCategory() {
        return mCategory;
    }

    public List<FileBean> getSourceList() {
        // Returns the live list, not a copy, so changes by the caller affect later searches.
        return mSourceList == null ? new ArrayList<>() : mSourceList;
    }

    public boolean isSearch() {
        return !TextUtils.isEmpty(mCurrentKeyword);
    }

    public interface OnResultCall {
        void onResult(String filePath);
    }
}
