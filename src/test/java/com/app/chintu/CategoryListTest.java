package com.app.chintu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.app.chintu.entities.ACItem;

import org.junit.Test;

import portal.PortalServer;

public class CategoryListTest extends AppTest {

	/**
	 * ListView.getCount includes footer views, so they are subtracted to count posts only.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Taps the footer and waits for what it brings. */
	private void more(CategoryListFragment f) {
		// The total, footer included, is compared so the wait also ends when a tap only removes
		// the footer.
		int before = f.listView.getCount();
		f.footer.performClick();
		waitFor("the next page", () -> f.listView.getCount() != before);
	}

	@Test
	public void newsPagesTenAtATimeToTheCopyrightFooterWithNoPostSkipped() {
		start();
		CategoryListFragment news = (CategoryListFragment) selectTab(1);
		waitFor("page 1", () -> rows(news.listView) > 0);
		// Pages come in tens: 10, then 20, then 3 more for 23. The fourth tap brings nothing, and
		// getCount of exactly 23 shows the loading footer is gone.
		assertEquals(10, rows(news.listView));
		more(news);
		assertEquals(20, rows(news.listView));
		more(news);
		assertEquals(23, rows(news.listView));
		more(news);
		assertEquals(View.VISIBLE, news.getView().findViewById(R.id.footerCopyRightList).getVisibility());
		assertEquals(23, news.listView.getCount());
		assertEquals(23, news.categoryList.stream().mapToInt(ACItem::getId).distinct().count());
	}

	@Test
	public void retryShowsWhileThePortalIsDownAndFillsTheListOnceItIsBack() {
		start();
		portal.stop();
		// Tab 6 is filmi, a list tab whose single load gives 8 rows.
		CategoryListFragment filmi = (CategoryListFragment) selectTab(6);
		View retry = filmi.getView().findViewById(R.id.buttonRetry);
		waitFor("Retry", () -> retry.getVisibility() == View.VISIBLE);
		portal = PortalServer.start();
		retry.performClick();
		waitFor("the list", () -> rows(filmi.listView) > 0);
		assertEquals(8, rows(filmi.listView));
		assertEquals(View.GONE, retry.getVisibility());
	}
}
