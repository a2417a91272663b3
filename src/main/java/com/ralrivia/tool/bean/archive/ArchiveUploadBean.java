/*
 * Base for parsed upload configs: writeJson keeps the source object, hands it to the subclass
 * parser, then marks success.
 */
package com.ralrivia.tool.bean.archive;

import org.json.JSONObject;

public abstract class ArchiveUploadBean {

    protected boolean isSuccess;
    public JSONObject cacheObject;

    public void writeJson(JSONObject jsonObject) throws Exception {
        cacheObject = jsonObject;
        parseJson(jsonObject);
        // Reached only when parseJson does not throw, so an exception leaves isSuccess false.
        isSuccess = true;
    }

    public void writeText(String text) {

    }

    protected abstract void parseJson(JSONObject jsonObject) throws Exception;

    public boolean isSuccess() {
        return isSuccess;
    }


}
