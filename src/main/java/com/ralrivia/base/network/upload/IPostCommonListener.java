/*
 * Outcome callbacks of PostCommonSubjectBase: a result object, or a failure message.
 */
package com.ralrivia.base.network.upload;

public interface IPostCommonListener<T> {
    void onPostDone(T result);

    void onPostFailed(String msg);
}
