/*
 * Adapter for the drag-and-drop layer list over composeInfo.patches. Row pos maps to patch index
 * size-1-pos in getItem and onItemDrop alike. Each getView draws a fresh thumbnail, tinting the
 * active patch's row, with or without the filter according to setChecked.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrivik.R;

/**
 * Rows of the layer list, top layer first: row pos shows patch size-1-pos, as
 * PatchStackItemClickListener reads it. Dropping a long-pressed row moves its patch in the stack; the
 * background keeps its place at the bottom. The thumbnails show the effects while checked.
 */
final class LayerListAdapter extends BaseAdapter implements com.terlici.dragndroplist.DragNDropAdapter
{
    /**
     * Side in pixels of the square bitmap made for each row.
     */
    private static final int THUMBNAIL_SIZE = 96;

    private Context context;
    private PatchComposeInfo composeInfo;
    private boolean effects = false;

    LayerListAdapter(Context context, PatchComposeInfo composeInfo)
    {
        this.context = context;
        this.composeInfo = composeInfo;
    }

    final void setChecked(boolean checked)
    {
        effects = checked;
        // Every thumbnail depends on this flag, so all rows are rebuilt.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return composeInfo.patches.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // With 3 patches, position 0 returns patches[2] and position 2 returns patches[0].
        return composeInfo.patches.get(composeInfo.patches.size() - 1 - position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The id is the row position, so it changes when a patch moves.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(R.layout.compose_layer_item, parent, false);
        PatchDrawInfo p = (PatchDrawInfo) getItem(position);
        // Only the active patch's row is tinted; other rows are set transparent, which also clears
        // a recycled row's tint.
        row.setBackgroundColor(p == composeInfo.activePatch ? 0x8033ffff : Color.TRANSPARENT);

        Bitmap thumbnail = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE, Bitmap.Config.ARGB_8888);
        Drawable d = p.getRenderedDrawable(!effects); // true leaves the filter out
        if (d != null && p.width > 0 && p.height > 0)
        {
            // Fits inside the square keeping aspect: a 192x96 patch gives scale 0.5, so 96x48,
            // drawn from 0,24 to 96,72.
            float scale = Math.min((float) THUMBNAIL_SIZE / p.width, (float) THUMBNAIL_SIZE / p.height);
            int w = (int) (p.width * scale);
            int h = (int) (p.height * scale);
            d.setBounds((THUMBNAIL_SIZE - w) / 2, (THUMBNAIL_SIZE - h) / 2,
                    (THUMBNAIL_SIZE + w) / 2, (THUMBNAIL_SIZE + h) / 2);
            d.draw(new Canvas(thumbnail));
            // The drawable is cached and shared with the canvas, as in PatchDrawInfo.draw.
            d.setBounds(0, 0, p.width, p.height);
        }
        ((ImageView) row.findViewById(R.id.layerImage)).setImageBitmap(thumbnail);
        return row;
    }

    /**
     * Dropping the row at startPosition onto endPosition.
     */
    @Override
    public final void onItemDrop(int startPosition, int endPosition)
    {
        int last = composeInfo.patches.size() - 1;
        int from = last - startPosition;
        int to = last - endPosition;
        // A drop onto the same row, or from or onto a non-movable index, changes nothing.
        if (from != to && composeInfo.isMovable(from) && composeInfo.isMovable(to))
        {
            // With 3 patches, dropping row 0 on row 1 gives from 2 and to 1, moving the top patch
            // down one.
            composeInfo.patches.add(to, composeInfo.patches.remove(from));
            composeInfo.dirty = true;
            composeInfo.notifyChanged();
        }
    }
}
