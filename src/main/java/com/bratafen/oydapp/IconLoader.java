package com.bratafen.oydapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a sender's avatar from its URL into an ImageView, drawn round. Each avatar is kept in
 * memory and in the app's files under ImageFileCache.hashKey(url), the file GroupEntity.delete
 * removes; only the first request downloads it.
 */
class IconLoader {

    private static final LruCache<String, Bitmap> cache = new LruCache<>(50);
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    IconLoader(Context context) {
        this.context = context;
    }

    LruCache<String, Bitmap> getCache() {
        return cache;
    }

    static void display(Bitmap bitmap, ImageView imageView, Context context) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }

    void load(String url, ImageView imageView) {
        viewUrls.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            display(bitmap, imageView, context);
            return;
        }
        imageView.setImageResource(R.drawable.ic_thumbnail);
        executor.submit(() -> {
            Bitmap loaded = readOrDownload(url);
            if (loaded != null) {
                cache.put(url, loaded);
                handler.post(() -> {
                    // The view may have been bound to another URL while this one loaded.
                    if (url.equals(viewUrls.get(imageView))) {
                        display(loaded, imageView, context);
                    }
                });
            }
        });
    }

    private Bitmap readOrDownload(String url) {
        File file = new File(context.getFilesDir(), ImageFileCache.hashKey(url));
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        Bitmap bitmap = new HttpRequester().get(url).getImage();
        if (bitmap != null) {
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
