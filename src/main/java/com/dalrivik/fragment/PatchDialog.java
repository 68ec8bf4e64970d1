/*
 * Builds and shows the patch manager dialog for one or more closet items. It picks which fields
 * and buttons appear from the item count, whether the first item belongs to myUserId, the editable
 * flag and the account's admin status. The first item supplies the image, tag, author, privacy and
 * ownership. User actions pass through small listener classes into the overridable on* hooks that
 * subclasses fill in, and those listeners read dialogView, dialog, items and context directly.
 * setEditable must be called before show(), which reads the flag once while building the views.
 */
package com.dalrivik.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrivik.SessionUtil;
import com.dalrivik.R;
import com.dalrivik.closet.ClosetItem;
import com.dalrivik.shared.DBConstants;
import com.dalrivik.util.BitmapUtils;
import com.dalrivik.util.ImageFileUtils;
import com.dalrivik.util.ImageHttpUtils;
import com.dalrivik.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles dialog interaction for patch manager.
 * This helper class handlers only UI components of the dialog.
 */
public class PatchDialog {
    private final static String TAG = PatchDialog.class.getSimpleName();
    /**
     * Inflated afresh by each show(); SaveDialogListener reads the tag and privacy controls from
     * it.
     */
    View dialogView = null;
    /**
     * Created by show(); the listeners dismiss it after handling their action.
     */
    AlertDialog dialog = null;
    List<ClosetItem> items = null;

    /**
     * Recomputed by each show() from the first item's userId.
     */
    private boolean isOwner = false;
    /**
     * Read by show(): when false the download button is hidden and delete stays visible.
     */
    boolean editable = false;

    private String myUserId = null;
    Context context;
    private ImageLoader imageLoader = null;

    /**
     * Creates a dialog to manage photo(s).
     *
     * @param context    Context object
     * @param items      List of items to manage
     * @param myUserId   current user id
     * @param dataLoader image loader, or null to create a new one
     */
    public PatchDialog(Context context, List<ClosetItem> items, String myUserId, ImageLoader dataLoader) {
        this.context = context;
        this.items = items;
        this.myUserId = myUserId;
        // A shared loader is reused when one is given; otherwise the dialog makes its own from the
        // context.
        if (dataLoader != null) {
            this.imageLoader = dataLoader;
        } else {
            this.imageLoader = new ImageLoader(context);
        }
    }


    /**
     * Sets selected radio button based on the privacy value.
     *
     * @param privacySelection 0 for public, 1 for shared, 2 for private; any other value clears the selection
     */
    private void setPrivacy(int privacySelection) {
        // Needs dialogView, so it can only run inside show() after inflation.
        RadioGroup privacyButtonGroup = (RadioGroup) dialogView.findViewById(R.id.privacyGroup);

        switch (privacySelection) {
            case DBConstants.PUBLIC:
                privacyButtonGroup.check(R.id.publicRadio);
                break;
            case DBConstants.PROTECTED:
                privacyButtonGroup.check(R.id.sharedRadio);
                break;
            case DBConstants.PRIVATE:
                privacyButtonGroup.check(R.id.privateRadio);
                break;
            default:
                privacyButtonGroup.clearCheck();
                break;
        }
    }


    /**
     * Override to handle patch updated event.
     */
    public void onSave(int privacySelection, String tag) {
    }

    /**
     * Override to handle patch downloaded event. The override dismisses the dialog when it is done.
     */
    public void onDownload(DialogInterface dialog) {
    }

    /**
     * Override to handle admin tag changes.
     */
    public void onTagSelected(String tag) {
    }

    /**
     * Override to handle patch delete event.
     */
    public void onDelete() {
    }

    /**
     * Override to handle something else on dismiss of a dialog.
     */
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Override this to handle a click on the static tag text.
     */
    public void onTagChanged(String tag) {
    }


    /**
     * Override this to do something when the user presses the edit button.
     */
    public void onEdit() {
    }


    /**
     * Returns this so callers can chain show(), as CategoryFragment does.
     */
    public final PatchDialog setEditable(boolean edit) {
        editable = edit;
        return this;
    }

