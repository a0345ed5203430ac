/*
 * A LinearLayout that only adds the constructor the inflater calls with XML attributes.
 */
package com.bravovo.data.common.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLin extends LinearLayout {
    public AutoLin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
