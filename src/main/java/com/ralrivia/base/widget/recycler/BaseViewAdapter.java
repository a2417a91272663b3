/*
 * Adapter whose item count and bound items come straight from mBeans. Subclasses only supply a
 * layout id and a holder per view type, and onBindViewHolder hands each holder its item and
 * position.
 */
package com.ralrivia.base.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over mBeans; RecycleFragment hands it its own list through setBeans, so both see the
 * same items.
 */
public abstract class BaseViewAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {
    protected List<T> mBeans = new ArrayList<>();

    /**
     * Keeps the given list by reference, not as a copy. Later changes to it show after a notify
     * call. It must not be null, since getItemCount calls size().
     */
    public void setBeans(List<T> beans) {
        mBeans = beans;
    }

    public abstract int getItemLayoutId(Context context, int viewType);

    public abstract BaseHolder<T> getBaseHolder(View itemView, int viewType);

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets layout params from the
        // parent and RecyclerView adds it later.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(parent.getContext(), viewType), parent, false);
        return getBaseHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        holder.setEntityData(mBeans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }
}
