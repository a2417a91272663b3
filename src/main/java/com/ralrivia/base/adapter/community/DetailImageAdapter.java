/*
 * Binds PhotoBean rows in a RecyclerView, loads each bean's filePath into the row image, and
 * routes taps to an IImageClickModel. setModel must be called before the first tap, because both
 * listeners call mModel directly. The listeners are set once per holder and read mPosition at
 * click time, so a recycled holder reports the position it currently shows.
 */
package com.ralrivia.base.adapter.community;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralrivia.base.R;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.model.base.IImageClickModel;
import com.ralrivia.base.widget.recycler.BaseHolder;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;

/**
 * One full-width image per PhotoBean. A tap on the image asks the model for the large view, a tap
 * on the rest of the row is an item click; both pass the data position.
 */
public class DetailImageAdapter extends BaseViewAdapter<PhotoBean> {
    private IImageClickModel mModel;

    public void setModel(IImageClickModel model) {
        mModel = model;
    }

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        return R.layout.base_layout_image_item;
    }

    @Override
    public BaseHolder<PhotoBean> getBaseHolder(View itemView, int viewType) {
        return new BaseHolder<PhotoBean>(itemView, this) {
            // Looked up once when the holder is created and reused on every rebind.
            private final ImageView mImageView = itemView.findViewById(R.id.base_image_item);

            {
                // The image has its own listener and consumes taps on itself, so this row listener
                // only sees taps outside the image.
                itemView.setOnClickListener(v -> mModel.onItemClick(mPosition));
                mImageView.setOnClickListener(v -> mModel.onViewLargeImage(mPosition));
            }

            @Override
            public void setEntityData(PhotoBean bean, int position) {
                super.setEntityData(bean, position);
                // filePath may be a local path or a remote URL; both go through the same call.
                GlideDisplayImageOptionsUtils.displayImage(bean.filePath, mImageView, null, null);
            }
        };
    }
}
