/*
 * Model of a composition: canvas size, filter level, an optional source image URI, and an ordered
 * patch list drawn first to last with at most one active patch. Only width, height, filterLevel,
 * sourceUri and the patch list go through a Parcel; the decoded source, offsets, selection, flags
 * and drawable cache do not. loadBitmap decodes the source on first use through loadSource, which
 * also initializes every patch with the shared drawable cache. addPatch, removePatch and
 * setFilterLevel set dirty, and ComposeView also sets it on each touch.
 */
package com.dalrivik.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dalrivik.util.ImageFileUtils;

import java.util.LinkedList;

public class PatchComposeInfo implements Parcelable {
  private static final String TAG = PatchComposeInfo.class.getSimpleName();
  public static final Parcelable.Creator<PatchComposeInfo> CREATOR =
      new PatchComposeInfoCreator();
  public int filterLevel = 0;
  public int width;
  public int height;
  public float offsetX = 0;
  public float offsetY = 0;
  private Bitmap cachedSource = null;
  public final LinkedList<PatchDrawInfo> patches;
  public Uri sourceUri;
  public PatchDrawInfo activePatch = null;
  /**
   * True right after a non-background patch is added at its default size. While set, the next
   * addition replaces that patch, and ComposeView draws it with a selection frame instead of
   * controls.
   */
  boolean defaultSized = false;
  boolean dirty = false;
  /**
   * The copy constructor shares this cache instead of copying it; loadSource hands it to each
   * patch's init.
   */
  android.support.v4.util.LruCache<String, Drawable> drawableCache = null;

  PatchComposeInfo() {
    width = 0;
    height = 0;
    patches = new LinkedList<PatchDrawInfo>();
  }

  public PatchComposeInfo(int width, int height) {
    this.width = width;
    this.height = height;
    patches = new LinkedList<PatchDrawInfo>();
  }

  /**
   * Reads in the same order writeToParcel writes: width, height, filterLevel, sourceUri, then
   * patches.
   */
  PatchComposeInfo(Parcel parcel) {
    width = parcel.readInt();
    height = parcel.readInt();
    filterLevel = parcel.readInt();
    sourceUri = parcel.readParcelable(Uri.class.getClassLoader());
    patches = new LinkedList<PatchDrawInfo>();
    parcel.readList(patches, PatchDrawInfo.class.getClassLoader());
  }

  /**
   * Shallow copy: the patch list, decoded source, active patch and cache are the same objects, so
   * patch edits show in both. filterLevel and the offsets keep their defaults, and dirty is set.
   */
  public PatchComposeInfo(PatchComposeInfo other) {
    this.width = other.width;
    this.height = other.height;
    this.patches = other.patches;
    this.sourceUri = other.sourceUri;
    this.cachedSource = other.cachedSource;
    this.activePatch = other.activePatch;
    this.defaultSized = other.defaultSized;
    dirty = true;
    this.drawableCache = other.drawableCache;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(width);
    parcel.writeInt(height);
    parcel.writeInt(filterLevel);

    parcel.writeParcelable(sourceUri, 0);
    parcel.writeList(patches);
  }

  /**
   * Returns null without a source URI. The first call decodes through loadSource, which also
   * reinitializes every patch, and later calls reuse the result until clearCache. If decoding
   * gives null, each call tries again.
   */
  public final Bitmap loadBitmap(Context context) {
    Bitmap bitmap = null;
    if (sourceUri == null) {
      bitmap = null;
    } else if (cachedSource != null) {
      bitmap = cachedSource;
    } else {
      loadSource(context);
      bitmap = cachedSource;
    }
    return bitmap;
  }

  void notifyChanged() {

  }

  /**
   * Background patches cannot be moved; index must be in range, or LinkedList.get throws.
   */
  public final boolean isMovable(int index) {
    return !patches.get(index).isBackground;
  }

