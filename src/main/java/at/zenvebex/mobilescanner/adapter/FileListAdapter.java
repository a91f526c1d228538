/*
 * Row adapter for the document list. After SimpleAdapter binds the text fields, each row whose map
 * has an "id" gets its "tag" value set on the row view and on its check layout. It also shows or
 * hides the protected marker from the "protected" flag and starts a ThumbnailTask keyed by the
 * document id alone.
 */
package at.zenvebex.mobilescanner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.zenvebex.mobilescanner.R;
import at.zenvebex.mobilescanner.activity.BaseActivity;

import java.util.List;
import java.util.Map;

public class FileListAdapter extends CachedListAdapter {
    public FileListAdapter(BaseActivity activity, List items, int resource,
                           String[] fields, int[] layoutFields) {
        super(activity, items, resource, fields, layoutFields);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Rows without "id" are returned exactly as SimpleAdapter bound them, with no tag, marker
        // change or thumbnail.
        if (view != null && ((Map) items.get(position)).containsKey("id")) {
            view.setTag(((Map) items.get(position)).get("tag"));
            View cl = view.findViewById(R.id.docpdf_check_layout);
            if (cl != null) {
                cl.setTag(((Map) items.get(position)).get("tag"));
            }
            ImageView iV = (ImageView) view.findViewById(R.id.docImage);
            // The value is unboxed from Boolean, so every row with an "id" must also carry a
            // non-null "protected" entry.
            if ((Boolean)((Map) items.get(position)).get("protected")) {
                view.findViewById(R.id.docpdf_protected).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.docpdf_protected).setVisibility(View.GONE);
            }
            // A task starts on every getView call, including recycled views. The task cancels the
            // one previously tagged on the same ImageView. With pageId left at 0, the image comes
            // from getDocumentImage when a database exists.
            new ThumbnailTask(this, (Long) ((Map) items.get(position)).get("id"), iV).execute();
        }
        return view;
    }
}
