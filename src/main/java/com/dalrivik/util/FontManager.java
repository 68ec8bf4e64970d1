/*
 * Keeps one process-wide list of selectable fonts and loads their Typefaces on demand. The list is
 * built once, when the singleton is created, from the built-in table plus any other files in the
 * private fonts directory. Files added later only appear after clearInstance, when the next
 * getInstance rebuilds the list. getFontNames and getTypeface share the same indices. Entry 0 is
 * always the default font, for which getTypeface returns null.
 */
package com.dalrivik.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FontManager {

    final static String LOG_TAG = FontManager.class.getSimpleName();

    private static FontManager instance = null;

    /*
     * Extensions: ttf, otf
    */
    private static String[][] FONT_TABLE = {
            {"Default Font", ""},
            {"HandWrite", "darae_hand_write.ttf"},
            {"Shin", "bm_shinsd.ttf"},
            {"NanumPen", "NanumPen.ttf"},
            {"Stencil", "stencil.otf"},
            {"Dot",  "Bazaroni.ttf"},
            {"Adine", "adinebur.ttf"},
            {"Knight", "knight_quest.ttf"},
            {"LotteDream", "lotte_dream_bold.ttf"},
            {"BarunDodum", "barun_dodum.ttf"},
            {"HumanSoha", "human_soha.ttf"},
            {"Oliver", "oliversb.ttf"},
            {"Diginity", "diginity.TTF"}
    };

    /**
     * Keyed by list index. LruCache without a sizeOf override counts each entry as one, so the
     * limit set in loadFontList is a number of Typefaces, not bytes.
     */
    private android.support.v4.util.LruCache<Integer, Typeface> typefaceCache = null;

    private List<FontEntry> fonts = null;
    private Context context;

    private FontManager(Context context) {
        this.context = context;
        loadFontList();
    }

    /**
     * Once an instance exists, the context passed here is ignored and the first caller's context
     * stays in use.
     */
    public static FontManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new FontManager(context);
            return instance;
        }
    }

    public static void clearInstance() {
        instance = null;
    }

    public static void installFontPackage(Activity activity, String url) {
        FontInstallTask task = new FontInstallTask(activity, url);
        task.execute(new Void[0]);
    }

    /**
     * getDir creates the directory when needed. FontInstallTask extracts into this same directory,
     * so installed files are found here.
     */
    public static File getFontDir(Context context) {
        return context.getDir("fonts", Context.MODE_PRIVATE);
    }

    private boolean isValidIndex(int index) {
        if (index < 0 || index >= fonts.size()) {
            Log.w(LOG_TAG, "Font index out of range:" + index);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Table fonts come first, in table order, and only those whose file is installed, except entry
     * 0, which is always kept. Every other installed file follows in HashSet order, which is not
     * fixed, with a display name built from its file name.
     */
    private void loadFontList() {
        if (typefaceCache == null) {
            typefaceCache = new android.support.v4.util.LruCache<>(40 * 1000 * 1000);
        }

        File fontDir = getFontDir(context);
        String fontList[] = fontDir.list();
        Set<String> installedFonts = new HashSet<>();
        installedFonts.addAll(Arrays.asList(fontList));

        Set<String> loadedFonts = new HashSet<>();
        fonts = new ArrayList<>();

        for (int i = 0; i < FONT_TABLE.length; i++) {
            String name = FONT_TABLE[i][0];
            String fileName = FONT_TABLE[i][1];
            // Entry 0 has an empty file name, so it is added without needing any file on disk.
            if (i == 0 || installedFonts.contains(fileName)) {
                fonts.add(new FontEntry(this, name, fileName));
                loadedFonts.add(fileName);
            }
        }
        for (String fileName: installedFonts) {
            if (loadedFonts.contains(fileName))
                continue;

            // For example, "my_font.ttf" is listed as "my font". Only the three extension
            // spellings below are stripped.
            String name = fileName.replace("_", " ");
            name  = name.replace(".ttf", "");
            name  = name.replace(".TTF", "");
            name  = name.replace(".otf", "");
            fonts.add(new FontEntry(this, name, fileName));
            loadedFonts.add(fileName);
        }

    }

    /**
     * A null result means the default font, both for entry 0 and for an out-of-range index. Any
     * other entry is read from disk once and then served from the cache.
     */
    public final Typeface getTypeface(int index) {
        if (!isValidIndex(index))
            // Return default font;
            return null;

        // Default font.
        if (index == 0)
            return null;

        Typeface typeface = null;
        try {
            typeface = typefaceCache.get(index);
            if (typeface == null) {
                typeface = Typeface.createFromFile(getFontDir(context) + "/" + fonts.get(index).fileName);
                if (typeface != null) {
                    typefaceCache.put(index, typeface);
                }
            }
        } catch(Exception e) {
            Log.e(LOG_TAG, "Error to get Typeface: " + index);
            e.printStackTrace();
            typeface = null;
            // Return default font;
        }

        return typeface;
    }


    public final String[] getFontNames() {
        String[] result = new String[fonts.size()];
        for (int i = 0; i < fonts.size(); i++) {
            if (isValidIndex(i)) {
                result[i] = fonts.get(i).name;
            } else {
                result[i] = null;
            }
        }
        return result;
    }
}
