/*
 * Campaign or activity entry parsed from JSON with fastjson, whose display state is derived from
 * three fields. isValid requires activityStatus 1 and the current clock inside the start and end
 * times, and isModOnGoing adds that hasDisplayActivity equals DISPLAY. isActivity and display look
 * only at hasDisplayActivity and ignore the time window. The remaining fields are plain content
 * such as title, poster, link and view count.
 */
package com.ralrivia.tool.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EntityCampaignBean implements Serializable {

    /**
     * “1”：显示
     * “2”：不显示
     */
    public static final int DISPLAY = 1;

    /**
     * hasDisplayActivity
     * 等于 1，且 当前时间介于starttime和endtime之间； 显示activity的图标。
     *
     * hasDisplayActivity
     *                1：显示
     *                2：不显示
     *                0:不开启隐藏
     */
    @JSONField(name = "hasDisplayActivity")
    public int hasDisplayActivity;

    @JSONField(name = "activityStatus")
    public int activityStatus;   // 1:开启  0:关闭

    @JSONField(name = "startTimeMillis")
    public long startTime;

    @JSONField(name = "endTimeMillis")
    public long endTime;

    @JSONField(name = "popType")
    public String popType;        // banner  中间。   模块新屏蔽

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "summary")
    public String summary;

    @JSONField(name = "activityType")
    public int activityType;  // 1联链接 2 模块id


    /**
     * True only while the activity is open, inside its time window, and hasDisplayActivity is DISPLAY.
     */
    public boolean isModOnGoing() {
        return isValid() && hasDisplayActivity == DISPLAY;
    }

    /**
     * Value 2 is the "do not display" code from the hasDisplayActivity table above.
     */
    public boolean isActivity() {
        return hasDisplayActivity == 2;
    }

    /**
     * 活动是否开启，且是否在活动时间段内
     */
    public boolean isValid() {
        boolean isValid = false;
        // Any activityStatus other than 1 returns false without reading the clock.
        if (activityStatus == 1) {
            long nowTime = System.currentTimeMillis();
            // The window is half open: with startTime 1000 and endTime 2000, a clock of 1000 is
            // valid and 2000 is not.
            isValid = nowTime >= startTime && nowTime < endTime;
        }
        return isValid;
    }


    @JSONField(name = "staticPoster")
	public String poster;   // 活动封面

    @JSONField(name = "activityUrl")
    public  String  activityUrl;   // 活动链接

    @JSONField(name = "browseCount")
    public int browseCount;      // 浏览次数

    @JSONField(name = "description")
    public String description; //活动内容（富文本）

    @JSONField(name = "tag")
    public String barge;

    /**
     * True for both 1 and 2, false only for 0.
     */
    public boolean display() {
        return hasDisplayActivity != 0;
    }

}
