package com.dalrivik;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalrivik.closet.PatchDao;
import com.dalrivik.compose.ComposeActivity;
import com.dalrivik.util.AdManager;
import com.dalrivik.util.ImageFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * イメージをパッチ選択する画面.
 * 
 * 「インポート選択画面」からインテントを受けて起動されます。
 * 
 * パッチ選択後はComposeActivityへ遷移します。
 */
public class PatchActivity extends Activity {

  /** debug. */
  final static String TAG = PatchActivity.class.getSimpleName();

  /** view mode to show startup screen. */
  final static int MODE_STARTUP = 0;
  /** view mode to select patch. */
  final static int MODE_SNAPPER = 1;
  /** view mode to crop the image. */
  final static int MODE_CROPPER = 2;


  /**
   * このActivityを起動します.
   */
  public static void startEditing(final Activity parent, final Uri fileUri) {
    // A null uri is only logged, and no activity is started.
    if (fileUri != null) {
      // An empty search tag marks an image that was opened from a plain uri.
      startEditingFrom(parent, fileUri, "");
    } else {
      Log.e(TAG, "fileUri is null.");
    }
  }

  /**
   * このActivityを起動します.
   * 
   * @param searchTag
   *          イメージの生い立ちを記した情報.
   */
  private static void startEditingFrom(
      final Activity parent,
      final Uri fileUri,
      final String searchTag) {
    // The extra also makes getExtras() non-null in onCreate, which needs that before it reads
    // getData() for this ACTION_EDIT intent.
    final ImageResult imageResult = new ImageResult();
    imageResult.query = searchTag;

    final Intent intent = new Intent(parent, PatchActivity.class)
        .setAction(Intent.ACTION_EDIT)
        .setData(fileUri)
        .putExtra("INTENT_EXTRA_IMAGE_RESULT", imageResult);
    parent.startActivity(intent);
  }

  /**
   * helper method to update current activity.
   * 
   * savedInstance is not enough to save android.graphics.Bitmap.
   * Because this class has an extra parameter "activeUri".
   * 
   * @param savedInstanceState
   *          saved instance state.
   */
  private void restoreState(final Bundle savedInstanceState) {

    // restore activeUri. it take a core role.
    activeUri = (Uri) savedInstanceState.getParcelable("activeUri");

    // restore source url
    webSrcUrl = savedInstanceState.getString("webSrcUrl");

    // restore image result
    imageResult = savedInstanceState.getParcelable("imageResult");

    // restore the camera's output uri, for a capture result that arrives after recreation
    cameraUri = savedInstanceState.getParcelable("cameraUri");
  }

  /**
   * 画像を一時ファイルに保存し、それを引数にして、このActivityを起動します.
   * 
   * @param searchTag
   *          画像の由来を表す文字列を指定します.
   */
  public static void startEditingBitmap(
      final Activity parent,
      final Bitmap bitmap,
      final String searchTag) {
    // Stays null if the cache file cannot be obtained, which makes saved false below.
    File destFile = null;

    // Image cache dir
    try {
      destFile = ImageFileUtils.getCacheFile(parent, "PatchActivityInput");
    } catch (IOException e) {
      Toast.makeText(parent, "Check SD card.", Toast.LENGTH_SHORT).show();
      e.printStackTrace();
    }

    // Cache image
    boolean saved = (bitmap != null && destFile != null)
        && ImageFileUtils.saveAsPng(bitmap, destFile);

    // On failure nothing starts, and the user sees a toast only in the IOException case.
    if (saved) {
      startEditingFrom(parent, Uri.fromFile(destFile), searchTag);
    } else {
      Log.e(TAG, "Error in saving file.");
    }
  }

  /**
   * インポートオプションを指定して起動します.
   * 
   * @param importOption
   *          画像の取得元を指定します.
   */
  public static void startImport(final Activity parent, final String importOption) {
    // There is no data uri here, so onCreate takes the ACTION_GET_CONTENT branch and picks a
    // source from INTENT_EXTRA_IMPORT_SOURCE.
    final Intent intent = new Intent(parent, PatchActivity.class);
    intent.setAction(Intent.ACTION_GET_CONTENT);
    intent.putExtra("INTENT_EXTRA_IMPORT_SOURCE", importOption);
    parent.startActivity(intent);
  }

