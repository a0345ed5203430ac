/*
 * Process-wide helper that registers broadcast receivers per action string on the Context given to
 * the first getInstance call. It sends broadcasts that carry a single String extra and unregisters
 * receivers by action. Later getInstance calls ignore their argument and return that first
 * instance.
 */
package com.bravovo.data.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravovo.data.common.util.broadcast.AsyncTaskManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BroadcastManager {
	private static BroadcastManager instance;
	private Map<String, BroadcastReceiver> receiverMap;
	private Context mContext;

	private BroadcastManager(Context context) {
		mContext = context;
		receiverMap = new HashMap<String, BroadcastReceiver>();
	}

	public static BroadcastManager getInstance(Context mContext) {
		if (null == instance) {
			synchronized (AsyncTaskManager.class) {
				if (null == instance) {
					instance = new BroadcastManager(mContext);
				}
			}
		}
		return instance;
	}

	public void addAction(String ACTION, BroadcastReceiver receiver) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION);
			mContext.registerReceiver(receiver, filter);
			// The map holds one receiver per action: adding a second receiver for the same action
			// replaces the entry, so destroy then unregisters only the newer one. Registration
			// failures are only logged.
			receiverMap.put(ACTION, receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void sendBroadcast(String ACTION) {
		// Sends an empty String as the result extra.
		sendBroadcast(ACTION, "");
	}

	public void sendBroadcast(String ACTION, Object message) {
		Intent it = new Intent();
		it.setAction(ACTION);
		// The message goes out as the String extra "result": a String as it is, any other object as JSON.
		it.putExtra("result", message instanceof String ? (String) message : new Gson().toJson(message));
        mContext.sendBroadcast(it);
    }

    public void destroy(String ACTION)
    {
        if (null != receiverMap)
        {
            // An action that was never added gives null here, and nothing happens.
            BroadcastReceiver receiver = receiverMap.get(ACTION);
            //防止为Null时崩溃
            if (null != receiver)
            {
                try
                {
                    mContext.unregisterReceiver(receiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
