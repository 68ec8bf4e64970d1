/*
 * Image search screen that returns a chosen image via setResult. onCreate locks the drawer closed,
 * hides bottom navigation and the compose button, and checks storage permission;
 * SearchImageFragment then reports picks to onBitmapResult. That method saves the bitmap as a PNG
 * cache file and puts its file URI as data, the query as subject, and the source URL and whole
 * ImageResult as extras before finishing. A missing bitmap, no cache file or a failed save ends
 * with RESULT_CANCELED.
 */
package com.dalrivik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dalrivik.util.ImageFileUtils;

import java.io.File;
import java.io.IOException;

public class ImageSearchActivity extends MainDrawerActivity implements BitmapResultCallback {
    static final String TAG = ImageSearchActivity.class.getSimpleName();

    private StartupHelper startupHelper;
    private AnalyticsTracker analytics;

    @Override
    public final void onBitmapResult(Bitmap resultBitmap, ImageResult result) {
         new StringBuilder().append("callFinish. query: ").append(result.query);

        File file = null;
        // On IOException the toast is shown and file stays null, which takes the cancel path
        // below.
        try {
            file = ImageFileUtils.getCacheFile(this,
                "SearchActivityOutput");
        } catch (IOException e) {
            Toast.makeText(this, "Check SD card.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        if (resultBitmap == null ||
            file == null ||
            !ImageFileUtils.saveAsPng(resultBitmap, file)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        final Intent intent = new Intent();
        intent.setData(Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_SUBJECT, result.query);
        intent.putExtra("INTENT_EXTRA_SRC_URL", result.srcUrl);
        intent.putExtra("INTENT_EXTRA_IMAGE_RESULT", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected final void setDefaultFragment() {
        showSearchFragment();
    }

    @Override
    protected final void showSearchFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        // The fragment is reused when it exists, so its query survives; the result callback is
        // registered only when it is first created.
        if (searchFragment == null) {
            searchFragment = new SearchImageFragment();
            searchFragment.position = 3;
            searchFragment.setResultCallback(this);
        }

        trans.replace(R.id.fragment_holder, searchFragment);
        trans.commit();

        showFragmentHolder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bottomNavigation.setVisibility(View.GONE);
        composeButton.hide();

        analytics = AnalyticsTracker.create(this);
        startupHelper = new StartupHelper(this, analytics);
        startupHelper.hasStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);

        // Expanding the search action view opens the query field as soon as the menu appears.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.expandActionView();
        }

        if (searchView != null) {
            searchView.setFocusable(true);
            searchView.setIconifiedByDefault(true);

            // Restores the fragment's last query; passing false fills the field without submitting
            // it.
            if (searchFragment != null && searchFragment.getQuery() != null) {
                searchView.setQuery(searchFragment.getQuery(), false);
            }
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }

        return ret;
    }
}
