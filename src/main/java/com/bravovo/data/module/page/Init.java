/*
 * Splash screen that decodes one launch image scaled to the display, fades it in over 2 s, holds
 * it for 1.5 s and fades it out over 1 s. It then routes the user: to MyLogin when the stored
 * login or token is missing, to MyData with typeTag 1 when the avatar or name is missing, and
 * otherwise to MainActivitys. This activity finishes in every case. The decoded bitmap is kept in
 * an LruCache under the key "splash", which is measured in kilobytes and capped at one eighth of
 * the heap limit.
 */
package com.bravovo.data.module.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import com.bravovo.data.MainActivitys;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.module.school.ui.MyData;
import com.bravovo.data.module.school.ui.MyLogin;

public class Init extends MyAc {

    private int orientation;
    private int screenHeight;
    private int screenWidth;
    /**
     * Entries are sized in kilobytes so they can be compared with cacheSize, which is also in
     * kilobytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private Bitmap imageViewBitmap = null;
    private ImageView splashImageView;
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Title removal is requested before setContentView, which Android requires for window
        // features.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_init);
        // 获取分配给每个应用程序的最大内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 分配八分之一
        final int cacheSize = maxMemory / 8;// 设置Cacha的内存大小
        // Example: a heap limit of 256 MB is 262144 KB, which gives a cache of 32768 KB.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A 1080x1920 ARGB_8888 bitmap is 8294400 bytes, which counts as 8100 KB here.
                return bitmap.getByteCount() / 1024;
            }
        };
        splashImageView = findViewById(R.id.imageView1);
         /*
         * 获取当前的屏幕状态
		 */
        orientation = getResources().getConfiguration().orientation;
        // Both orientations decode the same resource. Any other orientation value leaves
        // imageViewBitmap null.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            imageViewBitmap = getBitmap(R.mipmap.shanping);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageViewBitmap = getBitmap(R.mipmap.shanping);
        }
        loadSplashIn();
    }




    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is kept rather than replaced, so the first bitmap stored under a key
        // stays cached.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 得到缓存中的Bitmap
     *
     * @param key
     * @return
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }


    public void loadSplashIn() {
		/*
		 * 加载渐渐显示的画面
		 */
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // The fade-in starts at alpha 0, and the bitmap is attached in onAnimationStart so it
        // appears gradually.
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (splashImageView != null) {
                    splashImageView.setImageBitmap(imageViewBitmap);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
			/*
			 * 再调用loadSplashOut()
			 */
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs 1500 ms after the fade-in ends and starts the fade-out.
                        loadSplashOut();
                    }
                }, 1500);
            }
        });
        // 启动动画执行
        splashImageView.startAnimation(alphaAnimation);
    }


    public Bitmap getBitmap(int ImageId) {
        // The key is always "splash" whatever ImageId is, so a cached image is returned even if a
        // different resource is requested.
        Bitmap splh = getBitmapFromMemCache("splash");
        if (splh != null) {
            // 重新利用
            return splh;
        } else {
            WindowManager windowManager = getWindowManager();
            // 得到默认显示屏的高宽
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels; // 屏幕宽度（像素）
            screenHeight = metric.heightPixels; // 屏幕高度（像素）

            // The resource is decoded against the full display size, which is read fresh on every
            // cache miss.
            splh = decodeSampledBitmapFromResource(getResources(), ImageId,
                    screenWidth, screenHeight);
            addBitmapToMemoryCache("splash", splh);
            return splh;
        }
    }


    public void loadSplashOut() {
		/*
		 * 加载渐渐消失的画面
		 */

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The image is cleared from the view before the bitmap is recycled at the end of
                // this callback.
                splashImageView.setImageBitmap(null);
                try {
                    System.out.println(MyDeviceId.haveAvatar() + "-----------"
                            + MyDeviceId.haveName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The login check comes first, so a user with no token goes to MyLogin even if an
                // avatar and name are stored.
                if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
                    Intent intent = new Intent(Init.this, MyLogin.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (MyDeviceId.haveAvatar() == null
                            || MyDeviceId.haveName() == null) {
                        Intent intent = new Intent(Init.this,
                                MyData.class);
                        intent.putExtra("typeTag", 1);
                        startActivity(intent);
                        finish();
                    } else {

                        Intent intent = new Intent(Init.this,
                                MainActivitys.class);
                        startActivity(intent);
                        finish();
                    }
                }

                //回收图片及内存
                imageViewBitmap.recycle();
                // Cleared after recycling, once the next screen has been started and this activity
                // finished.
                imageViewBitmap = null;
            }
        });
        // 启动动画执行
        splashImageView.startAnimation(alphaAnimation);
    }

    /*
     * 计算options图片缩放比例，主要通过从图片的原始宽高和我们期望的宽高，我们就可以计算出来缩放比例的。
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1, meaning a full-size decode, when the image fits within the requested size in
        // both dimensions.
        int inSampleSize = 1;
        // Example: a 1080x1920 image with a 720x1280 request has width below height, so the result
        // is Math.round(1080/720) = 2. A ratio below 0.5 rounds to 0, which BitmapFactory treats
        // as 1.
        if (height > reqHeight || width > reqWidth) {
            // 按较短的一边计算实际宽高和目标宽高的比率
            inSampleSize = width > height ? Math.round((float) height / (float) reqHeight)
                    : Math.round((float) width / (float) reqWidth);
        }
        return inSampleSize;
    }

    /*
     * BitmapFactory是一个创建bitmap的类，在实际工程中，我们常会通过decode方法创建bitmap,这些方运行需要我们传入待解析的图片数据。
     * //实现对图片的有效压缩[表现在过程中节约我们的内存]
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                  int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels at the chosen inSampleSize, so each side shrinks by
        // about that factor.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        return bitmap;
    }


}
