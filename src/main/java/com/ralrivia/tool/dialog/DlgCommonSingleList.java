/*
 * Shows a list of categories as tappable text rows; tapping a row reports the category and its
 * index to the listener and closes the dialog. Rows are built once in initViews from whatever list
 * setData supplied, so setData must be called first.
 */
package com.ralrivia.tool.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.widget.custom.CustomGridLayout;
import com.ralrivia.tool.R;
import com.ralrivia.tool.bean.archive.EntityCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class DlgCommonSingleList extends BaseAlertDialog {

    private List<EntityCategoryBean> mCategoryBeans = new ArrayList<>();

    private CustomGridLayout mViewGroup;

    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's list reference as given; it must not be null by the time initViews runs.
     */
    public void setData(List<EntityCategoryBean> bean) {
        mCategoryBeans = bean;
    }

    public DlgCommonSingleList(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dlg_common_single_list;
    }

    @Override
    protected void initViews(View convertView) {
        mViewGroup = convertView.findViewById(R.id.dlg_common_single_list);
        int size = mCategoryBeans.size();
        for (int i = 0; i < size; i++) {
            final int position = i;
            final EntityCategoryBean bean = mCategoryBeans.get(i);
            View contentView = mLayoutInflater.inflate(R.layout.layout_text_item, null);
            TextView nameTv = contentView.findViewById(R.id.layout_text_item_name);
            nameTv.setGravity(Gravity.CENTER);
            nameTv.setText(bean.categoryName);
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener runs before dismiss; when no listener is set, a tap only
                        // closes the dialog.
                        mListener.onClick(bean, position);
                    }
                    dismiss();
                }
            });
            // Hides the divider of the last row only, and INVISIBLE keeps the divider's space.
            // With three categories, rows 0 and 1 keep their dividers and row 2 hides its own.
            if (i == size - 1) {
                contentView.findViewById(R.id.layout_text_item_divider).setVisibility(View.INVISIBLE);
            }
            mViewGroup.addView(contentView);
        }
    }

    public interface OnItemClickListener {
        void onClick(EntityCategoryBean bean, int position);
    }
}
