/*
 * Stand-in for versionchecklib: asks the request URL for the newest version, hands the answer to
 * the listener and, for the UIData it returns, shows the update dialog. Update downloads the apk
 * into the download path; cancel calls the force-update listener where one is set.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    private ForceUpdateListener forceUpdateListener;
    private String downloadAPKPath;
    private boolean forceRedownload;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public void executeMission(Context context) {
        HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
        request.params.forEach((name, value) -> url.addQueryParameter(name, String.valueOf(value)));
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                String body = response.body().string();
                main.post(() -> show(context, listener.onRequestVersionSuccess(this, body)));
            } catch (Exception e) {
                main.post(() -> listener.onRequestVersionFailure(String.valueOf(e.getMessage())));
            }
        }).start();
    }

    private void show(Context context, UIData ui) {
        if (ui == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(ui.title)
                .setMessage(ui.content)
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) -> new Thread(() -> download(ui.downloadUrl)).start())
                .setNegativeButton("取消", (dialog, which) -> {
                    if (forceUpdateListener != null) {
                        forceUpdateListener.onShouldForceUpdate();
                    }
                })
                .show();
    }

    /**
     * This stub only saves the apk as app.apk, and when that file already exists without
     * forceRedownload it does nothing. versionchecklib goes on to install the apk in both cases.
     */
    private void download(String downloadUrl) {
        File apk = new File(downloadAPKPath, "app.apk");
        if (apk.exists() && !forceRedownload) {
            return;
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(downloadUrl).build()).execute()) {
            apk.getParentFile().mkdirs();
            Files.copy(response.body().byteStream(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
