/*
 * Renders text as a QR code into an Android bitmap of a requested size, with black and white as
 * the default module colours. The short overload fills in the defaults (UTF-8, error correction
 * level H, margin 2) and delegates to the full overload. The full overload passes only the
 * non-empty hints to ZXing's QRCodeWriter, copies the resulting bit matrix into an ARGB pixel
 * array, and wraps that array in a bitmap. Null is returned for empty content, negative sizes or
 * an encoding failure, so callers must check the result.
 */
package com.bravovo.data.common.util.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 创建一个指定大小的QR Code bitmap
     *
     * @param content 输入的字符串
     * @param widthPix  宽度
     * @param heightPix 高度
     * @return bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {

        String character_set = "UTF-8";
        // Level H is the highest QR error correction level; it leaves the least room for data, so
        // long content is more likely to fail to encode.
        String error_correction_level = "H";
        String margin = "2";
        int color_black = Color.BLACK;
        int color_white = Color.WHITE;
        return createQRCodeBitmap(content, widthPix, heightPix,character_set,error_correction_level,margin,color_black,color_white);
    }

    /**
     * 创建一个指定大小的QR Code bitmap
     *
     * @param content 输入的字符串
     * @param widthPix  宽度
     * @param heightPix 高度
     * @return bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
                                            @Nullable String character_set, @Nullable String error_correction_level
            , @Nullable String margin, @ColorInt int color_black, @ColorInt int color_white) {
        // Null or empty text yields null rather than a blank bitmap.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        if (widthPix < 0 || heightPix < 0) {
            return null;
        }

        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();

            // Each hint is added only when non-empty, so passing null lets ZXing use its own
            // default for that setting.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            if (!TextUtils.isEmpty(error_correction_level)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction_level);
            }

            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            // The writer scales the code into the requested width and height, so the matrix can be
            // read at every (x, y) in that range.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // The pixels are stored row by row at index y * widthPix + x; for example, with
            // widthPix 200 the point (3, 1) lands at index 203.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = color_black;
                    } else {
                        pixels[y * widthPix + x] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because each row of the array follows the previous one
            // with no padding.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
