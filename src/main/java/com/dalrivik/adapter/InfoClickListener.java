/*
 * Turns a click into an onInfoClick call for the image bound to that view. The adapter's listener
 * is looked up on each click.
 */
package com.dalrivik.adapter;

import android.view.View;

import com.dalrivik.ImageResult;

final class InfoClickListener implements View.OnClickListener {
    private ImageResultAdapter adapter;
    private ImageResult image;

    InfoClickListener(ImageResultAdapter adapter, ImageResult image) {
        this.adapter = adapter;
        this.image = image;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onInfoClick(image);
        }
    }
}
