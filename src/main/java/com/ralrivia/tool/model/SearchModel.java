/*
 * The search view, given the boolean result of a word check.
 */
package com.ralrivia.tool.model;

import com.ralrivia.base.model.base.IModel;

public interface SearchModel extends IModel {
    void checkWordResult(boolean ret);
}
