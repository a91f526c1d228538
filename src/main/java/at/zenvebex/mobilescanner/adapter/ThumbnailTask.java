/*
 * Loads one thumbnail for an ImageView without blocking the list. onPreExecute clears the view,
 * cancels the running task the view was tagged with, and tags the view with this task.
 * doInBackground waits while the adapter is paused, then returns a cached bitmap or decodes and
 * caches a new one. onPostExecute sets the bitmap only if the view is still tagged with this task,
 * and that tag is what ties a recycled view to its newest request.
 */
package at.zenvebex.mobilescanner.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import at.zenvebex.mobilescanner.util.DecodeOptions;
import at.zenvebex.mobilescanner.util.PdfThumbnails;

import java.lang.ref.WeakReference;

public class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
    final CachedListAdapter adapter;

    /**
     * A value of 0 counts as unset when choosing the image source. The document-only constructor
     * leaves pageId at 0.
     */
    private long documentId = 0;
    private long pageId = 0;

    private WeakReference imageRef;
    private String cacheKey;

    public ThumbnailTask(CachedListAdapter adapter, long docId, long pageId, ImageView view) {
        this.adapter = adapter;
        imageRef = new WeakReference(view);
        this.documentId = docId;
        this.pageId = pageId;
        // Page keys join both ids, so document 7 page 42 becomes "7:42". This cannot collide with
        // the document-only key "7".
        this.cacheKey = String.valueOf(docId) + ":" + String.valueOf(pageId);
    }

    public ThumbnailTask(CachedListAdapter adapter, long docId, ImageView view) {
        this.adapter = adapter;
        imageRef = new WeakReference(view);
        this.documentId = docId;
        this.cacheKey = String.valueOf(docId);
    }

    @Override
    protected Bitmap doInBackground(Void... ignored) {
        // Wait if we're paused
        synchronized (adapter.lock) {
            // Interrupts are swallowed and the loop re-checks. cancel(true) interrupts the thread,
            // so the wait ends through isCancelled.
            while (adapter.paused && !isCancelled()) {
                try {
                    adapter.lock.wait();
                } catch (InterruptedException iE) {
                    // NOP
                }
            }
        }

        // If a newer task has already tagged the view, this one skips the load.
        if (isCancelled() || imageRef == null || imageRef.get() == null
                || !((ImageView) imageRef.get()).getTag().equals(this)) {
            return null;
        }

        Bitmap b;
        // Holding the cache lock across lookup and load stops two tasks from decoding the same key
        // at once, but loads from different tasks also run one at a time.
        synchronized (adapter.cache) {
            b = (Bitmap) adapter.cache.get(cacheKey);
            if (b == null) {
                // An id of 0 means none is set; when both ids are 0, or there is no database,
                // the thumbnail comes from PdfThumbnails by its cache key.
                if (adapter.activity.database != null && (documentId != 0 || pageId != 0)) {
                    byte[] bytes;
                    if (pageId != 0) {
                        bytes = adapter.activity.database.getPageImage(pageId);
                    } else {
                        bytes = adapter.activity.database.getDocumentImage(documentId);
                    }

                    if (bytes != null) {
                        BitmapFactory.Options options = new DecodeOptions();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inPurgeable = true;
                        b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    }
                } else {
                    // thumbnailSize is the 120 dp edge computed in CachedListAdapter.
                    b = PdfThumbnails.loadThumbnail(cacheKey, adapter.thumbnailSize);
                }

                // The cache rejects null values
                if (b != null) {
                    adapter.cache.put(cacheKey, b);
                }
            }
        }
        return b;
    }

    @Override
    protected void onPostExecute(Bitmap b) {
        // The bitmap stays cached even when the view has moved on, so a later task with the same
        // key finds it there.
        if (imageRef != null && !isCancelled() && b != null) {
            final ImageView iV = (ImageView) imageRef.get();
            if (iV != null && iV.getTag().equals(this)) {
                iV.setImageBitmap(b);
            }
        }

        // Clearing imageRef drops the task's hold on the view after delivery.
        imageRef = null;
        super.onPostExecute(b);
    }

    @Override
    protected void onPreExecute() {
        if (imageRef != null) {
            final ImageView iV = (ImageView) imageRef.get();
            if (iV != null) {
                // Clear the previous image
                iV.setImageResource(android.R.color.transparent);

                if (iV.getTag() != null) {
                    // The cast requires that this ImageView's tag is only ever a ThumbnailTask.
                    ThumbnailTask oldTask = (ThumbnailTask) iV.getTag();
                    // Only a RUNNING old task is cancelled. A still-pending one returns early
                    // later, because the view's tag no longer equals it.
                    if (oldTask != null && oldTask.getStatus() == Status.RUNNING) {
                        oldTask.cancel(true);
                    }
                }
                iV.setTag(this);
            }
        }
        super.onPreExecute();
    }
}
