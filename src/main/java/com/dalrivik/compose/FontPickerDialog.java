/*
 * Builds a font chooser over a shared draw info and lets subclasses react to its outcome. The
 * constructor picks the dialog form from how many fonts FontManager reports: a list of fonts when
 * there are more than one, otherwise a message with OK and Cancel. Row taps write the font index
 * straight into the info, and OK, Cancel and row taps all end in dismissAndNotify, which closes
 * the dialog before calling onFontSelected. Only the message's OK button goes to onPositiveClick
 * instead.
 */
package com.dalrivik.compose;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalrivik.R;
import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.FontManager;

import java.util.Arrays;
import java.util.List;

public abstract class FontPickerDialog {

    Context context;
    PatchDrawInfo info;

    private AlertDialog dialog;

    public FontPickerDialog(Context context, PatchDrawInfo info) {
        this.context = context;
        this.info = info;

        // One font or none counts as having nothing to choose, so 0 or 1 reported names give the
        // message dialog.
        if (FontManager.getInstance(this.context).getFontNames().length > 1) {
            final View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.compose_patch_font_dialog, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, new FontOkListener(this));
            // Cancel does not undo an index already applied by a row tap; it only dismisses and
            // notifies.
            builder.setNeutralButton(android.R.string.cancel, new FontCancelListener(this));
            this.dialog = builder.create();

            final ListView listView = (ListView) view.findViewById(R.id.listView1);
            final FontListAdapter fontListAdapter = new FontListAdapter(this);
            listView.setAdapter(fontListAdapter);
            listView.setOnItemClickListener(new FontItemClickListener(this, fontListAdapter));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(R.string.no_font_message);
            builder.setPositiveButton(android.R.string.ok, new FontPositiveListener(this));
            builder.setNeutralButton(android.R.string.cancel, new FontNeutralListener(this));
            this.dialog = builder.create();
        }
    }

    public abstract void onFontSelected();

    final void applyFontIndex(int fontIndex) {
        this.info.setFontIndex(fontIndex);
    }

    public abstract void onPositiveClick(DialogInterface dialog);

    final List<String> getFontNames() {
        return Arrays.asList(FontManager.getInstance(this.context).getFontNames());
    }

    final void dismissAndNotify() {
        dialog.dismiss();
        onFontSelected();
    }

    public final void show() {
        BitmapUtils.dimDialogWindow(this.dialog, 0.5f, 1.0f);
        this.dialog.show();
    }
}
