package com.bravovo.data.common.util;

import com.squareup.otto.Bus;

/**
 * The app's one otto Bus.
 */
public class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
