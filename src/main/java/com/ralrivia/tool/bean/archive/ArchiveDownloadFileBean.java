/*
 * Parcelable record for a downloaded archive file, plus static size formatting. Only primaryKey,
 * pkgName, errorMsg, the file path, ext and useResult cross the parcel. The file is rebuilt from
 * its absolute path on the other side. getProgress reports bytes on disk so far, and getPoint
 * turns a byte count into a short label.
 */
package com.ralrivia.tool.bean.archive;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrivia.base.utils.JSONUtils;

import java.io.File;

public class ArchiveDownloadFileBean implements Parcelable {

    public String primaryKey;
    public String pkgName;
    public File archiveFile;//文件
    public String errorMsg;//错误信息
    public String ext;//扩展字段
    public boolean isSelected;//是否选中
    public EntityArchiveBean archiveBean;

    /**
     * Binary units as floats, so the divisions in getPoint keep their fraction.
     */
    public static final float GB = 1024F * 1024F * 1024F;
    public static final float MB = 1024f * 1024F;
    public static final float KB = 1024F;


    public static final int USE_DONE = 1;
    public int useResult;        //修改本文件对预览图是否操作完

    public static final Creator<ArchiveDownloadFileBean> CREATOR = new Creator<ArchiveDownloadFileBean>() {
        @Override
        public ArchiveDownloadFileBean createFromParcel(Parcel in) {
            return new ArchiveDownloadFileBean(in);
        }

        @Override
        public ArchiveDownloadFileBean[] newArray(int size) {
            return new ArchiveDownloadFileBean[size];
        }
    };

    /**
     * Does not return the ext field: it serializes archiveBean to JSON on every call.
     */
    public String getExt() {
        return JSONUtils.getIns().toJsonString(archiveBean, null);
    }

    public ArchiveDownloadFileBean() {
        useResult = 0;
        isSelected = false;
    }


    /**
     * Read order must match writeToParcel exactly: primaryKey, pkgName, errorMsg, file path (null without a
     * file), ext, useResult. isSelected and archiveBean are not carried through the parcel.
     */
    protected ArchiveDownloadFileBean(Parcel in) {
        primaryKey = in.readString();
        pkgName = in.readString();
        errorMsg = in.readString();
        String path = in.readString();
        // A null path stands for "no file", matching what writeToParcel writes.
        archiveFile = path == null ? null : new File(path);
        ext = in.readString();
        useResult = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryKey);
        dest.writeString(pkgName);
        dest.writeString(errorMsg);
        dest.writeString(archiveFile == null ? null : archiveFile.getAbsolutePath());
        dest.writeString(ext);
        dest.writeInt(useResult);
    }

    /**
     * The progress is the current length of the file on disk, and 0 when there is no file or it
     * does not exist yet.
     */
    public long getProgress() {
        if (null != archiveFile && archiveFile.exists()) {
            return archiveFile.length();
        }
        return 0;
    }

    /**
     * 500 gives "500" with no unit, 1536 gives "1.50KB" and 2097152 gives "2.00MB"; sizes of a GB
     * or more still print in MB, and the decimal mark follows the default locale.
     */
    public static String getPoint(long length) {
        if (length < KB) {
            return String.valueOf(length);
        } else if (length < MB) {
            return String.format("%.2fKB", (float) length / KB);
        } else {
            return String.format("%.2fMB", (float) length / MB);
        }
    }
}
