/*
 * Abstract hooks the compose view calls to show and hide the layer list; the ALIGN constants are
 * the values passed to showLayerList.
 */
package com.dalrivik.compose;

/**
 * Shows the layer list at one edge of the screen while a patch is dragged, and hides it when the
 * touch goes idle.
 */
abstract class LayerListController
{
    static final int ALIGN_LEFT = 0;
    static final int ALIGN_RIGHT = 1;

    abstract void showLayerList(int gravity);

    abstract void hideLayerList();
}
