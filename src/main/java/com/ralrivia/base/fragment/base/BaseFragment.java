/*
 * Base for all fragments. It builds the presenter by reflection in the constructor, wraps the
 * subclass layout with a loading layer, and drives the presenter through the fragment lifecycle.
 * The order is fixed: onAttach gives the presenter its context, onCreate gives it the arguments,
 * onCreateView builds views and runs both initData calls, and onViewCreated starts loadData.
 * mLazyLoad and mViewCreated together decide whether a child loads at once or when its view
 * arrives. Pending handler work is dropped in onDestroy.
 */
package com.ralrivia.base.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrivia.base.R;
import com.ralrivia.base.dialog.DlgLoading;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.model.base.IModel;
import com.ralrivia.base.presenter.base.IPresenterImp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of every screen and page. The presenter P is created at construction from the generic
 * argument (plain IPresenterImp when there is none) and driven by the fragment: setBundle(arguments)
 * in onCreate, initView then presenter and fragment initData when the view is built, loadData when
 * loaded, onDestroy at the end.
 * <p>
 * Loading: a fragment shown directly by its activity loads as soon as its view exists. A child
 * fragment (pager page, stacked list) loads only after lazyLoad(); a lazyLoad that comes before
 * the view exists is kept and carried out when the view is created.
 * <p>
 * The content view carries a loading layer over the content: loading, load failure (a tap calls
 * onReload) or an empty-data text. It is shown at start when hasLoadingView() is true.
 */
public abstract class BaseFragment<P extends IPresenterImp> extends Fragment implements IModel {
    /**
     * Set in onAttach and null before it; the cast requires the host context to be an Activity.
     */
    protected Activity mContext;
    /**
     * Created in the constructor, so it exists before onAttach and survives view destruction until
     * onDestroy.
     */
    protected P mIPresenterImp;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected LayoutInflater mInflater;
    protected View mContentView;
    /**
     * True once a load was asked for (lazyLoad, or a subclass reloading on its own).
     */
    protected boolean mLazyLoad;
    /**
     * True from onViewCreated to onDestroyView, so lazyLoad knows whether to load now or leave the
     * load to the next onViewCreated.
     */
    private boolean mViewCreated;
    /**
     * The layer added over the content; it is null before the first onCreateView, which is why
     * showLoadingState and hideLoadingLayout check it.
     */
    private View mLoadingLayout;

    @SuppressWarnings("unchecked")
    public BaseFragment() {
        // Runs in the constructor, so it also runs when the fragment manager re-creates the
        // fragment. The presenter class therefore needs an accessible no-argument constructor.
        mIPresenterImp = (P) createPresenter();
        mIPresenterImp.setIModelImp(this);
    }

