/*
 * Downloads a font package zip to a fixed temporary file in the external cache and unpacks it into
 * the app's private fonts directory. It then shows a dialog listing what was installed.
 * doInBackground runs off the UI thread and hands installedFonts to the extractor to fill.
 * onPostExecute reads that list on the UI thread to choose between the success dialog and the
 * failure dialog.
 */
package com.dalrivik.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.util.Log;

import com.dalrivik.R;
import com.dalrivik.task.DialogTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FontInstallTask extends DialogTask {

    private String fontPackageUrl = null;

    List<String> installedFonts = null;
    public FontInstallTask(Activity activity, String url) {
        super(activity);
        this.fontPackageUrl = url;
        this.installedFonts = new ArrayList<String>();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        File tmp = new File(activity.getExternalCacheDir(), "fontPkgTemp.zip");
        // Removes a zip left by an earlier run so the extractor only sees what this download
        // writes.
        tmp.delete();
        // A setting may point the font store's host at another server, e.g. the replacement in stubs/.
        String url = System.getProperty("dalrivik.fontStoreUrl") == null ? fontPackageUrl
                : fontPackageUrl.replaceFirst("^https?://[^/]+", System.getProperty("dalrivik.fontStoreUrl"));
        // The package path is kept and only a leading scheme and host are swapped for the
        // property's value, because the regex is anchored at the start and stops at the first
        // slash after the host.
        File file = ImageHttpUtils.download(url, tmp);

        if (file == null) {
            Log.e(FontManager.LOG_TAG, "Fail to download font pkg");
        }

        File fontDir = FontManager.getFontDir(activity);
        if (!fontDir.exists()) {
            fontDir.mkdir();
        }

        ZipExtractor ex = new ZipExtractor(tmp.toString(), fontDir.toString());
        // installedFonts is passed in for the extractor to fill, and onPostExecute treats an empty
        // list as a failed install.
        ex.unzip(installedFonts);
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A dialog needs a live activity. isDestroyed is only consulted above API 17, and
        // isFinishing covers older versions.
        if (!(activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) ))
        {

            File f = FontManager.getFontDir(activity);
            String fontList[] = f.list();
            for (String file : fontList) {
                new StringBuilder("existing font files: ").append(file);
            }
            // Any non-empty list shows the success dialog, and otherwise the failure dialog is
            // shown.
            if (installedFonts != null && installedFonts.size() > 0) {
                // With two fonts the message reads "Installed 2 fonts:" followed by each file name
                // on its own line.
                String msg = String.format("Installed %d fonts: \n\r", installedFonts.size());
                for (String fontFileName : installedFonts) {
                    msg += fontFileName + "\n\r ";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.font_installation_completed);
                builder.setMessage(msg);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Font download failed.");
                builder.setMessage("Fail to install fount. Please try again later.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.create().show();
            }
        }
    }
}
