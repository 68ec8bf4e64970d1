package com.dalrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.c;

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
		List<Class> filters = c.b();
		assertEquals(NormalFilter.class, filters.get(0));
		Set<String> names = new HashSet<>();
		for (int id = 0; id < filters.size(); id++) {
			BaseFilter filter = c.a(context, id);
			assertEquals(filters.get(id), filter.getClass());
			names.add(((BaseFilter) filters.get(id).newInstance()).getName());
			Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			source.eraseColor(0xFF806040);
			assertNotNull(filter.getName(), filter.apply(source));
		}
		assertEquals(filters.size(), names.size());
		assertTrue(c.a(context, filters.size()) instanceof NormalFilter);
	}
}
