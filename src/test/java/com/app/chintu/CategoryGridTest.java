/*
 * Tests the movies tab grid against the local portal server. It covers the first load and its
 * column count, appending through the footer, and recovery through Retry after a failed load.
 */
package com.app.chintu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.app.chintu.entities.ACItem;

import org.junit.Test;

import portal.PortalServer;

public class CategoryGridTest extends AppTest {

	/**
	 * The grid has no adapter before the first answer arrives, so 0 is returned and waitFor can
	 * keep polling.
	 */
	private static int cells(CategoryGridFragment f) {
		return f.gridView.getOriginalAdapter() == null ? 0 : f.gridView.getOriginalAdapter().getCount();
	}

	@Test
	public void movieGridFillsThreeColumnsAndTheFooterAppends() {
		start();
		CategoryGridFragment movies = (CategoryGridFragment) selectTab(2);
		waitFor("the movies", () -> cells(movies) > 0);
		// The first page gives 15 movies in 3 columns. A footer tap adds 2 more, for 17, and the
		// distinct-id count shows that none of them repeats.
		assertEquals(15, cells(movies));
		assertEquals(3, movies.gridView.getNumColumns());
		movies.footer.performClick();
		waitFor("more movies", () -> cells(movies) > 15);
		assertEquals(17, cells(movies));
		assertEquals(17, movies.categoryList.stream().mapToInt(ACItem::getId).distinct().count());
	}

	@Test
	public void retryAfterAnErrorReloadsTheGrid() {
		start();
		// Stopping the portal before the tab is first selected makes the grid's very first request
		// fail. A new server is then started to answer the retry.
		portal.stop();
		CategoryGridFragment movies = (CategoryGridFragment) selectTab(2);
		View retry = movies.getView().findViewById(R.id.buttonRetry);
		waitFor("Retry", () -> retry.getVisibility() == View.VISIBLE);
		portal = PortalServer.start();
		retry.performClick();
		waitFor("the movies", () -> cells(movies) > 0);
		assertEquals(15, cells(movies));
		assertEquals(View.GONE, retry.getVisibility());
	}
}
