/*
 * Searches through the toolbar and checks the results screen: pages of fifteen, a footer that
 * loads the next page without repeated posts, and a frame shown when nothing matches.
 */
package com.app.chintu;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.app.chintu.entities.ACItem;

import org.junit.Test;

public class SearchTest extends AppTest {

	/** Submits text through the toolbar's search view; gives the results screen it opens. */
	private SearchListFragment search(String text) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
		waitFor("the results screen", () -> top() instanceof SearchListFragment && top().getView() != null);
		return (SearchListFragment) top();
	}

	/** Result rows: the list less its header and footer. */
	private static int rows(ListView list) {
		// For example, 17 entries with one header and one footer give 15.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps the footer twice, as an impatient user would: one page comes. */
	private void more(SearchListFragment f) {
		int before = f.listView.getCount();
		f.footer.performClick();
		// The second click comes while the first page is still loading; the counts checked
		// afterwards show it adds no extra page.
		f.footer.performClick();
		waitFor("more results", () -> f.listView.getCount() != before);
	}

	@Test
	public void findsFifteenAPageAndTheFooterLoadsMoreWithNoPostRepeated() {
		start();
		SearchListFragment results = search("सपनों का सफ़र");
		waitFor("page 1", () -> rows(results.listView) > 0);
		assertEquals(15, rows(results.listView));
		more(results);
		// The counts go 15, 30, then 34, so the third page holds the last four hits, and 34
		// distinct ids means no post came twice.
		assertEquals(30, rows(results.listView));
		more(results);
		assertEquals(34, rows(results.listView));
		assertEquals(34, results.categoryList.stream().mapToInt(ACItem::getId).distinct().count());
	}

	@Test
	public void aTermWithNoHitsShowsTheNoResultsFrame() {
		start();
		SearchListFragment results = search("qwxyzv");
		View none = results.getView().findViewById(R.id.frameNoResults);
		waitFor("no results", () -> none.getVisibility() == View.VISIBLE);
		// No header or footer is left in the list either.
		assertEquals(0, results.listView.getCount());
	}
}