  /** Sync <-> Async flags. */
  boolean isLayoutReady;
  /**
   * checkAndSave needs both of these to be true. initSnapView resets all three flags to false.
   */
  boolean isImageReady;
  /**
   * This makes the compose help show at most once for each snap view.
   */
  boolean isComposeRequested;

  /** The bitmap to be patched. */
  Bitmap activeBitmap = null;

  /** The uri of input bitmap. */
  Uri activeUri = null;

  // source url of the image. may be null.
  private String webSrcUrl = null;

  // null, if is not web or unknown.
  private ImageResult imageResult = null;

  private int mode = MODE_STARTUP;
  /**
   * Null until saveOutput succeeds. saveAndCompose reuses this file unless the patch was touched
   * after it was saved.
   */
  private File outputFile = null;

  /**
   * Set before the camera starts and read back in onActivityResult, also after a recreation (it is
   * kept in the saved state). The camera writes to this uri, so the result intent is not used for
   * the camera case.
   */
  private Uri cameraUri = null;

  boolean isSaveRequested = false;

  /**
   * @param savedInstanceState
   *          saved state.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // init analytics
    analytics = AnalyticsTracker.create(this);

    // init permission helper
    startupHelper = new StartupHelper(this, analytics);

    // restore state if saved instance exists.
    if (savedInstanceState != null) {
      // Only uris and the image result come back from the bundle. The bitmap itself is decoded
      // again by initSnapView, because activeBitmap is still null at that point.
      restoreState(savedInstanceState);
    } else { // handle intent
      final Intent intent = getIntent();
      Log.d(TAG, "handleIntent. intent:" + intent.toString());

      final Bundle extras = intent.getExtras();
      // The ACTION_GET_CONTENT action comes only from startImport. Every other action is treated
      // as an incoming image.
      if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
        // Processing in case called from ImportActivity.

        try {
          // If extras is null, the NullPointerException is caught below and only logged.
          String importSource = extras
              .getString("INTENT_EXTRA_IMPORT_SOURCE");

          // The view is built before any image is chosen. The image arrives later through
          // onActivityResult.
          setMode(MODE_STARTUP);

          if ("com.dalrivik.IMPORT_SOURCE_CAMERA".equals(importSource)) {
            // open camera
            // TODO: サポートしていないデバイスのときのフォールバック処理
            final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
            // This uri is passed as EXTRA_OUTPUT, so the captured image is written to it.
            cameraUri = ImageFileUtils.getProviderUri(
                getApplicationContext(),
                "patch_image_capture_uri");
            Log.d(TAG, "image capture uri:" + cameraUri.getPath());
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

            // This check avoids an ActivityNotFoundException on devices with no camera app.
            // Without a camera app, nothing is launched and the activity stays open with no image.
            if (captureIntent.resolveActivity(this.getPackageManager()) != null) {
              startActivityForResult(captureIntent, REQ_CODE_CAPTURE);
            } else {
              Log.e(TAG, "Fail to start capture intent.");
            }
          } else if ("com.dalrivik.IMPORT_SOURCE_GALLERY".equals(importSource)) {
            // open gallery
            Intent thisIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(thisIntent, REQ_CODE_PICK);
          } else if ("com.dalrivik.IMPORT_SOURCE_SEARCH"
              .equals(importSource)) {
            // start search activity
            final Intent imageSearchIntent = new Intent(this,
                ImageSearchActivity.class);
            startActivityForResult(imageSearchIntent, REQ_CODE_SEARCH);
          } else {
            Log.e(TAG, "Unknown inportsource: " + importSource);
          }

        } catch (Exception e) {
          Log.e(TAG, "Error", e);
        }
      }
      else if (extras == null) {
        Log.w(TAG, "Extra is null.");
      }
      else {
        // parse uri of path to image source.
        // the image comes either as EXTRA_STREAM or as the intent data.
        final Uri streamUri;
        // When this is false, no image is loaded, and the snap view is built with no bitmap.
        boolean hasStream = true;
        // EXTRA_STREAM takes priority over the intent data.
        if (extras.containsKey(Intent.EXTRA_STREAM)) {
          streamUri = (Uri) extras.get(Intent.EXTRA_STREAM);
        } else {
          // set streamUri from getData().
          if (intent.getData() == null) {
            Log.w(TAG, "Intent has no stream data");
            // nothing to load.
            hasStream = false;
            streamUri = null;
          } else {
            streamUri = intent.getData();
          }
        }

        if (hasStream) {
          try {
            // Both values may be null, for example for a shared image. saveOutput writes DB
            // metadata only when imageResult is set.
            imageResult = extras
                .<ImageResult> getParcelable("INTENT_EXTRA_IMAGE_RESULT");

            webSrcUrl = extras
                .getString("INTENT_EXTRA_SRC_URL");
            Log.d(TAG, "webSrcUrl: " + webSrcUrl);

            if (imageResult != null) {
              Log.d(TAG, "imageResult is :" + imageResult.toString());
            }

            // The image is decoded synchronously on the main thread.
            final boolean loaded = setActiveUri(streamUri);

            if (loaded) {
              setMode(MODE_STARTUP);

            } else {
              Log.e(TAG, "Fail to load bitmap from Intent.");
            }
          } catch (Exception e) {
            Log.e(TAG, "Error to parse intent.", e);
          }
        }
      }
    }

    // Runs on every path, including after restore, so the snap view always exists and any uri
    // queued by restoreState gets loaded. After a successful load, this builds the view a second
    // time.
    setMode(MODE_STARTUP);

    // init AD Manager
    adManager = new AdManager(this);
    adManager.createInterstitialAd();
    // for InterstitialAd timing
    adManager.setAdListener(new PatchAdListener(this));
    if (Math.random() > 0.9) { // load the ad on about one start in ten
      adManager.loadInterstitialAd();
    }


    // The return value is ignored.
    startupHelper.hasStoragePermission();
  }

  private AdManager adManager;
  private StartupHelper startupHelper;

  /**
   * PatchViewに画像をセットします.
   * 
   * Bitmapをセットする。URIは、URIが不明なことがあるので、代入しない。
   * 
   * @param newBm
   *          Bitmap to be stored.
   */
  final Boolean setActiveBitmap(final Bitmap newBm) {
    // Never returns null, only true or false.
    final Boolean success;
    if (newBm == null) {
      Log.e(TAG, "newBm is null.");
      success = false;
    } else {
      // A format other than ARGB_8888 is only logged, and the bitmap is still accepted.
      if (!newBm.getConfig().equals(Bitmap.Config.ARGB_8888)) {
        Log.d(TAG, "Incorrect newBm format: " + newBm.getConfig().name());
      }

      // if caller want to set other uri, modify this method.
      activeBitmap = newBm;
      // activeUri is left unchanged, so a bitmap set directly can differ from activeUri. The
      // cropper always works from activeUri.
      success = true;
    }

    return success;
  }

