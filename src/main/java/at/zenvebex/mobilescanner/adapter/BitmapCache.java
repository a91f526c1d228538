/*
 * LRU cache of thumbnail bitmaps whose entries are sized in kilobytes, so the capacity
 * CachedListAdapter passes in is a budget in KB.
 */
package at.zenvebex.mobilescanner.adapter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {
    final CachedListAdapter owner;

    BitmapCache(CachedListAdapter owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    @TargetApi(12)
    protected int bitmapSize(String key, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount() / 1024;
        } else {
            // Before API 12, the size is taken as row bytes times height. A 120 by 120 ARGB_8888
            // bitmap gives 480 * 120 = 57600 bytes, which is 56 KB after integer division. A
            // bitmap under 1 KB counts as 0.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }
}
