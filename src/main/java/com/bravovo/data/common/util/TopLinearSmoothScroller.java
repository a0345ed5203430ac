/*
 * Smooth-scrolls a RecyclerView so the target item ends at the list's top.
 */
package com.bravovo.data.common.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopLinearSmoothScroller extends LinearSmoothScroller {
  

    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

  
        /**
         * SNAP_TO_START aligns the target's top with the parent's top, whichever way it scrolls.
         */
        @Override
        public int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    
}
