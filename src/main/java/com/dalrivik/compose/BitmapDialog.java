/*
 * Builds an AlertDialog around a spinner of filter names, a horizontal strip of filtered
 * thumbnails and a preview image, all keyed by the same filter index. A spinner change, or a
 * thumbnail tap that only moves the spinner, stores the index in info and calls refresh, which
 * redraws the local preview and then the subclass's invalidatePreview. The constructor creates the
 * dialog without showing it, and the button listeners close it through dismissDialog.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calvinix.imageFilter.BaseFilter;
import com.devsmart.android.ui.HorizontalListView;
import com.dalrivik.R;

import java.util.ArrayList;
import java.util.List;
import com.dalrivik.util.AppUtils;

/**
 * Picks the filter of the whole picture (info.filterLevel) through a spinner of filter names and a
 * strip of filtered thumbnails, with a preview of the thumbnail under the chosen filter.
 */
abstract class BitmapDialog implements AdapterView.OnItemClickListener
{
    /**
     * Package-visible, like info and dialog, so the listeners and FilterThumbnailAdapter built
     * here can reach them.
     */
    Context context;
    PatchComposeInfo info;
    AlertDialog dialog;
    private View dialogView;
    private Bitmap thumbnail;

    BitmapDialog(Context context, PatchComposeInfo info, Bitmap thumbnail)
    {
        this.context = context;
        this.info = info;
        this.thumbnail = thumbnail;

        dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.compose_patch_filter_option_dialog, null);

        // One name per filter class, in the order AppUtils.createFilter indexes them, so spinner
        // position equals filter index; each filter is created only to read its name.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < AppUtils.filterClasses().size(); i++)
        {
            names.add(AppUtils.createFilter(context, i).getName());
        }
        Spinner filterSpinner = (Spinner) dialogView.findViewById(R.id.filterSpinner);
        filterSpinner.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, names));
        // Set before the listener is attached; a later callback for this same index is ignored by
        // FilterLevelSelectListener, so opening causes no refresh.
        filterSpinner.setSelection(info.filterLevel);
        filterSpinner.setOnItemSelectedListener(new FilterLevelSelectListener(this));

        HorizontalListView filterList = (HorizontalListView) dialogView.findViewById(R.id.filterList);
        filterList.setAdapter(new FilterThumbnailAdapter(this, thumbnail));
        filterList.setOnItemClickListener(this);

        dialogView.findViewById(R.id.imageView).setOnClickListener(new ViewActionClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setPositiveButton(android.R.string.ok, new FilterLevelOkListener(this));
        builder.setNeutralButton(R.string.reset, new DialogResetListener(this));
        dialog = builder.create();

        // Not refresh(): a subclass's fields are not set yet while this constructor runs.
        showPreview();
    }

    public abstract void invalidatePreview();

    /**
     * A tap on a thumbnail moves the spinner, whose listener applies the filter.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((Spinner) dialogView.findViewById(R.id.filterSpinner)).setSelection(position);
    }

    private void showPreview()
    {
        BaseFilter filter = AppUtils.createFilter(context, info.filterLevel);
        // Filtering a mutable ARGB_8888 copy leaves the stored thumbnail unchanged for later
        // previews.
        Bitmap preview = filter.apply(thumbnail.copy(Bitmap.Config.ARGB_8888, true));
        ((ImageView) dialogView.findViewById(R.id.imageView)).setImageBitmap(preview);
    }

    final void refresh()
    {
        // Local preview first, then the subclass, so both show the level stored just before.
        showPreview();
        invalidatePreview();
    }

    final void dismissDialog()
    {
        dialog.dismiss();
    }
}
