package com.bravovo.data.common.OSS;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bravovo.data.common.util.PinyinUtil;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonUtil {
    private static final String HOST = "http://resources.app.example/";

    /**
     * Off the main thread, PUTs the bitmap as PNG to HOST + folder + ToPinyin(name) + ".png"; type 1
     * is the avatar folder, the only one the app uploads to.
     */
    public static void uploadDrawAble(Context context, BitmapDrawable drawable, String name, int type) {
        final String url = HOST + (type == 1 ? "avatar/" : "") + PinyinUtil.ToPinyin(name) + ".png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        final RequestBody body = RequestBody.create(MediaType.parse("image/png"), png.toByteArray());
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).put(body).build()).execute()) {
                System.out.println(url + " 上传 " + response.code());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
