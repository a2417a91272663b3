/*
 * Runs the archive search screen. It has two text fields, one for the content keyword and one for
 * the author, plus a default panel of tags (SearchDefaultFragment) and a result list
 * (ArchiveListFragment), and both fragments share the layout_frame container. Pressing the
 * keyboard's search action, clicking the search button or tapping a tag all end in addOrSearch.
 * That method creates the list on first use, reuses it afterwards, and hides the default panel.
 * When word filtering is enabled, leaving a field or searching sends the trimmed texts to the
 * presenter, which reports back through checkWordResult.
 */
package com.ralrivia.tool.fragment.archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.base.fragment.base.TitleFragment;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.utils.IMMUtils;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.activity.HideIMLandscapeActivity;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.model.SearchModel;
import com.ralrivia.tool.presenter.archive.ArchiveSearchPresenter;
import com.ralrivia.tool.utils.UmengSpace;

public class ArchiveSearchFragment extends TitleFragment<ArchiveSearchPresenter> implements SearchModel {
    private ArchiveListFragment mArchiveListFragment;
    private EditText mSearchAuthorEt;
    private EditText mSearchContentEt;
    private SearchDefaultFragment mSearchDefaultFragment;

    @Override
    public String getName() {
        return "ArchiveSearchFragment";
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_archive_search;
    }

    @Override
    protected int getTitleLayoutRes() {
        return 0;
    }

