/*
 * Presents a patch-only screen on top of the main activity. The drawer is locked closed, the
 * bottom bar is removed and the compose button is hidden. Most fragment callbacks are overridden
 * to do nothing. The default screen is always the patch tabs, with the category taken from the
 * extra that launch stores, so "returnBackgroundCloset" opens on a background tab.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;

import com.dalrivik.Stub.ImageUnitStub;
import com.dalrivik.fragment.SearchListener;
import com.dalrivik.gson.UserProxy;

public class ManagerActivity extends MainDrawerActivity implements SearchListener {

    private static final String logTag = ManagerActivity.class.getSimpleName();

    private String userId, targetUserId;

    private String returnAction = null;

    /**
     * Only callbackString is placed in the intent, under the shortcut-intent key, which onCreate
     * reads back as returnAction.
     */
    public static void launch(Activity from, String userId, String uri, String callbackString) {
        Intent intent = new Intent(from, ManagerActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        @SuppressWarnings("SpellCheckingInspection")
        final String callbackName = Intent.EXTRA_SHORTCUT_INTENT;
        intent.putExtra(callbackName, callbackString);
        from.startActivity(intent);
    }

    @Override
    public final void onTabSelected(int fragmentType) {
        super.onTabSelected(fragmentType);
    }

    @Override
    public final void onImageUnitSelected(ImageUnitStub post) {
    }

    @Override
    public final void onUserSelected(UserProxy user) {
    }

    @Override
    public final void onFollowingsRequested(UserProxy user) {
    }

    @Override
    protected final void setDefaultFragment() {
        setupPatchTabs(returnAction, null);
    }

    @Override
    public final void onFollowersRequested(UserProxy user) {
    }

    @Override
    public final void onQueryChanged(String query) {
    }

    @Override
    public final void onPopularRequested() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it assigns drawerLayout, bottomNavigation and
        // composeButton, which are used below.
        super.onCreate(savedInstanceState);
        // Disable swipe to open drawer (locked closed).
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bottomNavigation.setVisibility(View.GONE);
        composeButton.hide();

        userId = SessionUtil.getUserId(this);
        final Bundle bundle = getIntent().getExtras();
        // If the intent has no extras, bundle is null and the exception is caught and logged, so
        // targetUserId and returnAction stay null.
        try {
            targetUserId = bundle.getString(Intent.EXTRA_UID);
            // An empty user id is treated the same as none.
            if (targetUserId != null && targetUserId.isEmpty()) {
                targetUserId = null;
            }

            if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                // return URI, not used
                bundle.getString(Intent.EXTRA_STREAM);
            }

            if (bundle.containsKey(Intent.EXTRA_SHORTCUT_INTENT)) {
                returnAction = bundle.getString(Intent.EXTRA_SHORTCUT_INTENT);
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }
}
