/*
 * Callbacks keyed by request code: produce a result, then receive success or failure.
 */
package com.bravovo.data.common.util.broadcast;

public interface OnDataListener {
    Object doInBackground(int requestCode);
    void onSuccess(int requestCode, Object result);
    void onFailure(int requestCode, int rowCode, Object error);
}
