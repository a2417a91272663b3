/*
 * JSON result saying whether play is allowed, with a countdown value.
 */
package com.ralrivia.tool.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EntityRestTime implements Serializable {

    @JSONField(name = "canPlay")
    public boolean canPlay;

    @JSONField(name = "countDown")
    public long countDown;

}
