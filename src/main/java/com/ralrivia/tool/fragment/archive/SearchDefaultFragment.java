/*
 * Shows the default search words for the presenter's archive category as two tag grids: hot
 * description words and author words. Both lists come from ConfigHelper for that category. Each
 * section is hidden when its list fails BasePresenter.checkListNotNull. When both lists are empty,
 * a no-data hint replaces the loading state. Tapping a tag passes its word to the optional
 * OnTagClickListener, along with a flag saying which grid it came from.
 */
package com.ralrivia.tool.fragment.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.presenter.base.BasePresenter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.SearchWordBean;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.presenter.archive.SearchDefaultPresenter;
import com.ralrivia.tool.widget.tags.StringTagsGridView;

import java.util.ArrayList;

/**
 * 搜索存档默认词汇界面
 */

public class SearchDefaultFragment extends TitleFragment<SearchDefaultPresenter> {

    private View mAuthorTitleView;
    private TextView mHotTitleView;
    private StringTagsGridView mSearchAuthorTagsGridView;
    private StringTagsGridView mSearchHotTagsGridView;
    /**
     * Optional. Taps are ignored while it is null.
     */
    private OnTagClickListener mOnTagClickListener;

    @Override
    protected boolean hasLoadingView() {
        // Returns true. initLayout later ends the loading state with either showNoData or
        // hideLoadingLayout.
        return true;
    }

    @Override
    public String getName() {
        return "SearchDefaultFragment";
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_search_default;
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        super.initView(inflater,rootView);
        mHotTitleView = rootView.findViewById(R.id.fragment_search_word_hot);
        mAuthorTitleView = rootView.findViewById(R.id.fragment_search_word_author);
        mSearchHotTagsGridView = rootView.findViewById(R.id.fragment_search_word_hot_tags);
        mSearchAuthorTagsGridView = rootView.findViewById(R.id.fragment_search_word_author_tags);
        // Must run after the four findViewById calls, because initLayout and its helpers use all
        // four views.
        initLayout();
    }

    private void initLayout() {
        // Any other value shows the general hot-word title.
        final int category = mIPresenterImp.getCategory();
        if(category == EntityArchiveBean.CATEGORY_TYPE_MAP){
            // The title text is set even if initDesc then hides this same view because the
            // description list is empty.
            mHotTitleView.setText(R.string.text_search_map_word_hot);
        }else if(category == EntityArchiveBean.CATEGORY_TYPE_WORLD){
            mHotTitleView.setText(R.string.text_search_world_word_hot);
        }else {
            mHotTitleView.setText(R.string.text_search_word_hot);
        }

        ArrayList<SearchWordBean> descsList = ConfigHelper.getIns().getDescSearchWordList(category);
        ArrayList<SearchWordBean> authorsList = ConfigHelper.getIns().getAuthorSearchWordList(category);

        initAuthor(authorsList);
        initDesc(descsList);
        // Both lists are dereferenced here, so the ConfigHelper lookups must return non-null
        // lists. For example, an empty author list with three description words hides only the
        // author section and calls hideLoadingLayout.
        if(descsList.isEmpty() && authorsList.isEmpty()){
            showNoData(ArchiveApplication.getIns().getString(R.string.text_search_hint));
        }else {
            hideLoadingLayout();
        }
    }

    /**
     * Shows the author title and grid when the list passes the check. Each tag displays its word
     * and reports taps with isAuthor true. Otherwise both views are set to GONE.
     */
    private void initAuthor(ArrayList<SearchWordBean> authorsList) {
        if(BasePresenter.checkListNotNull(authorsList)){
            mAuthorTitleView.setVisibility(View.VISIBLE);
            mSearchAuthorTagsGridView.setVisibility(View.VISIBLE);
            mSearchAuthorTagsGridView.setTagBeans(authorsList, R.layout.layout_search_hot, new StringTagsGridView.Holder<SearchWordBean>() {
                @Override
                public void onAction(SearchWordBean entity) {
                    if(mOnTagClickListener != null){
                        mOnTagClickListener.onClick(true,entity.word);
                    }
                }

                @Override
                public String getContent(SearchWordBean data) {
                    return data.word;
                }
            });
        }else {
            mAuthorTitleView.setVisibility(View.GONE);
            mSearchAuthorTagsGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors initAuthor for the hot-word grid, reporting taps with isAuthor false. It shares
     * mHotTitleView with the category title set in initLayout.
     */
    private void initDesc(ArrayList<SearchWordBean> descsList) {
        if(BasePresenter.checkListNotNull(descsList)){
            mHotTitleView.setVisibility(View.VISIBLE);
            mSearchHotTagsGridView.setVisibility(View.VISIBLE);
            mSearchHotTagsGridView.setTagBeans(descsList, R.layout.layout_search_hot, new StringTagsGridView.Holder<SearchWordBean>() {
                @Override
                public void onAction(SearchWordBean entity) {
                    if(mOnTagClickListener != null){
                        mOnTagClickListener.onClick(false,entity.word);
                    }
                }

                @Override
                public String getContent(SearchWordBean data) {
                    return data.word;
                }
            });
        }else {
            mHotTitleView.setVisibility(View.GONE);
            mSearchHotTagsGridView.setVisibility(View.GONE);
        }
    }

    /**
     * isAuthor is true for tags from the author grid and false for hot-word tags. searchWord is
     * the tapped tag's word field.
     */
    public interface OnTagClickListener{
        void onClick(boolean isAuthor,String searchWord);
    }

    /**
     * Can be called after initView: the tag holders read mOnTagClickListener at tap time, so a
     * listener set later still receives the clicks.
     */
    public void setOnTagClickListener(OnTagClickListener onTagClickListener){
        this.mOnTagClickListener = onTagClickListener;
    }
}
