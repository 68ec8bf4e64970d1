package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private static int position(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) return i;
		}
		throw new AssertionError(key);
	}

	private static void clickPreference(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		int i = position(activity, key);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** T2: settings open; a patch quality picked in its list is saved and read back by the code. */
	@Test
	public void settingsChangePatchQuality() {
		PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		assertEquals(500, PreferenceActivity.getPatchQuality(activity));
		clickPreference(activity, "patch_quality_pref");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(800, PreferenceActivity.getPatchQuality(activity));
		assertTrue(activity.findPreference("patch_quality_pref").getSummary().toString().endsWith("(800)"));
		// Safe posts stay locked without the (unpaid) adult verification.
		assertFalse(activity.findPreference("safe_posts_pref").isEnabled());
		assertFalse(activity.flag);
	}

	/** T3: the settings' tutorial entry opens VideoActivity, which loads the video page. */
	@Test
	public void tutorialOpensVideoPage() {
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		clickPreference(settings, "tutorial_pref");
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
		assertTrue(shadowOf(video.webView).getLastLoadedUrl().startsWith("http://www.youtube.com/embed/"));
		video.findViewById(R.id.youtubeButton).performClick();
		assertTrue(video.isFinishing());
	}

	/** T4: the account token screen lists the accounts and shows the first Google account's token. */
	@Test
	public void shareScreenShowsToken() {
		Account account = new Account("tester@mail.example", "com.google");
		AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(manager).addAccount(account);
		manager.setAuthToken(account, "ah", "token-1");
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.message)).getText().toString().startsWith("Accounts: 1"));
		activity.findViewById(R.id.shareButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Token: token-1", ((TextView) activity.findViewById(R.id.result)).getText().toString());
	}

	/** T5: the GCM receiver is registered and answers a push message with RESULT_OK. */
	@Test
	public void gcmReceiverAnswersOk() {
		Context context = RuntimeEnvironment.getApplication();
		int[] code = {0};
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.dalrivik");
		context.sendOrderedBroadcast(push, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				code[0] = getResultCode();
			}
		}, null, 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, code[0]);
	}

	/** T6: the Google+ sign-in base starts on its stand-in; a failed connection without a resolution asks nothing. */
	@Test
	public void plusSigninBaseRunsOnStandIn() {
		PlusSigninActivity activity = Robolectric.buildActivity(PlusSigninActivity.class).setup().get();
		assertNotNull(activity.apiClient);
		activity.setPlusSignInClicked(true);
		activity.a(new ConnectionResult());
		activity.a(1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
