/*
 * One vote option read from JSON: its id, itemName stored as name, itemIcon stored as icon, and
 * its voteTotal.
 */
package com.ralrivia.tool.bean.vote;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EntityVoteItemBean implements Serializable {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "itemName")
    public String name;

    @JSONField(name = "itemIcon")
    public String icon;

    /**
     * Left out when fastjson serializes the bean.
     */
    @JSONField(serialize = false)
    public String formatRate;

    @JSONField(name = "voteTotal")
    public int voteTotal;
}
