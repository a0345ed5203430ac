/*
 * A RelativeLayout that only adds the constructor the inflater calls with XML attributes.
 */
package com.bravovo.data.common.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRe extends RelativeLayout {
    public AutoRe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
