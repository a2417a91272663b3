/*
 * Upload config that lists path rules for external storage and for app data. Each section has
 * exclude, include and abandon lists. They come either from a JSON object with optional "sdcard"
 * and "data" sections, or from plain text lines whose prefix picks the section. A section absent
 * from the input stays null, so callers must check before use.
 */
package com.ralrivia.tool.bean.archive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalArchiveUploadBean extends ArchiveUploadBean {


    public ConfigItemBean sdcard;
    public ConfigItemBean data;
    public String text;

    /**
     * Inner class, so each instance is tied to its enclosing upload bean.
     */
    public class ConfigItemBean {

        public List<String> exclude = new ArrayList<>();
        public List<String> include = new ArrayList<>();
        public List<String> abandon = new ArrayList<>();

        /**
         * Every array is optional; values are appended, so parsing twice into the same item
         * duplicates entries.
         */
        protected void parseJson(JSONObject jsonObject) throws Exception {
            JSONArray excludeArray = jsonObject.optJSONArray("exclude");
            if (null != excludeArray) {
                for (int index = 0; index < excludeArray.length(); index++) {
                    exclude.add(excludeArray.getString(index));
                }
            }
            JSONArray includeArray = jsonObject.optJSONArray("include");
            if (null != includeArray) {
                for (int index = 0; index < includeArray.length(); index++) {
                    include.add(includeArray.getString(index));
                }
            }
            JSONArray abandonArray = jsonObject.optJSONArray("abandon");
            if (null != abandonArray) {
                for (int index = 0; index < abandonArray.length(); index++) {
                    abandon.add(abandonArray.getString(index));
                }
            }
        }

    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws Exception {
        // optJSONObject gives null for a missing or non-object key, leaving that section null.
        JSONObject jos = jsonObject.optJSONObject("sdcard");
        if (null != jos) {
            sdcard = new ConfigItemBean();
            sdcard.parseJson(jos);
        }

        jos = jsonObject.optJSONObject("data");
        if (null != jos) {
            data = new ConfigItemBean();
            data.parseJson(jos);
        }
    }

    /**
     * Unlike writeJson, this neither sets isSuccess nor fills cacheObject, and it only ever adds
     * to include lists.
     */
    @Override
    public void writeText(String text) {
        this.text = text;
        // Only CRLF separates lines, so text using bare "\n" stays one line.
        String[] array = text.split("\r\n");
        for (String str : array) {
            // "Android/x\r\n/data/y\r\nfoo" puts "Android/x" in sdcard.include and "/data/y" in
            // data.include, and drops "foo"; any line starting with "data", such as "database",
            // also goes to data.
            if (str.startsWith("Android") || str.startsWith("/Android")) {
                if (sdcard == null) {
                    sdcard = new ConfigItemBean();
                }
                sdcard.include.add(str);
            } else if ( str.startsWith("data") || str.startsWith("/data")) {
                if (data == null) {
                    data = new ConfigItemBean();
                }
                data.include.add(str);
            }
        }
    }
}
