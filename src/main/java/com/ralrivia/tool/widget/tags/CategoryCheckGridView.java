/*
 * Builds chips through the parent's setTagBeans and keeps the bean list. A tap flips that bean's
 * isSelected flag, and every chip's selected state is then synced again from the beans. The beans
 * are the only record of what is checked, and getCheckedCategoryBeans reads them back in list
 * order.
 */
package com.ralrivia.tool.widget.tags;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Category chips that can be checked in any number; a checked chip is shown selected and its
 * bean's isSelected is set.
 */
public class CategoryCheckGridView extends StringTagsGridView {
    private List<EntityCategoryBean> mEntityBeans = new ArrayList<>();

    public CategoryCheckGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntityBeans(List<EntityCategoryBean> entityBeans, int backgroundRes) {
        // The list is kept by reference, so the taps flip isSelected on the caller's own beans.
        mEntityBeans = entityBeans;
        setTagBeans(entityBeans, R.layout.layout_category_check_item, new Holder<EntityCategoryBean>() {
            @Override
            public void onAction(EntityCategoryBean bean) {
                bean.isSelected = !bean.isSelected;
                updateChecked();
            }

            @Override
            public String getContent(EntityCategoryBean bean) {
                return bean.categoryName;
            }
        });
        // The background is set after setTagBeans, because that call removes all chips and
        // inflates them again.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(backgroundRes);
        }
        updateChecked();
    }

    private void updateChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i matches bean i because setTagBeans adds one chip per bean in list order; the
            // two lists must keep the same length.
            getChildAt(i).setSelected(mEntityBeans.get(i).isSelected);
        }
    }

    public List<EntityCategoryBean> getCheckedCategoryBeans() {
        List<EntityCategoryBean> checkedBeans = new ArrayList<>();
        for (EntityCategoryBean bean : mEntityBeans) {
            if (bean.isSelected) {
                checkedBeans.add(bean);
            }
        }
        return checkedBeans;
    }
}
