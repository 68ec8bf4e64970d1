/*
 * List adapter that renders each StoreItem into a product row with icon, title, description and a
 * status button that does not take clicks. The button shows the free text for unpaid items, the
 * purchased text for owned paid items and the buy text otherwise, and its selected state and text
 * color follow that choice. It reads the list it was given on every call, so item changes appear
 * when rows are next drawn.
 */
package com.dalrivik;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class StoreItemAdapter extends BaseAdapter {

    private StoreFragment storeFragment;

    private List<StoreItem> items;

    /**
     * The context argument is not stored; rows are inflated with the fragment's layout inflater
     * instead.
     */
    StoreItemAdapter(StoreFragment fragment, Context context,
                     List items) {
        this.storeFragment = fragment;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public final View getView(int positionInList, View view, ViewGroup parent) {
        View resultView = view;
        // A negative position yields a null view; otherwise a recycled row is reused and a new one
        // is inflated only when view is null.
        if (positionInList >= 0) {
            if (view == null) {
                // Inflated with a null parent, so the layout params on the row's root are not
                // resolved against the list.
                resultView = storeFragment.getLayoutInflater(null).inflate(
                        R.layout.store_product_item, null);
            }

            StoreItem product = items.get(positionInList);
            ImageView imageView = (ImageView) resultView
                    .findViewById(R.id.itemImage);

            // An iconRes of 0 clears the image, so a recycled row never keeps the previous item's
            // icon.
            if (product.iconRes != 0) {
                imageView.setImageResource(product.iconRes);
            } else {
                imageView.setImageDrawable(null);
            }

            TextView textView = (TextView) resultView
                    .findViewById(R.id.titleText);
            textView.setText(product.title);

            textView = (TextView) resultView
                    .findViewById(R.id.descriptionText);
            textView.setText(product.description);

            Button button = (Button) resultView
                    .findViewById(R.id.statusButton);

            // Unpaid is checked first, so a free item shows the free text even if purchased were
            // true.
            if (!product.paid) {
                button.setText(R.string.free);
                button.setSelected(true);
            } else if (product.purchased) {
                button.setText(R.string.purchased);
                button.setSelected(true);
            } else {
                button.setText(R.string.buy);
                button.setSelected(false);
            }
            // Not clickable, so the button does not consume touches meant for the row's item
            // click.
            button.setClickable(false);
            // Selected rows (free or purchased) draw gray text, unselected rows (buy) draw white.
            if (!button.isSelected()) {
                button.setTextColor(Color.WHITE);
            } else {
                button.setTextColor(Color.GRAY);
            }
        } else {
            resultView = null;
        }
        return resultView;
    }

}
