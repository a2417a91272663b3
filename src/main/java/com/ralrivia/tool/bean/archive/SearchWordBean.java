/*
 * A search word parsed by fastjson. Each field is mapped to a JSON key, and alternateNames also
 * accepts the snake_case spelling.
 */
package com.ralrivia.tool.bean.archive;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SearchWordBean implements Serializable {

    @JSONField(name = "word")
    public String word;

    /**
     * 1 default word, 2 recommended word.
     */
    @JSONField(name = "locationId", alternateNames = {"location_id"})
    public int locationId;

    /**
     * 1 content, 2 author.
     */
    @JSONField(name = "categoryId", alternateNames = {"category_id"})
    public int categoryId;

    /**
     * Read only from the sortIndex key; no snake_case alternate is accepted.
     */
    @JSONField(name = "sortIndex")
    public int sortIndex;
}
