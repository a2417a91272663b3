/*
 * Packs game data files into a size-prefixed, XOR-masked zip archive and later removes the files
 * such an archive put in place; it also lists and clears the Mods, Saves, Maps and Worlds folders
 * of a game package. zipArchive walks each component path through zipDir, which accepts plain file
 * paths or storage-document tree URIs and names every entry with an sdcard-relative path.
 * deleteArchive reverses this: it unmasks a stored archive, maps each entry name back under
 * external storage and deletes the matching file. Both directions share the key fields and encode,
 * so the masking must stay symmetric. Deletions and clears run off the calling thread and report
 * back through ArchiveApplication.post, ArchiveDeleteRefreshById and an optional
 * OnArchiverCallback.
 */
package com.ralrivia.tool.helper.archive;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.ralrivia.base.dialog.DlgNotice;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.helper.GamePluginLog;
import com.ralrivia.base.utils.BuildProperties;
import com.ralrivia.base.utils.CacheUtils;
import com.ralrivia.base.utils.FileUtils;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.base.utils.thread.CachedThreadPool;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.FileBean;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.network.db.ArchiveDownInfoDB;
import com.ralrivia.tool.observer.ArchiveDeleteRefreshById;
import com.ralrivia.tool.utils.UmengSpace;
import com.ralrivia.tool.utils.document.DocumentFile;
import com.ralrivia.tool.utils.document.DocumentFileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArchiveHelper {
    /**
     * Prefix of tree URIs on the primary external volume; any path starting with it is handled as
     * a document URI rather than a file path, everywhere in this class.
     */
    private static final String DOCUMENT_FILE_PRE = "content://com.android.externalstorage.documents/tree/primary%3A";
    /**
     * Fixed once at class load, while zipDir first compares against a fresh lookup of the same
     * root and only then falls back to this value.
     */
    private static final String SDCARD_FILE_PRE = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 适配android 11
     */
    private static final String DOCUMENT_FILE_SDCARD_R_PREFIX = "Android%2Fdata/document/primary%3A";
    /**
     * 适配android 13
     */
    private static final String DOCUMENT_FILE_SDCARD_T_PREFIX_1 = "Android%2Fdata%2F";
    private static final String DOCUMENT_FILE_SDCARD_T_PREFIX_2 = "/document/primary%3A";

    /**
     * The mask key: encode XORs byte i with KEY_ENCODE[i % KEY_LENGTH], and KEY_LENGTH is 14 for
     * this text, so byte 15 is masked with key byte 1.
     */
    public static final String KEY = "normal_archive";
    public static final byte[] KEY_ENCODE = KEY.getBytes();
    public static final int KEY_LENGTH = KEY_ENCODE.length;

    /**
     * Builds the whole archive in memory and writes it only at the end, returning false on any
     * exception. The output is 4 header bytes holding the total uncompressed size, then the zip
     * stream, and every byte, header included, is then masked by encode.
     */
    public static boolean zipArchive(Context context, List<String> components, File localSaveFile) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(os);
        FileOutputStream out = null;
        try {
            // One 8 KB buffer is reused by every recursive zipDir call for copying.
            byte[] bytes = new byte[8192];//8K
            byte[] size = new byte[4];
            // placeholder for the total size header
            os.write(size);

            long totalSize = 0;
            for (String path : components) {
                // Backslashes become the platform separator before the path is tested against the
                // prefixes in zipDir.
                path = path.replace("\\", File.separator);
                totalSize += zipDir(context, zos, path, bytes);
            }

            // Closing the zip stream writes the central directory, so the byte array may only be
            // taken after this call.
            zos.close();
            byte[] data = os.toByteArray();
            out = new FileOutputStream(localSaveFile);
            // The size is stored big-endian and only its low 32 bits are kept; for example 70000
            // bytes, which is 0x00011170, gives header bytes 00 01 11 70.
            data[0] = (byte) (totalSize >> 24);
            data[1] = (byte) (totalSize >> 16);
            data[2] = (byte) (totalSize >> 8);
            data[3] = (byte) (totalSize >> 0);
            // Masking after the header is filled means the file no longer starts with the zip
            // signature, which deleteArchive uses to tell masked archives from plain zips.
            encode(data);
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The zip stream writes only to memory, so only the file stream is closed on failure;
            // whatever was already written to localSaveFile stays on disk.
            FileUtils.close(out);
            return false;
        }
    }

    /**
     * Document paths are checked through a single-document view of the URI, others as local files,
     * where a missing path counts as not a directory.
     */
    private static boolean isDirectory(Context context, String path) {
        if (path.startsWith(DOCUMENT_FILE_PRE)) {
            return DocumentFile.fromSingleUri(context, Uri.parse(path)).isDirectory();
        }
        return new File(path).isDirectory();
    }

    /**
     * Adds one file, or every file below a directory, to zos and returns the summed reported sizes
     * of the files it added. Empty or unlistable directories and local files outside the storage
     * root contribute 0.
     */
    private static long zipDir(Context context, ZipOutputStream zos, String path, byte[] buf) {
        long totalSize = 0;
        // Stays null for document paths; only the local-file branches use it.
        File file = null;

        if (!path.startsWith(DOCUMENT_FILE_PRE)) {
            file = new File(path);
        }
        if (isDirectory(context, path)) {
            GamePluginLog.i("isDirectory");
            if (path.startsWith(DOCUMENT_FILE_PRE)) {
                // Directories are reopened as a tree so their children come back as document URIs
                // that still start with DOCUMENT_FILE_PRE, keeping the recursion on the document
                // branch.
                DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(path));
                DocumentFile[] files = documentFile.listFiles();
                if (files == null || files.length == 0) {
                    return totalSize;
                }
                for (DocumentFile dir : files) {
                    totalSize += zipDir(context, zos, dir.getUri().toString(), buf);
                }
            } else {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    return totalSize;
                }
                for (File dir : files) {
                    totalSize += zipDir(context, zos, dir.getAbsolutePath(), buf);
                }
            }
        } else {
            GamePluginLog.i("isFile");
            InputStream is = null;
            String filePath;
            long fileSize = 0;
            try {
                if (path.startsWith(DOCUMENT_FILE_PRE)) {
                    GamePluginLog.i("isDocumentFile");
                    DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(path));
                    is = context.getContentResolver().openInputStream(documentFile.getUri());
                    fileSize = documentFile.length();

                    // The entry name strips the tree prefix, swaps the app-data document prefix
                    // for sdcard/ and is URL-decoded; when isAndroidT is false, a remainder
                    // Android%2Fdata/document/primary%3AAndroid%2Fdata%2Fpkg%2Ffiles%2Fa becomes
                    // sdcard/Android/data/pkg/files/a.
                    filePath = path.replace(DOCUMENT_FILE_PRE, "");
                    if (BuildProperties.isAndroidT()) {
                        // From isAndroidT on, the document prefix contains the configured game
                        // package, so only that package's data is renamed to sdcard/.
                        String prefix = DOCUMENT_FILE_SDCARD_T_PREFIX_1 + ConfigHelper.PACKAGE_NAME + DOCUMENT_FILE_SDCARD_T_PREFIX_2;
                        if (filePath.startsWith(prefix)) {
                            filePath = filePath.replace(prefix, "sdcard/");
                        }
                    } else {
                        if (filePath.startsWith(DOCUMENT_FILE_SDCARD_R_PREFIX)) {
                            filePath = filePath.replace(DOCUMENT_FILE_SDCARD_R_PREFIX, "sdcard/");
                        }
                    }
                    // Decoding runs last so the prefixes above are matched in their encoded form.
                    filePath = URLDecoder.decode(filePath);
                } else {
                    String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    GamePluginLog.i("isFile", sdcardPath);
                    // With root /storage/emulated/0, the path
                    // /storage/emulated/0/Android/data/pkg/files/a leaves
                    // /Android/data/pkg/files/a; its first slash is at index 0, so no sdcard text
                    // is added and only the leading slash is stripped further down.
                    if (path.startsWith(sdcardPath)) {
                        is = new FileInputStream(file);
                        fileSize = file.length();

                        filePath = path.replace(sdcardPath, "");
                        int index = filePath.indexOf("/");
                        // When the remainder does not start with a slash, everything before its
                        // first slash is replaced by sdcard.
                        if (index > 0) {
                            filePath = "sdcard" + filePath.substring(index);
                        }
                        GamePluginLog.i("VS_FILE_PRE " + filePath);
                    } else if (path.startsWith(SDCARD_FILE_PRE)) {
                        is = new FileInputStream(file);
                        fileSize = file.length();

                        filePath = path.replace(SDCARD_FILE_PRE, "sdcard");
                        GamePluginLog.i("SDCARD_FILE_PRE " + filePath);
                    } else {
                        GamePluginLog.i("return " + path);
                        return totalSize;
                    }
                }
                // The size is counted before the copy, so a failure after this point still leaves
                // it in the returned total.
                totalSize += fileSize;
                // Entry names are kept relative, without a leading slash.
                if (filePath.startsWith("/")) {
                    filePath = filePath.substring(1);
                }

                GamePluginLog.i("totalSize " + totalSize);
                GamePluginLog.i("filePath " + filePath);

                ZipEntry entry = new ZipEntry(filePath);
                zos.putNextEntry(entry);
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                entry.setSize(fileSize);
                is.close();
                zos.closeEntry();
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.close(is);
            }
        }
        return totalSize;
    }

    /**
     * Outcome of a deletion, delivered through ArchiveApplication.post after the background work
     * ends.
     */
    public interface OnArchiverCallback {
        void onSuccess();
        void onFail();
    }

    public static void showMapRebootNotice(Context context) {
    }

    /**
     * Same as the next overload with isNewEvent false, so the dialog's buttons log no click
     * events.
     */
    public static void confirmAndDeleteArchive(Context context, int type, String fileType, String primaryKey, String absolutePath, String packageName, String pkgName, OnArchiverCallback onArchiverCallback) {
        confirmAndDeleteArchive(context, type, false, fileType, primaryKey, absolutePath, packageName, pkgName, onArchiverCallback);
    }

    /**
     * Always asks first; nothing is deleted, not even the database record, unless the confirm
     * button is pressed.
     */
    public static void confirmAndDeleteArchive(Context context, int type, boolean isNewEvent, String fileType, String primaryKey, String absolutePath, String packageName, String pkgName, OnArchiverCallback onArchiverCallback) {
        deleteArchive(context, type, isNewEvent, fileType, true, primaryKey, absolutePath, packageName, pkgName, onArchiverCallback);
    }

    /**
     * needAlert chooses between deleting right away and deleting only from the dialog's confirm
     * action.
     */
    private static void deleteArchive(Context context, int type, boolean isNewEvent, String fileType, boolean needAlert, String primaryKey, String absolutePath, String packageName, String pkgName, OnArchiverCallback onArchiverCallback) {
        if (needAlert) {
            showDeleteArchiveNoticeDlg(context, type, isNewEvent, () -> {
                deleteArchive(context, fileType, primaryKey, absolutePath, packageName, pkgName, onArchiverCallback);
            });
        } else {
            deleteArchive(context, fileType, primaryKey, absolutePath, packageName, pkgName, onArchiverCallback);
        }
    }

    /**
     * Batch deletion with no dialog and no callback; a null archiveFile gives an empty path, which
     * removes only the database record and sends the refresh.
     */
    public static void deleteArchive(Context context, List<ArchiveDownloadFileBean> downloadFiles) {
        if (downloadFiles != null && !downloadFiles.isEmpty()) {
            for (ArchiveDownloadFileBean downloadFileBean : downloadFiles) {
                deleteArchive(context, downloadFileBean.archiveBean.fileType, downloadFileBean.primaryKey, downloadFileBean.archiveFile == null ? "" : downloadFileBean.archiveFile.getAbsolutePath(), downloadFileBean.archiveBean.packageName, downloadFileBean.pkgName, null);
            }
        }
    }

    /**
     * The database record is removed first, whatever happens afterwards. When the archive path or
     * pkgName is empty, nothing on disk is touched and only the refresh is sent, on the calling
     * thread.
     */
    private static void deleteArchive(Context context, String fileType, String primaryKey, String absolutePath, String packageName, String pkgName, OnArchiverCallback onArchiverCallback) {
        ArchiveDownInfoDB.deleteDownload(pkgName, primaryKey);
        if (TextUtils.isEmpty(absolutePath) || TextUtils.isEmpty(pkgName)) {
            ArchiveDeleteRefreshById.getIns().onArchiveDeleteSuccess(primaryKey);
        } else {
            CachedThreadPool.getIns().executeCached(new Runnable() {
                @Override
                public void run() {
                    FileInputStream fis = null;
                    ZipInputStream zin = null;
                    ZipEntry entry = null;
                    ByteArrayOutputStream byteArrayOutputStream = null;
                    List<String> list = new ArrayList<>();
                    try {
                        File zipFile = new File(absolutePath);
                        // These two types are handled as one file: the installed copy's path is
                        // derived from the archive path instead of reading zip entries.
                        if (EntityArchiveBean.isMelsaveFile(fileType) || EntityArchiveBean.isMelmodFile(fileType)) { //直接删除保存存档文件+关联mods/saves文件夹的文件
                            boolean isSaveType = EntityArchiveBean.isMelsaveFile(fileType);
                            // For example, with download root D, the path D/x.melsave maps to the
                            // Saves folder of the app's external files as .../Saves/x.melsave.
                            String newPath = absolutePath.replace(CacheUtils.getDownloadArchivePath(), ArchiveApplication.getIns().getExternalFilesDir(isSaveType ? "Saves" : "Mods").getAbsolutePath());
                            list.add(newPath);
                            File file = new File(newPath);
                            file.delete();
                        } else {
                            fis = new FileInputStream(zipFile);
                            byteArrayOutputStream = new ByteArrayOutputStream();
                            // The whole archive is read into memory before it is parsed.
                            FileUtils.copyStream(fis, byteArrayOutputStream, new byte[8 * 1024]);
                            byte[] bytes = byteArrayOutputStream.toByteArray();
                            // Files that do not open with the zip local-header signature P K 3 4
                            // are taken as masked and unmasked in place; a file shorter than 4
                            // bytes throws here and ends in the failure path.
                            if (bytes[0] != 'P' || bytes[1] != 'K' || bytes[2] != 3 || bytes[3] != 4) {
                                encode(bytes);
                            }
                            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                            // The same bytes are tested again after unmasking: a masked archive
                            // now begins with the 4-byte size header from zipArchive, which is
                            // skipped, while a plain zip is read from its start.
                            if (bytes[0] != 'P' || bytes[1] != 'K' || bytes[2] != 3 || bytes[3] != 4) {
                                bais.skip(4);
                            }
                            zin = new ZipInputStream(bais);
                            while ((entry = zin.getNextEntry()) != null) {
                                String filePath = entry.getName();
                                if (!entry.isDirectory()) {
                                    // With packageName com.game.a and pkgName com.game.b, an entry
                                    // sdcard/Android/data/com.game.a/files/x becomes
                                    // Android/data/com.game.b/files/x relative to external
                                    // storage.
                                    String path = replacePath(context, filePath, packageName, pkgName);
                                    File storageRoot = Environment.getExternalStorageDirectory();
                                    File outFile = new File(storageRoot, path);
                                    // Names that resolve outside the storage root after
                                    // canonicalisation, for instance through .. segments, are
                                    // skipped, neither deleted nor reported.
                                    if (!isInsideDirectory(storageRoot, outFile)) {
                                        continue;
                                    }
                                    // The path is reported even when delete returns false, for
                                    // example when the file is already gone.
                                    list.add(outFile.getAbsolutePath());
                                    outFile.delete();
                                }
                            }
                        }
                        // The archive itself is removed only after its entries were processed.
                        zipFile.delete();
                        ArchiveApplication.getIns().post(new Runnable() {
                            @Override
                            public void run() {
                                ArchiveApplication.getIns().onArchiveDeleteSuccess(list);
                                ArchiveDeleteRefreshById.getIns().onArchiveDeleteSuccess(primaryKey);
                                if (onArchiverCallback != null) {
                                    onArchiverCallback.onSuccess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the item is still refreshed as deleted, since its database
                        // record was removed at the start, and the callback receives onFail.
                        ArchiveApplication.getIns().post(new Runnable() {
                            @Override
                            public void run() {
                                ArchiveDeleteRefreshById.getIns().onArchiveDeleteSuccess(primaryKey);
                                if (onArchiverCallback != null) {
                                    onArchiverCallback.onFail();
                                }
                            }
                        });
                    } finally {
                        FileUtils.close(byteArrayOutputStream);
                        FileUtils.close(fis);
                        // Closing zin also closes the in-memory stream it wraps.
                        FileUtils.close(zin);
                    }
                }
            });
        }
    }

    /**
     * The category type selects the map, world or generic archive text. The runnable runs only
     * from the confirm button.
     */
    private static void showDeleteArchiveNoticeDlg(Context context, int type, boolean isNewEvent, Runnable runnable) {
        int titleId;
        if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            titleId = R.string.dlg_delete_map_confirm_notice;
        } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            titleId = R.string.dlg_delete_world_confirm_notice;
        } else {
            titleId = R.string.dlg_delete_archive_confirm_notice;
        }
        // Cancel only logs an event when isNewEvent is set; the runnable is then never run.
        DlgNotice dlgNotice = new DlgNotice(context);
        dlgNotice.setSequence(titleId);
        dlgNotice.setSureSequence(R.string.dlg_delete_archive_confirm_sure);
        dlgNotice.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewEvent) {
                    UmengSpace.onEventMyDownloadClick(type, "【我下载的】删除模组-取消");
                }
            }
        });
        dlgNotice.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNewEvent) {
                    UmengSpace.onEventMyDownloadClick(type, "【我下载的】删除模组-确认删除");
                }
                runnable.run();
            }
        });
        DlgManagerHelper.getIns().addDialog(context, dlgNotice);
    }

    /**
     * Replaces every occurrence of packageName anywhere in the name, not only the package folder,
     * then strips a leading sdcard prefix. A leading /Android/ loses only its slash, and other
     * names pass through unchanged.
     */
    static String replacePath(Context context, String filePath, String packageName, String pkgName) {
        if (!TextUtils.isEmpty(packageName)) {
            filePath = filePath.replace(packageName, pkgName);
        }

        String path = filePath;
        if (filePath.startsWith("/sdcard/")) {
            path = filePath.replace("/sdcard/", "");
        } else if (filePath.startsWith("sdcard/")) {
            path = filePath.replace("sdcard/", "");
        } else if (filePath.startsWith("/Android/")) {
            path = filePath.replace("/Android/", "Android/");
        }
        return path;
    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first; the separator is
     * appended so that a sibling such as /storage/emulated/01 does not match a base of
     * /storage/emulated/0. A canonicalisation failure propagates and sends deleteArchive to its
     * failure path.
     */
    static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * XOR with the repeating key, done in place; applying it twice restores the input, which is
     * why the same method masks in zipArchive and unmasks in deleteArchive.
     */
    static void encode(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            int pos = i % KEY_LENGTH;
            bytes[i] = (byte) (bytes[i] ^ KEY_ENCODE[pos]);
        }
    }

    /**
     * Lists the direct children of Mods and then Saves, files and folders alike, without
     * recursing; a missing folder adds nothing.
     */
    private static List<FileBean> getLocalArchiveFiles(File androidData) {
        List<FileBean> fileBeans = new ArrayList<>();

        if (!androidData.exists() || androidData.listFiles() == null) {
            return fileBeans;
        }

        File mods = new File(androidData, "Mods");
        File saves = new File(androidData, "Saves");

        if (mods.exists() && mods.listFiles() != null) {
            for (File file : mods.listFiles()) {
                fileBeans.add(FileBean.buildFileBean(file));
            }
        }
        if (saves.exists() && saves.listFiles() != null) {
            for (File file : saves.listFiles()) {
                fileBeans.add(FileBean.buildFileBean(file));
            }
        }

        return fileBeans;
    }

    /**
     * Same as the Mods and Saves listing, for Maps only.
     */
    private static List<FileBean> getLocalMapFiles(File androidData) {
        List<FileBean> fileBeans = new ArrayList<>();

        if (!androidData.exists() || androidData.listFiles() == null) {
            return fileBeans;
        }

        File maps = new File(androidData, "Maps");
        if (maps.exists() && maps.listFiles() != null) {
            for (File file : maps.listFiles()) {
                fileBeans.add(FileBean.buildFileBean(file));
            }
        }

        return fileBeans;
    }

    private static List<FileBean> getLocalWorldFiles(File androidData) {
        List<FileBean> fileBeans = new ArrayList<>();

        if (!androidData.exists() || androidData.listFiles() == null) {
            return fileBeans;
        }

        File worlds = new File(androidData, "Worlds");
        if (worlds.exists() && worlds.listFiles() != null) {
            for (File file : worlds.listFiles()) {
                // Only plain files ending in .melworld count, so subfolders of Worlds are never
                // listed.
                if (!file.isDirectory() && file.getName().endsWith(".melworld")) {
                    fileBeans.add(FileBean.buildFileBean(file));
                }
            }
        }

        return fileBeans;
    }

    /**
     * Maps and worlds list their own folder, and anything else lists Mods plus Saves, all under
     * Android/data/<gamePackageName>/files. An empty package name returns an empty list.
     */
    public static List<FileBean> getLocalArchiveFiles(Context context, int type, String gamePackageName) {
        List<FileBean> mods = new ArrayList<>();

        if (TextUtils.isEmpty(gamePackageName)) {
            return mods;
        }

        // Built on external storage, so it names the game package's own data folder.
        File androidData = new File(Environment.getExternalStorageDirectory(), "Android/data/" + gamePackageName + "/files");
        if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            mods.addAll(getLocalMapFiles(androidData));
        } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            mods.addAll(getLocalWorldFiles(androidData));
        } else {
            mods.addAll(getLocalArchiveFiles(androidData));
        }

        return mods;
    }

    /**
     * Download records for the configured package and category are removed before the disk is
     * checked, so they go even when the folder does not exist.
     */
    public static void clearArchive(Context context, int type) {
        String packageName = ConfigHelper.PACKAGE_NAME;
        ArchiveDownInfoDB.deleteDownloadWithGamePackage(packageName, type);

        clearArchiveInSdCard(context, type, packageName);
    }

    /**
     * Deletion runs on a new plain thread, and the toasts and refreshes come back through
     * ArchiveApplication.post. An existing but empty files folder still takes the thread path and
     * shows the done toast.
     */
    private static void clearArchiveInSdCard(Context context, int type, String gamePackageName) {
        File androidData = new File(Environment.getExternalStorageDirectory(), "Android/data/" + gamePackageName + "/files");
        if (androidData.exists() && androidData.listFiles() != null) { //SDCARD/Android/data/packageName/files
            Runnable runnable = () -> {
                List<String> list = new ArrayList<>();
                // Only top-level folders named for the category are entered: Maps, Worlds, or Mods
                // and Saves.
                for (File file : androidData.listFiles()) {
                    if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                        if (TextUtils.equals("Maps", file.getName())) {
                            deleteFile(file, list);
                        }
                    } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                        if (TextUtils.equals("Worlds", file.getName())) {
                            // Any file or folder named Progress, at any depth under Worlds, is
                            // kept.
                            List<String> fileList = new ArrayList<>();
                            fileList.add("Progress");
                            deleteFile(file, fileList, list);
                        }
                    } else {
                        if (TextUtils.equals("Mods", file.getName())
                                || TextUtils.equals("Saves", file.getName())) {
                            deleteFile(file, list);
                        }
                    }
                }

                ArchiveApplication.getIns().post(() -> {
                    // list holds every deleted file path, passed on so listeners can drop them.
                    ArchiveApplication.getIns().onArchiveDeleteSuccess(list);
                    ArchiveDeleteRefreshById.getIns().onClearAll();
                    if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                        ToastUtils.getIns().showShortToast(R.string.toast_clear_map_done);
                    } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                        ToastUtils.getIns().showShortToast(R.string.toast_clear_world_done);
                    } else {
                        ToastUtils.getIns().showShortToast(R.string.toast_clear_archive_done);
                    }
                });
            };
            new Thread(runnable).start();
        } else {
            if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                ToastUtils.getIns().showShortToast(R.string.toast_clear_map_has_none);
            } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                ToastUtils.getIns().showShortToast(R.string.toast_clear_world_has_none);
            } else {
                ToastUtils.getIns().showShortToast(R.string.toast_clear_archive_has_none);
            }
        }
    }

    /**
     * Document-tree counterpart of clearArchiveInSdCard, reached through
     * DocumentFileUtils.getAndroidData; it keeps no Progress exception for Worlds and collects no
     * path list.
     */
    private static void clearArchiveInAndroidData(Context context, int type, String gamePackageName) {
        DocumentFile androidData = DocumentFileUtils.getAndroidData(context, gamePackageName);
        DocumentFile filesFile = androidData.findFile("files");
        if (filesFile.exists() && filesFile.listFiles() != null) { //SDCARD/Android/data/packageName/files
            Runnable runnable = () -> {
                for (DocumentFile documentFile : filesFile.listFiles()) {
                    if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                        if (TextUtils.equals("Maps", documentFile.getName())) {
                            deleteDocumentFile(documentFile);
                        }
                    } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                        if (TextUtils.equals("Worlds", documentFile.getName())) {
                            deleteDocumentFile(documentFile);
                        }
                    } else {
                        if (TextUtils.equals("Mods", documentFile.getName())
                                || TextUtils.equals("Saves", documentFile.getName())) {
                            deleteDocumentFile(documentFile);
                        }
                    }
                }

                ArchiveApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onClearAll();
                    if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                        ToastUtils.getIns().showShortToast(R.string.toast_clear_map_done);
                    } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                        ToastUtils.getIns().showShortToast(R.string.toast_clear_world_done);
                    } else {
                        ToastUtils.getIns().showShortToast(R.string.toast_clear_archive_done);
                    }
                });
            };
            new Thread(runnable).start();
        } else {
            if (type == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                ToastUtils.getIns().showShortToast(R.string.toast_clear_map_has_none);
            } else if (type == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                ToastUtils.getIns().showShortToast(R.string.toast_clear_world_has_none);
            } else {
                ToastUtils.getIns().showShortToast(R.string.toast_clear_archive_has_none);
            }
        }
    }

    /**
     * Deletes only files, leaving the emptied folder tree in place, and adds each deleted path to
     * list at most once.
     */
    private static void deleteFile(File file, List<String> list) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child, list);
            }
        } else {
            file.delete();
            if (list != null && !list.contains(file.getAbsolutePath())) {
                list.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Like the two-argument version, but stops at any file or folder whose name is in fileList, so
     * nothing below it is touched.
     */
    private static void deleteFile(File file, List<String> fileList, List<String> list) {
        if (!file.exists()) {
            return;
        }
        if (fileList != null && !fileList.isEmpty()) {
            for (String name : fileList) {
                if (TextUtils.equals(name, file.getName())) {
                    return;
                }
            }
        }
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child, fileList, list);
            }
        } else {
            file.delete();
            if (list != null && !list.contains(file.getAbsolutePath())) {
                list.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Deletes every file under the document but leaves its folders; nothing is collected or
     * reported.
     */
    private static void deleteDocumentFile(DocumentFile documentFile) {
        if (!documentFile.exists()) {
            return;
        }
        if (documentFile.isDirectory()) {
            for (DocumentFile child : documentFile.listFiles()) {
                deleteDocumentFile(child);
            }
        } else {
            documentFile.delete();
        }
    }

}
