/*
 * The smallest view contract a presenter can hold: hiding the loading layout.
 */
package com.ralrivia.base.model.base;

/**
 * The view side of a presenter (implemented by BaseFragment).
 */
public interface IModel {
    void hideLoadingLayout();
}
