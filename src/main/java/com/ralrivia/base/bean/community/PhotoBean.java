/*
 * Serializable so it can travel in Intent extras and Bundles; the thumbnail is the same path as
 * the full image.
 */
package com.ralrivia.base.bean.community;

import java.io.Serializable;

/**
 * One picture: a local file path or a remote URL.
 */
public class PhotoBean implements Serializable {
    public String filePath;

    public String getThumbnail() {
        return filePath;
    }
}