    /**
     * Shows manager dialog.
     */
    public final void show() {

        if (items == null || items.size() <= 0) {
            Log.w(TAG, "item is null.");
            return;
        }
        if (items.size() <= 0) {
            Log.e(TAG, "no items in initDialog() ");
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // get the view of custom dialog
        dialogView = layoutInflater.inflate(R.layout.patch_manager_dialog, null);

        // The first item supplies every displayed value, even when several are selected.
        ClosetItem item = items.get(0);
        new StringBuilder("fileUri: ").append(item.uri);
        new StringBuilder("imageKey: ").append(item.blobKey);
        new StringBuilder("tag: ").append(item.tag);
        new StringBuilder("adminTag: ").append(item.adminTag);
        new StringBuilder("query: ").append(item.originalQuery);
        new StringBuilder("author: ").append(item.originalAuthor);
        new StringBuilder("userId: ").append(item.userId);

        // An item with a null userId is never treated as the viewer's own.
        if (item.userId != null && item.userId.equals(myUserId)) {
            isOwner = true;
        } else {
            isOwner = false;
        }

        // The list is non-empty here, so editSingle means exactly one item and editMultiple is its
        // opposite.
        boolean editSingle = (items.size() <= 1);
        // For example, two items give editSingle false and editMultiple true, so ownSingle is
        // false and the tag input, privacy radios and author line are hidden.
        boolean editMultiple = (items.size() > 1);
        // delete is only hidden when editing a single patch of another user
        boolean deleteable = !(editable && editSingle && !isOwner);

        // ownSingle gates the editable tag field and the privacy radios, and it is also passed to
        // SaveDialogListener.
        boolean ownSingle = editSingle && isOwner;

        boolean isAdmin = SessionUtil.isAdminAccount(context);

        Spinner tagSpinner;
        TextView tagStaticText;

        // The info block is dropped when there is neither an author nor a tag to show.
        if (item.originalAuthor == null && item.tag == null) {
            dialogView.findViewById(R.id.patchInfoLayout).setVisibility(View.GONE);
        }

        tagSpinner = (Spinner) dialogView.findViewById(R.id.tagSpinner);
        if (tagSpinner != null) {

            // Hidden by default; only admin accounts see the admin tag picker.
            tagSpinner.setVisibility(View.GONE);
            if (isAdmin) {
                tagSpinner.setVisibility(View.VISIBLE);
                // Entries come from the adminPatchTags resource, the same array TagSpinnerListener
                // indexes by position, so spinner positions map directly to tag strings.
                ArrayAdapter tagAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, context.getResources().getStringArray(R.array.adminPatchTags));
                tagSpinner.setAdapter(tagAdapter);
                if (item.adminTag != null) {
                    String[] tagArray = context.getResources().getStringArray(R.array.adminPatchTags);
                    List<String> tagList = new ArrayList<>(Arrays.asList(tagArray));
                    int pos = tagList.indexOf(item.adminTag);
                    // Position 0 stays the default, so a tag found at index 0 or not found at all
                    // (-1) keeps the first entry; for example, an admin tag at index 2 selects
                    // entry 2.
                    if (pos > 0) {
                        tagSpinner.setSelection(pos);
                    }
                }
                // Attached after the initial selection; TagSpinnerListener ignores a report that
                // matches the item's current admin tag.
                tagSpinner.setOnItemSelectedListener(new TagSpinnerListener(this, item));
            }
        }
        TextView authorTitle = (TextView) dialogView.findViewById(R.id.authorTitle);
        TextView authorText = (TextView) dialogView.findViewById(R.id.authorText);

        if (authorText != null) {
            // The author line shows only for a single item with a non-empty originalAuthor.
            authorText.setVisibility(View.GONE);
            authorTitle.setVisibility(View.GONE);

            if (editSingle) {
                String author = null;
                if (item.originalAuthor != null && !item.originalAuthor.isEmpty()) {
                    author = item.originalAuthor;
                }

                if (author != null && !author.isEmpty()) {
                    authorText.setText(author);
                    authorText.setVisibility(View.VISIBLE);
                    authorTitle.setVisibility(View.VISIBLE);
                }

            }
        }

        EditText tagText = (EditText) dialogView.findViewById(R.id.tagText);

        if (tagText != null) {
            tagText.setVisibility(View.GONE);
            // Only the owner of a single item gets the tag input; it stays unfocusable until
            // tapped, and then TagTextClickListener turns on editing.
            if (ownSingle) {
                tagText.setText(item.tag);
                tagText.setVisibility(View.VISIBLE);
                tagText.setFocusable(false);
                tagText.setOnClickListener(new TagTextClickListener(this));
            }
        }

        tagStaticText = (TextView) dialogView.findViewById(R.id.tagStaticText);
        if (tagStaticText != null) {
            tagStaticText.setVisibility(View.GONE);
            // Another user's single item shows its non-empty tag as read-only text, which reports
            // clicks to onTagChanged.
            if (!ownSingle && !editMultiple) {
                if (!TextUtils.isEmpty(item.tag)) {
                    tagStaticText.setText(item.tag);
                    tagStaticText.setVisibility(View.VISIBLE);
                    tagStaticText.setOnClickListener(new StaticTagClickListener(this, tagStaticText));
                }
            }
        }

        TextView tagTitle = (TextView) dialogView.findViewById(R.id.tagTitle);
        // The tag heading follows the two tag views and is hidden only when neither is visible.
        if (tagStaticText.getVisibility() == View.GONE && tagText.getVisibility() == View.GONE) {
            tagTitle.setVisibility(View.GONE);
        } else {
            tagTitle.setVisibility(View.VISIBLE);
        }

        // The privacy radios appear only for the owner's single item, preset from its privacy
        // value; otherwise the group is hidden.
        if (ownSingle) {
            if (!editMultiple) {
                setPrivacy(item.privacy);
            } else {
                setPrivacy(-1);
            }
        } else {
            RadioGroup privacyGroup = (RadioGroup) dialogView.findViewById(R.id.privacyGroup);
            privacyGroup.setVisibility(View.GONE);
        }

        // Create  dialog builder and add custom layout
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);

