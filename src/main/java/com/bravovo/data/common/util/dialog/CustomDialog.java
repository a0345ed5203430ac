/*
 * A Builder collects a context, a content view, a style and a touch-outside flag, and build
 * creates the Dialog from them. Each addViewOnclick call attaches its listener straight away to a
 * view inside the content view.
 */
package com.bravovo.data.common.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A Dialog built from a view and a style; each listed view id calls its listener.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.style);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
    }

    public static final class Builder {
        private final Context context;
        private View view;
        /**
         * Stays zero unless style is called; the value is passed to Dialog as its theme.
         */
        private int style;
        private boolean cancelTouchout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        /**
         * view must be set before this call, and viewId must name a view inside it, because the
         * lookup runs on that view immediately.
         */
        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
