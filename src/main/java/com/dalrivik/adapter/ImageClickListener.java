/*
 * Turns a click on an adapter row into an onImageClick call for that row's image. The adapter's
 * listener is read at click time, so a listener set after binding still gets the click.
 */
package com.dalrivik.adapter;

import android.view.View;

import com.dalrivik.ImageResult;

final class ImageClickListener implements View.OnClickListener {

    /**
     * The adapter's package-private listener field is the only thing read from it; holding the
     * adapter rather than the listener lets later setListener calls take effect.
     */
    private ImageResultAdapter adapter;
    private ImageResult image;

    ImageClickListener(ImageResultAdapter adapter, ImageResult image) {
        this.adapter = adapter;
        this.image = image;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onImageClick(image);
        }
    }
}
