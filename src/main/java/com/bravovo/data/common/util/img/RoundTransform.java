/*
 * A Picasso transformation that paints the loaded bitmap through a shader onto a rounded rectangle
 * in a new bitmap of the same size. The corners outside the radius stay transparent.
 */
package com.bravovo.data.common.util.img;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of the loaded image by radius pixels.
 */
public class RoundTransform implements Transformation {
    private final int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso requires the source to be recycled when a new bitmap is returned, so the source
        // must not be used after this line.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The radius is part of the key, so images rounded by different radii are cached
        // separately.
        return "round" + radius;
    }
}
