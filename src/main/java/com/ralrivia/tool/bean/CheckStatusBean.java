package com.ralrivia.tool.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Holds only the review status code read from the checkStatus key.
 */
public class CheckStatusBean {

    /***
     * 审核状态
     * 0：待审核
     * 1：审核通过
     * 2：审核不通过
     * 3：下架
     */
    @JSONField(name = "checkStatus")
    public int checkStatus;

}
