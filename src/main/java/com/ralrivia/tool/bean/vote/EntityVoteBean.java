/*
 * A vote read from JSON: its id, its title (stored in name), its list of items and a voteTotal
 * count.
 */
package com.ralrivia.tool.bean.vote;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class EntityVoteBean implements Serializable {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "title")
    public String name;

    @JSONField(name = "items")
    public List<EntityVoteItemBean> list;

    @JSONField(name = "voteTotal")
    public int voteTotal;
}
