/*
 * A TextView subclass that adds no behaviour; everything it shows is read from the layout
 * attributes.
 */
package com.ralrivia.base.widget.dlg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button text of the dialog layouts; its look comes from the layout.
 */
public class DlgBtnView extends TextView {

    public DlgBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