  /**
   * add new bitmap from indicated uri.
   * 
   * @param uri
   *          Uri to set. might be null.
   */
  final Boolean setActiveUri(final Uri uri) {
    final Boolean success;
    if (uri == null) {
      Log.e(TAG, "Uri is null.");
      success = false;
    } else {
      // The same preference drives the HD/SD toggle, which counts a value above 500 as HD.
      final int quality = PreferenceActivity.getPatchQuality(PatchActivity.this);
      final Bitmap useBm = ImageFileUtils.decodeBitmap(this, uri, quality);
      if (useBm == null) {
        Toast.makeText(this, "Fail to open image: " + uri.toString(),
            Toast.LENGTH_LONG).show();
        success = false;
      } else {
        // Assigned only after decoding succeeds, so a uri that fails never replaces the previous
        // one.
        this.activeUri = uri;
        Log.d(TAG, "activeUri: " + activeUri.toString());
        success = setActiveBitmap(useBm);
      }
    }

    return success;
  }

  /**
   * 画像選択画面を最初から表示します.
   */
  void initSnapView() {
    // Replaces the whole layout, so every listener below is bound again on each call.
    setContentView(R.layout.snap);

    // 画像をリサイズする仕掛け. まず、画像をセットし、その後クリックイベントなどで変化させる。
    PatchView patchView = (PatchView) findViewById(R.id.snapView1);

    if (patchView != null) {
      // The flags are reset so the compose help can be shown again for the new view.
      isLayoutReady = false;
      isImageReady = false;
      isComposeRequested = false;
      patchView.setChangeListener(new PatchReadyListener(this));

      patchView.setOnTouchListener(new TouchReleaseListener(this));

      // (1) clear button
      Button clearButton = (Button) findViewById(R.id.clearButton);
      if (clearButton != null) {
        clearButton.setOnClickListener(
            new ClearButtonListener(this));
      }

      // (2) minus(crop) button
      Button cropButton = (Button) findViewById(R.id.cropButton);
      if (cropButton != null) {
        cropButton
            .setOnClickListener(new CropButtonListener(this));
      }

      // (3) drag button
      Button dragButton = ((Button) findViewById(R.id.dragButton));
      // The drag, auto cut and free cut buttons must exist in R.layout.snap, because they are used
      // without a null check.
      dragButton
          .setOnClickListener(new DragButtonListener(this));

      // (4) autocut button
      Button autoCutButton = ((Button) findViewById(R.id.autoCutButton));
      autoCutButton.setOnClickListener(new AutoCutButtonListener(this));

      // (5) free cut button
      Button freeCutButton = ((Button) findViewById(R.id.freeCutButton));
      freeCutButton
          .setOnClickListener(new FreeCutButtonListener(this));

      // forward button
      Button nextButton = (Button) findViewById(R.id.forwardButton);
      if (nextButton != null) {
        nextButton.setOnClickListener(new ForwardButtonListener(this));
      }

      // configuration button
      final boolean isConfigEnabled = SessionUtil.isDebuggable(PatchActivity.this);
      Button configButton = (Button) findViewById(R.id.configButton);
      if (configButton != null) {
        // Uses the same condition as onCreateOptionsMenu, so the button and the menu appear
        // together.
        if (isConfigEnabled) {
          configButton.setOnClickListener(new OptionsMenuListener(
              this));
        } else {
          configButton.setVisibility(View.GONE);
        }
      }

      // help button
      try {
        Button helpButton = (Button) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new HelpButtonListener(this));
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Runs before the bitmap is set, so the button state reflects the mask of the newly inflated
      // view.
      updateButtons();

      // zoom buttons.
      final PatchView snapView1 = (PatchView) findViewById(R.id.snapView1);
      if (snapView1 != null) {
        // Zoom IN
        Button zoomInButton = (Button) findViewById(R.id.zoomInButton);
        zoomInButton.setOnClickListener(new ZoomInListener(this, snapView1));

        // Zoom OUT
        Button zoomOutButton = (Button) findViewById(R.id.zoomOutButton);
        zoomOutButton
            .setOnClickListener(
                new ZoomOutListener(this, snapView1));
      }

      // Show HD button
      final PatchView snapView2 = (PatchView) findViewById(R.id.snapView1);
      if (snapView2 != null) {
        final ToggleButton qualityButton = (ToggleButton) findViewById(R.id.qualityButton);
        qualityButton.setTextOn("HD");
        qualityButton.setTextOff("SD");
        // A quality above 500 shows the toggle as HD. For example, 600 shows HD and 500 shows SD.
        qualityButton.setChecked(PreferenceActivity.getPatchQuality(this) > 500);
        qualityButton.setOnClickListener(new QualityToggleListener(this, qualityButton));
      }

      // re-load patchbitmap once if it's queued.
      if (activeUri != null && activeBitmap == null) {
        // Needed after a restore or recreation, when only activeUri survived.
        setActiveUri(activeUri);
      }

      // set bitmap to patchview if necessary.
      if (activeBitmap != null) {
        // extra check
        final String msg = String.format("Initialize bitmap. %d, %d", activeBitmap.getWidth(),
            activeBitmap.getHeight());
        Log.d(TAG, msg);

        // Help index 0 is the patch help. checkAndSave shows index 1.
        patchView.setSrcBitmap(activeBitmap);

        // Show help dialog (patch help)
        new HelpDialog(this).show(false, 0);
      }
    }
  }

