/*
 * Row adapter for a document's pages, working like FileListAdapter but without the protected
 * marker. Rows with an "id" get their "tag" on the row and its checkbox layout, and a
 * ThumbnailTask loads that page's image.
 */
package at.zenvebex.mobilescanner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.zenvebex.mobilescanner.R;
import at.zenvebex.mobilescanner.activity.BaseActivity;

import java.util.List;
import java.util.Map;

public class PageListAdapter extends CachedListAdapter {
    public PageListAdapter(BaseActivity activity, List items, int resource,
                           String[] fields, int[] layoutFields) {
        super(activity, items, resource, fields, layoutFields);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view != null && ((Map) this.items.get(position)).containsKey("id")) {
            view.setTag(((Map) items.get(position)).get("tag"));
            View cl = view.findViewById(R.id.docdetail_checkbox_layout);
            if (cl != null) {
                cl.setTag(((Map) items.get(position)).get("tag"));
            }
            ImageView iV = (ImageView) view.findViewById(R.id.docshare_view_image);
            // Both ids are unboxed from Long, so the rows must hold non-null values. With document
            // 7 and page 42, the cache key is "7:42" and a nonzero page id makes the task read
            // getPageImage.
            new ThumbnailTask(this, (Long) ((Map) this.items.get(position)).get("docid"),
                    (Long) ((Map) this.items.get(position)).get("id"), iV).execute();
        }
        return view;
    }
}
