/*
 * Presenter base whose one static helper is false for both null and empty lists.
 */
package com.ralrivia.base.presenter.base;

import java.util.List;

public abstract class BasePresenter {

    public static boolean checkListNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
