/*
 * Supplies the horizontal filter strip with one thumbnail cell per filter name from the owning
 * dialog. Each cell is drawn by having the dialog render the patch with that filter into a 100x100
 * bitmap. selectedIndex marks which cell shows the selection rectangle; it starts at -1, so no
 * cell is marked until a tap sets it.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrivik.R;

final class FilterListAdapter extends BaseAdapter
{
    private FilterOptionDialog owner;
    int selectedIndex = -1;

    FilterListAdapter(FilterOptionDialog owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public final int getCount()
    {
        return this.owner.getFilterNames().size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.owner.getFilterNames().get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Every item reports id 0, so ids cannot tell filters apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) this.owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(view == null)
        {
            view = inflater.inflate(R.layout.closet_item, null);
        }

        // A new bitmap is made on each call, even when the view is recycled.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        this.owner.renderItem(cv, position);
        ((ImageView)view.findViewById(R.id.itemImage)).setImageBitmap(bitmap);


        view.findViewById(R.id.deleteImage).setVisibility(View.GONE);
        view.findViewById(R.id.selectionRect).setVisibility((position == this.selectedIndex) ? View.VISIBLE : View.INVISIBLE);

        return view;
    }
}
