/*
 * Shows one shared Toast with a custom layout, anchored to the bottom and stretched across the
 * width, and hides it after a chosen delay. All three methods reuse one static Toast and one
 * Handler runnable, so a new message replaces the current one and restarts its timer.
 */
package com.bravovo.data.common.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravovo.data.R;
import com.bravovo.data.common.base.MyApplication;

public class CustomToast {
	/**
	 * new Handler() binds to the Looper of the thread that loads this class, which must have one,
	 * normally the main thread.
	 */
	private static Handler handler = new Handler();
	private static Toast mToast;

	private static Runnable runnable = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(Context mContext, String text, int duration) {

		View toastRoot = View.inflate(mContext, R.layout.customtoast_item, null);
		TextView tv = toastRoot.findViewById(R.id.customtoast_item_name);
		tv.setText(text);
		// Cancels the hide still pending from an earlier call before a new one is scheduled; for
		// example, a 1500 ms toast shown 1 s after another stays up for the full 1500 ms.
		handler.removeCallbacks(runnable);
		if (mToast != null) {
			mToast.setView(toastRoot);
		} else {
			// The Context of the first call creates the Toast that every later call reuses.
			mToast = new Toast(mContext);
		}
		mToast.setView(toastRoot);
		handler.postDelayed(runnable, duration);
		mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 260);
		mToast.show();
	}

	/**
	 * Uses the application context and a fixed 5500 ms, for callers that have no Context.
	 */
	public static void showToastpt(String text) {

		View toastRoot = View.inflate(MyApplication.getInstance(), R.layout.customtoast_item, null);
		TextView tv = toastRoot.findViewById(R.id.customtoast_item_name);
		tv.setText(text);
		handler.removeCallbacks(runnable);
		if (mToast != null) {
			mToast.setView(toastRoot);
		} else {
			mToast = new Toast(MyApplication.getInstance());
		}
		mToast.setView(toastRoot);
		handler.postDelayed(runnable, 5500);
		mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 260);
		mToast.show();
	}


	public static void showToasts(Context mContext, String text, int duration) {

		View toastRoot = View.inflate(mContext, R.layout.customtoast_items, null);
		TextView tv = toastRoot.findViewById(R.id.customtoast_item_name);
		tv.setText(text);
		handler.removeCallbacks(runnable);
		if (mToast != null) {
			mToast.setView(toastRoot);
		} else {
			mToast = new Toast(mContext);
		}
		mToast.setView(toastRoot);
		handler.postDelayed(runnable, duration);
		mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 260);
		mToast.show();
	}
}
