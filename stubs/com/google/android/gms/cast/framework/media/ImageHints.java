// Stand-in for Google Cast's ImageHints.
package com.google.android.gms.cast.framework.media;

public final class ImageHints {
}
