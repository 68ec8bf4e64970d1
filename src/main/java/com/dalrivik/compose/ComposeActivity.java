/*
 * Runs the screen where the user builds an image from stacked patches over a source picture, then
 * saves, shares or uploads it. Incoming intents and activity results hand a URI to the current
 * closet, which imports it; the imported URI becomes a PatchDrawInfo added to composeInfo, the
 * model that ComposeView draws and the layer list shows. The many listener classes get this
 * activity and call back into its package-private methods, so composeInfo, closetIndex,
 * latestSavedUri and the flags are state shared with them. onStop writes composeInfo to a cache
 * file and tears the views down, so onResume must rebuild the layout and rewire everything each
 * time. Saving goes through storeComposedPicture, which records latestSavedUri and clears the
 * dirty flag; upload and share steps read both.
 */
package com.dalrivik.compose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.dalrivik.AnalyticsTracker;
import com.dalrivik.ImageSearchActivity;
import com.dalrivik.MainDrawerActivity;
import com.dalrivik.StartupHelper;
import com.dalrivik.PlusSigninActivity;
import com.dalrivik.PreferenceActivity;
import com.dalrivik.R;
import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.AppVersion;
import com.dalrivik.SessionUtil;
import com.dalrivik.adapter.ClosetAdapter;
import com.dalrivik.adapter.PatchManagerAdapter;
import com.dalrivik.adapter.ShareHelper;
import com.dalrivik.closet.BubbleClosetList;
import com.dalrivik.closet.CacheClosetList;
import com.dalrivik.closet.ClosetItem;
import com.dalrivik.closet.PatchDao;
import com.dalrivik.closet.PatchUploader;
import com.dalrivik.closet.UriItemLoader;
import com.dalrivik.gson.SimpleUserProxy;
import com.dalrivik.shared.DBConstants;
import com.dalrivik.util.FontManager;
import com.dalrivik.util.ImageHttpUtils;
import com.terlici.dragndroplist.DragNDropListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.dalrivik.util.AppUtils;

/**
 * Also receives sensor events: onSensorChanged turns the first two sensor values into clamped
 * offsets on composeInfo.
 */
public class ComposeActivity extends PlusSigninActivity implements SensorEventListener {
    static final String TAG = ComposeActivity.class.getSimpleName();

    /**
     * Points at one of the three closets below, picked by selectCloset from closetIndex;
     * handleIntent and onActivityResult import new URIs into whichever closet it points at when
     * they run.
     */
    com.dalrivik.closet.ClosetList currentCloset = null;
    private com.dalrivik.closet.ClosetList patchCloset = null;
    private com.dalrivik.closet.ClosetList backgroundCloset = null;
    private com.dalrivik.closet.ClosetList bubbleCloset = null;
    /**
     * Closet tab index: 0 selects patchCloset, 1 backgroundCloset and 2 bubbleCloset. Kept across
     * recreation in onSaveInstanceState, and a profile-update intent sets it to 1.
     */
    int closetIndex = 0;

    // Instance data
    private ImageUnitStub mainPost = null;
    /**
     * Upload target used by uploadPost only when mainPost is null and this key is non-empty.
     */
    String threadKey = null;
    /**
     * Builds the share URL in shareGooglePlus and shareFacebook; when it is null,
     * showUploadSuccess shows the private message and hides the share buttons.
     */
    String postKey = null;
    /**
     * The shared model read by ComposeView, the layer list and every listener. Replace it only
     * through prepareComposeInfo so that its change notifications reach the UI; onCreate makes
     * sure it is non-null before returning.
     */
    PatchComposeInfo composeInfo = null;

    /**
     * Set by launchCamera before the capture starts; result code 0 reads it back, since the camera
     * writes to the EXTRA_OUTPUT location it was given.
     */
    private Uri imageCaptureUri;
    // Safe the latest uri saved via storePicture() call.
    private Uri latestSavedUri;

    private AnalyticsTracker tracker;
    StartupHelper permissionHelper;

    /**
     * Lets onResume show the help dialog only on the first resume of this instance.
     */
    private boolean helpShown = false;
    boolean initialized = false;
    /**
     * Shared by prepareComposeInfo and every PatchDrawInfo made here. Built in onCreate with the
     * plain LruCache constructor and no sizeOf override, so its limit counts entries, not bytes.
     */
    android.support.v4.util.LruCache<String, Drawable> drawableCache;
    com.dalrivik.util.AdManager adManager;

    /**
     * Chosen by storeComposedPicture: true writes to a new gallery URI, false overwrites one fixed
     * temp file.
     */
    boolean saveToGallery = true;
    boolean uploadPatches = true;
    boolean notPorn = false;
    int toolMode = 0;
    /**
     * Compared with DBConstants.PRIVATE in showUploadSuccess to decide whether sharing is offered.
     */
    int uploadType = 0;

    private com.dalrivik.util.ImageLoader imageLoader = null;

    // set true to change the dialog for profile upload.
    boolean profileUpdate = false;

    /**
     * showFriendListDialog treats null as not yet loaded and shows only a note.
     */
    List<SimpleUserProxy> friends = null;
    List<SimpleUserProxy> selectedFriends = null;

    /**
     * Assigned each time the upload dialog is built in onSendClick; it is enabled for every
     * privacy choice except a private post.
     */
    protected Button notifyButton;

    /**
     * Gives the step by which an idle tilt falls back toward zero: 10% of the value, but at least
     * 0.3 and never more than its size, so subtracting it never crosses zero. Examples: f = 5
     * gives 0.5; f = 1 gives 0.1, raised to 0.3; f = 0.2 gives 0.2, so the next value is exactly
     * 0.
     */
    private static float dampen(float f) {
        float dampened = f * 0.1f;
        if (Math.abs(dampened) < 0.3f) {
            dampened = Math.min(0.3f, Math.abs(f));
            if (f > 0) {
                return dampened;
            } else {
                return -dampened;
            }
        } else {
            return dampened;
        }
    }

    /**
     * Each import source gets this activity for both constructor arguments. The instance
     * initializer after each field runs in declaration order during construction, before onCreate,
     * and sets that source's dialog flags.
     */
    ImportSourceDialogBase cameraSource = new CrayonImportSource(this, this);
    {
        cameraSource.showManager = false;
    }

    ImportSourceDialogBase patchSource = new PatchImportSource(this, this);
    {
        patchSource.showManager = true;
    }

    /**
     * Only this source and backgroundSource set searchEnabled here; the other two keep their
     * default.
     */
    ImportSourceDialogBase patchClosetSource = new PatchClosetImportSource(this, this);
    {
        patchClosetSource.searchEnabled = true;
    }

    ImportSourceDialogBase backgroundSource = new BackgroundImportSource(this, this);
    {
        backgroundSource.searchEnabled = false;
        backgroundSource.showManager = true;
    }

    /**
     * Writes a bitmap into the patch closet (type 0, PNG) or the background closet (type 1, JPEG),
     * records the URI with PatchDao and switches the strip to that closet. Any other type, a null
     * bitmap or a write failure returns null without switching.
     */
    private Uri saveBitmapToCloset(Bitmap bitmap, int type) {
        Uri ret = null;
        if(bitmap == null) {
            Log.e(TAG, "Can't save image. saveBitmapToCloset returns null.");
        } else {
            Uri uri = null;
            Bitmap.CompressFormat format = null;
            // Backgrounds are stored as JPEG; patches below use PNG, which keeps transparency and
            // ignores the quality value of 95.
            if(type == 1) {
                uri = Uri.fromFile(com.dalrivik.util.ImageFileUtils.getBackgroundFile(getApplicationContext()));
                format = Bitmap.CompressFormat.JPEG;
            } else if(type == 0) {
                uri = Uri.fromFile(com.dalrivik.util.ImageFileUtils.getPatchFile(getApplicationContext()));
                format = Bitmap.CompressFormat.PNG;
            } else {
                return ret;
            }
            try {
                OutputStream outputStream = getContentResolver().openOutputStream(uri);
                bitmap.compress(format, 95, outputStream);
                outputStream.flush();
                outputStream.close();

                // Usage is recorded only after the stream is flushed and closed, so the recorded
                // URI points to a complete file.
                PatchDao patchDao = new PatchDao(getBaseContext());
                patchDao.open();
                patchDao.recordUsage(uri);
                patchDao.close();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                Log.e(TAG, "Error in opening file:" + uri);
                showToast("Error in opening file.");
                return ret;
            } catch (IOException ex) {
                ex.printStackTrace();
                return ret;
            }
            // Reached only on success, because both catch blocks return early; selectCloset(type)
            // works here because type is 0 or 1, the same numbering as closetIndex.
            selectCloset(type);
            ret = uri;
        }
        return ret;
    }

