package com.bravovo.data.common.util.broadcast;

/**
 * BroadcastManager locks on this class while it creates its single instance.
 */
public class AsyncTaskManager {
}