  /**
   * 該当モードへ切り替えます.
   * 
   * @param newMode
   *          モード番号を指定します.
   */
  final void setMode(final int newMode) {
    // The mode is recorded even when the cropper cannot open and the layout stays as it was.
    mode = newMode;

    switch (mode) {
      case MODE_STARTUP:
      // Both modes show the same snap view.
      case MODE_SNAPPER: {
        initSnapView();
        break;
      }

      case MODE_CROPPER: {
        // The crop view loads from the uri, so a bitmap set without a uri is not enough to open
        // it.
        if (activeUri == null) {
          showToast("No active Uri. Fail to open CropView.");
          break;
        }
        // else.
        setContentView(R.layout.zoom);

        final CropView zoomView = (CropView) findViewById(R.id.zoomView1);
        if (zoomView == null) {
          Log.e(TAG, "Zoom view does not exist. see resource file.");
          break;
        }

        Button rotateButton = (Button) findViewById(R.id.rotateImageButton);
        // The apply listener is bound only when the rotate button exists.
        if (rotateButton != null) {
          rotateButton
              .setOnClickListener(new RotateCropListener(this));

          Button applyButton = (Button) findViewById(R.id.toSnapViewButton);
          if (applyButton != null) {
            applyButton
                .setOnClickListener(new ApplyCropListener(this));
          } else {
            Log.e(TAG, "okButton does not exist. see resource file.");
          }
        } else {
          Log.e(TAG,
              "rotateImageButton does not exist. see resource file.");
        }

        // The crop view decodes the image from the uri on its own and does not use activeBitmap.
        zoomView.setImageUri(activeUri);
        zoomView.invalidate();
        break;
      }

      default: {
        break;
      }
    }
  }

