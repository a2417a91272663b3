/*
 * Lets the user check device images, four per row, and returns the checked ones. initView seeds
 * the selection from the arguments. loadData first makes sure of the read permission, asking for
 * it and re-entering from onRequestPermissionsResult; it then queries MediaStore on a pooled
 * thread and posts the result back as page 1. Each tap goes through onPhotoClick, which edits
 * mSelected and then redraws the items and the confirm label. Each item's checked look is read
 * from mSelected when it is bound.
 */
package com.ralrivia.base.fragment.community;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.base.R;
import com.ralrivia.base.activity.TransparentActivity;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.fragment.base.RecycleFragment;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.observer.community.OnPhotoChoiceObserver;
import com.ralrivia.base.presenter.base.RecyclePagerPresenter;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.FileUtils;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.base.utils.thread.CachedThreadPool;
import com.ralrivia.base.widget.recycler.BaseHolder;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Photo picker over the device images. The photos passed in start checked; at most "max_count"
 * can be checked and none larger than "size_limit" bytes. Confirm hands the checked photos to
 * OnPhotoChoiceObserver and closes the screen.
 */
public class ChoicePhotoFragment extends RecycleFragment<RecyclePagerPresenter, PhotoBean> {
    private static final int REQUEST_PERMISSION = 1;
    /**
     * From API 33 on, reading images needs its own permission; older systems use the storage
     * permission.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Checked photos by file path, in the order they were checked.
     */
    private final LinkedHashMap<String, PhotoBean> mSelected = new LinkedHashMap<>();
    private int mMaxCount;
    private long mSizeLimit;
    private TextView mSureView;

    @Override
    protected int getResLayoutId() {
        return R.layout.base_fragment_choice_photo;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.base_choice_photo_title);
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // A missing key reads as 0: a max of 0 refuses every new check, and a size limit of 0
        // turns the size check off.
        mMaxCount = getArguments().getInt("max_count");
        mSizeLimit = getArguments().getLong("size_limit");
        List<PhotoBean> selected = (List<PhotoBean>) getArguments().getSerializable("selected");
        if (selected != null) {
            for (PhotoBean bean : selected) {
                // Keyed by path, so duplicate entries collapse into one that keeps the first one's
                // place in the order.
                mSelected.put(bean.filePath, bean);
            }
        }
        mSureView = view.findViewById(R.id.base_choice_photo_sure);
        mSureView.setOnClickListener(v -> {
            // With nothing checked the observer is not called, but the screen still closes.
            if (!mSelected.isEmpty()) {
                OnPhotoChoiceObserver.getInst().onPhotoChoice(mSelected.values().toArray(new PhotoBean[0]));
            }
            finish();
        });
        updateSureText();
    }

    @Override
    protected void loadData() {
        if (mContext.checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult; the list load waits for that answer.
            requestPermissions(new String[]{PERMISSION}, REQUEST_PERMISSION);
            return;
        }
        super.loadData();
        // The query runs off the main thread; the list comes back through post and, as page 1,
        // replaces whatever was shown.
        CachedThreadPool.getIns().executeCached(() -> {
            List<PhotoBean> photos = queryPhotos();
            post(() -> onListSuccess(1, photos));
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result counts as denied; a grant runs loadData again, which now passes the
        // permission check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadData();
        } else {
            showNoData(getNoDataString());
        }
    }

    /**
     * Device images, newest first.
     */
    private List<PhotoBean> queryPhotos() {
        List<PhotoBean> photos = new ArrayList<>();
        // try-with-resources closes the cursor, and a null cursor ends the loop at once; DATA is
        // the only projected column, hence index 0.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                PhotoBean bean = new PhotoBean();
                bean.filePath = cursor.getString(0);
                photos.add(bean);
            }
        }
        return photos;
    }

    private void onPhotoClick(PhotoBean bean) {
        // Unchecking is always allowed, even when the limit is reached. Example with max 9: with
        // nine checked, tapping a tenth shows the limit toast and changes nothing, while tapping a
        // checked one leaves eight.
        if (mSelected.containsKey(bean.filePath)) {
            mSelected.remove(bean.filePath);
        } else if (mSelected.size() >= mMaxCount) {
            ToastUtils.getIns().showShortToast(getString(R.string.base_choice_photo_max, mMaxCount));
            return;
        } else if (mSizeLimit > 0 && new File(bean.filePath).length() > mSizeLimit) {
            ToastUtils.getIns().showShortToast(getString(R.string.base_choice_photo_size, FileUtils.getSize(mSizeLimit)));
            return;
        } else {
            mSelected.put(bean.filePath, bean);
        }
        notifyDataSetChanged();
        updateSureText();
    }

    private void updateSureText() {
        // Shows the checked count and the maximum, for example 3 and 9.
        mSureView.setText(getString(R.string.base_choice_photo_sure, mSelected.size(), mMaxCount));
    }

    @Override
    protected BaseViewAdapter<PhotoBean> getAdapter() {
        return new BaseViewAdapter<PhotoBean>() {
            @Override
            public int getItemLayoutId(Context context, int viewType) {
                return R.layout.base_layout_photo_item;
            }

            @Override
            public BaseHolder<PhotoBean> getBaseHolder(View itemView, int viewType) {
                return new BaseHolder<PhotoBean>(itemView, this) {
                    private final ImageView mImageView = itemView.findViewById(R.id.base_photo_item_image);
                    private final TextView mCheckView = itemView.findViewById(R.id.base_photo_item_check);

                    {
                        // Reads mT at click time rather than capturing a bean, so the listener
                        // follows whichever photo the holder was last bound to.
                        itemView.setOnClickListener(v -> onPhotoClick(mT));
                    }

                    @Override
                    public void setEntityData(PhotoBean bean, int position) {
                        super.setEntityData(bean, position);
                        GlideDisplayImageOptionsUtils.displayImage(bean.filePath, mImageView, null, null);
                        // The checked look is recomputed from mSelected on every bind, which is
                        // why a tap redraws the list.
                        boolean checked = mSelected.containsKey(bean.filePath);
                        mCheckView.setSelected(checked);
                        mCheckView.setBackgroundResource(checked ? R.color.base_photo_checked : R.color.base_photo_unchecked);
                    }
                };
            }
        };
    }

    /**
     * The boolean and the first int are not used by the picker.
     */
    public static void startChoicePhotoActivity(Context context, boolean b, int i, int maxCount, long sizeLimit, ArrayList<PhotoBean> selected) {
        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        // With has_title true, TitleFragment shows the bar with this fragment's title.
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("size_limit", sizeLimit);
        // May be null, in which case initView starts with nothing checked.
        intent.putExtra("selected", selected);
        ModuleUtils.startActivity(context, ChoicePhotoFragment.class, intent);
    }

    @Override
    public String getName() {
        return "ChoicePhotoFragment";
    }
}
