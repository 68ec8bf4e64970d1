package com.dalrivik;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

/**
 * Activity to supply Google+ sign-in service and
 * simply encapsulate the connection callbacks of the api client.
 */
public class PlusSigninActivity extends Activity
    implements
      GoogleApiClient.ConnectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener {

  static final private String TAG = PlusSigninActivity.class.getSimpleName();

  /** The google client used to handle connections. */
  GoogleApiClient apiClient = null;

  /** flag to indicate that a resolution is running already. */
  private boolean isResolving = false;

  /** A storage place for result. */
  private ConnectionResult connectionResult = null;

  /**
   * Store whether the sign-in button has been clicked.
   */
  public final void setPlusSignInClicked(final boolean clicked) {
    // commit() writes synchronously, so the flag is already stored when a failure callback reads
    // it.
    SessionUtil.getPrefs(PlusSigninActivity.this).edit()
        .putBoolean("AccountUtil.PLUS_SIGNIN_CLICKED", clicked).commit();
  }

  /** Track whether the sign-in button has been clicked so that we know to resolve all issues preventing
     sign-in without waiting. */
  public final boolean isPlusSignInClicked() {
    return SessionUtil.getPrefs(PlusSigninActivity.this).getBoolean("AccountUtil.PLUS_SIGNIN_CLICKED", false);
  }

  /**
   * Called when the connection failed.
   */
  @Override
  public final void onConnectionFailed(final ConnectionResult result) {
    Log.d(TAG, "onConnectionFailed. hasResolution: " + result.hasResolution());

    // store for later usage
    if (isResolving) {
      // Activity will handle it later.
    } else {
      // A result is stored only while no resolution is pending. Failures that arrive during a
      // resolution are dropped.
      connectionResult = result;

      // onConnectionFailed is also called on disconnection,
      // so resolve only if the user asked to sign in.
      if (isPlusSignInClicked()) {
        if (connectionResult.hasResolution()) {
          // This problem can be fixed by user's action. Startup resolution.
          try {
            // Set before the resolution starts, so callbacks that arrive meanwhile take the first
            // branch.
            isResolving = true;

            // The answer arrives in onActivityResult under REQUEST_CODE_LOGIN, where isResolving
            // is cleared.
            connectionResult.startResolutionForResult(this, REQUEST_CODE_LOGIN);
          } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later failure can start a new resolution.
            isResolving = false;

            // simply try again
            apiClient.connect();
          }
        }
      }
    }
  }

  @Override
  public void onConnected(Bundle connectionHint) {}

  /** 
   * The result of the resolution is delivered via onActivityResult. */
  final private static int REQUEST_CODE_LOGIN = 102;

  /**
   * Called when the connection is suspended.
   */
  @Override
  public final void onConnectionSuspended(final int cause) {
    apiClient.connect();
  }

  /**
   * @see android.app.Activity#onActivityResult(int, int, android.content.Intent).
   */
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_LOGIN: {
        Log.d(TAG, "onActivityResult. response is : " + resultCode);
        // Cleared for every result code, cancel included, so the next failure is handled again.
        isResolving = false;

        // user has resolved the issue.
        if (resultCode == RESULT_OK) {
          if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            apiClient.connect();
          }
        }

        // if cancel, it's fine. Do not sign-in, do not ask.
        break;
      }

      default:
        break;
    }
  }

  /**
   * @see android.app.Activity#onCreate(android.os.Bundle).
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // pre-check:
    try {
      Class.forName("android.os.AsyncTask");
    } catch (Throwable t) {
      // ignore
    }
  }

  /**
   * Builds the api client once, and connects it on every start; the connection callbacks above
   * then take over.
   * 
   * @see android.app.Activity#onStart().
   */
  @Override
  protected void onStart() {
    super.onStart();

    // Built only once and kept across later onStart calls.
    if (apiClient == null) {
      apiClient = new GoogleApiClient.Builder(this, this, this)
          .addApi(Plus.API)
          .addScope(Plus.SCOPE_PLUS_LOGIN)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .build();
    }
    apiClient.connect();
  }

}