  /**
   * ユーザーに通知します.
   */
  final void showToast(final String text) {
    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
  }

  /**
   * 現在のタッチモードを元にクイックヘルプを更新します.
   */
  void updateQuickHelp() {
    final PatchView patchView = (PatchView) findViewById(R.id.snapView1);
    // Uses the same touch mode codes as updateButtons. Any other value clears the help text.
    final int touchMode = patchView.touchMode;
    final boolean noMask = !patchView.hasMask();

    final TextView quickHelpView = (TextView) findViewById(R.id.quickHelpText);

    final Resources res = getResources();
    String helpText = "";

    switch (touchMode) {
      case PatchView.TOUCH_IMAGE: // auto cut
        // In auto cut mode, the text depends on whether a mask exists: a tap hint when there is
        // none, otherwise hints for editing the selection.
        helpText += (noMask
            ? res.getString(R.string.tab_to_select)
            : res.getString(R.string.double_tab_to_unselect)
                + "  "
                + res.getString(R.string.help_add_selected)
                + "  "
                + res.getString(R.string.help_delete_selected));
        break;
      case PatchView.TOUCH_POSITION: { // drag
        helpText += res.getString(R.string.touch_to_zoom);
        break;
      }

      case PatchView.TOUCH_STROKE_REMOVE: { // free cut
        helpText += res.getString(R.string.draw_clockwise_to_select)
            + "  "
            + res.getString(R.string.draw_counter_clockwise_to_deselect);
        break;
      }

      default: {
        helpText += "";
        break;
      }
    }

    // show text
    quickHelpView.setText(helpText);

    // show only if quick help is enabled.
    if (SessionUtil.isNewUser(PatchActivity.this)) {
      quickHelpView.setVisibility(View.VISIBLE);
    } else {
      quickHelpView.setVisibility(View.GONE);
    }
  }

  /**
   * ボタンの表示状態を、現在の状態にあわせて変化させます.
   */
  void updateButtons() {
    final PatchView patchView = (PatchView) findViewById(R.id.snapView1);

    if (patchView != null) {
      // update button list
      Button cropButton = (Button) findViewById(R.id.cropButton);
      // The crop and clear buttons are never visible at the same time. The mask decides which one
      // is shown.
      if (patchView.hasMask()) {
        cropButton.setVisibility(View.GONE);
      } else {
        cropButton.setVisibility(View.VISIBLE);
      }

      Button okButton = (Button) findViewById(R.id.clearButton);
      if (patchView.hasMask()) {
        okButton.setVisibility(View.VISIBLE);
      } else {
        okButton.setVisibility(View.GONE);
      }

      // update touch mode button (1: auto cut, 2: drag, 3: free cut)
      final int touchMode = patchView.touchMode;

      ((Button) findViewById(R.id.autoCutButton))
          .setSelected(touchMode == PatchView.TOUCH_IMAGE);

      ((Button) findViewById(R.id.dragButton))
          .setSelected(touchMode == PatchView.TOUCH_POSITION);

      ((Button) findViewById(R.id.freeCutButton))
          .setSelected(touchMode == PatchView.TOUCH_STROKE_REMOVE);

      // update help text
      updateQuickHelp();
    }
  }

