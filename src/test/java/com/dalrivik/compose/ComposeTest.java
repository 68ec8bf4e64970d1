package com.dalrivik.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.terlici.dragndroplist.DragNDropListView;
import java.time.Duration;

import com.dalrivik.R;
import com.dalrivik.util.ImageFileUtils;
import com.devsmart.android.ui.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ComposeTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts a 60x40 patch of the colour into the patch closet folder. */
	static File patch(String name, int color) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AThumbCut_patch");
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(dir, name);
		assertTrue(ImageFileUtils.saveAsPng(b, f));
		return f;
	}

	static ComposeActivity open(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComposeActivity a = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		idle();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		if (help != null && help.isShowing()) {
			help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		return a;
	}

	static void tapCloset(ComposeActivity a, int tab, int position) {
		a.findViewById(tab).performClick();
		idle();
		HorizontalListView list = (HorizontalListView) a.findViewById(R.id.closetList);
		list.performItemClick(null, position, position);
		idle();
	}

	static ComposeView view(ComposeActivity a) {
		ComposeView v = (ComposeView) a.findViewById(R.id.composeView);
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		return v;
	}

	/** Touches the view with one finger from composition point (x0, y0) to (x1, y1). */
	static void drag(ComposeView v, float x0, float y0, float x1, float y1) {
		int n = 6;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < n; i++) {
			float[] pt = { x0 + (x1 - x0) * i / (n - 1), y0 + (y1 - y0) * i / (n - 1) };
			v.viewMatrix.mapPoints(pt);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pt[0], pt[1], 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** K3-K6, K8, K13: two patches, a background and a bubble; move, select, reorder layers. */
	@Test
	public void composesPatchesABackgroundAndABubble() {
		patch("a.png", Color.RED);
		patch("b.png", Color.GREEN);
		ComposeActivity a = open(new Intent());
		PatchComposeInfo info = a.composeInfo;
		tapCloset(a, R.id.patchClosetButton, 0);
		PatchDrawInfo first = info.activePatch;
		ComposeView v = view(a);
		drag(v, 400, 400, 200, 300);
		assertEquals(200, first.offset.x, 5);
		assertEquals(300, first.offset.y, 5);
		tapCloset(a, R.id.patchClosetButton, 1);
		PatchDrawInfo second = info.activePatch;
		drag(v, 400, 400, 600, 500);
		assertEquals(600, second.offset.x, 5);
		tapCloset(a, R.id.backgroundClosetButton, 0);
		assertTrue(info.patches.get(0).useAltPref);

		tapCloset(a, R.id.bubbleClosetButton, 0);
		PatchDrawInfo bubble = info.activePatch;
		assertTrue(bubble.textMode);
		EditText text = (EditText) a.findViewById(R.id.bubbleText);
		assertEquals(View.VISIBLE, text.getVisibility());
		text.setText("Hello");
		idle();
		assertEquals("Hello", bubble.getText());
		assertEquals(4, info.patches.size());

		// Tapping the first patch selects it; its layer row then goes on top.
		drag(v, 200, 300, 200, 300);
		assertEquals(first, info.activePatch);
		DragNDropListView layers = (DragNDropListView) a.findViewById(R.id.layerListView);
		assertEquals(4, layers.getAdapter().getCount());
		// Rows are top layer first: the bubble is row 0, the first patch row 2.
		View row2 = layers.getChildAt(2);
		layers.performItemLongClick(row2, 2, 2);
		float y = layers.getChildAt(0).getTop() + 1;
		layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
		layers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		assertEquals(first, info.patches.get(3));
	}
}
