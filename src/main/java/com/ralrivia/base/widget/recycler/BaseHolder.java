/*
 * Base row holder. The constructor caches the item view's context. setEntityData stores the bound
 * item and its position in protected fields, which subclasses read in their binding and click
 * code.
 */
package com.ralrivia.base.widget.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a BaseViewAdapter; setEntityData keeps the bound item and its data position.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected T mT;
    protected int mPosition;

    /**
     * The adapter argument is not stored.
     */
    public BaseHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public void setEntityData(T bean, int position) {
        mT = bean;
        mPosition = position;
    }

    /**
     * Formats a string resource with the given arguments, using the cached context.
     */
    public String getString(int resId, Object... args) {
        return mContext.getString(resId, args);
    }
}
