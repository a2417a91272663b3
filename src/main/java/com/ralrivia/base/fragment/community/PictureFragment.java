/*
 * Builds a ViewPager directly over the photo list from the arguments, with no pages from a
 * presenter and no child fragments. Each page is a fresh ImageView made in instantiateItem and
 * removed in destroyItem. A page listener keeps the n/total label current. The title bar is off
 * twice: getTitleLayoutRes returns 0, and the starter passes has_title false.
 */
package com.ralrivia.base.fragment.community;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.base.R;
import com.ralrivia.base.activity.TransparentActivity;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.presenter.base.IPresenterImp;
import com.ralrivia.base.start.ModuleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: swipe between the photos (URL or local path), a tap closes it.
 */
public class PictureFragment extends TitleFragment<IPresenterImp> {

    @Override
    protected int getResLayoutId() {
        return R.layout.base_fragment_picture;
    }

    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        // The list must be present, because getCount reads its size without a check.
        final List<PhotoBean> photos = (List<PhotoBean>) getArguments().getSerializable("photos");
        final TextView indexView = view.findViewById(R.id.base_picture_index);
        ViewPager pager = view.findViewById(R.id.base_picture_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so identity is the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Nothing is recycled: a page that leaves the pager's range is dropped and made
                // anew, which loads its image again.
                ImageView imageView = new ImageView(mContext);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView);
                GlideDisplayImageOptionsUtils.displayImage(photos.get(position).filePath, imageView, null, null);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // One-based, so position 0 of 5 shows 1/5.
                indexView.setText((position + 1) + "/" + photos.size());
            }
        });
        int position = getArguments().getInt("position");
        pager.setCurrentItem(position);
        // Set here because starting at 0, which is already the pager's page, fires no selection
        // event.
        indexView.setText((position + 1) + "/" + photos.size());
    }

    /**
     * Opens the viewer on a copy of the list, starting at position.
     */
    public static void startViewPictureActivity(Context context, List<PhotoBean> photos, int position) {
        // An ArrayList is Serializable, so putExtra accepts it whatever List the caller passes.
        ArrayList<PhotoBean> list = new ArrayList<>(photos);
        Intent intent = new Intent();
        intent.setClass(context, TransparentActivity.class);
        intent.putExtra("has_title", false);
        intent.putExtra("photos", list);
        intent.putExtra("position", position);
        ModuleUtils.startActivity(context, PictureFragment.class, intent);
    }

    @Override
    public String getName() {
        return "PictureFragment";
    }
}