  /**
   * Tests the axis-aligned box around the rotated, offset bounds against the canvas inset by 30 on
   * each side. On 800x600 with bounds -50..50 by -25..25 and no rotation, offset (10,300) maps to
   * x -40..60, which reaches past 30 and stays in bounds. Offset (-30,300) maps to x -80..20,
   * which is out of bounds.
   */
  public final boolean isInBounds(PatchDrawInfo patchInfo) {
    Matrix m = new Matrix();
    m.setTranslate(patchInfo.offset.x, patchInfo.offset.y);
    m.preRotate(patchInfo.rotation);

    RectF dest = new RectF();
    m.mapRect(dest, new RectF(patchInfo.bounds));

    return dest.intersect(
        new RectF(30f, 30f,
            width - 30,
            height - 30));
  }

  /**
   * Patches without a uri keep their cached drawable.
   */
  public final void clearCache() {
    cachedSource = null;
    for (PatchDrawInfo pInfo : patches) {
      if (pInfo.uri != null) {
        pInfo.cachedDrawable = null;
      }
    }
  }

  /**
   * Setting the same level leaves dirty unchanged.
   */
  public final void setFilterLevel(int level) {
    if (filterLevel != level) {
      filterLevel = level;
      dirty = true;
    }
  }


  /**
   * Decodes the source each time it is called, even if a decoded bitmap is already cached.
   */
  public final void loadSource(Context context) {
    if (sourceUri != null) {
      cachedSource = ImageFileUtils.decodeBitmap(context, sourceUri, 800);
    }
    for (PatchDrawInfo pInfo : patches) {
      pInfo.init(context, drawableCache);
    }
    notifyChanged();
  }

  /**
   * A background patch replaces any such patch at the head, stays first so it draws beneath the
   * others, and is not selected. Any other patch is appended and selected, replacing an active
   * patch still in default-sized mode.
   */
  public final void addPatch(PatchDrawInfo patchInfo) {
    if (patchInfo == null) {
      Log.e(TAG, " null pInfo.");
      return;
    }
    if (patchInfo.isBackground) {
      if (patches.size() > 0 && patches.get(0).isBackground) {
        patches.remove(0);
      }
      patches.addFirst(patchInfo);
      setActivePatch(null);
    } else {
      // An active patch still at its default size is dropped, so the new patch takes its place.
      if (defaultSized && activePatch != null) {
        patches.remove(activePatch);
      }
      patches.add(patchInfo);
      setActivePatch(patchInfo);
    }

    // Background patches cover the canvas using the larger ratio; other patches fit within half of
    // it. An 800x600 canvas and a 400x400 patch give ratios 2.0 and 1.5, so the base scale is 0.75
    // normally or 2.0 for a background.
    boolean fitToView= patchInfo.isBackground;
    int workWidth = this.width;
    int workHeight = this.height;
    float ratioWidth = ((float) workWidth) / patchInfo.width;
    float ratioHeight = ((float) workHeight) / patchInfo.height;

    if (!fitToView) {
      patchInfo.baseScale = Math.min(ratioWidth, ratioHeight) / 2;
    } else {
      patchInfo.baseScale = Math.max(ratioWidth, ratioHeight);
    }
    patchInfo.setScale(patchInfo.baseScale);
    patchInfo.clampPosition(this.width, this.height);

    // The offset is set after clampPosition, so every new patch starts at the canvas center.
    patchInfo.offset.x = workWidth/2;
    patchInfo.offset.y = workHeight / 2;

    defaultSized = !fitToView;
    dirty = true;
    notifyChanged();
  }

  /**
   * dirty is set even if the patch was not in the list.
   */
  public final void removePatch(PatchDrawInfo patchInfo) {
    patches.remove(patchInfo);
    if (activePatch == patchInfo) {
      activePatch = null;
    }
    dirty = true;
    notifyChanged();
  }

  public final Uri getActivePatchUri() {
    return activePatch != null ? activePatch.uri : null;
  }

  /**
   * null deselects. A patch not in the list is rejected with a log, and reselecting the current
   * patch does nothing; otherwise the previous patch leaves editing mode first.
   */
  public final void setActivePatch(PatchDrawInfo patchInfo) {
    if (patchInfo != null) {
      if (!patches.contains(patchInfo)) {
        Log.e(TAG, "Invalide active patch selection.");
        return;
      }
      if (patchInfo == activePatch) {
        return;
      }
    }
    if (activePatch != null) {
      activePatch.setEditing(false);
    }
    activePatch = patchInfo;
    notifyChanged();
  }

}
