/*
 * Sets a span whose range does not grow when text is inserted at either edge.
 */
package com.ralrivia.base.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class SystemHelper {

    public static void setSpan(SpannableStringBuilder sb, Object span, int start, int end) {
        sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
