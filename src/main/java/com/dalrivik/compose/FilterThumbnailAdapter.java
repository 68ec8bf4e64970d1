/*
 * Feeds BitmapDialog's horizontal strip with one row per filter class from AppUtils.filterClasses.
 * A row's position doubles as the filter index: getView builds that filter with
 * AppUtils.createFilter and applies it to the thumbnail, and BitmapDialog.onItemClick passes the
 * position straight to the spinner. Nothing is cached, so each bind filters the thumbnail again.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrivik.R;

import java.util.List;
import com.dalrivik.util.AppUtils;

/**
 * FilterThumbnailAdapter 
 * 
 *
 */
final class FilterThumbnailAdapter extends BaseAdapter
{
    /** The thumbnail. */
    private Bitmap thumbnail = null;

    /** The items. */
    private List<Class> items;

    /** The owner. */
    private BitmapDialog owner;

    /**
     * Instantiates a new filter thumbnail adapter.
     * <p>
     * Loads the list of item classes shown by this adapter.
     * 
     * @param owner
     * @param thumbnail
     */
    FilterThumbnailAdapter(BitmapDialog owner, Bitmap thumbnail)
    {
        super();
        this.owner = owner;
        // The same bitmap BitmapDialog received; its own preview works on a copy.
        this.thumbnail = thumbnail;

        // get the items
        items = AppUtils.filterClasses();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseAdapter#getCount()
     */
    @Override
    public final int getCount()
    {
        // The list must be non-null after construction; getCount, getItem and getView positions
        // all follow its size.
        return items.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseAdapter#getItem(int)
     */
    @Override
    public final Object getItem(int position)
    {
        // Returns the filter's Class object, not the filtered bitmap shown in the row.
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseAdapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart; callers must use the position
        // instead.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Fetched from the owner's context on every call, whether or not the row is recycled.
        LayoutInflater vi = (LayoutInflater)owner.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as is, so every view set below has to be set on each call, not
        // only after inflation.
        View closetItemView = convertView == null ? vi.inflate(
                R.layout.closet_item, null) : convertView;

        // The adapter's stored bitmap is passed for every position; only the position changes from
        // row to row.
        Bitmap thumbnail = AppUtils.createFilter(owner.context, position).apply(this.thumbnail);

        // Looked up on every call; no view holder keeps it.
        ImageView imageView = (ImageView)closetItemView
                .findViewById(R.id.itemImage);
        imageView.setImageBitmap(thumbnail);

        // The shared row layout has a delete icon, which this adapter always hides.
        closetItemView.findViewById(R.id.deleteImage).setVisibility(View.GONE);

        // This view may come back later as convertView for another position.
        return closetItemView;
    }
}
