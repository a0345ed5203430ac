/*
 * Stand-in for versionchecklib: called when a forced update is refused.
 */
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
