/*
 * Holds a font's display name and its file name in the fonts directory.
 */
package com.dalrivik.util;

final class FontEntry {
    String name;
    String fileName;

    FontEntry(FontManager fontManager, String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }
}