  /**
   * 出力画像を取得します.
   * 
   * @return 出力結果になりうるBitmap.
   */
  Bitmap getOutputBitmap() {
    final PatchView patchView = (PatchView) findViewById(R.id.snapView1);

    final Bitmap outputBm;
    if (patchView == null) {
      Log.e(TAG, "Can't find patch view.");
      outputBm = null;
    } else {
      // return bitmap omitted by user patch.
      outputBm = patchView.getCroppedBitmap();
    }

    return outputBm;
  }

  /**
   * touch flagをリセットします.
   */
  void resetViewFlag() {
    final PatchView patchView = (PatchView) findViewById(R.id.snapView1);

    if (patchView == null) {
      Log.e(TAG, "Can't find patch view.");
    } else {
      patchView.touching = false;
    }
  }

  /**
   * touch flagを取得します.
   * 
   * @return if touching, return true.
   */
  boolean isViewFlagSet() {
    final PatchView patchView = (PatchView) findViewById(R.id.snapView1);
    return patchView.touching;
  }

  AnalyticsTracker analytics;

  /**
   * @see android.app.Activity#finish().
   */
  @Override
  public void finish() {
    super.finish();
  }

  /**
   * ファイル選択、作成後、Composeへ遷移します.
   */
  void saveAndCompose() {
    File savedFile;
    showToast("Saving image.");

    // When there is already an output and no touch since it was saved, the existing file is reused
    // and no new save is made.
    if (outputFile == null // そもそも作成しなければならない場合
        || isViewFlagSet() // パッチを作成した後の場合
    ) {
      try {
        // saveOutput sets outputFile itself when it succeeds. The return value here only decides
        // whether the toast is shown.
        savedFile = saveOutput();

        if (savedFile == null) {
          showToast("Can't save image.");
        }
      } catch (IOException e) {
        Toast.makeText(this, "Check SD card.", Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }

    }
    // If a re-save fails, outputFile still points to the previous save, and that file is what gets
    // passed on.
    if (outputFile == null) {
      // 保存失敗のとき
      ComposeActivity.startInsert(
          this,
          null);
    } else {
      // count the saved image.
      SessionUtil.incrementPatchCut(this);

      ComposeActivity.startInsert(
          this,
          Uri.fromFile(outputFile));
    }

    // TODO: ユーザー操作と非同期で行う。
    adManager.showInterstitialAd();

    // finish this Activity
    finish();
  }

  /**
   * 非同期処理完了検知の後、フラグ状態をチェックしヘルプダイアログを表示します.
   */
  final void checkAndSave() {
    // This can be reached from either asynchronous callback. Only the call that finds both flags
    // set shows the dialog.
    if (isLayoutReady && isImageReady && !isComposeRequested) {
      // Set before the dialog is shown, so a call that re-enters here does nothing.
      isComposeRequested = true;

      // compose help
      new HelpDialog(PatchActivity.this).show(false, 1);
    }
  }

  /**
   * 出力画像を保存し、保存先のファイルを返します.
   */
  private File saveOutput() throws IOException {
    Bitmap outputBm = getOutputBitmap();

    if (outputBm == null) {
      Log.e(TAG, "Can't save image. Output bitmap is null.");
      return null;
    }

    // The cache name is fixed at PatchActivityOutput.
    final File savedFile = ImageFileUtils
        .getCacheFile(this, "PatchActivityOutput");

    final boolean isSaved = ImageFileUtils
        .saveAsPng(outputBm, savedFile);
    // The touch flag is cleared and outputFile is updated only when the PNG was actually written.
    if (isSaved) {
      // reset active state. 画像は保存されました。
      resetViewFlag();

      // after all, change saved state.
      outputFile = savedFile;

      // started building user history
      final PatchDao patchDao = new PatchDao(getBaseContext());
      // The file uri is the key for every DB row written below.
      final Uri saveUri = Uri.fromFile(savedFile);
      patchDao.open();
      try {
        // save image info
        patchDao.insertUri(saveUri);

        // record local file usage.
        patchDao.recordUsage(saveUri);

        // The search tag is stored both as the tag and as the query.
        if (imageResult != null) {
          // update keyword
          patchDao.updateTag(saveUri,
              imageResult.query);
          patchDao.updateQuery(saveUri,
              imageResult.query);
          patchDao.updateOriginalUrl(saveUri,
              imageResult.srcUrl);

          patchDao
              .updateImageResult(saveUri, imageResult);
        }
      } catch (Exception e) {
        // DB errors are only logged. The file still counts as saved, and the uri is still
        // returned.
        Log.e(TAG, "Fail to update DB table : " + e.toString());
      } finally {
        patchDao.close();
      }
    } else {
      Log.e(TAG, "Error in saving file.");
      showToast("Error in saving file.");
    }

    // return null if save is failed.
    return isSaved ? savedFile : null;
  }

  // request code.
  final private static int REQ_CODE_CAPTURE = 0;
  final private static int REQ_CODE_PICK = 1;
  final private static int REQ_CODE_SEARCH = 2;

  @Override
  protected void onActivityResult(
      final int requestCode,
      final int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(TAG, "onActivityResult. requestCode: " + requestCode);

    if (resultCode == RESULT_OK) {
      final Uri maybeUri;
      switch (requestCode) {
        case REQ_CODE_CAPTURE: {
          // The camera wrote to the uri given as EXTRA_OUTPUT, so the stored uri is used here
          // instead of the result intent.
          maybeUri = cameraUri;
          break;
        }

        case REQ_CODE_SEARCH:
        case REQ_CODE_PICK: {
          maybeUri = data.getData();
          break;
        }
        // An unknown request code leaves the uri null, so setActiveUri fails and the user sees a
        // toast.
        default: {
          maybeUri = null;
        }
      }

      final boolean isSetSuccess = setActiveUri(maybeUri);
      if (isSetSuccess) {
        // store caller info if not gallary or camera
        if (data != null) {
          // When a result intent exists, both fields are overwritten, even with null.
          webSrcUrl = data
              .getStringExtra("INTENT_EXTRA_SRC_URL");
          imageResult = data
              .getParcelableExtra("INTENT_EXTRA_IMAGE_RESULT");
        }

        // load bitmap only if setactiveuri success
        setMode(MODE_STARTUP);
      } else {
        Log.e(TAG, "Fail in setActiveBitmapFromUri");
        showToast("Fail to load image.");
      }
    } else {
      // Any result other than RESULT_OK, such as a cancel, closes the activity.
      finish();
    }

    // For safety of mode, do not use "else".
    if (activeBitmap == null) {
      Log.w(TAG, "Fail to init activeBitmap.");
      finish();
    }
  }

  /**
   * back key.
   * 
   * @see android.app.Activity#onBackPressed().
   */
  @Override
  public void onBackPressed() {
    // Back closes the activity without saving.
    finish();
  }

  /**
   * @see android.app.Activity#onResume().
   */
  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * @see android.app.Activity#onDestroy().
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * @see android.app.Activity#onStart().
   */
  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * @see android.app.Activity#onStop().
   */
  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * save important data.
   * 
   * @see android.app.Activity#onSaveInstanceState(android.os.Bundle).
   */
  @Override
  public void onSaveInstanceState(final Bundle outState) {
    // save URI, activeUri saves important activeUri.
    outState.putParcelable("activeUri", activeUri);

    // save source url
    outState.putString("webSrcUrl", webSrcUrl);

    // save image result
    outState.putParcelable("imageResult", imageResult);

    // save the camera's output uri
    outState.putParcelable("cameraUri", cameraUri);

    // The bitmap is not put in the bundle. It is decoded again from activeUri after recreation.
    super.onSaveInstanceState(outState);
  }

  /**
   * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle).
   */
  @Override
  public void onRestoreInstanceState(final Bundle inState) {
    super.onRestoreInstanceState(inState);
    // Repeats the restore that onCreate already did from the same bundle, so the values end up the
    // same.
    restoreState(inState);
  }

  /**
   * Set up activity contents.
   * 
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu).
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final boolean isResultOk;
    if (SessionUtil.isDebuggable(PatchActivity.this)) {
      getMenuInflater().inflate(R.menu.patch_menu, menu);
      // The items are bound by index, so their order must match R.menu.patch_menu.
      menu.getItem(0).setOnMenuItemClickListener(
          new ShowSeedMenuListener(this));
      menu.getItem(1).setOnMenuItemClickListener(
          new BlurTestMenuListener(this));
      menu.getItem(2).setOnMenuItemClickListener(
          new ShowMaskMenuListener(this));
      menu.getItem(3).setOnMenuItemClickListener(
          new VectorTestMenuListener(this));
      isResultOk = true;
    } else {
      // Returning false means no menu is shown.
      isResultOk = false;
    }

    return isResultOk;
  }
}
