/*
 * Checks two kinds of pure app logic under Robolectric: that filter ids map to distinct, working
 * filters through AppUtils, and that SessionUtil's thumb balance follows its costs, floor and
 * admin rule. Both tests work on the application context, and the thumb test drives SessionUtil's
 * stored preferences directly.
 */
package com.dalrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import com.dalrivik.util.AppUtils;

import com.calvinix.imageFilter.BaseFilter;
import com.calvinix.imageFilter.NormalFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/** Id 0 is "no filter"; every id gives its own filter, ready to apply (drawables need the context). */
	@Test
	public void filterListStartsWithNormalAndEveryIdAppliesItsOwnFilter() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<Class> filters = AppUtils.filterClasses();
		assertEquals(NormalFilter.class, filters.get(0));
		Set<String> names = new HashSet<>();
		for (int id = 0; id < filters.size(); id++) {
			BaseFilter filter = AppUtils.createFilter(context, id);
			assertEquals(filters.get(id), filter.getClass());
			// Names are taken from fresh instances, so the set size shows that every filter has a
			// different name.
			names.add(((BaseFilter) filters.get(id).newInstance()).getName());
			Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			// An opaque, non-grey colour, so each filter has real channel values to work on.
			source.eraseColor(0xFF806040);
			assertNotNull(filter.getName(), filter.apply(source));
		}
		assertEquals(filters.size(), names.size());
		// filters.size() is the first id past the end, so it has to fall back to NormalFilter.
		assertTrue(AppUtils.createFilter(context, filters.size()) instanceof NormalFilter);
	}

	/** Costs by action and level decide what can be afforded; spending never goes below 0; admins keep theirs. */
	@Test
	public void thumbsAreAffordedAndSpentByActionCostAndLevel() {
		Context context = RuntimeEnvironment.getApplication();
		// The balance starts at 20 for the affordability checks that follow.
		SessionUtil.getPrefs(context).edit().putInt("myThumb", 20).commit();
		assertTrue(SessionUtil.canAfford(context, 1, 6));
		assertFalse(SessionUtil.canAfford(context, 1, 9));
		// With 20 thumbs, action 3 at level 0 is not affordable, so it costs more than 20.
		assertFalse(SessionUtil.canAfford(context, 3, 0));
		assertTrue(SessionUtil.canAfford(context, 4, 2));
		assertFalse(SessionUtil.canAfford(context, 4, 3));
		SessionUtil.spendThumbs(context, 4, 0);
		// Action 4 at level 0 costs 10: 20 drops to 10.
		assertEquals(10, SessionUtil.getStoredThumbs(context));
		SessionUtil.spendThumbs(context, 3, 0);
		// Action 3 costs more than the 10 left, and the balance stops at 0 instead of going
		// negative.
		assertEquals(0, SessionUtil.getStoredThumbs(context));
		assertArrayEquals(new int[] { 100, 100 }, SessionUtil.addThumbs(context, 150, false));
		// With false the stored count ends at 100 although 150 was added; with true a further 50
		// takes it to 150.
		assertArrayEquals(new int[] { 50, 150 }, SessionUtil.addThumbs(context, 50, true));
		SessionUtil.getPrefs(context).edit().putString("accountName", "admin1@mail.example").commit();
		SessionUtil.spendThumbs(context, 1, 7);
		// For the admin account, spending leaves the balance at 150.
		assertEquals(150, SessionUtil.getStoredThumbs(context));
	}
}
