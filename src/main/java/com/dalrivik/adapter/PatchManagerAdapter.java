/*
 * Grid adapter over a PatchUploader's closet items, where each cell is a square sized to the
 * parent width divided by the column count. A cell shows the item's thumbnail, a selection mark,
 * the original query for debug accounts, and one of three privacy indicators. setPhotoList swaps
 * the source and redraws; a null source makes the grid empty.
 */
package com.dalrivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivik.SessionUtil;
import com.dalrivik.R;
import com.dalrivik.shared.DBConstants;

public class PatchManagerAdapter extends BaseAdapter {
    private final String logTag = PatchManagerAdapter.class.getSimpleName();

    private Context context;
    private com.dalrivik.closet.PatchUploader photoList;
    private com.dalrivik.util.ImageLoader imageLoader;
    private String userId = null;
    private LayoutInflater inflater = null;
    /**
     * Cells per row: 3 by default and 4 after useFourColumns.
     */
    private int columns;

    /**
     * A null loader is replaced by a new ImageLoader for this context; userId is read once here
     * and compared with item owners in getView.
     */
    public PatchManagerAdapter(Context context, com.dalrivik.closet.PatchUploader photoList, com.dalrivik.util.ImageLoader loader) {
        columns = 3;
        this.context = context;
        this.photoList = photoList;

        imageLoader = loader;
        if (imageLoader == null) {
            imageLoader = new com.dalrivik.util.ImageLoader(this.context);
        }

        this.userId = SessionUtil.getUserId(this.context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final PatchManagerAdapter useFourColumns(int value) {
        columns = 4;
        return this;
    }

    public final void setPhotoList(com.dalrivik.closet.PatchUploader photoList) {
        this.photoList = photoList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photoList == null ? 0 : photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList == null ? null : photoList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        int listWidth = parent.getWidth();

        if (position < 0) {
            return null;
        }
        if (photoList == null) {
            return null;
        }

        if (vi == null) {
            vi = inflater.inflate(R.layout.patch_manager_grid_item, null);
        }

        RelativeLayout itemLayout = (RelativeLayout)vi.findViewById(R.id.itemLayout);
        // Cell side is the parent width over columns: for example, 1080 px with 3 columns gives
        // 360 x 360. The layout params are reset on each bind, so a recycled view follows the
        // current column count.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(listWidth / columns, listWidth / columns);
        itemLayout.setLayoutParams(lp);

        com.dalrivik.closet.ClosetItem item = photoList.getItem(position);
        if (item == null) {
            return null;
        }

        ImageView selectionImage = (ImageView)vi.findViewById(R.id.selectionImage);
        // Visibility is set in both branches because convertView may come from another item.
        if (item.selected) {
            selectionImage.setVisibility(View.VISIBLE);
        } else {
            selectionImage.setVisibility(View.GONE);
        }

        TextView label = (TextView)vi.findViewById(R.id.text_query);
        if (item.originalQuery != null && SessionUtil.isDebugAccount(context)) {
            label.setText(item.originalQuery);
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }

        // The public mark shows only for public items owned by the current userId; each indicator
        // is skipped if the layout lacks it.
        ImageView indicator = (ImageView)vi.findViewById(R.id.publicIndicator);
        if (indicator != null) {
            if (item.privacy == DBConstants.PUBLIC && item.userId != null && item.userId.equals(userId)) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        indicator = (ImageView)vi.findViewById(R.id.sharedIndicator);
        if (indicator != null) {
            if (item.privacy == DBConstants.PROTECTED) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        indicator = (ImageView)vi.findViewById(R.id.privateIndicator);
        if (indicator != null) {
            if (item.privacy == DBConstants.PRIVATE) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        ImageView image = (ImageView)vi.findViewById(R.id.itemImage);
        // A local uri's path is loaded first; otherwise the server image for blobKey is requested,
        // resized to 200.
        if (item.uri != null) {
            imageLoader.display(item.uri.getPath(), image, 200);
        } else if (item.blobKey != null) {
            int w = 200;
            imageLoader.display(com.dalrivik.util.ImageHttpUtils.getResizedImageUrl(context, item.blobKey, w), image, 200);
        }

        return vi;
    }
}
