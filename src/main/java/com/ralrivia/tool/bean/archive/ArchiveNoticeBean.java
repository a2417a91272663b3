/*
 * Notice message parsed from JSON with a type code (recommend, not passed, reward) and its text.
 */
package com.ralrivia.tool.bean.archive;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ArchiveNoticeBean implements Serializable {

    /***
     * 消息类型
     * 1：推荐消息
     * 2：上架不通过
     * 3：奖励消息
     */
    public static final int MSG_TYPE_RECOMMEND = 1;
    public static final int MSG_TYPE_UNPASS = 2;
    public static final int MSG_TYPE_REWARD = 3;

    @JSONField(name = "msgType")
    public int type;

    @JSONField(name = "msgContent")
    public String notice;

    /**
     * Only type 1 counts; any other code, including 0 when the field is missing, is not a
     * recommendation.
     */
    public boolean isRecommendNotice() {
        return type == MSG_TYPE_RECOMMEND;
    }
}
