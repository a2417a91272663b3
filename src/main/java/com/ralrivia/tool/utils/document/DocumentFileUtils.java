/*
 * Builds the DocumentFile of one package's Android/data folder, inside the tree the user granted.
 */
package com.ralrivia.tool.utils.document;

import android.content.Context;
import android.net.Uri;

import com.ralrivia.base.utils.BuildProperties;

/**
 * Documents of Android/data reached through the tree the user granted: Android/data itself
 * before Android 13, the package's own folder from Android 13 on.
 */
public class DocumentFileUtils {
    private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    public static DocumentFile getAndroidData(Context context, String packageName) {
        // From Android 13 on, the granted tree is the package folder itself, so the package name
        // is appended to the tree part. The document part is the same in both cases.
        String tree = BuildProperties.isAndroidT() ? TREE + "%2F" + packageName : TREE;
        return DocumentFile.fromTreeUri(context, Uri.parse(tree + "/document/primary%3AAndroid%2Fdata%2F" + packageName));
    }
}
