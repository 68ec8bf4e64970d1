/*
 * Store screen that builds a fixed product list, shows it through StoreItemAdapter, and drives
 * in-app billing through listener objects that call back into this fragment. onCreate builds the
 * billing helper and passes it a SetupFinishedListener, which on success passes inventoryListener
 * on, leading to applyInventory, which marks items purchased and mirrors the flags into default
 * shared preferences keyed by SKU. Row taps go through ProductClickListener to PurchaseLauncher or
 * ProductPurchaseRequest, whose callbacks end in recordPurchase, handleProductSelected and
 * grantThumbs. onActivityResult forwards results to the helper first, and onDestroy calls the
 * helper's a().
 */
package com.dalrivik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment {

    /**
     * Also used by ProductClickListener when logging billing errors.
     */
    static final String TAG = StoreFragment.class.getSimpleName();

    private TextView thumbText;
    private Button checkButton;
    /**
     * Written and read only by InventoryQueryListener.
     */
    boolean thumbOwned = false;

    /**
     * Rows for the adapter and the click listeners, indexed by list position; null until onCreate
     * assigns it, so onCreateView relies on onCreate having run first.
     */
    List<StoreItem> items = null;

    /**
     * Listeners are built with the fragment and keep a reference to it; they take effect once
     * onCreateView attaches them.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ProductClickListener(this);

    private View.OnClickListener checkClickListener = new CheckButtonClickListener(this);

    // The helper object
    com.b.a.a.a.d billingHelper;

    /**
     * Static, so the counter keeps rising across fragment instances while the class stays loaded.
     */
    static int requestCode = 10002;

    // Listener that's called when the inventory query finishes
    com.b.a.a.a.n inventoryListener = new InventoryListener2(this);

    /**
     * Decodes a string by XOR-ing each character with a fixed mask.
     * The seed argument is not used.
     */
    private static String xorString(String inString, int seed) {
        // Each character is XOR-ed with the same constant and cast back to char, so an input of n
        // characters gives n characters out, and applying it twice returns the input.
        char[] chs = inString.toCharArray();

        for (int i = 0; i < chs.length; i++) {
            chs[i] = (char) (chs[i] ^ 0xd4d);
        }

        return String.valueOf(chs);
    }

    /**
     * Reads the flag from default shared preferences, false when unset; the key equals the SKU
     * that applyInventory and recordPurchase write.
     */
    public static boolean isAdultVerificationEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean isAdultVerificationEnabled = sharedPreferences.getBoolean(
            "athumbcut.adult_verification", false);
        return isAdultVerificationEnabled;
    }

    /**
     * Same pattern as the adult check: false when unset, keyed by the ad-blocker SKU.
     */
    public static boolean isAdBlockerEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean isAdBlockerEnabled = sharedPreferences.getBoolean(
            "athumbcut.ad_blocker", false);
        return isAdBlockerEnabled;
    }

    /**
     * Shows the count from SessionUtil.getStoredThumbs as text and hides the check button with
     * GONE.
     */
    final void updateThumbCount() {
        thumbText.setText(String.valueOf(SessionUtil.getStoredThumbs(activity)));
        checkButton.setVisibility(View.GONE);
    }

    /**
     * Every item with a SKU gets purchased set from inventory.b(sku) and the same value stored
     * under the SKU key; items without a SKU are skipped, and all edits go out in one commit after
     * the loop.
     */
    final void applyInventory(com.b.a.a.a.p inventory) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (StoreItem item : items) {
            if (item.sku != null) {
                boolean value = inventory.b(item.sku);
                item.purchased = value;
                editor.putBoolean(item.sku, value);
		        new StringBuilder("Item: ").append(item.sku).append(
                            " purchased : ").append(value);
            }
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Post-purchase step chosen by SKU: the adult-verification SKU calls
     * PreferenceActivity.disableSafePosts with false, the thumb-pack SKU starts a
     * ProductPurchaseRequest whose inventory check consumes the owned pack and then grants thumbs,
     * and any other SKU does nothing. A null SKU throws at equals.
     */
    final void handleProductSelected(String sku) {
        if (sku.equals("athumbcut.adult_verification")) {
            PreferenceActivity.disableSafePosts(activity, false);
        } else if (sku.equals("athumbcut.thumb_pack_1000")) {
            ProductPurchaseRequest ppr = new ProductPurchaseRequest(this,
                    billingHelper, sku);
            ppr.queryInventory();
        }
    }

    /**
     * Stores value under the SKU key; true also shows an alert thanking the user for that SKU,
     * while false writes silently. The dialog is shown before the edit is committed.
     */
    final void recordPurchase(String sku, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(sku, value);
	    new StringBuilder("Item: ").append(sku).append(" : ").append(value);
        if (value) {
            String message = "Thank you for purchasing " + sku;
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
	        new StringBuilder("Showing alert dialog: ").append(message);
            alertDialogBuilder.create().show();
        }
        editor.commit();
    }

    @Override
    public final void onFirstShow() {
    }

    /**
     * Adds 1000 thumbs through SessionUtil for the thumb-pack SKU only and ignores every other
     * SKU; it is reached after a successful consume and from the debug long press.
     */
    final void grantThumbs(String sku) {
        if (sku.equals("athumbcut.thumb_pack_1000")) {
            SessionUtil.addThumbs(activity, 1000, true);
        }
    }

    @Override
    public final void onHide() {
    }

    /**
     * Logs the message with a Store Error prefix and shows it as a long toast on the activity.
     */
    final void showError(String message) {
        Log.e(TAG, "Store Error: " + message);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    new StringBuilder("onActivityResult(").append(requestCode).append(",").append(resultCode).append(",").append(data);
        // The helper's a(...) sees each result first, and only when it returns false does the
        // superclass handle it.
        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled by the blocks below and published to the field only at the end.
        List<StoreItem> items = new ArrayList<StoreItem>();
        Resources resource = getResources();
        {
            StoreItem item = new StoreItem();
            item.title = resource.getString(R.string.product_age_verification);
            item.description = resource.getString(R.string.product_desc_age_verification);
            item.sku = "athumbcut.adult_verification";
            item.iconRes = R.drawable.permit_19;
            item.paid = true;
        }

        {
            StoreItem item = new StoreItem();
            item.title = resource.getString(R.string.product_block_ad);
            item.description = resource.getString(R.string.product_desc_block_ad);
            item.sku = "athumbcut.ad_blocker";
            item.iconRes = R.drawable.block_ad;
            item.paid = true;
        }
        {
            // Paid and consumable, so once owned a tap runs an inventory check that consumes it
            // rather than a new purchase.
            StoreItem item = new StoreItem();
            item.title = "Thumb 1000";
            item.description = resource.getString(R.string.product_desc_thumb_pack);
            item.sku = "athumbcut.thumb_pack_1000";
            item.iconRes = R.drawable.ic_thumb_up_white_24dp;
            item.paid = true;
            item.consumable = true;
            items.add(item);
        }
        {
            // Free with action type 1, so a tap installs the pack from downloadUrl without any
            // billing call.
            StoreItem item = new StoreItem();
            item.title = resource.getString(R.string.service_font_pack1_name);
            item.description = resource.getString(R.string.service_font_pack1_desc);
            item.sku = "athumbcut.service_font_pack_1";
            item.iconRes = R.drawable.ic_format_size_white_24dp;
            item.paid = false;
            item.downloadUrl = "https://www.fontstore.example/fonts/font_pack_1.zip";
            item.actionType = 1;
            items.add(item);
        }
        {
            // Paid font packs go through billing on tap; their download URL and action type are
            // only read by the free-item branch of ProductClickListener.
            StoreItem item = new StoreItem();
            item.title = resource.getString(R.string.korean_font_pack1_name);
            item.description = resource.getString(R.string.korean_font_pack1_desc);
            item.sku = "athumbcut.korean_font_pack_1";
            item.iconRes = R.drawable.ic_format_size_white_24dp;
            item.paid = true;
            item.downloadUrl = "https://www.fontstore.example/fonts/korean_font_pack_nanum_pen_lotte_dream.zip";
            item.actionType = 1;
            items.add(item);
        }
        {
            StoreItem item = new StoreItem();
            item.title = resource.getString(R.string.korean_font_pack2_name);
            item.description = resource.getString(R.string.korean_font_pack2_desc);
            item.sku = "athumbcut.korean_font_pack_2";
            item.iconRes = R.drawable.ic_format_size_white_24dp;
            item.paid = true;
            item.downloadUrl = "https://www.fontstore.example/fonts/korean_font_pack_2.zip";
            item.actionType = 1;
            items.add(item);
        }
        {
            // Free like the first service pack, so a tap installs it directly.
            StoreItem item = new StoreItem();
            item.title = resource.getString(R.string.korean_font_pack3_name);
            item.description = resource.getString(R.string.korean_font_pack3_desc);
            item.sku = "athumbcut.korean_font_pack_3";
            item.iconRes = R.drawable.ic_format_size_white_24dp;
            item.paid = false;
            item.downloadUrl = "https://www.fontstore.example/fonts/korean_font_pack_3.zip";
            item.actionType = 1;
            items.add(item);
        }
        {
            StoreItem item = new StoreItem();
            item.title = resource.getString(R.string.english_font_pack1_name);
            item.description = resource.getString(R.string.english_font_pack1_desc);
            item.sku = "athumbcut.english_font_pack_1";
            item.iconRes = R.drawable.ic_format_size_white_24dp;
            item.paid = true;
            item.downloadUrl = "https://www.fontstore.example/fonts/english_font_pack_1.zip";
            item.actionType = 1;
            items.add(item);
        }

        // Debuggable builds add a consumable test product that has no icon, so the adapter clears
        // the image on its row.
        if (SessionUtil.isDebuggable(activity)) {
            StoreItem item = new StoreItem();
            item.title = "Test Product";
            item.description = "Test item";
            item.sku = "android.test.purchased";
            item.paid = true;
            item.consumable = true;
            items.add(item);
        }

        // Published once every row is built, before the view is created.
        this.items = items;
        SessionUtil.getPatchCutCount(activity);
        // The key string goes through xorString before being handed, with the activity, to the
        // helper's constructor.
        String base64EncodedPublicKey = xorString("", 3405);
        billingHelper = new com.b.a.a.a.d(activity, base64EncodedPublicKey);
        // SetupFinishedListener shows an error when result.b() is false; otherwise it passes
        // inventoryListener to the helper, leading to applyInventory.
        billingHelper.a(new SetupFinishedListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.store_fragment, container,
                false);
        thumbText = (TextView) view.findViewById(R.id.myThumbText);
        checkButton = (Button) view.findViewById(R.id.checkThumbButton);
        checkButton.setOnClickListener(checkClickListener);
        ListView listView = (ListView) view.findViewById(R.id.storeListView);
        // The adapter wraps the same items list, so positions passed to the click listeners index
        // it directly.
        StoreItemAdapter adapter = new StoreItemAdapter(this, activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Long-press toggling of purchases is wired only in debuggable builds.
        if (SessionUtil.isDebuggable(activity)) {
            listView.setOnItemLongClickListener(new ProductLongClickListener(this));
        }
        return view;
    }

    @Override
    public void onDestroy() {
	    // billingHelper is assigned in onCreate, so the call below assumes onCreate finished.
	    super.onDestroy();

        // very important:
        billingHelper.a();
    }

}