    /**
     * Walks from the runtime class up through its superclasses and takes the first type argument
     * that is an IPresenterImp class. Example: for Foo extends RecycleFragment<ListPresenter,
     * Item>, the generic superclass of Foo is RecycleFragment<ListPresenter, Item>; ListPresenter
     * matches and is built, and Item is never reached. A declaration such as extends
     * BaseFragment<P> yields a type variable, which matches nothing, so the walk moves on to the
     * next superclass.
     */
    private IPresenterImp createPresenter() {
        try {
            for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
                Type type = c.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                        // A parameterized presenter such as Foo<Bar> is matched through its raw
                        // class Foo.
                        if (arg instanceof ParameterizedType) {
                            arg = ((ParameterizedType) arg).getRawType();
                        }
                        if (arg instanceof Class && IPresenterImp.class.isAssignableFrom((Class<?>) arg)) {
                            return (IPresenterImp) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                        }
                    }
                }
            }
            return new IPresenterImp();
        } catch (ReflectiveOperationException e) {
            // A constructor cannot throw checked exceptions, so reflection failures are rethrown
            // unchecked with the cause kept.
            throw new IllegalStateException("cannot create the presenter of " + getClass().getName(), e);
        }
    }

    protected abstract int getResLayoutId();

    public abstract String getName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
        mIPresenterImp.setContext(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty Bundle replaces null, so the presenter can read its arguments without a null
        // check.
        mIPresenterImp.setBundle(getArguments() != null ? getArguments() : new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The subclass layout goes into this frame first and the loading layer is added after it,
        // so the layer draws on top of the content.
        FrameLayout frame = new FrameLayout(mContext);
        inflater.inflate(getResLayoutId(), frame, true);
        // Inflated with the frame as parent so it keeps its layout params, then attached through
        // addView.
        mLoadingLayout = inflater.inflate(R.layout.base_layout_loading, frame, false);
        mLoadingLayout.findViewById(R.id.base_load_fail).setOnClickListener(v -> onReload());
        frame.addView(mLoadingLayout);
        // Runs after the loading layer is in place, so a wrapper such as the title bar surrounds
        // both the content and the layer.
        mContentView = createContentView(inflater, frame);
        if (hasLoadingView()) {
            // Consulted on each view creation; a fragment returning true starts with the spinner
            // showing until it shows data, a failure or the empty text.
            showLoading();
        } else {
            hideLoadingLayout();
        }
        // Views come first, then the presenter's initData, then the fragment's initData, all
        // before the view is attached; loading waits for onViewCreated.
        initView(inflater, mContentView);
        mIPresenterImp.initData();
        initData();
        return mContentView;
    }

    /**
     * The root of the fragment view around the content frame; TitleFragment adds the title bar.
     */
    View createContentView(LayoutInflater inflater, View content) {
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        // A fragment added directly by its activity counts as already asked to load.
        if (getParentFragment() == null) {
            mLazyLoad = true;
        }
        // For a child, a load happens here only if lazyLoad came earlier. Example: a pager calls
        // lazyLoad on page 2 before its view exists, so mLazyLoad becomes true while mViewCreated
        // is false and nothing loads; when the view arrives, this check runs loadData once.
        if (mLazyLoad) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this flag changes, so a lazyLoad arriving while there is no view defers its load to
        // the next onViewCreated.
        mViewCreated = false;
    }

    /**
     * Called with the fragment's whole view (title bar included) right after it is built.
     */
    protected void initView(LayoutInflater inflater, View view) {
    }

    protected void initData() {
    }

    /**
     * Overridable hook; the default hands the load to the presenter.
     */
    protected void loadData() {
        mIPresenterImp.loadData();
    }

    /**
     * Loads once; before the view exists the load waits for it.
     */
    public void lazyLoad() {
        // Every later call is ignored, including one that follows a call which only deferred its
        // load.
        if (mLazyLoad) {
            return;
        }
        mLazyLoad = true;
        if (mViewCreated) {
            loadData();
        }
    }

    /**
     * A tap on the failure view: shows loading and loads again.
     */
    public void onReload() {
        // The spinner replaces the failure view at once, before the new load starts.
        showLoading();
        loadData();
    }

    protected boolean hasLoadingView() {
        return false;
    }

    protected void showLoading() {
        showLoadingState(R.id.base_loading, null);
    }

    public void hideLoadingLayout() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadFail() {
        showLoadingState(R.id.base_load_fail, null);
    }

    public void showNoData(CharSequence text) {
        showLoadingState(R.id.base_no_data, text);
    }

    /**
     * Exactly one of the three children ends up visible, and the other two are hidden. Example:
     * showNoData("Empty") shows base_no_data with "Empty" and hides base_loading and
     * base_load_fail. The text is set for every state, so showLoading and showLoadFail clear it to
     * null. Nothing happens before the layer exists.
     */
    private void showLoadingState(int id, CharSequence text) {
        if (mLoadingLayout == null) {
            return;
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.findViewById(R.id.base_loading).setVisibility(id == R.id.base_loading ? View.VISIBLE : View.GONE);
        mLoadingLayout.findViewById(R.id.base_load_fail).setVisibility(id == R.id.base_load_fail ? View.VISIBLE : View.GONE);
        TextView noData = mLoadingLayout.findViewById(R.id.base_no_data);
        noData.setVisibility(id == R.id.base_no_data ? View.VISIBLE : View.GONE);
        noData.setText(text);
    }

    public void showDlgLoading(String text) {
        // Reuses a DlgLoading already tracked for this activity when there is one, so repeated
        // calls keep one dialog and only change its text.
        DlgLoading dlgLoading = (DlgLoading) DlgManagerHelper.getIns().getDialog(mContext, DlgLoading.class);
        if (dlgLoading == null) {
            dlgLoading = new DlgLoading(mContext);
        }
        dlgLoading.setLoadText(text);
        DlgManagerHelper.getIns().showDialog(dlgLoading);
    }

    /**
     * Back key from the host; true means handled, false lets the host close.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Closes the host activity.
     */
    public void finish() {
        mContext.finish();
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Adds a child fragment into a container of this fragment's view.
     */
    public void addFragment(int containerId, BaseFragment fragment) {
        // commitAllowingStateLoss lets the change go through even after the state was saved, at
        // the cost of losing that change if the state is later restored.
        getChildFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void hideFragment(BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void showFragment(BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending post and postDelayed work so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mIPresenterImp.onDestroy();
    }

    /**
     * The first view of the given class in the tree, depth first, or null.
     */
    static <V extends View> V findViewByClass(View view, Class<V> clazz) {
        // The view itself is checked first, so a root of the requested class is returned directly.
        if (clazz.isInstance(view)) {
            return clazz.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first in child order: a match deep in an earlier child wins over a shallower
            // match in a later sibling.
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findViewByClass(group.getChildAt(i), clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
