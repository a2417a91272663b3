/*
 * Base for dialogs driven by a layout: subclasses give the layout id and wire their views in
 * initViews, which runs once, from onCreate, on the first show(). setSureId and setCancelId need
 * mConvertView, which exists only from onCreate on, so subclasses call them from initViews. The
 * sure and cancel listeners are read at click time, so they may also be set after show().
 */
package com.ralrivia.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrivia.base.R;

/**
 * Dialog built from a layout, on any Activity (no AppCompat theme needed): no title, transparent
 * window, the layout's own size. The view is built at show(), in onCreate, so setters called
 * before show() can still feed initViews. setSureId / setCancelId make a view of the layout
 * dismiss the dialog and then call the sure / cancel listener.
 */
public abstract class BaseAlertDialog extends AlertDialog {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected View.OnClickListener mSureClickListener;
    protected View.OnClickListener mCancelClickListener;
    private View mConvertView;

    public BaseAlertDialog(Context context) {
        super(context, R.style.base_dialog);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews(View convertView);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against a parent so the root keeps its layout size.
        mConvertView = mLayoutInflater.inflate(getLayoutRes(), new FrameLayout(mContext), false);
        // Passing the root's own layout params makes the window take the layout's size;
        // setContentView(view) alone would drop those params.
        setContentView(mConvertView, mConvertView.getLayoutParams());
        initViews(mConvertView);
    }

    public void setSureClickListener(View.OnClickListener listener) {
        mSureClickListener = listener;
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    protected void setSureId(int id) {
        // dismiss() runs before the listener, so the listener sees a dialog that is already
        // closing.
        mConvertView.findViewById(id).setOnClickListener(v -> {
            dismiss();
            if (mSureClickListener != null) {
                mSureClickListener.onClick(v);
            }
        });
    }

    protected void setCancelId(int id) {
        mConvertView.findViewById(id).setOnClickListener(v -> {
            dismiss();
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
        });
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }
}