    /**
     * Copies src, or a new 800 by 800 PatchComposeInfo when src is null, into an anonymous
     * subclass whose notifyChanged refreshes the buttons, the layer list and the compose view. It
     * attaches the shared cache, loads the source, then drops patches whose base drawable is
     * missing, clearing activePatch if that patch was one of them.
     */
    private PatchComposeInfo prepareComposeInfo(PatchComposeInfo src) {
        if (src == null) {
            src = new PatchComposeInfo(800,800);
        }
        PatchComposeInfo pci = new PatchComposeInfo(src) {
            @Override
            final void notifyChanged() {
                initButtons();
                View dv = findViewById(R.id.layerListView);
                if (dv != null) {
                    ((BaseAdapter) ((DragNDropListView)dv).getAdapter()).notifyDataSetChanged();
                }
                View cv = findViewById(R.id.composeView);
                if (cv != null) {
                    cv.invalidate();
                }
            }
        };
        pci.drawableCache = drawableCache;
        pci.loadSource(this);
        boolean changed = false;
        // remove corrupted patch.
        if (pci.patches != null) {
            // Removing through the iterator avoids the ConcurrentModificationException a list
            // remove inside a for-each would throw.
            Iterator<PatchDrawInfo> i = pci.patches.iterator();
            while (i.hasNext()) {
                PatchDrawInfo pdi = i.next();
                if (pdi.getBaseDrawable() == null) {
                    if (pci.activePatch == pdi) {
                        pci.activePatch = null;
                    }
                    changed = true;
                    i.remove();
                }
            }
        }
        // Notifies once after all removals instead of once per removed patch.
        if (changed) {
            pci.notifyChanged();
        }
        return pci;
    }

    /**
     * Returns a new list that keeps only items whose blobKey is null or empty; items with a key
     * are dropped and the input list is not changed.
     */
    private static List<ClosetItem> filterNoBlobKey(List<ClosetItem> items) {
        List<ClosetItem> ret = new ArrayList<ClosetItem>();
        for (ClosetItem item : items) {
            if (item.blobKey == null || item.blobKey.isEmpty())
                ret.add(item);
        }
        return ret;
    }

    /**
     * Collects the distinct URIs of patches that have a URI and no blob key, skipping edited
     * patches when activeOnly is true, and turns them into closet items. Example: patches (u1, no
     * key), (u1, no key) and (u2, key "k") give the single URI u1. composeInfo.patches must be
     * non-null here.
     */
    List<ClosetItem> loadClosetItems(boolean blobOnly, boolean activeOnly) {
        PatchComposeInfo info = composeInfo;
        List<Uri> uris = new ArrayList<Uri>();
        for (PatchDrawInfo pdi : info.patches) {
            if (pdi.uri != null &&
                    (pdi.blobKey == null || pdi.blobKey.isEmpty())
                    && !(activeOnly && pdi.edited) &&
                    !uris.contains(pdi.uri))
                uris.add(pdi.uri);
        }
        List<ClosetItem> items = new UriItemLoader(this).buildItems(uris);
        // With blobOnly true, items that UriItemLoader returns with a blob key are dropped as
        // well.
        if (blobOnly)
            items = filterNoBlobKey(items);
        return items;
    }

    /**
     * Same collection as loadClosetItems, but it keeps only patches marked edited; the blobOnly
     * argument does not change the result.
     */
    List<ClosetItem> loadEditedClosetItems(boolean blobOnly) {
        PatchComposeInfo info = composeInfo;
        List<Uri> uris = new ArrayList<Uri>();
        for (PatchDrawInfo pdi : info.patches) {
            if (pdi.uri != null &&
                    (pdi.blobKey == null || pdi.blobKey.isEmpty())
                    && pdi.edited &&
                    !uris.contains(pdi.uri))
                uris.add(pdi.uri);
        }
        return new UriItemLoader(this).buildItems(uris);
    }

