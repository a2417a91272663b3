/*
 * A file's name and absolute path, fixed when built since there are no setters, plus a changeable
 * selection flag.
 */
package com.ralrivia.tool.bean.archive;

import java.io.File;

/**
 * One game file offered for upload.
 */
public class FileBean {
    private String name;
    private String filePath;
    private boolean selected;

    /**
     * selected starts false; the path comes from getAbsolutePath, so relative files are resolved.
     */
    public static FileBean buildFileBean(File file) {
        FileBean bean = new FileBean();
        bean.name = file.getName();
        bean.filePath = file.getAbsolutePath();
        return bean;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
