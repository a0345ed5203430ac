/*
 * Wraps Android SharedPreferences in private mode for login, guide and config values, and offers a
 * generic map-based save and read. Each method opens the named file again from the given context
 * or from the application. Writes use commit, which writes synchronously and reports success. The
 * "Login" file is shared: saveLoginMsg, setGuideMsg and setConfigMsg write into it, and MyDeviceId
 * reads its entries through getSharePreference.
 */
package com.bravovo.data.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravovo.data.common.base.MyApplication;

import java.util.Map;

public class SharedPreferenceUtils {

    private static SharedPreferenceUtils mInstance;


    /**
     * Creation is lazy and takes no lock; the class holds no other fields, so every instance
     * behaves the same.
     */
    public static SharedPreferenceUtils getInstance() {
        if (mInstance == null)
            mInstance = new SharedPreferenceUtils();
        return mInstance;
    }

    /**
     * 保存登陆信息
     *
     * @param context
     * @param userid
     * @param useNum
     */
    public boolean saveLoginMsg(Context context, String userid, String useNum) {
        // Stores the first argument under "userName" and the second under "password", in the same
        // file as the guide and config entries.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("Login",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("userName", userid);
        editor.putString("password", useNum);
        boolean issucc = editor.commit();
        return issucc;
    }

    /**
     * 保存引导信息
     *
     * @param id
     */

    public boolean setGuideMsg(String id) {
        SharedPreferences mySharedPreferences = MyApplication.getInstance().getSharedPreferences("Login",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("guideNO", id);
        boolean issucc = editor.commit();
        return issucc;
    }

    public String getGuideMsg() {
        SharedPreferences spf = MyApplication.getInstance().getSharedPreferences("Login",
                Activity.MODE_PRIVATE);
        // Returns "0" until setGuideMsg has stored a value.
        return spf.getString("guideNO", "0");
    }

    public void setGuideState(boolean state) {
        SharedPreferences mySharedPreferences = MyApplication.getInstance().getSharedPreferences("Guide",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("state", state);
        // The commit result is discarded, so a failed write is not reported to the caller.
        editor.commit();
    }

    public boolean getGuideState() {
        SharedPreferences mySharedPreferences = MyApplication.getInstance().getSharedPreferences("Guide",
                Activity.MODE_PRIVATE);
        // Reads as true until setGuideState(false) has been saved.
        return mySharedPreferences.getBoolean("state", true);
    }

    /**
     * 保存config信息
     *
     * @param id
     */

    public boolean setConfigMsg(String id) {
        SharedPreferences mySharedPreferences = MyApplication.getInstance().getSharedPreferences("Login",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("configNO", id);
        boolean issucc = editor.commit();
        return issucc;
    }

    public String getConfigMsg() {
        SharedPreferences spf = MyApplication.getInstance().getSharedPreferences("Login",
                Activity.MODE_PRIVATE);
        return spf.getString("configNO", "0");
    }

    /**
     * 操作sharepreference共用方法
     */
    public boolean saveSharePreference(Context context, String spName, Map<String, Object> spMap) {
        // Only Boolean, Float, Integer, Long and String values are written; other types, Double
        // included, and null values are skipped without notice. Keys that are not in the map keep
        // their stored values, since the editor is not cleared.
        SharedPreferences mySharedPreferences = context.getSharedPreferences(spName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        boolean commitSuccess = true;
        for (Map.Entry<String, Object> entry : spMap.entrySet()) {

            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        // One commit covers all the entries, so they are saved together.
        commitSuccess = editor.commit();
        return commitSuccess;
    }

    /**
     * getSharePreference
     *
     * @param context
     * @param spName
     */
    public Map<String, ?> getSharePreference(Context context, String spName) {
        // The returned map holds whatever types were stored, so callers such as MyDeviceId convert
        // the values with toString.
        SharedPreferences settings = context.getSharedPreferences(spName, Activity.MODE_PRIVATE);
        if (settings != null)
            return settings.getAll(); // 取出所以数据,默认值为空MAP
        else
            return null;
    }

}