    /**
     * Saves a half-size, desaturated, blurred copy of bitmap as a cached JPEG, then opens this
     * activity with the reply action, the file URI and the post. If the cache file can't be made,
     * it shows a toast and returns before touching the bitmap. The caller's bitmap may be recycled
     * here, so the caller must not draw it afterwards.
     */
    public static void startReply(Activity activity, Bitmap bitmap, ImageUnitStub post) {
        File outFile = null;

        try {
            outFile = com.dalrivik.util.ImageFileUtils.getCacheFile(activity, "ComposeActivityInputBitmap");
        } catch (IOException ex) {
            Toast.makeText(activity, "Check SD card.", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
            return;
        }

        // Shrink image.
        final float SHRINK_SIZE = 0.5f;
        // Sizes are truncated: 1000 by 601 becomes 500 by 300. A source under 2 pixels on a side
        // gives a zero size, which Bitmap.createBitmap rejects.
        Bitmap original = Bitmap.createBitmap((int)(SHRINK_SIZE * bitmap.getWidth()), (int)(SHRINK_SIZE * bitmap.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(original);
        // Saturation 120/254, about 0.47, keeps roughly half the colour intensity.
        float desaturate = 120f / 254f;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(desaturate);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        Paint paint = new Paint();
        paint.setColorFilter(cf);

        // Scaling the canvas before drawing at the origin fits the whole source into the half-size
        // bitmap.
        canvas.scale(SHRINK_SIZE, SHRINK_SIZE);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Bitmap blurImg = com.calvinix.imageFilter.ImageUtils.blur(original , 5);
        // The half-size copy is no longer needed once the blurred result exists.
        original.recycle();
        // The input is recycled only when blur returned a non-null bitmap that is not the input
        // itself; if blur failed, saveAsJpeg below receives null.
        if(blurImg != bitmap) {
            if(blurImg != null) {
                bitmap.recycle();
            }
        }
        boolean result = com.dalrivik.util.ImageFileUtils.saveAsJpeg(blurImg, outFile);

        if (result) {
            Intent intent = new Intent(activity, ComposeActivity.class);
            intent.setAction("com.dalrivik.ACTION_REPLY_POST");
            intent.putExtra("com.dalrivik.EXTRA_URI", Uri.fromFile(outFile));
            intent.putExtra("com.dalrivik.EXTRA_ENTITY_POST", post);
            activity.startActivity(intent);
        } else {
            Log.e(TAG, "Error in saving file.");
        }
    }

    /**
     * Opens the screen with ACTION_INSERT; when a URI is given, handleIntent imports it and adds
     * it as a patch.
     */
    public static void startInsert(Activity sourceActivity, Uri posterImageUri) {
        new StringBuilder().append("Launch compose activity from: ").append(sourceActivity.getClass().getName());
        Intent intent = new Intent(sourceActivity.getApplicationContext(), ComposeActivity.class);
        intent.setAction(Intent.ACTION_INSERT);
        if(posterImageUri != null) {
            intent.setData(posterImageUri);
        }
        sourceActivity.startActivity(intent);
    }

    /**
     * handleIntent reads the source extra: the camera and gallery values start that picker, and
     * any other value leaves only the profile flags set.
     */
    public static void startProfileUpdate(Activity sourceActivity, String source) {
        new StringBuilder().append("Launch compose activity from: ").append(sourceActivity.getClass().getName());
        Intent intent = new Intent(sourceActivity.getApplicationContext(), ComposeActivity.class);
        intent.setAction("com.dalrivik.ACTION_PROFILE_UPDATE");
        intent.putExtra("com.dalrivik.EXTRA_IMPORT_SOURCE", source);
        sourceActivity.startActivity(intent);
    }

    /**
     * The intent has no data or stream extra, so handleIntent finds a null URI and returns false,
     * and onCreate may then offer to restore recent work.
     */
    public static void startSend(Activity sourceActivity, Uri posterImageUri) {
        new StringBuilder().append("Launch compose activity from: ").append(sourceActivity.getClass().getName());
        Intent intent = new Intent(sourceActivity.getApplicationContext(), ComposeActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        Log.w(TAG, "Start without URI.");
        sourceActivity.startActivity(intent);
    }

    /**
     * Detaches background drawable callbacks and empties view groups depth-first so the torn-down
     * tree drops its children. AdapterView subclasses are skipped because their removeAllViews
     * throws UnsupportedOperationException.
     */
    private void recycleViews(View v) {
        Drawable bgDrawable;

        if (v.getBackground() != null) {
            bgDrawable = v.getBackground();
            bgDrawable.setCallback(null);
        }

        if ((v instanceof ViewGroup) && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViews(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup)v).removeAllViews();
        }
    }

    /**
     * View.NO_ID means no button is checked and shows the private note; an id not listed leaves
     * the text as it was.
     */
    static void setPrivacyDescription(TextView view, int checkedId) {
        switch (checkedId) {
            case View.NO_ID:
                view.setText(R.string.private_note);
                break;
            case R.id.publicPost:
                view.setText(R.string.public_desc);
                break;
            case R.id.sharedPost:
                view.setText(R.string.shared_desc);
                break;
            case R.id.privatePost:
                view.setText(R.string.private_desc);
                break;
            default:
                break;
        }
    }

    /**
     * Renders the full composition, scales it to a fixed 200 by 200 thumbnail without keeping the
     * aspect ratio, and recycles the full render before opening the filter dialog. Does nothing
     * when the compose view is absent.
     */
    void showComposeThumbnailDialog(PatchComposeInfo info) {
        ComposeView cv = (ComposeView) findViewById(R.id.composeView);
        if (cv != null) {
            Bitmap preview = cv.renderBitmap();
            Bitmap thumbnail = Bitmap.createScaledBitmap(preview, 200, 200, true);
            preview.recycle();
            ImageFilterDialog dialog = new ImageFilterDialog(this, this, info, thumbnail);
            com.dalrivik.util.BitmapUtils.dimDialogWindow(dialog.dialog, 0.5f, 1.0f);
            dialog.dialog.show();
        }
    }

    void showPatchDetailDialog(PatchDrawInfo pdi) {
        if (pdi != null) {
            PatchFilterDialog dialog = new PatchFilterDialog(this, this, pdi);
            com.dalrivik.util.BitmapUtils.dimDialogWindow(dialog.dialog, 0.5f, 1.0f);
            dialog.dialog.show();
        }
    }

    /**
     * ensureSavedUri saves unsaved changes first or falls back to the last saved file; on null it
     * has already shown a toast, so this just returns.
     */
    void shareSavedImage() {
        Uri uri = ensureSavedUri();
        if (uri != null) {
            ShareHelper.shareImage(this, uri);
        }
    }

    void sendSavedImage() {
        Uri uri = ensureSavedUri();
        if (uri != null) {
            ShareHelper.shareMms(this, uri);
        }
    }

    /**
     * Request code 2 is read by onActivityResult, which imports the returned URI as a patch.
     */
    void launchImageSearch() {
        startActivityForResult(new Intent(this, ImageSearchActivity.class), 2);
    }

    /**
     * Patches are saved from renderWithEffect, backgrounds below from getFilteredBitmap; both need
     * the compose view in the layout.
     */
    Uri savePatchBitmap() {
        return saveBitmapToCloset(((ComposeView) findViewById(R.id.composeView)).renderWithEffect(), 0);
    }

    Uri saveBackgroundBitmap() {
        return saveBitmapToCloset(((ComposeView) findViewById(R.id.composeView)).getFilteredBitmap(), 1);
    }

    /**
     * Offers saving as patch, background or image only when there is at least one patch. The
     * option views are looked up after show() because an AlertDialog installs its content view
     * then, and a lookup before that returns null.
     */
    void showSaveOptionDialog() {
        if (composeInfo.patches != null && composeInfo.patches.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.compose_save_option_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout);
            adManager.loadInterstitialAd();
            linearLayout.findViewById(R.id.savePatch).setOnClickListener(new SaveAsPatchListener(this, dialog));
            linearLayout.findViewById(R.id.saveBackground).setOnClickListener(new SaveAsBackgroundListener(this, dialog));
            linearLayout.findViewById(R.id.saveImage).setOnClickListener(new SaveAsImageListener(this, dialog));
            dialog.setOnDismissListener(new EmptyDismissListener(this));
            dialog.show();
        } else {
            showToast("Make a change before save.");
        }
    }

    /**
     * When friends is null, only a note dialog is shown. Building the list dialog is wrapped in a
     * try block, and any failure is only logged.
     */
    void showFriendListDialog() {
        if (friends == null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.friend_note);
                builder.setPositiveButton("Ok", new DismissDialogListener(this));
                builder.create().show();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "Fail to show dialog.");
            }
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.compose_friend_list_dialog, null);
            builder.setView(dialogView);
            FrameLayout frameLayout = (FrameLayout) dialogView.findViewById(R.id.friendListFrameLayout);
            ListView listView = new ListView(this);
            List<String> names = new ArrayList<String>();
            // names keeps the order of friends, so a checked list position is the same index in
            // friends.
            for (SimpleUserProxy friend : friends) {
                names.add(friend.getNickName());
            }
            listView.setAdapter(new ArrayAdapter<String>(this, R.layout.account, names));
            // Multiple choice lets several friends be checked before the listener reads the list.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            frameLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            builder.setPositiveButton("Ok", new FriendPickerListener(this, listView));
            builder.setNegativeButton("Cancel", new CloseDialogListener(this));
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Fail to show dialog.");
        }
    }

    private void showToast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when the intent supplied something usable. The four standard actions
     * prefer the EXTRA_STREAM extra over the intent data and import the URI into currentCloset;
     * only ACTION_INSERT also adds it as a patch. The reply action sets mainPost and the source
     * URI, and the profile action starts the camera or gallery. composeInfo must be non-null
     * before the reply branch runs.
     */
    private boolean handleIntent(Intent intent) {
        boolean handled = false;
        Uri receivedUri = null;
        Bundle extras = intent.getExtras();
        String action = intent.getAction();

        if (Intent.ACTION_SEND.equals(action) ||
                Intent.ACTION_EDIT.equals(action) ||
                Intent.ACTION_VIEW.equals(action) ||
                Intent.ACTION_INSERT.equals(action)) {
            if(extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                receivedUri = (Uri) extras.get(Intent.EXTRA_STREAM);
            } else {
                receivedUri = intent.getData();
            }

            if(receivedUri == null) {
                Log.e(TAG, "Uri is Null");
            } else {
                if (currentCloset == null) {
                    Log.e(TAG, "closethandler is null.");
                } else {
                    Uri closetUri = currentCloset.importUri(receivedUri);
                    if (closetUri == null) {
                        Log.e(TAG, "closetUri is null");
                    } else {
                        // Decoding the imported URI checks that it yields an image before the
                        // intent counts as handled.
                        Bitmap bmp = com.dalrivik.util.ImageFileUtils.decodeBitmap(this, closetUri, 100);
                        // verify the uri.
                        if (bmp == null) {
                            Log.e(TAG, "Fail to create drawable from : " + closetUri);
                        } else {
                            if (Intent.ACTION_INSERT.equals(action)) {
                                PatchDrawInfo pdi = new PatchDrawInfo(closetUri, null, false, this, drawableCache);
                                addPatch(pdi);
                            }
                            handled = true;
                        }
                    }
                }
            }
        } else if("com.dalrivik.ACTION_REPLY_POST".equals(action)) {
            if (extras != null && extras.containsKey("com.dalrivik.EXTRA_ENTITY_POST") && extras.containsKey("com.dalrivik.EXTRA_URI")) {
                Uri originalUri = extras.getParcelable("com.dalrivik.EXTRA_URI");
                ImageUnitStub post = extras.getParcelable("com.dalrivik.EXTRA_ENTITY_POST");
                // A missing post only logs a warning; the reply still counts as handled when the
                // URI is present.
                if (post != null) {
                    mainPost = post;
                    if (mainPost.getPostInfo() != null) {
                        new StringBuilder().append("Post threadKey: ").append(mainPost.getPostInfo().getThreadKey());
                    } else {
                        Log.w(TAG, "PostInfo is null.");
                    }
                } else {
                    Log.w(TAG, "parcelableImageUnit is null");
                }
                if (originalUri != null) {
                    composeInfo.sourceUri = originalUri;
                    handled = true;
                }
            } else {
                Log.e(TAG, "Preconditon check fails. No extra.");
            }
        } else if("com.dalrivik.ACTION_PROFILE_UPDATE".equals(action)) {
            if (extras != null && extras.containsKey("com.dalrivik.EXTRA_IMPORT_SOURCE")) {
                String source = extras.getString("com.dalrivik.EXTRA_IMPORT_SOURCE");
                // Both flags are set before the source is checked, so an unknown source still
                // turns on profile mode and the background closet.
                profileUpdate = true;
                closetIndex = 1;
                if ("com.dalrivik.IMPORT_SOURCE_CAMERA".equals(source)) {
                    launchCamera();
                    handled = true;
                } else if ("com.dalrivik.IMPORT_SOURCE_GALLERY".equals(source)) {
                    launchGallery();
                    handled = true;
                }
            }
        }
        return handled;
    }

    private boolean isFacebookInstalled() {
        boolean found = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // leaves found false.
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return found;
    }

    final void setToolMode(int mode) {
        toolMode = mode;
    }

    final void showTextInput() {
        setBubbleTextVisible(true);
        logEvent("click", "textInputButton");
    }

    /**
     * The model changes first because refreshBubbleText and initButtons read the active patch and
     * the patch count from composeInfo.
     */
    final void addPatch(PatchDrawInfo patchDrawInfo) {
        composeInfo.addPatch(patchDrawInfo);
        ComposeView cv = (ComposeView)findViewById(R.id.composeView);
        refreshBubbleText();
        initButtons();
        if (cv != null) {
            cv.invalidate();
        }
    }

    /**
     * Every event goes to the composeUI category, with value 0; for new users it is sent a second
     * time under newUser.
     */
    final void logEvent(String category, String label) {
        Long value = 0L;
        tracker.sendEvent("composeUI", category, label, value);
        if (AppVersion.isNewUser(this)) {
            tracker.sendEvent("newUser", category, label, value);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result is ignored here; unlike onCreate, an unhandled intent does not lead to a
        // restore prompt.
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If this was a reponse to a plus action, tracking the result to analytics.
        super.onActivityResult(requestCode, resultCode, data);
        Uri droppedUri = null;
        // Code 0 is the camera from launchCamera, 1 the gallery from launchGallery, 2 image
        // search, and 10 and 11 the share intents. Code 1 has no break and runs into code 2, whose
        // identical check assigns the same value, so both read the URI from data.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    droppedUri = imageCaptureUri;
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    droppedUri = data.getData();
                }
            case 2:
                if (resultCode == RESULT_OK) {
                    droppedUri = data.getData();
                }
                break;
            case 10:
                logEvent("shareResult", "googlePlus");
                break;
            case 11:
                logEvent("shareResult", "facebook");
                break;
        }

        // Share results and cancelled pickers leave droppedUri null, so they only log. A picked
        // image is imported into currentCloset and added as a patch.
        if (currentCloset == null) {
            Log.e(TAG, "closethandler is null.");
        } else {
            if (droppedUri == null) {
                Log.e(TAG, "Drawable is null.");
            } else {
                Uri closetUri = currentCloset.importUri(droppedUri);
                if (closetUri == null) {
                    Log.e(TAG, "addNewItem failed for uri: " + droppedUri);
                } else {
                    PatchDrawInfo pdi = new PatchDrawInfo(closetUri, null, true, this,drawableCache);
                    addPatch(pdi);
                }
            }
        }
    }

    /**
     * Marks the matching tab button as selected and the others as not, points currentCloset at the
     * chosen closet, reloads it and installs a new adapter and listeners on the closet strip. An
     * index outside 0 to 2 unselects every tab but leaves currentCloset unchanged. The strip is
     * looked up without a null check, so the layout must already be set.
     */
    final void selectCloset(int index) {
        closetIndex = index;
        ImageButton imageButton = (ImageButton) findViewById(R.id.patchClosetButton);
        if (imageButton != null) {
            Drawable tabDrawable;
            if (index == 0) {
                tabDrawable = getResources().getDrawable(R.drawable.edit_sel_last);
                imageButton.setSelected(true);
            } else {
                tabDrawable = getResources().getDrawable(R.drawable.edit_last);
                imageButton.setSelected(false);
            }
            imageButton.setBackgroundDrawable(tabDrawable);
        }
        imageButton = (ImageButton) findViewById(R.id.backgroundClosetButton);
        if (imageButton != null) {
            Drawable tabDrawable;
            if (index == 1) {
                tabDrawable = getResources().getDrawable(R.drawable.edit_sel_last);
                imageButton.setSelected(true);
            } else {
                tabDrawable = getResources().getDrawable(R.drawable.edit_last);
                imageButton.setSelected(false);
            }
            imageButton.setBackgroundDrawable(tabDrawable);
        }
        imageButton = (ImageButton) findViewById(R.id.bubbleClosetButton);
        if (imageButton != null) {
            Drawable tabDrawable;
            if (index == 2) {
                tabDrawable = getResources().getDrawable(R.drawable.edit_sel_last);
                imageButton.setSelected(true);
            } else {
                tabDrawable = getResources().getDrawable(R.drawable.edit_last);
                imageButton.setSelected(false);
            }
            imageButton.setBackgroundDrawable(tabDrawable);
        }
        switch (closetIndex) {
            case 0:
                currentCloset = patchCloset;
                break;
            case 1:
                currentCloset = backgroundCloset;
                break;
            case 2:
                currentCloset = bubbleCloset;
                break;
        }
        // A SearchException from reload is only printed; the strip is still rebuilt from whatever
        // the closet holds.
        try {
            currentCloset.reload();
        } catch (com.dalrivik.SearchException ex) {
            ex.printStackTrace();
        }

        HorizontalListView hlv = (HorizontalListView) findViewById(R.id.closetList);
        ClosetAdapter ca = new ClosetAdapter(this, currentCloset, imageLoader);
        hlv.setAdapter(ca);
        hlv.setLongClickable(true);

        // Set up listener.
        hlv.setOnItemClickListener(new SavedImageClickListener(this));
        hlv.setOnItemLongClickListener(new PatchLongClickListener(this));

        ImageButton addButton = (ImageButton) findViewById(R.id.newClosetItemButton);
        if (addButton != null && currentCloset != null) {
            // The add button is shown only for closets that report themselves deletable.
            if (!currentCloset.isDeletable()) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setClickable(true);
                addButton.setVisibility(View.VISIBLE);
            }
        }
        // For closets 0 and 1, hlv.a and hlv.b are both given minus 30 dp in pixels.
        if (closetIndex == 1 || closetIndex == 0 ) {
            int pad = com.dalrivik.util.BitmapUtils.dpToPx(this, 30);
            hlv.a(-pad);
            hlv.b(-pad);
        }
    }

    /**
     * Unlike addPatch, initButtons is not called here, so button states follow only when
     * notifyChanged runs.
     */
    final void removePatch(PatchDrawInfo patchDrawInfo) {
        composeInfo.removePatch(patchDrawInfo);
        ComposeView cv;
        refreshBubbleText();
        cv = (ComposeView) findViewById(R.id.composeView);
        if (cv != null) {
            cv.invalidate();
        }
    }

    /**
     * Reloads composeInfo from the cache file when hasRecentState allows it, rebuilds the model
     * through prepareComposeInfo and rewires the compose view to it. Returns false when there is
     * no recent file, the bundle is empty, or anything fails.
     */
    final Boolean restoreState() {
        Boolean result = false;
        try {
            if (hasRecentState()) {
                File file = com.dalrivik.util.ImageFileUtils.getCacheFile(this, "compose_state_store2");
                int size = (int) file.length();
                byte[] data = new byte[size];
                FileInputStream inputStream = new FileInputStream(file);
                inputStream.read(data);
                inputStream.close();

                Parcel parcel = Parcel.obtain();
                // unmarshall leaves the read position at the end of the data, so it must be reset
                // to 0 before readBundle.
                parcel.unmarshall(data, 0, size);
                parcel.setDataPosition(0);

                Bundle bundle = parcel.readBundle();
                parcel.recycle();

                if (bundle == null) {
                    return false;
                }
                PatchComposeInfo info = null;
                try {
                    // The bundle needs this class loader to rebuild PatchComposeInfo; without it
                    // getParcelable can't find the class.
                    bundle.setClassLoader(PatchComposeInfo.class.getClassLoader());
                    info = bundle.getParcelable("composeInfo");
                } catch(Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "Fail to restore from bundle.");
                    return false;
                }
                composeInfo = prepareComposeInfo(info);
                initComposeView();
                result = true;
            }
        } catch (Throwable ex) {
            Log.e(TAG, "Error in writeStateToFile.");
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Converts any exception from storeComposedPicture into null plus a toast, so callers only
     * check for null.
     */
    final Uri storePicture(boolean storeAsProfileUpdate) {
        Uri tempUri = null;
        try {
            tempUri = storeComposedPicture(storeAsProfileUpdate);
        } catch (Exception ex) {
            Log.e(TAG, "Error in storePicture");
            showToast("Can't store picure. Check SD memory.");
        }
        return tempUri;
    }

    /**
     * Writes the filtered composition as JPEG at quality 95. A profile update writes one fixed
     * profile file, otherwise saveToGallery picks a new gallery URI or one fixed temp file, so the
     * fixed files are overwritten by each save. dirty is cleared and latestSavedUri updated only
     * after a successful write; a null bitmap returns null and leaves both as they were.
     */
    private Uri storeComposedPicture(boolean storeAsProfileUpdate) {
        Uri tempUri = null;
        ComposeView cv = (ComposeView) findViewById(R.id.composeView);
        Bitmap bmp = cv.getFilteredBitmap();
        if (bmp == null) {
            Log.e(TAG, "Can't save image. getOutputBitmap returns null.");
        } else {
            if(storeAsProfileUpdate) {
                tempUri = com.dalrivik.util.ImageFileUtils.getFileUri(getApplicationContext(), "AThumbCutProfileImage.jpg");
            } else {
                if(saveToGallery) {
                    tempUri = com.dalrivik.util.ImageFileUtils.getNewImageUri(getApplicationContext());
                } else {
                    tempUri = com.dalrivik.util.ImageFileUtils.getFileUri(getApplicationContext(), "AThumbCutImageTemp.jpg");
                }
            }
            try {
                // Save.
                OutputStream outputStream = getContentResolver().openOutputStream(tempUri);
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                outputStream.flush();
                outputStream.close();
                if(saveToGallery) {
                    Toast.makeText(this, R.string.image_store_at_gallery, Toast.LENGTH_SHORT).show();
                }
                composeInfo.dirty = false;
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                Log.e(TAG, "Error in opening file:" + tempUri);
                showToast("Error in opening file.");
                tempUri = null;
                return tempUri;
            } catch (IOException ex) {
                ex.printStackTrace();
                tempUri = null;
                return tempUri;
            }
            latestSavedUri = tempUri;
        }
        return tempUri;
    }

    /**
     * With no patches the state file is deleted, so hasRecentState and the restore prompt see
     * nothing. Otherwise composeInfo is marshalled into the file under the key that restoreState
     * reads.
     */
    private void writeStateToFile() {
        try {
            File file = com.dalrivik.util.ImageFileUtils.getCacheFile(this, "compose_state_store2");

            if (composeInfo.patches == null
                    || composeInfo.patches.isEmpty()) {
                file.delete();
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("composeInfo", composeInfo);
                FileOutputStream outputStream = new FileOutputStream(file);
                Parcel parcel = Parcel.obtain();
                try {
                    bundle.writeToParcel(parcel, 0);
                    outputStream.write(parcel.marshall());
                    outputStream.flush();
                } finally {
                    outputStream.close();
                    parcel.recycle();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in writeStateToFile.");
            ex.printStackTrace();
        }
    }

    /**
     * True only when the state file exists, is non-empty and was modified within the last day
     * (DateUtils.DAY_IN_MILLIS, 86,400,000 ms). A file modified 25 hours ago, or with a time in
     * the future giving a negative delta, returns false; any exception also returns false.
     */
    private boolean hasRecentState() {
        boolean result = false;
        try {
            File file = com.dalrivik.util.ImageFileUtils.getCacheFile(this, "compose_state_store2");
            if (file.exists()) {
                long delta = System.currentTimeMillis() - file.lastModified();
                if ((delta >= 0 && delta <= DateUtils.DAY_IN_MILLIS)
                        && ((int)file.length() > 0)) {
                    result = true;
                }
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Replaces the text box contents with the active patch's text, or just clears it when that
     * text is null. With no active patch or no text box, the old text stays.
     */
    private void refreshBubbleText() {
        PatchDrawInfo pdi = composeInfo.activePatch;
        final EditText editText = (EditText) findViewById(R.id.bubbleText);
        if (editText != null && pdi != null) {
            Editable editableText = editText.getEditableText();
            String bubbleText = pdi.getText();
            if (editableText != null) {
                editableText.clear();
                if (bubbleText != null) {
                    editableText.append(bubbleText);
                }
            }
        }
    }

    /**
     * Binds the compose view to the current composeInfo and wires its long click, tool handler and
     * layer list. It must run again whenever composeInfo is replaced, which is why restoreState
     * and onResume call it.
     */
    private void initComposeView() {
        ComposeView cv = null;

        cv = (ComposeView) findViewById(R.id.composeView);
        if (cv == null) {
            Log.e(TAG, "composeView does not exist. see resource file.");
        } else {
            cv.setFocusable(true);
            cv.setFocusableInTouchMode(true);
            cv.composeInfo = composeInfo;
            cv.setOnLongClickListener(new ComposeLongClickListener(this));
            cv.setLongClickable(true);
            // Shadows are turned off exactly when StoreFragment reports the ad blocker as enabled.
            cv.setShadowEnabled(com.dalrivik.StoreFragment.isAdBlockerEnabled(this) ? false : true);
            setBubbleTextVisible(false);

            cv.setToolHandler(new ToolCallback(this));
            new DefaultComposeHandler(this);

            ComposeView.doNothing();
            cv.setLayerListController(new LayerListToggle(this));

            // The layer panel and its buttons are used without null checks, so the layout must
            // contain all of them.
            HidingLinearLayout linearLayout = (HidingLinearLayout) findViewById(R.id.layerListLayout);

            // Layer Manager
            LayerListAdapter layerListAdapter = new LayerListAdapter(this, composeInfo);

            // The layer panel is shown for 3000 ms each time the view is set up.
            linearLayout.showFor(3000L);
            Button hideButton = (Button) linearLayout.findViewById(R.id.layerHideButton);
            hideButton.setOnClickListener(new HideLayoutClickListener(this, linearLayout));
            CheckBox pinCheckBox = (CheckBox) linearLayout.findViewById(R.id.layerPinButton);
            pinCheckBox.setOnCheckedChangeListener(new LayerListCheckListener(this, linearLayout));
            CheckBox effectCheckBox = (CheckBox) linearLayout.findViewById(R.id.layerEffectButton);
            effectCheckBox.setOnCheckedChangeListener(new ToggleCheckListener(this, layerListAdapter));
            DragNDropListView dndListView = (DragNDropListView) findViewById(R.id.layerListView);
            dndListView.setDragNDropAdapter(layerListAdapter);
            dndListView.setOnTouchListener(new HidingLayoutTouchListener(this, linearLayout));
            dndListView.setOnItemClickListener(new PatchStackItemClickListener(this));
            dndListView.setOnItemDragNDropListener(new DragListListener(this));

            cv.invalidate();
        }
    }

    /**
     * Wires the toolbar buttons and sets their state from composeInfo. It also runs from
     * notifyChanged after every model change, which is safe to repeat because each setter replaces
     * the previous listener. Each block stands alone, so a missing or failing button does not stop
     * the others.
     */
    final void initButtons() {
        try {
            Button homeButton = (Button) findViewById(R.id.homeButton);
            homeButton.setOnClickListener(new HomeClickListener(this));
        } catch (Exception ex) {
        }

        try {
            Button sendButton = (Button) findViewById(R.id.sendButton);
            if (sendButton != null) {
                // && binds tighter than ||, so sending is allowed with at least one patch or with
                // a source URI. Example: no patches plus a reply source URI enables the button.
                sendButton.setEnabled(composeInfo != null && (composeInfo.patches != null && composeInfo.patches.size() > 0 ||
                        composeInfo.sourceUri != null));
                sendButton.setOnClickListener(new SendClickListener(this));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fail to init send Button");
            ex.printStackTrace();
        }

        try {
            Button addPatchButton = (Button) findViewById(R.id.addPatchButton);
            if (addPatchButton != null) {
                addPatchButton.setOnClickListener(new AddPatchClickListener(this));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fail to init addPatchButton");
            ex.printStackTrace();
        }

        try {
            Button addPatchButton = (Button) findViewById(R.id.paintPatchButton);
            if (addPatchButton != null) {
                addPatchButton.setOnClickListener(new PaintPatchClickListener(this));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fail to init addPatchButton");
            ex.printStackTrace();
        }

        try {
            Button optionPatchButton = (Button) findViewById(R.id.patchOptionButton);
            if (optionPatchButton != null) {
                boolean enabled = false;
                if (composeInfo != null) {
                    enabled = composeInfo.activePatch != null;
                }
                optionPatchButton.setEnabled(enabled);
                optionPatchButton.setOnClickListener(new PatchOptionClickListener(this));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fail to init patchOptionButton");
            ex.printStackTrace();
        }

        try {
            Button optionPatchButton = (Button) findViewById(R.id.patchBasicOptionButton);
            if (optionPatchButton != null) {
                boolean enabled = false;
                if (composeInfo != null) {
                    enabled = composeInfo.activePatch != null;
                }
                optionPatchButton.setEnabled(enabled);
                optionPatchButton.setOnClickListener(new ShowDialogClickListener(this));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fail to init patchOptionButton");
            ex.printStackTrace();
        }

        try {
            View viewButton = findViewById(R.id.moreButton);
            if (viewButton != null) {
                viewButton.setOnClickListener(new MoreButtonClickListener(this));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fail to init filterButton");
            ex.printStackTrace();
        }

        Button buttonKeyboard = (Button) findViewById(R.id.keyboardButton2);
        if (buttonKeyboard != null) {
            // The keyboard and font buttons appear only when the active patch is in text mode.
            boolean isText = composeInfo != null && composeInfo.activePatch != null && composeInfo.activePatch.textMode;
            buttonKeyboard.setVisibility(isText ? View.VISIBLE : View.GONE);
            buttonKeyboard.setOnClickListener(new TextInputClickListener(this));
        }
        Button buttonFont = (Button) findViewById(R.id.fontSelectButton);
        if (buttonFont != null) {
            boolean isText = composeInfo != null && composeInfo.activePatch != null && composeInfo.activePatch.textMode;
            buttonFont.setVisibility(isText ? View.VISIBLE : View.GONE);
            buttonFont.setOnClickListener(new FontSelectClickListener(this));
        }
    }

    /**
     * force shows the dialog even when the hideComposeHelp preference is set. The checkbox starts
     * unchecked each time and is handed to the OK listener.
     */
    final void showHelpDialog(boolean force) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.compose_help_dialog2, null);
        boolean hideHelp = !force && AppVersion.getPrefs(this).getBoolean("hideComposeHelp", false);
        if (!hideHelp) {
            CheckBox cb = (CheckBox) dialogView.findViewById(R.id.doNotShowCheck);
            cb.setChecked(false);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(dialogView);
            alertDialog.setPositiveButton(android.R.string.ok, new HideHelpClickListener(this, cb));
            alertDialog.create().show();
        }
    }

    final void showFontDialog() {
        logEvent("click", "fontSelectButton");
        PatchDrawInfo pdi = composeInfo.activePatch;
        if (pdi != null) {
            new ComposeFontPickerDialog(this, this, pdi).show();
        }
    }

    /**
     * Swaps the bubble text editor and the ad bar: showing the editor hides the ads, and hiding it
     * shows them again. Nothing changes unless all three views exist, and focus is requested
     * before the keyboard is shown.
     */
    final void setBubbleTextVisible(boolean isVisible) {
        EditText editText = (EditText) findViewById(R.id.bubbleText);
        RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.bubbleLayout);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        if (editText != null && relLayout != null && adLayout != null) {
            if (isVisible) {
                editText.setVisibility(View.VISIBLE);
                relLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
                editText.requestFocusFromTouch();
                editText.requestFocus();
                View compButton = findViewById(R.id.bubbleTextComplete);
                if (compButton != null) {
                    compButton.setVisibility(View.VISIBLE);
                }
                AppUtils.showKeyboard(editText);
            } else {
                editText.setVisibility(View.GONE);
                relLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);

                View compButton = findViewById(R.id.bubbleTextComplete);
                if (compButton != null) {
                    compButton.setVisibility(View.GONE);
                }
                AppUtils.hideKeyboard(editText);
            }
        }
    }

    void showPatchOptions(final PatchDrawInfo pdi) {
        final PatchEditDialog dialog = new PatchEditDialog(this, this, pdi);

        AlertDialog ad = dialog.dialog;
        com.dalrivik.util.BitmapUtils.dimDialogWindow(ad, 0.5f, 1.0f);
        ad.show();
    }

    final void showBasicPatchOptions() {
        logEvent("click", "patchBasicOptionButton");
        PatchDrawInfo pdi = composeInfo.activePatch;
        if (pdi != null) {
            showPatchOptions(pdi);
        }
    }

    /**
     * Profile updates and offline mode upload at once. Otherwise an unchanged picture is refused,
     * and a changed one gets the upload dialog with gallery, patch-upload, content and privacy
     * options whose defaults come from saved preferences.
     */
    final void onSendClick() {
        logEvent("click", "sendButton");

        if (profileUpdate) {
            uploadPost();
        } else {
            adManager.loadInterstitialAd();
            if (AppVersion.isOfflineMode(getApplicationContext())) {
                uploadPost();
            } else if (!composeInfo.dirty) {
                showToast("Make a change before uploading.");
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.compose_post_upload_dialog, null);

                final CheckBox storeGalleryCheckBox = (CheckBox) dialogView.findViewById(R.id.storeGalleryCheckBox);
                storeGalleryCheckBox.setChecked(PreferenceActivity.getStoreGallery(getApplicationContext()));

                final CheckBox uploadPatchesCheckBox = (CheckBox) dialogView.findViewById(R.id.uploadPatchesCheckBox);
                uploadPatchesCheckBox.setChecked(true);
                // With activeOnly false, edited patches are included too, so the grid lists every
                // patch that has a URI and no blob key.
                List<ClosetItem> blobPatches = loadClosetItems(true, false);
                PatchUploader patchUploader = new PatchUploader(this, blobPatches);
                // The patch-upload checkbox stays checked but is hidden when there is nothing to
                // upload.
                if (patchUploader.size() <= 0) {
                    uploadPatchesCheckBox.setVisibility(View.GONE);
                }

                final CheckBox notPornCheckBox = (CheckBox) dialogView.findViewById(R.id.notPornCheckBox);
                notPornCheckBox.setChecked(PreferenceActivity.getNotPorn(getApplicationContext()));

                final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.privacyRadioGroup);
                radioGroup.check(PreferenceActivity.getPreviousUploadPrivacy(this));
                final TextView privacyDescView = (TextView) dialogView.findViewById(R.id.privacyDescText);
                int checkedRadioId = radioGroup.getCheckedRadioButtonId();
                notifyButton = (Button) dialogView.findViewById(R.id.notifyButton);
                setPrivacyDescription(privacyDescView, checkedRadioId);
                // Notify is disabled for private posts, and notPornCheckBox is enabled only for
                // public ones.
                notifyButton.setEnabled(checkedRadioId != R.id.privatePost);
                notPornCheckBox.setEnabled(checkedRadioId == R.id.publicPost);
                radioGroup.setOnCheckedChangeListener(new PostVisibilityListener(this, privacyDescView, notPornCheckBox));

                try {
                    notifyButton = (Button) dialogView.findViewById(R.id.notifyButton);
                    notifyButton.setVisibility(View.VISIBLE);
                    notifyButton.setOnClickListener(new FriendsLoadClickListener(this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setView(dialogView);

                adManager.loadInterstitialAd();
                alertDialog.setPositiveButton(R.string.upload, new SaveOptionsListener(this, storeGalleryCheckBox, uploadPatchesCheckBox, notPornCheckBox, radioGroup));
                alertDialog.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));
                AlertDialog ad = alertDialog.create();
                ad.setOnDismissListener(new ClearDialogOnDismissListener(this));

                FrameLayout frameLayout = (FrameLayout) dialogView.findViewById(R.id.patchframeLayout);
                frameLayout.removeAllViews();
                GridView gridView = new GridView(this);
                PatchManagerAdapter adapter = new PatchManagerAdapter(this, patchUploader, imageLoader);
                // The adapter and the grid are both set to four columns.
                adapter.useFourColumns(4);
                gridView.setAdapter(adapter);
                gridView.setNumColumns(4);
                gridView.setClickable(false);
                frameLayout.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // actually show the dialog.
                com.dalrivik.util.BitmapUtils.dimDialog(ad);
                ad.show();
            }
        }
    }

    /**
     * Stores the picture first unless it is unchanged and a previous save exists, and aborts if
     * storing fails. Offline mode then shows an interstitial ad instead of uploading, and an
     * invalid session asks the user to log in. Otherwise the saved file is uploaded as a reply,
     * into threadKey, or as a new post.
     */
    final void uploadPost() {
        ComposeView cv = (ComposeView) findViewById(R.id.composeView);
        if (cv != null) {
            if (!composeInfo.dirty && latestSavedUri != null) {
                showToast("Picture is not modified. Do not save.");
            } else {
                // Also taken when the picture is unchanged but was never saved, so latestSavedUri
                // is set before the upload below.
                if (storePicture(profileUpdate) == null) {
                    return;
                }
            }
            if (AppVersion.isOfflineMode(this)) {
                adManager.showInterstitialAd();
            } else if (!SessionUtil.isAuthCookieValid(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.do_you_want_to_login))
                        .setMessage(getResources().getString(R.string.compose_need_to_login))
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new AccountsConfirmListener(this))
                        .setNegativeButton(R.string.no, new CancelDialogListener(this));
                AlertDialog alert = builder.create();
                alert.setIcon(R.drawable.ic_menu_login);
                alert.show();
            } else {
                Uri targetUri = latestSavedUri;
                String path = com.dalrivik.util.ImageFileUtils.getPath(this, targetUri);
                try {
                    UploadPostTask task = new UploadPostTask(this, this);
                    if (mainPost != null) {
                        Log.w(TAG, "mainPost is not null. upload as a reply post.");
                        // A reply goes to the post's thread key when it is non-empty, otherwise to
                        // its image key. Example: image key "img" with thread key "" uploads to
                        // "img". An exception from a missing post info is swallowed and keeps the
                        // image key.
                        String imageKey = mainPost.getImageKey();
                        String target = imageKey;
                        // Attach the post to a thread.
                        try {
                            String threadKeyStr = mainPost.getPostInfo().getThreadKey();
                            if (threadKeyStr != null && !threadKeyStr.isEmpty()) {
                                target = threadKeyStr;
                            }
                        } catch (Exception ex) {
                        }
                        task.execute(path, target);
                    } else if (threadKey != null && !threadKey.isEmpty()){
                        task.execute(path, threadKey);
                    } else {
                        Log.w(TAG, "mainPost is null. upload as new post.");
                        task.execute(path);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        }
    }

    /**
     * With the compose view present and unsaved changes, it saves now and returns that URI, or
     * null on failure. Otherwise it falls back to the last saved URI, even when the view is
     * missing and changes are unsaved, and shows a toast saying which case applied.
     */
    final Uri ensureSavedUri() {
        Uri result = null;

        ComposeView cv = (ComposeView) findViewById(R.id.composeView);
        if (cv != null && composeInfo.dirty) {
            Uri savedUri = storePicture(false);
            if (savedUri != null) {
                result = savedUri;
            }
        } else {
            if (latestSavedUri != null) {
                showToast("Use last saved image.");
                result = latestSavedUri;
            } else {
                showToast("Fail. No image was saved.");
            }
        }
        return result;
    }

    final void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture URI is kept in a field because onActivityResult reads it for request code 0.
        imageCaptureUri = com.dalrivik.util.ImageFileUtils.getProviderUri(getApplicationContext(), "patch_image_capture_uri");
        new StringBuilder().append("image capture uri:").append(imageCaptureUri.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
        startActivityForResult(intent, 0);
    }

    final void launchGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Starts a Google+ share of the post URL only after a Google+ sign-in; returns whether the
     * share was started. Request code 10 is logged in onActivityResult.
     */
    final boolean shareGooglePlus() {
        boolean result = false;
        if (isPlusSignInClicked()) {
            result = true;
            logEvent("share", "googlePlus");
            String url = ImageHttpUtils.getPostUrl(getApplicationContext(), postKey);
            Intent shareIntent = new com.google.android.gms.plus.PlusShare.Builder(this)
                    .setType("text/plain")
                    .setText(getResources().getString(R.string.created_with_athumbcut))
                    .setContentUrl(Uri.parse(url))
                    .setContentDeepLinkId(url)
                    .getIntent();
            startActivityForResult(shareIntent, 10);
        }
        return result;
    }

    final boolean shareFacebook() {
        boolean result = false;
        if (isFacebookInstalled()) {
            result = true;
            logEvent("share", "facebook");
            String url = ImageHttpUtils.getPostUrl(getApplicationContext(), postKey);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The message text is the fixed string, a space and the post URL; request code 11 is
            // logged in onActivityResult.
            shareIntent.setPackage("com.facebook.katana")
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.created_with_athumbcut))
                    .putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.created_with_athumbcut) + " " + url);
            startActivityForResult(shareIntent, 11);
        }
        return result;
    }

    /**
     * Finishes this screen, then opens the main screen with the extra asking it to show the store.
     */
    final void goToStore() {
        finish();
        Intent intent = new Intent(this, MainDrawerActivity.class);
        intent.putExtra("INTENT_EXTRA_NAVIGATE", "OPEN_STORE_FRAGMENT");
        startActivity(intent);
    }

    /**
     * Private uploads, or uploads without a post key, get the private message and no share
     * buttons; public ones are offered sharing. The MMS button ends up hidden on every path.
     * Google+ and Facebook buttons are also hidden when the user is not signed in or the app is
     * not installed, though their listeners are set either way.
     */
    final void showUploadSuccess() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.compose_upload_success_dialog, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogView);
        alertDialog.setTitle(R.string.upload_successful);
        AlertDialog ad = alertDialog.create();

        TextView t = (TextView) dialogView.findViewById(R.id.messageText);
        Button shareGooglePlusButton = (Button) dialogView.findViewById(R.id.sharePlus);
        Button shareFacebookButton = (Button) dialogView.findViewById(R.id.shareFacebook);
        Button shareButton = (Button) dialogView.findViewById(R.id.shareOthers);
        Button sharePlaceholderButton = (Button) dialogView.findViewById(R.id.shareMms);
        sharePlaceholderButton.setVisibility(View.GONE);

        Button hideShareButton = (Button) dialogView.findViewById(R.id.shareNo);
        if (postKey == null || uploadType == DBConstants.PRIVATE) {
            t.setText(R.string.upload_success_private);
            shareGooglePlusButton.setVisibility(View.GONE);
            shareFacebookButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            sharePlaceholderButton.setVisibility(View.GONE);
        } else {
            t.setText(R.string.upload_success_ask_share);
            try {
                ShareHelper.getPlaceholder(ComposeActivity.this);
                sharePlaceholderButton.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (!isPlusSignInClicked()) {
            shareGooglePlusButton.setVisibility(View.GONE);
        }
        shareGooglePlusButton.setOnClickListener(new SharePlusListener(this, ad));

        if (!isFacebookInstalled()) {
            shareFacebookButton.setVisibility(View.GONE);
        }
        shareFacebookButton.setOnClickListener(new ShareFacebookListener(this, ad));
        shareButton.setOnClickListener(new ShareOthersListener(this, ad));
        sharePlaceholderButton.setOnClickListener(new ShareMmsListener(this, ad));
        hideShareButton.setOnClickListener(new ShareDeclineListener(this, ad));
        try {
            ad.show();
        } catch (Exception ex) {
            Log.e(TAG, "Fail to show a dialog.");
        }
    }

    /**
     * The layout is inflated on every resume because onStop removes the compose view and empties
     * the view tree. Order matters: the closet strip must exist before selectCloset, and
     * initComposeView runs last so the model is bound to the freshly inflated views.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setContentView(R.layout.compose_closet_horizon);

        adManager.loadBannerAd((LinearLayout) findViewById(R.id.adLayout));

        selectCloset(closetIndex);

        final ImageButton newItemButton = (ImageButton) findViewById(R.id.newClosetItemButton);
        newItemButton.setOnClickListener(new NewClosetItemClickListener(this));

        ImageButton clothSelectButton = (ImageButton) findViewById(R.id.patchClosetButton);
        if (clothSelectButton != null) {
            clothSelectButton.setOnClickListener(new PatchClosetClickListener(this));
        }

        ImageButton backSelectButton = (ImageButton) findViewById(R.id.backgroundClosetButton);
        if (backSelectButton != null) {
            backSelectButton.setOnClickListener(new BackgroundClosetClickListener(this));
        }

        ImageButton bubbleSelectButton = (ImageButton) findViewById(R.id.bubbleClosetButton);
        if (bubbleSelectButton != null) {
            bubbleSelectButton.setOnClickListener(new BubbleClosetClickListener(this));
        }

        initButtons();

        EditText editText = (EditText) findViewById(R.id.bubbleText);
        if (editText != null) {
            editText.addTextChangedListener(new PatchTextWatcher(this));
            editText.setOnFocusChangeListener(new BubbleTextFocusListener(this));
        }
        Button compButton = (Button) findViewById(R.id.bubbleTextComplete);
        if (compButton != null) {
            compButton.setOnClickListener(new HideKeyboardClickListener(this));
        }

        initComposeView();

        if (!helpShown) {
            helpShown = true;
            showHelpDialog(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is destroyed on every pause and loaded again in onResume.
        adManager.destroyBannerAd();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AppVersion.isNewUser(this)) {
            logEvent("compose", "start");
        }
    }

    @Override
    protected void onDestroy() {
        adManager.destroyBannerAd();
        super.onDestroy();
    }

    /**
     * Persists the work before anything is cleared, then detaches and empties the views and drops
     * the image, model and font caches. onResume rebuilds all of it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        writeStateToFile();

        ComposeView cv = (ComposeView) findViewById(R.id.composeView);
        if (cv != null) {
            cv.clear();
            recycleViews(cv);
            ((ViewGroup)cv.getParent()).removeView(cv);
        }
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            recycleViews(view);
        } else {
            Log.e(TAG, "fail to find composeLayout");
        }

        imageLoader.clearCache();
        composeInfo.clearCache();
        FontManager.clearInstance();
    }

    /**
     * Builds the helpers, the drawable cache and the three closets before any model is made, since
     * prepareComposeInfo reads drawableCache and handleIntent imports into currentCloset. A saved
     * instance state restores the model and fields; otherwise the intent is handled, and an
     * unhandled intent with recent saved work asks whether to continue it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = AnalyticsTracker.create(this);

        // The tracker must exist first because the permission helper is given it.
        permissionHelper = new StartupHelper(this, tracker);

        adManager = new com.dalrivik.util.AdManager(this);

        adManager.createInterstitialAd();
        adManager.loadInterstitialAd();

        drawableCache = new android.support.v4.util.LruCache<String, Drawable>(10000000);
        com.dalrivik.util.ImageFileUtils.installDefaultAssets(this);

        imageLoader = new com.dalrivik.util.ImageLoader(this);

        final String STICKER_DIR_PREFIX = "AThumbCut_patch/";
        patchCloset = new PatchUploader(this, new UriItemLoader(this).withQuery(STICKER_DIR_PREFIX));
        final String BACK_DIR_PREFIX = "AThumbCut_bg/";
        backgroundCloset = new CacheClosetList(this, new UriItemLoader(this).withQuery(BACK_DIR_PREFIX));
        bubbleCloset = new BubbleClosetList(this);
        // The strip starts on the patch closet; a restored closetIndex or a profile intent may
        // change that before onResume calls selectCloset.
        currentCloset = patchCloset;

        if (savedInstanceState != null) {
            // restore instance from saved instance state.
            PatchComposeInfo tmp = savedInstanceState.getParcelable("composeInfo");
            if (tmp != null) {
                composeInfo = prepareComposeInfo(tmp);
            }
            mainPost = savedInstanceState.getParcelable("mainPost");
            latestSavedUri = savedInstanceState.getParcelable("latestSavedPictureUri");
            // getInt returns 0, the patch closet, when the key is missing.
            closetIndex = savedInstanceState.getInt("closetIndex");
        } else {
            // The model is created before handleIntent because the reply branch writes
            // composeInfo.sourceUri.
            if (composeInfo == null) {
                composeInfo = prepareComposeInfo(null);
            }
            // restore instance from intent.
            Intent intent = getIntent();
            boolean handled = handleIntent(intent);
            if (!handled) {
                if (hasRecentState()) {
                    final AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setMessage(R.string.read_previous_work);
                    builder.setPositiveButton(
                            this.getResources().getString(R.string.yes),
                            new ComposeDialogContinueListener(this));
                    builder.setNegativeButton(
                            this.getResources().getString(R.string.no),
                            new DismissClickListener(this));
                    builder.create().show();
                }
            }
        }
        // Covers a saved state without a model, so composeInfo is never null after onCreate.
        if (composeInfo == null) {
            composeInfo = prepareComposeInfo(null);
        }

        permissionHelper.hasStoragePermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Uses the same four keys that onCreate reads back, and also refreshes the cache file used
        // by restoreState.
        bundle.putParcelable("composeInfo", composeInfo);
        bundle.putParcelable("mainPost", mainPost);
        bundle.putParcelable("latestSavedPictureUri", latestSavedUri);
        bundle.putInt("closetIndex", closetIndex);
        writeStateToFile();
    }

    /**
     * Holds the sensor event timestamp in nanoseconds; 0 means no event has arrived yet.
     */
    private long lastSensorTime = 0;
    /**
     * Accumulated tilt offsets, clamped to minus 8 to 8 and copied into composeInfo.
     */
    private float tiltX = 0;
    private float tiltY = 0;

    private float prevX = 0;
    private float prevY = 0;
    private float filteredX = 0;
    private float filteredY = 0;
    /**
     * Hysteresis flag: movement starts above speed 3 and continues until speed drops to 1.5 or
     * below.
     */
    private boolean moving = false;

    /**
     * Smooths the first two sensor values, measures how fast the smoothed values change and, while
     * moving or not yet centred, adds the change to the tilt offsets. When motion stops the
     * offsets fall back toward zero through dampen, and updates stop once both reach exactly zero.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        // The first event only seeds the filter and the clock, with no movement computed.
        if (lastSensorTime == 0) {
            lastSensorTime = event.timestamp;
            filteredX = x;
            filteredY = y;
        } else {
            // Low-pass filter on the raw sensor values.
            float alpha = 0.92f;
            // Each step keeps 92% of the old value and takes 8% of the new one; example: old 0 and
            // reading 5 give 0.4.
            filteredX = alpha * filteredX + (1 - alpha) * x;
            filteredY = alpha * filteredY + (1 - alpha) * y;

            float dx = filteredX - prevX;
            float dy = filteredY - prevY;

            // Keeps each change within minus pi to pi.
            while (dx > Math.PI)
                dx -= Math.PI;
            while (dx < -Math.PI)
                dx += Math.PI;
            while (dy > Math.PI)
                dy -= Math.PI;
            while (dy < -Math.PI)
                dy += Math.PI;

            // Nanoseconds to seconds: a 20,000,000 ns gap is 0.02 s. Example: dx 0.06 and dy 0.08
            // give a step of 0.1, a speed of 5, above 3, so movement starts.
            float passed = (event.timestamp - lastSensorTime) * 0.000000001f;
            float v = (float) Math.sqrt(dx * dx + dy * dy);
            float speed = v / passed;

            prevX = filteredX;
            prevY = filteredY;
            lastSensorTime = event.timestamp;

            float startSpeed = 3;
            float keepSpeed = 1.5f;
            if (!moving) {
                moving = (speed > startSpeed);
            } else {
                moving = (speed > keepSpeed);
            }

            // At rest with both offsets at zero, nothing is updated or redrawn.
            if (!moving && tiltX == 0 && tiltY == 0) {
            } else {
                // Jumps faster than 90 are ignored entirely and leave the offsets unchanged.
                if (speed > 90) {
                } else {
                    tiltX += dx;
                    tiltX = Math.max(-8, Math.min(8, tiltX));
                    tiltY += dy;
                    tiltY = Math.max(-8, Math.min(8, tiltY));

                    // While at rest the offsets shrink each event: 5 becomes 4.5, 1 becomes 0.7,
                    // and 0.2 becomes exactly 0.
                    if (!moving) {
                        tiltX -= dampen(tiltX);
                        tiltY -= dampen(tiltY);
                    }
                    composeInfo.offsetX = tiltX;
                    composeInfo.offsetY = tiltY;
                    composeInfo.notifyChanged();

                    ComposeView cv = (ComposeView) findViewById(R.id.composeView);
                    if (cv != null) {
                        cv.invalidate();
                    }
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Only request code 98 is handled, and only the first result counts: a grant or a denial is
     * logged as a timing event.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 98: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    tracker.sendTiming("newUser", "account", "acceptGetStoragePermission", 0L);
                } else {
                    tracker.sendTiming("newUser", "account", "denyGetStoragePermission", 0L);
                }
            }
        }
    }
}