        // The OK handler receives the ownership and count flags computed above, so its decisions
        // match what was shown.
        builder.setPositiveButton(R.string.ok, new SaveDialogListener(this, ownSingle, editMultiple));
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        dialog = builder.create();


        ImageView patchImage = (ImageView) dialogView.findViewById(R.id.imageView);
        // A local uri takes precedence over the server blob key; both load the image at size 200.
        if (item.uri != null) {
            Drawable drawable = ImageFileUtils.createLimitedDrawable(context, item.uri, 200);
            patchImage.setImageDrawable(drawable);
        } else if (item.blobKey != null) {
            String imageUrl = ImageHttpUtils.getResizedImageUrl(context, item.blobKey, 200);
            imageLoader.display(imageUrl, patchImage, 200);
        }

        // Handle delete image program
        Button deleteButton = (Button) dialogView.findViewById(R.id.patchDeleteButton);
        if (deleteButton != null) {
            // The handler is set even when the button ends up hidden.
            deleteButton.setOnClickListener(new DeleteClickListener(this));
            if (!deleteable) {
                // hide delete button
                deleteButton.setVisibility(View.GONE);
            }
        }

        Button editButton = (Button) dialogView.findViewById(R.id.patchEditButton);
        if (editButton != null) {
            editButton.setOnClickListener(new EditClickListener(this));
            editButton.setVisibility(View.GONE);
        }

        Button downloadButton = (Button) dialogView.findViewById(R.id.patchDownloadButton);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new DownloadClickListener((this)));
            if (!editable) {
                // hide download button
                downloadButton.setVisibility(View.GONE);
            }
        }
        // show dialog
        BitmapUtils.dimDialogWindow(dialog, 0.5f, 1.0f);
        dialog.show();
        // The width is set to match the parent after show(), once the dialog window has its
        // attributes.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }
}
