/*
 * Result of a liveness check as parsed from JSON, carrying a status code, a failure message and
 * the pi string.
 */
package com.ralrivia.tool.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EntityAuthBean implements Serializable {

    /**
     * 活体验证相关
     */
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "failMsg")
    public String failMsg;

    @JSONField(name = "pi")
    public String pi;     // 实名信息。透传sdk之前保存的pi字段  不为空

    /**
     * Only status 1 counts as success, so any other code, including the default 0 of an unset
     * field, reads as a failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }

}
