/*
 * Two separate actions per image: a plain tap, and a request to view it large.
 */
package com.ralrivia.base.model.base;

/**
 * Receives the taps of DetailImageAdapter; positions index the adapter's data, not the rows of
 * headers added by the recycler.
 */
public interface IImageClickModel {

    void onItemClick(int position);

    void onViewLargeImage(int position);
}
