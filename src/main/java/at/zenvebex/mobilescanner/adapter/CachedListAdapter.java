/*
 * Base SimpleAdapter for list screens with thumbnails. It holds the row data list, a thumbnail
 * edge of 120 dp converted to pixels, and a bitmap cache limited to an eighth of the maximum heap.
 * It also keeps a paused flag and a lock that ThumbnailTask waits on before loading.
 */
package at.zenvebex.mobilescanner.adapter;

import android.support.v4.util.LruCache;
import android.widget.SimpleAdapter;

import at.zenvebex.mobilescanner.activity.BaseActivity;
import at.zenvebex.mobilescanner.util.DisplayUtils;

import java.util.List;

public abstract class CachedListAdapter extends SimpleAdapter {
    protected boolean paused = false;
    final Object lock = new Object();
    protected BaseActivity activity;
    protected List items;

    final int thumbnailSize;
    final LruCache cache;

    public CachedListAdapter(BaseActivity activity, List items, int resource,
                             String[] fields, int[] layoutFields) {
        super(activity, items, resource, fields, layoutFields);
        this.activity = activity;
        this.items = items;

        thumbnailSize = (int) DisplayUtils.dpToPixels(activity, 120);

        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        // A 64 MB maximum heap gives maxMemory 65536 KB and a cache of 8192 KB.
        final int cacheSize = maxMemory / 8;
        this.cache = new BitmapCache(this, cacheSize);
    }

    public void clearCache() {
        this.cache.evictAll();
    }

    public void setPaused(boolean paused) {
        synchronized (lock) {
            this.paused = paused;
            // Only resuming needs a wakeup. notifyAll releases every task waiting in
            // doInBackground, and each one re-checks the flag.
            if (!this.paused) {
                lock.notifyAll();
            }
        }
    }
}