    @Override
    protected void initView(LayoutInflater inflater, View baseView) {
        super.initView(inflater, baseView);
        this.mSearchAuthorEt = baseView.findViewById(R.id.fragment_archive_search_author);
        this.mSearchContentEt = baseView.findViewById(R.id.fragment_archive_search_content);
        TextView searchTitle = baseView.findViewById(R.id.fragment_archive_search_title);
        // Maps and worlds get their own titles. Any other value falls back to the generic search
        // title.
        switch (this.mIPresenterImp.getCategory()) {
            case EntityArchiveBean.CATEGORY_TYPE_MAP:
                searchTitle.setText(R.string.text_search_map);
                break;
            case EntityArchiveBean.CATEGORY_TYPE_WORLD:
                searchTitle.setText(R.string.text_search_world);
                break;
            default:
                searchTitle.setText(R.string.text_search);
                break;
        }
        baseView.findViewById(R.id.fragment_archive_search_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveSearchFragment.this.finish();
            }
        });
        this.mSearchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other IME action returns false so the editor's default handling still runs.
                // The search action is consumed by returning true.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                ArchiveSearchFragment.this.search();
                return true;
            }
        });
        this.mSearchContentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus sends the typed text for the word check without starting a search.
                if (!hasFocus) {
                    ArchiveSearchFragment.this.checkWordLegal();
                }
            }
        });
        this.mSearchAuthorEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                ArchiveSearchFragment.this.search();
                return true;
            }
        });
        this.mSearchAuthorEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ArchiveSearchFragment.this.checkWordLegal();
                }
            }
        });
        baseView.findViewById(R.id.fragment_archive_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveSearchFragment.this.search();
            }
        });
        // The default panel gets the same category and no title bar. It is added first, so it is
        // what the frame shows before any search.
        this.mSearchDefaultFragment = new SearchDefaultFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("category", this.mIPresenterImp.getCategory());
        arguments.putBoolean("has_title", false);
        this.mSearchDefaultFragment.setArguments(arguments);
        this.mSearchDefaultFragment.setOnTagClickListener(new SearchDefaultFragment.OnTagClickListener() {
            @Override
            public void onClick(boolean author, String word) {
                // The event name depends on whether the tapped tag is an author or a keyword.
                UmengSpace.onEvent(author ? "resouzuozhe" : "resouci", author ? "resouzuozhe" : "resouci", word);
                // An author tag clears the content field and searches by author alone, and a
                // keyword tag does the reverse, so a tag never combines with text typed earlier.
                if (author) {
                    ArchiveSearchFragment.this.mSearchContentEt.setText("");
                    ArchiveSearchFragment.this.mSearchAuthorEt.setText(word);
                    ArchiveSearchFragment.this.addOrSearch("", word);
                    return;
                }
                ArchiveSearchFragment.this.mSearchContentEt.setText(word);
                ArchiveSearchFragment.this.mSearchAuthorEt.setText("");
                ArchiveSearchFragment.this.addOrSearch(word, "");
            }
        });
        addFragment(R.id.layout_frame, this.mSearchDefaultFragment);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    private void addOrSearch(String word, String author) {
        // checkWordLegal returns nothing, so the list update below does not depend on it. A failed
        // check arrives separately through checkWordResult.
        UmengSpace.onEventArchiveSearchClick(this.mIPresenterImp.getCategory(), word, author);
        checkWordLegal();
        // The first search builds the list fragment with the criteria in its arguments, with the
        // author under the key AUTHOR and is_search set to true. It calls lazyLoad on the fragment
        // before adding it to the frame.
        if (this.mArchiveListFragment == null) {
            this.mArchiveListFragment = new ArchiveListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("has_title", false);
            bundle.putInt("category", this.mIPresenterImp.getCategory());
            bundle.putString("keyword", word);
            bundle.putString("AUTHOR", author);
            bundle.putBoolean("is_search", true);
            this.mArchiveListFragment.setArguments(bundle);
            this.mArchiveListFragment.lazyLoad();
            addFragment(R.id.layout_frame, this.mArchiveListFragment);
        } else {
            // Later searches reuse the existing list, whose search method ignores a keyword and
            // author pair equal to its current criteria.
            this.mArchiveListFragment.search(word, author);
        }
        // The default panel is hidden on every search, and the list is shown if it was hidden, so
        // after the first search the frame shows only results.
        hideFragment(this.mSearchDefaultFragment);
        if (this.mArchiveListFragment.isHidden()) {
            showFragment(this.mArchiveListFragment);
        }
    }

    private void search() {
        // Hides the keyboard and logs the click before validating, so both happen even when the
        // fields are empty.
        IMMUtils.ins.hideSoftInput(this.mContext);
        UmengSpace.onEventSearchClick(this.mIPresenterImp.getCategory(), UmengSpace.Value.SEARCH);
        String author = this.mSearchAuthorEt.getText().toString().trim();
        String word = this.mSearchContentEt.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty. Example: an
        // author of two spaces and an empty word trim to two empty strings, which shows the hint
        // toast instead of searching.
        if (word.length() < 1 && author.length() < 1) {
            ToastUtils.getIns().showShortToast(R.string.text_search_hint);
        } else {
            addOrSearch(word, author);
        }
    }

    public static void startArchiveSearchActivity(Context context, int category) {
        // Launches HideIMLandscapeActivity through ModuleUtils with this fragment's class, passing
        // the category and has_title false as extras.
        Intent intent = new Intent();
        intent.setClass(context, HideIMLandscapeActivity.class);
        intent.putExtra("has_title", false);
        intent.putExtra("category", category);
        ModuleUtils.startActivity(context, ArchiveSearchFragment.class, intent);
    }

    @Override
    public void checkWordResult(boolean ret) {
        // A failed check wipes both fields, not just the one with the offending text, and shows
        // the illegal-word toast. A passing check changes nothing.
        if (!ret) {
            this.mSearchContentEt.setText("");
            this.mSearchAuthorEt.setText("");
            ToastUtils.getIns().showShortToast(this.mContext.getResources().getString(R.string.toast_check_word_illegal));
        }
    }

    private void checkWordLegal() {
        // Skips the check when filtering is disabled at the application level.
        if (!ArchiveApplication.isFilterWord()) {
            return;
        }
        String author = this.mSearchAuthorEt.getText().toString().trim();
        String word = this.mSearchContentEt.getText().toString().trim();
        // The concatenation is empty only when both trimmed fields are empty, so one non-empty
        // field is enough to send both texts to the presenter.
        if (TextUtils.isEmpty(author + word)) {
            return;
        }
        this.mIPresenterImp.checkSearchWordIllegal(word, author);
    }
}
