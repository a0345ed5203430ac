/*
 * Shows a loading dialog with an animated image and a tip text from a layout resource, and hides
 * it again. The Dialog on screen is held in the shared instance, so dismissLoadingDialog can close
 * it from any caller.
 */
package com.bravovo.data.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovo.data.R;

public class ShouDialog {
    private Dialog loadingDialog;
    private static ShouDialog mInstance;

    public static ShouDialog getInstance() {
        if (mInstance == null)
            mInstance = new ShouDialog();
        return mInstance;
    }

    /**
     * Each call closes the stored Dialog and creates a new one, so at most one is on screen.
     */
    public void showLoadingDialog(Context mContext, String msg) {
        dismissLoadingDialog();
        System.out.println("我在通用shoudialog里面");
        // Inflated with a null parent, so the layout parameters come from setContentView below.
        View loadingDialogView = LayoutInflater.from(mContext).inflate(R.layout.custom_loading_dialog, null);

        LinearLayout layout = loadingDialogView.findViewById(R.id.dialog_view);
        ImageView loadingImageView = loadingDialogView.findViewById(R.id.img);
        TextView tipTextView = loadingDialogView.findViewById(R.id.tipTextView);

        Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.custom_loading_animation);
        loadingImageView.startAnimation(loadingAnimation);

        // A null msg shows the default text "请稍后"; an empty string is shown as given.
        if (msg != null) {
            tipTextView.setText(msg);
        } else {
            tipTextView.setText("请稍后");
        }
        loadingDialog = new Dialog(mContext, R.style.custom_loading_dialog);
        // The back key can cancel the dialog, but touches outside it cannot.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // The field is cleared, so the dismissed dialog and its activity are not kept.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
