/*
 * Holds the category plus the current keyword and author for the archive search screen. It also
 * asks the server whether a search term is allowed and passes the answer to the model.
 */
package com.ralrivia.tool.presenter.archive;

import android.os.Bundle;

import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.presenter.base.IPresenterImp;
import com.ralrivia.tool.bean.CheckStatusBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;
import com.ralrivia.tool.model.SearchModel;
import com.ralrivia.tool.network.request.ProtocolCheckWordIllegal;

/*************************************************************************
 * DESC: 档案搜索
 *************************************************************************/
public class ArchiveSearchPresenter extends IPresenterImp<SearchModel> {

    private int mCategory;
    private String mKeyword;
    private String mAuthor;

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        mCategory = bundle.getInt("category", EntityArchiveBean.CATEGORY_TYPE_ARCHIVE);
    }

    public int getCategory() {
        return mCategory;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public void setSearchKeyword(String keyword, String author) {
        // Sets both values at once, so the keyword and author always come from the same search.
        mKeyword = keyword;
        mAuthor = author;
    }

    public void checkSearchWordIllegal(String keyword, String author) {
        ProtocolCheckWordIllegal protocolCheckWordIllegal = new ProtocolCheckWordIllegal();
        protocolCheckWordIllegal.setContext(mContext);
        // Keyword and author are checked as one joined string. Java string joining turns a null
        // into the text "null", so "abc" with a null author becomes "abcnull".
        protocolCheckWordIllegal.setWord(keyword + author);
        protocolCheckWordIllegal.setListener(new SimpleIProtocolListener<CheckStatusBean>() {
            @Override
            public void onSuccess(ResponseBean<CheckStatusBean> response) {
                super.onSuccess(response);
                // A checkStatus of 1 reports true, and any other value reports false. Only success
                // is handled, so a failed request sends nothing to the model.
                mIModelImp.checkWordResult(response.data.checkStatus == 1);
            }
        });
        protocolCheckWordIllegal.postRequest();
    }
}
