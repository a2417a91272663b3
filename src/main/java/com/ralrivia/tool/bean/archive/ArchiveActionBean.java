/*
 * Mutable state shared across one archive operation such as upload, download or unzip. It holds
 * the calling Activity, the listeners that get results, progress and outcome flags, the entry
 * being handled, file and size bookkeeping, and the upload config. Helpers read and write these
 * public fields directly instead of passing values between calls, so the object must stay with a
 * single operation.
 */
package com.ralrivia.tool.bean.archive;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.helper.archive.ArchiveActionEnum;
import com.ralrivia.tool.interfaces.archive.OnArchiveActionListener;
import com.ralrivia.tool.interfaces.archive.OnArchiveUnZipListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ArchiveActionBean {

    public static final int MAX = 100;
    /**
     * Upload and reading take these shares out of MAX, so 70 + 20 leaves 10 points of the 100 for
     * other steps.
     */
    public static final int UPLOAD_MAX_PROGRESS = 70;//上传占总进度比例
    public static final int SEARCH_MAX_PROGRESS = 20;//存档读取比例

    public Activity context;
    public int progress;//当前计算出来的进度
    public boolean isSuccess;
    public List<EntityArchiveBean> archiveBeanList = new ArrayList<>();
    public OnArchiveActionListener mOnArchiveActionListener;
    public boolean isFail;
    public boolean isUploadFail;
    public ArchiveActionEnum actionType;
    public ArchiveActionEnum actionEnum;

    /**
     * 8 KB scratch buffer for stream copying, reused for the whole operation.
     */
    public byte[] bytes = new byte[8 * 1024];
    public long time = System.currentTimeMillis();
    public EntityArchiveBean archiveBean;
    public String realName;
    public String packageName;//原来的压缩包名字
    public long totalSize;
    public File zipFile;
    public String archiveName;
    public long archiveSize;//存档文件夹压缩大小
    public List<String> uploadFileList = new ArrayList<>();
    /**
     * Both external storage roots are resolved once, when the object is built.
     */
    public String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
    public List<String> unzipFileList = new ArrayList<>();
    public File archiveFile;
    public OnArchiveUnZipListener onArchiveUnZipListener;
    public ArchiveConfigMainBean mainBean;
    public NormalArchiveUploadBean archiveUploadBeanNormal;
    public boolean cancel;
    public InputStream zis;
    public int zipCount;
    public boolean noLimit = false;
    public String vSdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Parent of the app's files directory, which is the app's private data root.
     */
    public String vData = ArchiveApplication.getIns().getFilesDir().getParent();

    public ArchiveActionBean(String packageName) {

    }

    /**
     * Closes the calling Activity when one was attached; with no context it does nothing.
     */
    public void finish() {
        if (context != null) {
            context.finish();
        }
    }

    /**
     * The package name on the archive entry wins when set; otherwise the caller's argument is
     * returned.
     */
    public String getMultiPackage(String packageName) {
        if (archiveBean != null && !TextUtils.isEmpty(archiveBean.packageName)) {
            return archiveBean.packageName;
        } else {
            return packageName;
        }
    }

    /**
     * Any exception thrown by the listener is caught and dropped, so a failing callback cannot
     * break the caller's error path.
     */
    public void onFail() {
        try {
            if (mOnArchiveActionListener != null) {
                mOnArchiveActionListener.onFail();
            }
        } catch (Exception e) {

        }
    }

    /**
     * With no archive entry attached this returns false; otherwise it defers to the entry's
     * encryptStatus check.
     */
    public boolean isEncrypt() {
        if (archiveBean == null) {
            return false;
        }
        return archiveBean.isEncrypt();
    }

    public boolean forceShare() {
        return false;
    }

    public boolean isTK() {
        return false;
    }

    public boolean isYH() {
        return false;
    }
}
