/*
 * Generic envelope that replies are parsed into, with data typed by T. The Builder lets a locally
 * held list pass through the same code path as a paged server reply.
 */
package com.ralrivia.base.bean.response.base;

import java.util.List;

/**
 * Server envelope {"code","msg","data"}; code 0 is success. curPage and totalPages carry the
 * paging state of list replies.
 */
public class ResponseBean<T> {
    /**
     * The Builder leaves code at its default of 0, so a built reply counts as a success; msg stays
     * null.
     */
    public int code;
    public String msg;
    public T data;
    public int curPage;
    public int totalPages;

    /**
     * Builds a successful single-page reply around a local list.
     */
    public static class Builder<T> {
        private List<T> mList;

        public Builder<T> setList(List<T> list) {
            mList = list;
            return this;
        }

        public ResponseBean<List<T>> build() {
            ResponseBean<List<T>> bean = new ResponseBean<>();
            bean.data = mList;
            // curPage equals totalPages, so the reply describes one complete page with nothing
            // after it.
            bean.curPage = 1;
            bean.totalPages = 1;
            return bean;
        }
    }
}
