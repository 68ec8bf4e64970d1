/*
 * Supplies the font picker's list: one row per font name from the picker, each showing the
 * drawing's text, or the font name when there is no text, in that row's own typeface. Rows are
 * single-line, large text views, reused when the list hands one back.
 */
package com.dalrivik.compose;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class FontListAdapter extends BaseAdapter {
    final FontPickerDialog picker;

    FontListAdapter(FontPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public final int getCount() {
        return this.picker.getFontNames().size();
    }

    @Override
    public final Object getItem(int position) {
        return this.picker.getFontNames().get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0; the click handler works from position instead.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(this.picker.context);
            textView.setTextSize(40.0f);
            textView.setPadding(0, 20, 0, 10);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLines(1);
        } else {
            textView = (TextView) convertView;
        }
        int prevFontIndex = this.picker.info.getFontIndex();
        String text = this.picker.info.getText();
        if (text == null || text.isEmpty()) {
            text = this.picker.getFontNames().get(position);
        }
        // Temporarily switch to this row's font to obtain its typeface, then restore.
        this.picker.applyFontIndex(position);
        // Line breaks become spaces and at most 20 characters are shown, so a 25-character text is
        // cut to its first 20.
        textView.setText(text.replace("\n", " ").replace("\r", " ").substring(0, Math.min(20, text.length())));
        textView.setTypeface(this.picker.info.getTypeface());
        this.picker.applyFontIndex(prevFontIndex);
        return textView;
    }

}
