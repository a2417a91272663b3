/*
 * Lists the downloaded archive files of one category and offers a delete-all action. The recycler
 * list is filled through RecycleFragment using DownloadArchiveAdapter. Each tap on the delete
 * button logs an analytics event first. The presenter's bean list then decides whether a
 * confirmation dialog appears, and the presenter's category picks the dialog text. Confirming
 * hands the current beans to ArchiveHelper.deleteArchive.
 */
package com.ralrivia.tool.fragment.archive;

import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.base.dialog.DlgNotice;
import com.ralrivia.base.fragment.base.RecycleFragment;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.widget.recycler.BaseViewAdapter;
import com.ralrivia.tool.R;
import com.ralrivia.tool.adapter.archive.DownloadArchiveAdapter;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.helper.archive.ArchiveHelper;
import com.ralrivia.tool.model.archive.ArchiveDownListModel;
import com.ralrivia.tool.presenter.archive.MyDownloadArchivePresenter;
import com.ralrivia.tool.utils.UmengSpace;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载存档
 */

public class MyDownloadArchiveFragment extends RecycleFragment<MyDownloadArchivePresenter,ArchiveDownloadFileBean> implements ArchiveDownListModel{

    @Override
    protected int getResLayoutId() {
        return R.layout.fragment_my_download;
    }

    @Override
    protected BaseViewAdapter<ArchiveDownloadFileBean> getAdapter() {
        return new DownloadArchiveAdapter();
    }

    @Override
    protected void initView(LayoutInflater inflater, View rootView) {
        super.initView(inflater, rootView);
        rootView.findViewById(R.id.fragment_my_download_delete_all).setOnClickListener(new OnFastFliterClickListener() {
            @Override
            public void onFliterClick(View view) {
                // The event is logged before the emptiness check, so a tap on an empty or null
                // list is still counted even though no dialog opens.
                UmengSpace.onEventMyDownloadClick(mIPresenterImp.getCategory(),UmengSpace.Value.BATCH_DELETE);
                List<ArchiveDownloadFileBean> beanList = mIPresenterImp.getBeanList();
                // A null or empty list returns here, so the dialog never offers to delete nothing.
                if(beanList == null || beanList.isEmpty()){
                    return;
                }
                showDeleteArchiveNoticeDlg();
            }
        });
        mCustomRecyclerView.setDividerHeight(0);
        mCustomRecyclerView.setDividerWidth(0);
    }

    /**
     * Only builds and queues the dialog; nothing is deleted unless its sure button is clicked.
     */
    private void showDeleteArchiveNoticeDlg() {
        DlgNotice dlgNotice = new DlgNotice(mContext);
        // Any other value falls back to the general archive notice.
        if(mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_MAP){
            dlgNotice.setSequence(R.string.dlg_clear_map_notice);
        }else if(mIPresenterImp.getCategory() == EntityArchiveBean.CATEGORY_TYPE_WORLD){
            dlgNotice.setSequence(R.string.dlg_clear_world_notice);
        }else {
            dlgNotice.setSequence(R.string.dlg_clear_archive_notice);
        }
        dlgNotice.setSureSequence(R.string.dlg_delete_archive_confirm_sure);
        dlgNotice.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addAll copies the references into a new list, so ArchiveHelper gets a list
                // object separate from the one getBeanList returns, while the beans themselves are
                // shared.
                List<ArchiveDownloadFileBean> deleteList = new ArrayList<>();
                deleteList.addAll(getBeanList());
                ArchiveHelper.deleteArchive(mContext,deleteList);
            }
        });
        // The dialog is passed to the shared DlgManagerHelper instance rather than shown directly
        // here.
        DlgManagerHelper.getIns().addDialog(mContext,dlgNotice);
    }

    @Override
    public String getName() {
        return "MyDownloadArchiveFragment";
    }
}
