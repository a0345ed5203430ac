/*
 * Asks a server whether a newer app version exists and, when one is offered, shows an update
 * dialog and downloads the APK through AllenVersionChecker. The constructor keeps the context;
 * initView sends the installed version code from getVersionCode as a GET parameter, parses the
 * JSON reply into UpDataInfo inside the success listener and builds the dialog's title, download
 * URL and text. The builder field is shared with that listener so a forced update can register
 * forceUpdate, which closes the tracked activities and exits the process.
 */
package com.bravovo.data.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovo.data.common.base.MyApplication;
import com.bravovo.data.module.page.UpDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpAppUtils {
    private Context context;
    /**
     * Built in initView; the success callback adds the force-update listener to it, and the
     * download path and mission are set on it afterward.
     */
    private DownloadBuilder builder;
    /**
     * Last parsed server reply, replaced on each successful response.
     */
    private  UpDataInfo upDataInfo;

    public UpAppUtils(Context context){
        this.context = context;
    }

    /**
     * Throws before any request is sent if the package lookup in getVersionCode fails.
     */
    public void initView() throws Exception {
        System.out.println("我是版本更新qqqq");

            builder = AllenVersionChecker
                    .getInstance()
                    .requestVersion()
                    .setRequestUrl("https://api.vendor.example/device/version/check")
                    .setRequestMethod(HttpRequestMethod.GET)
                    .setRequestParams(getVersionCode())
                    .request(new RequestVersionListener() {
                        @Nullable
                        @Override
                        public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                            System.out.println("我是版本更新"+result);
                            try {
                                // Built only to check the reply is JSON; malformed text throws
                                // JSONException, so the listener returns null and no dialog is
                                // built.
                                new JSONObject(result);
                                Gson gson  =new Gson();
                                upDataInfo = gson.fromJson(result,
                                        new TypeToken<UpDataInfo>(){}.getType());
                               // Every nested level must be present; a missing body or update info
                               // falls through to return null.
                               if (upDataInfo!=null&&upDataInfo.getBody()!=null&&upDataInfo.getBody().
                                       getUpdateInfo()!=null){
                                   System.out.println("我是版本更新----------3333333");
                                   // A reply with isUpdate false also ends in null, so no dialog
                                   // is built.
                                   if (upDataInfo.getBody().isUpdate()){
                                       System.out.println("我是版本更新----------34444");

                                       UIData uiData = UIData.create();
                                       uiData.setTitle("版本更新"+upDataInfo.getBody().getUpdateInfo().getName());
                                       // A missing or empty download URL falls back to a fixed APK
                                       // address.
                                       if (upDataInfo.getBody().getUpdateInfo().getDownloadUrl()!=null&&
                                               !upDataInfo.getBody().getUpdateInfo().getDownloadUrl().equals("")){
                                           uiData.setDownloadUrl(upDataInfo.getBody().getUpdateInfo().getDownloadUrl());
                                       }else{
                                           uiData.setDownloadUrl("https://resources.vendor.example/apk/app.apk");
                                       }
                                       System.out.println("我是版本更新----------"+upDataInfo.getBody().getUpdateInfo().getDownloadUrl());
                                       // Joins the description entries with newlines, e.g. entries
                                       // A and B become "A", a newline, then "B"; an empty list
                                       // leaves newUp null, so the default text is used.
                                       if (upDataInfo.getBody().getUpdateInfo().getDescription()!=null){
                                           String newUp=null;
                                           for(int i=0;i<upDataInfo.getBody().getUpdateInfo().getDescription().size();i++){
                                               if (newUp==null){
                                                   newUp = upDataInfo.getBody().getUpdateInfo().getDescription().get(i);
                                               }else{
                                                   newUp =newUp+ "\n"+upDataInfo.getBody().getUpdateInfo().getDescription().get(i);
                                               }
                                           }
                                           if (newUp!=null){
                                               uiData.setContent(newUp);
                                           }else{
                                               uiData.setContent("优化了细节体验");
                                           }

                                       }else{
                                           uiData.setContent("优化了细节体验");
                                       }
                                       // Only a forced update registers forceUpdate with the
                                       // builder; otherwise no listener is set.
                                       if (upDataInfo.getBody().isForce()){
                                           builder.setForceUpdateListener(() -> {
                                               forceUpdate();
                                           });
                                       }
                                       return uiData;
                                   }
                               }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onRequestVersionFailure(String message) {
                            System.out.println("我是版本更新"+message);
                        }
                    });
            // The APK is saved under a folder on external storage, and forced redownload is
            // switched on for it.
            builder.setDownloadAPKPath(Environment.getExternalStorageDirectory() + "/Ninja/apk/");
            builder.setForceRedownload(true);

            // Starts the check; the dialog and download follow from the UIData the listener
            // returns.
            builder.executeMission(context);

    }

    /**
     * Shows a notice, finishes every activity MyApplication tracks, then ends the process with
     * status 0.
     */
    private void forceUpdate(){
        CustomToast.showToast(context,"请更新后使用",1500);
        MyApplication.getInstance().finishAllActivity();
        System.exit(0);        //正常退出App
    }

    /**
     * Sends the installed versionCode as the string parameter versionNumber, e.g. code 12 becomes
     * "12"; getPackageInfo throws if the package name cannot be found.
     */
    protected HttpParams getVersionCode() throws Exception{
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        System.out.println(info.versionCode);
        HttpParams params = new HttpParams();
        params.put("versionNumber", info.versionCode+"");
        System.out.println(info+"你能找到吗"+info.versionCode);
        return params;

    }

}
