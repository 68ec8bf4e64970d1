package com.dalrivik.adapter;

import com.dalrivik.ImageResult;

/**
 * Listener for clicks on items of the {@code ImageResultAdapter}
 */
public interface ImageActionListener {

    void onImageClick(ImageResult image);

    void onInfoClick(ImageResult image);

}
