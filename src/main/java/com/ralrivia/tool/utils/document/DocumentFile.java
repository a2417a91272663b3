/*
 * Wraps one document URI and reads its properties through the ContentResolver. Each getter runs a
 * fresh one-column query, so nothing is cached and every call sees the provider's current state.
 * Read failures give null, 0, false or an empty array instead of an exception. Children are built
 * on the same tree as their parent, so they can be listed and searched in turn.
 */
package com.ralrivia.tool.utils.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of the storage access framework, read through DocumentsContract. Only documents
 * reached through a tree URI can list children.
 */
public class DocumentFile {
    private final Context mContext;
    private final Uri mUri;

    private DocumentFile(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * The URI is kept as it is. Without a tree part, listFiles cannot build a children URI and
     * returns an empty array.
     */
    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        return new DocumentFile(context, singleUri);
    }

    /**
     * A tree URI that already names a document inside the tree (".../tree/x/document/y") stands
     * for that document, otherwise for the tree's root.
     */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.isDocumentUri(context, treeUri) ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public Uri getUri() {
        return mUri;
    }

    public String getName() {
        // This queries the provider on each call; cache the value when it is needed repeatedly.
        return query(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public boolean isDirectory() {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(query(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    public long length() {
        String size = query(DocumentsContract.Document.COLUMN_SIZE);
        // A size the provider does not know, or cannot report, counts as 0 bytes.
        return size == null ? 0 : Long.parseLong(size);
    }

    public boolean exists() {
        // Both a missing document and a failed query give null here, so either one reads as not
        // existing.
        return query(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    public boolean delete() {
        try {
            // A failure thrown by the provider is reported as false, the same way as a refused
            // delete.
            return DocumentsContract.deleteDocument(mContext.getContentResolver(), mUri);
        } catch (Exception e) {
            return false;
        }
    }

    public DocumentFile[] listFiles() {
        List<DocumentFile> files = new ArrayList<>();
        // The children URI uses mUri's own document id inside its tree, so this works both for a
        // tree root and for a document reached through the tree.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
        try (Cursor cursor = mContext.getContentResolver().query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Each child is built with buildDocumentUriUsingTree, keeping the tree grant, so
                // its own listFiles also works.
                files.add(new DocumentFile(mContext, DocumentsContract.buildDocumentUriUsingTree(mUri, cursor.getString(0))));
            }
        } catch (Exception e) {
            // A failure partway through returns the children read so far, possibly none.
            e.printStackTrace();
        }
        return files.toArray(new DocumentFile[0]);
    }

    /**
     * The first child with this display name, or null.
     */
    public DocumentFile findFile(String displayName) {
        // listFiles and then one name query per child, so the cost grows with the size of the
        // folder. Names are compared case-sensitively.
        for (DocumentFile file : listFiles()) {
            if (displayName.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    /**
     * One column of this document, or null when it cannot be read.
     */
    private String query(String column) {
        try (Cursor cursor = mContext.getContentResolver().query(mUri, new String[]{column}, null, null, null)) {
            // A null cursor or an empty result both give null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
