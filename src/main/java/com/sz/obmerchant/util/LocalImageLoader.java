/*
 * Loads a bitmap from a file path or a URL into an ImageView. loadImage first checks an in-memory
 * LRU cache keyed by path and otherwise queues a task on a shared thread pool. That task decodes a
 * downsampled file or downloads the full image, caches it and posts it to the main thread. The
 * path stored in the view's tag decides whether the result is still wanted when it arrives. One
 * instance is shared, and the arguments of whichever getInstance call runs first fix its thread
 * count and queue order.
 */
package com.sz.obmerchant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 加载本地图片或网络图片到ImageView(内存缓存 + 线程池)
 */
public class LocalImageLoader {

    public enum Type {
        /**
         * LIFO is the only constant, so every task is queued at the head.
         */
        LIFO
    }

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static LocalImageLoader mInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ThreadPoolExecutor mPool;

    private LocalImageLoader(int threadCount, final Type type) {
        // The budget is one eighth of the heap limit in bytes, for example 32 MB when maxMemory is
        // 256 MB.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bitmaps are measured in bytes, matching the byte-based limit above. A Bitmap
                // that reports 4 MB uses 4 MB of the budget.
                return value.getByteCount();
            }
        };
        // LIFO puts each new task at the head of the queue, so the newest request loads first.
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable runnable) {
                // offerFirst makes a newly added task the next one to run, so the view scrolled
                // into sight most recently loads first.
                return type == Type.LIFO ? offerFirst(runnable) : offerLast(runnable);
            }
        };
        // Core and maximum sizes are equal, and the deque is unbounded, so the pool never grows
        // beyond threadCount and never rejects a task.
        mPool = new ThreadPoolExecutor(threadCount, threadCount, 10L, TimeUnit.SECONDS, queue);
        // Idle threads end, so the loader never keeps the process alive.
        mPool.allowCoreThreadTimeOut(true);
    }

    public static LocalImageLoader getInstance() {
        // With the defaults this is one worker and newest-first order, unless an earlier call
        // already created the instance with other settings.
        return getInstance(1, Type.LIFO);
    }

    /**
     * The arguments matter only on the first call. Later calls return the existing instance and
     * ignore them.
     */
    public static synchronized LocalImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new LocalImageLoader(threadCount, type);
        }
        return mInstance;
    }

    /**
     * @param isFromNet true: path is a URL; false: a local file path
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // The tag is set before the cache lookup, so even a cache hit replaces the path a pending
        // task would compare against.
        imageView.setTag(path);
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Before layout the view's width is 0, so the screen width is used as the target for
        // downsampling.
        final int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth()
                : imageView.getResources().getDisplayMetrics().widthPixels;
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. URLs are never downsampled, so only local files are
                // reduced to about the view's width.
                final Bitmap bm = isFromNet ? download(path) : decode(path, reqWidth);
                // A failed load leaves the view as it was and caches nothing, so a later call for
                // the same path tries again.
                if (bm == null) {
                    return;
                }
                // The cache key is the path alone, so a URL and a file path never collide, but the
                // same path always maps to one bitmap whatever the width requested.
                mCache.put(path, bm);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been reused for another path meanwhile.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes two passes: the first reads only the image bounds, and the second decodes pixels with
     * a power-of-two sample size.
     */
    private static Bitmap decode(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the halved width stays at or above reqWidth. For outWidth
        // 4000 and reqWidth 1080, 4000/2 = 2000 gives 2, then 4000/4 = 1000 stops, so the result
        // is 2000 wide.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns null instead of throwing on any failure, including a bad URL, a network error or
     * unreadable data.
     */
    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding fails.
                in.close();
            }
        } catch (Exception e) {
            LogUtil.e("LocalImageLoader: " + e);
            return null;
        }
    }
}
