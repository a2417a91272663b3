/*
 * Lists candidate files for upload, filters them by search text, offers select-all and hands the
 * chosen paths to the presenter to zip. The presenter holds two lists: mBeans is what the adapter
 * shows, and getSourceList is what the commit reads. A file selected before a search narrows the
 * list is therefore still committed. The category from the presenter chooses the title, tip, empty
 * text and the empty-selection dialog message.
 */
package com.ralrivia.tool.fragment.archive;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.base.dialog.DlgNotice;
import com.ralrivia.base.fragment.base.RecycleFragment;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.presenter.base.BasePresenter;
import com.ralrivia.base.start.ModuleUtils;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.adapter.archive.FileListAdapter;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.bean.archive.FileBean;
import com.ralrivia.tool.model.archive.ArchiveFileModel;
import com.ralrivia.tool.presenter.archive.ArchiveFileBrowserPresenter;

import java.util.ArrayList;

/**
 * 文件浏览器
 */
public class ArchiveFileBrowserFragment extends RecycleFragment<ArchiveFileBrowserPresenter, FileBean> implements ArchiveFileModel {

    private EditText mSearchView;
    private TextView mTipView;
    private TextView mCheckAllView;

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_archive_file_browser;
    }

    @Override
    protected CharSequence getTitleText() {
        // Map and world get their own titles. Every other category uses the archive title.
        if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            return getString(R.string.text_upload_map_file_browser_title);
        } else {
            if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                return getString(R.string.text_upload_world_file_browser_title);
            }
            return getString(R.string.text_upload_archive_file_browser_title);
        }
    }

    @Override
    protected BaseViewAdapter<FileBean> getAdapter() {
        return new FileListAdapter();
    }

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        super.initView(inflater, view);
        mTipView = view.findViewById(R.id.fragment_archive_file_browser_tip);
        // A transparent divider drawable gives 20-unit gaps between rows without a visible line.
        mCustomRecyclerView.setHorizontalDrawable(ArchiveApplication.getIns().getResources().getDrawable(R.color.color_transparent));
        mCustomRecyclerView.setDividerHeight(20f);
        mCustomRecyclerView.setDrawCenter(true);

        mSearchView = view.findViewById(R.id.fragment_archive_file_browser_search);
        mCheckAllView = view.findViewById(R.id.fragment_archive_file_browser_check_all);
        mCheckAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles check-all and copies its state to every item in mBeans, then redraws.
                // Only items currently shown change, while hidden source items keep their state.
                v.setSelected(!v.isSelected());
                for (FileBean fileBean : mBeans) {
                    fileBean.setSelected(v.isSelected());
                }
                notifyDataSetChanged();
            }
        });
        // 确定
        view.findViewById(R.id.fragment_archive_file_browser_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads selection from the presenter's full source list, not only the filtered
                // rows on screen.
                ArrayList<String> filePaths = new ArrayList<>();
                for (FileBean fileBean : mIPresenterImp.getSourceList()) {
                    if (fileBean.isSelected()) {
                        filePaths.add(fileBean.getFilePath());
                    }
                }
                // With nothing selected, the code shows a cancelable notice with only a sure
                // button and a category-specific message, then returns without zipping.
                if (filePaths.isEmpty()) {
                    DlgNotice dlgNotice = new DlgNotice(mContext);
                    dlgNotice.setSureSequence(R.string.dlg_sure);
                    dlgNotice.setShowCloseBtn(false);
                    dlgNotice.setCancelable(true);
                    dlgNotice.setHideCancelBtn(true);
                    if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                        dlgNotice.setSequence(getString(R.string.dlg_select_map_file_limit_tip));
                    } else if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                        dlgNotice.setSequence(getString(R.string.dlg_select_world_file_limit_tip));
                    } else {
                        dlgNotice.setSequence(getString(R.string.dlg_select_archive_file_limit_tip));
                    }
                    DlgManagerHelper.getIns().addDialog(mContext, dlgNotice);
                    return;
                }
                // Starts zipping the selected paths, then shows a loading dialog with the zipping
                // text.
                mIPresenterImp.zipArchive(filePaths);
                showDlgLoading(ArchiveApplication.getIns().getString(R.string.dlg_ziping));
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches again after every edit, using the trimmed text, so text made only of
                // spaces searches with an empty key.
                search(s.toString().trim());
            }
        });
        if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
            // Only the world tip is parsed as HTML. The map and archive tips are set as plain
            // string resources.
            mTipView.setText(Html.fromHtml(mContext.getString(R.string.text_upload_world_file_browser_tip)));
        } else if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP) {
            mTipView.setText(R.string.text_upload_map_file_browser_tip);
        } else {
            mTipView.setText(R.string.text_upload_archive_file_browser_tip);
        }
    }

    private void search(String key) {
        mIPresenterImp.search(key);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void showNoDataOrHide() {
        super.showNoDataOrHide();
        // The flag starts from checkListNotNull(mBeans), and any unselected item clears it. For
        // example, three items with two selected leave check-all unselected, while all three
        // selected turn it on.
        boolean allSelected = BasePresenter.checkListNotNull(mBeans);
        for (FileBean fileBean : mBeans) {
            if (!fileBean.isSelected()) {
                allSelected = false;
                break;
            }
        }
        mCheckAllView.setSelected(allSelected);
    }

    @Override
    protected CharSequence getNoDataString() {
        // An active search shows the search-none text rather than the category's empty text.
        if (mIPresenterImp.isSearch()) {
            return getString(R.string.data_search_none);
        } else {
            if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP) {
                return getString(R.string.text_map_empty);
            } else if (mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD) {
                return getString(R.string.text_world_empty);
            } else {
                return getString(R.string.text_archive_empty);
            }
        }
    }

    /**
     * Opens this fragment for a result under requestCode, with has_title true, f_translucent 0 and
     * the category as extras.
     */
    public static void startArchiveFileBrowserActivity(Activity context, int requestCode, int category) {
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        intent.putExtra("category", category);
        ModuleUtils.startActivityForResult(context, ArchiveFileBrowserFragment.class, intent, requestCode);
    }

    @Override
    public void showSearch(boolean visible) {
        mSearchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getName() {
        return "ArchiveFileBrowserFragment";
    }
}
