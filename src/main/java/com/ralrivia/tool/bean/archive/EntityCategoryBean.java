/*
 * Category tag parsed from JSON, where the name may come under "categoryName" or "reason", plus a
 * local selection flag and a factory for building tags in code.
 */
package com.ralrivia.tool.bean.archive;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class EntityCategoryBean implements Serializable {

    public static final int OTHER = -99;
    public static final int PAGE_SIZE = 50;

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "categoryName", alternateNames = {"reason"})
    public String categoryName;

    public boolean isSelected;

    public static EntityCategoryBean build(int curId, String categoryName) {
        EntityCategoryBean bean = new EntityCategoryBean();
        bean.categoryName = categoryName;
        bean.id = curId;
        return bean;
    }

    /**
     * Equality uses id alone, so two beans with the same id match even if name or isSelected
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntityCategoryBean that = (EntityCategoryBean) o;
        if (id != that.id) return false;
        return true;
    }
}
