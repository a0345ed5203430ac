/*
 * Stand-in for PictureSelector's picker screen: lists the image files in the device's Pictures
 * folder; each tap compresses one (scaled down to at most 800 px, JPEG, in the cache folder) and,
 * once maxSelectNum are picked, hands them back.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists only the image files directly inside the public Pictures folder, copies each tapped one as
 * a scaled-down JPEG, and returns as soon as maxSelectNum are picked; the library's picker reads
 * the media store, waits for a confirm button and compresses only when asked.
 */
public class PictureSelectorActivity extends Activity {
    private final ArrayList<LocalMedia> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX, 1);
        final List<File> images = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().matches("(?i).*\\.(jpe?g|png|webp|bmp|gif)")) {
                images.add(file);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                picked.add(new LocalMedia(compress(images.get(position))));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (picked.size() >= max) {
                setResult(RESULT_OK, getIntent().putExtra(PictureSelector.EXTRA_RESULT, picked));
                finish();
            }
        });
        setContentView(list);
    }

    private String compress(File image) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
        File out = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out.getPath();
    }
}
