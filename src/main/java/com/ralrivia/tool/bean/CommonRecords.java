/*
 * Wrapper that maps a JSON "records" array onto a typed list.
 */
package com.ralrivia.tool.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommonRecords<T>{
    @JSONField(name = "records")
    public List<T> list;
}
