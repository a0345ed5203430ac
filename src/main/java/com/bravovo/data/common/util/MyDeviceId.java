/*
 * Reads the device id and the login fields the app keeps in SharedPreferences, caching each one in
 * a static field, and builds request headers from the stored token. The device id comes from the
 * "deviceId" file when it is present there. Otherwise it is built from the Wi-Fi MAC, IMEI and SIM
 * serial, hashed with MD5 and written back, so later calls read the same value. The login getters
 * read the "Login" file. toLogin sends the user to the MyLogin screen.
 */
package com.bravovo.data.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bravovo.data.common.base.MyApplication;
import com.bravovo.data.module.school.ui.MyLogin;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MyDeviceId {
    public static final int REQUEST_READ_PHONE_STATE = 1321;
    private static String mydevideId;
    private static String userphone;
    private static String userToken;
    private static String avatar;
    private static String username;
    private static long successtime;

    /**
     * A non-empty stored value wins. When none is stored, an id is generated only if the static
     * field is still null, so within one process a cached id is returned without writing the
     * preference again.
     */
    public static String haveId() {
        Map deviceId = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "deviceId");
        if (deviceId.get("mydevideId") != null && !deviceId.get("mydevideId").toString().equals(""))
            mydevideId = deviceId.get("mydevideId").toString();
        if (mydevideId == null) {
            System.out.println("-----我在这里");
            mydevideId = getMD5(getDeviceInfo(MyApplication.getInstance()));
            Map<String, Object> deviceIdMap = new HashMap<>();
            deviceIdMap.put("mydevideId", mydevideId);
            SharedPreferenceUtils.getInstance().saveSharePreference(MyApplication.getInstance(), "deviceId", deviceIdMap);
        }
        return mydevideId;
    }

    public static String haveLogin() {
        Map myLogin = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        // As in the other have* getters, a missing or empty stored entry leaves the static field
        // untouched, so the last value seen in this process, or null, is returned.
        if (myLogin.get("userphone") != null && !myLogin.get("userphone").toString().equals(""))
            userphone = myLogin.get("userphone").toString();
        return userphone;
    }

    /**
     * Builds a fresh map on each call; Authorization carries the current haveToken() value, which
     * is null if no token has been stored in this process.
     */
    public static Map<String, String> getHeadertoken() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("x-ninja-app", "t");
        header.put("Authorization", haveToken());
        header.put("content-type", "application/json");
        System.out.println("getHeadertokent---");
        return header;
    }

    public static String haveToken() {    //token
        Map myLogin = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        if (myLogin.get("token") != null && !myLogin.get("token").toString().equals(""))
            userToken = myLogin.get("token").toString();
        return userToken;

    }

    public static String haveAvatar() {
        Map myLogin = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        if (myLogin.get("avatar") != null && !myLogin.get("avatar").toString().equals(""))
            avatar = myLogin.get("avatar").toString();
        return avatar;
    }

    public static String haveName() {
        Map myLogin = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        if (myLogin.get("username") != null && !myLogin.get("username").toString().equals(""))
            username = myLogin.get("username").toString();
        return username;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an Activity; the toast is shown first.
     */
    public static void toLogin() {
        CustomToast.showToastpt("该账号已在其他设备登陆");
        Intent intentmy = new Intent(MyApplication.getInstance(), MyLogin.class);
        intentmy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intentmy);

    }

    /**
     * Returns 0 until a non-empty successtime is found. The stored value is read through toString,
     * so a saved Long or a numeric String both parse, while any other text makes Long.parseLong
     * throw NumberFormatException.
     */
    public static long haveSuccessTime() {
        Map sptime = SharedPreferenceUtils.getInstance().getSharePreference(MyApplication.getInstance(), "Login");
        if (sptime.get("successtime") != null && !sptime.get("successtime").toString().equals(""))
            successtime = Long.parseLong(sptime.get("successtime").toString());
        return successtime;

    }

// 需要申请android.permission.READ_PHONE_STATE权限(如果没有这个权限则生成MD5时不加入IMEI信息,其他信息一样可以生成MD5)

    private static String getDeviceInfo(Context context) {
        // The result starts with "a_", then "wifi" plus the MAC when one is reported, then "imei_"
        // and "sn_" parts only when READ_PHONE_STATE is granted. For example, with a MAC and no
        // permission the result is "a_wifi" followed by the MAC. If any call throws, "id_" and a
        // random UUID are added to whatever was built, so that id stays stable only because haveId
        // saves it.
        StringBuilder sb = new StringBuilder();

        System.out.println("我在这里22222222");
        sb.append("a_");

        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            String wifiMac = info.getMacAddress();
            if (!TextUtils.isEmpty(wifiMac)) {
                sb.append("wifi");
                sb.append(wifiMac);
                System.out.println("333我在这里-------" + sb.toString());
            }


            int permission = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE);

            if (permission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                String device_id = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(device_id)) {
                    sb.append("imei_");
                    sb.append(device_id);
                    System.out.println("555我在这里-------" + sb.toString());
                }
                String sn = telephonyManager.getSimSerialNumber();
                if (!TextUtils.isEmpty(sn)) {
                    sb.append("sn_");
                    sb.append(sn);
                    System.out.println("666我在这里-------" + sb.toString());
                }
                System.out.println("777我在这里-------" + sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            sb.append("id_");
            sb.append(UUID.randomUUID().toString());
        }
        System.out.println("123123123123我在这里-------" + sb.toString());
        return sb.toString();
    }

    private static String getMD5(String input) {
        String md5 = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes("UTF-8"));
            byte[] digitalDigest = md.digest();
            // Signum 1 makes the 16-byte digest a non-negative number; toString(16) drops leading
            // zero digits, so the hex text can be shorter than 32 characters.
            BigInteger bigInt = new BigInteger(1, digitalDigest);
            md5 = bigInt.toString(16);
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        // Stays empty if MD5 or UTF-8 is unavailable, since both exceptions are caught silently.
        return md5;
    }

}
