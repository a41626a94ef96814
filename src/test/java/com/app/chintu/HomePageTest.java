/*
 * Checks the home page, the first pager page, as the app fills it. The slider and seven blocks
 * must fill and show their "load more" rows, and the celebrity strip must survive a second start
 * and a refresh. The grid and list adapters must lay out odd and recycled rows, and each block's
 * heading and "load more" must select its tab. BLOCKS drives both the fill check and the tab
 * check.
 */
package com.app.chintu;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.chintu.adapters.ACGridAdapter;
import com.app.chintu.adapters.ACListAdapter;
import com.app.chintu.entities.ACItem;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HomePageTest extends AppTest {

	/** Each block: its holder, heading, "load more" row and tab. */
	private static final int[][] BLOCKS = {
			{R.id.khabre_holder_linearlayout, R.id.khabre_heading_linearlayout, R.id.loadMoreKhabre, 1},
			{R.id.bollywood_horizontal_recyclerview, R.id.bollywood_heading_linearlayout, R.id.loadMoreBollywood, 2},
			{R.id.celebrities_horizontal_recyclerview, R.id.celebrity_heading_linearlayout, R.id.loadMoreCelebs, 3},
			{R.id.photos_holder_linearlayout, R.id.photo_heading_linearlayout, R.id.loadMorePhotos, 4},
			{R.id.videos_grid_holder_linearlayout, R.id.video_heading_linearlayout, R.id.loadMoreVideos, 5},
			{R.id.filmi_holder_linearlayout, R.id.filmi_heading_linearlayout, R.id.loadMoreFilmi, 6},
			{R.id.chutkule_holder_linearlayout, R.id.chutkule_heading_linearlayout, R.id.loadMoreChutkule, 7}};

	/** Rows a block shows: an adapter layout's children or a strip's items. */
	private int rows(int id) {
		View v = page(0).getView().findViewById(id);
		// A RecyclerView is counted by its adapter's items rather than its children, since only
		// laid-out items are children; it gives 0 before an adapter is set.
		if (v instanceof RecyclerView)
			return ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
		return ((ViewGroup) v).getChildCount();
	}

	private int slides() {
		ViewPagerEx pager = (ViewPagerEx) page(0).getView().findViewById(R.id.daimajia_slider_viewpager);
		// The slider wraps its adapter in an InfinitePagerAdapter, whose own count is not the
		// number of slides, so getRealCount is read instead.
		return pager.getAdapter() == null ? 0 : ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
	}

	@Test
	public void everyBlockFillsFromThePortal() {
		start();
		waitFor("the slider", () -> slides() > 0);
		for (int[] b : BLOCKS)
			waitFor(activity.getResources().getResourceEntryName(b[0]), () -> rows(b[0]) > 0);
		assertEquals(3, slides());
		// the stand-in's newest 7 news, 3 celebrities, 5 photos, 6 videos two a row, 7 reviews, 7 jokes;
		// the movies just some (they hang on today's date); the featured post without a large image has no slide
		int[] expected = {7, -1, 3, 5, 3, 7, 7};
		for (int i = 0; i < BLOCKS.length; i++) {
			if (expected[i] > 0)
				assertEquals(expected[i], rows(BLOCKS[i][0]));
			// Every block, whether counted or not, must show its "load more" row.
			assertEquals(View.VISIBLE, page(0).getView().findViewById(BLOCKS[i][2]).getVisibility());
		}
	}

	@Test
	public void aSecondStartShowsEachCelebrityOnce() {
		for (int run = 0; run < 2; run++) {
			start();
			waitFor("the celebrities", () -> rows(R.id.celebrities_horizontal_recyclerview) > 0);
		}
		// After two starts the strip must hold 3 celebrities, not 6.
		assertEquals(3, rows(R.id.celebrities_horizontal_recyclerview));
	}

	@Test
	public void aCelebrityTappedWhileTheStripRefreshesOpensThatCelebrity() {
		start();
		RecyclerView strip = (RecyclerView) page(0).getView().findViewById(R.id.celebrities_horizontal_recyclerview);
		waitFor("the celebrities", () -> strip.getChildCount() > 0);
		String name = ((TextView) strip.getChildAt(0).findViewById(R.id.grid_item_title1)).getText().toString();
		// Refreshing the strip just before the tap checks that the click still opens the celebrity
		// whose name was read before the refresh.
		strip.getAdapter().notifyDataSetChanged();
		strip.getChildAt(0).findViewById(R.id.grid_item_image1).performClick();
		waitFor(name, () -> top() instanceof FullPostFragment && ((FullPostFragment) top()).getPostTitle().equals(name));
	}

	@Test
	public void anOddLastItemOfTheVideoGridGetsARowOfItsOwn() {
		start();
		List<ACItem> videos = new ArrayList<>();
		for (int i = 0; i < 5; i++)
			videos.add(new ACItem(141 + i, "videos", "video " + i, "", "", "", "", ""));
		ACGridAdapter grid = new ACGridAdapter(activity, videos);
		// Five videos in rows of two give ceil(5 / 2) = 3 rows. Row 2 holds only video 4, and its
		// empty second slot is INVISIBLE, so it keeps its space.
		assertEquals(3, grid.getCount());
		View lastRow = grid.getView(2, null, new FrameLayout(activity));
		assertEquals("video 4", ((TextView) lastRow.findViewById(R.id.grid_item_title1)).getText().toString());
		assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.grid_item_image2).getVisibility());
	}

	@Test
	public void aRecycledNewsRowShowsWhatAJokeOrACollapsedNewsRowHid() {
		start();
		ACItem joke = new ACItem(171, "chintu-chutkule", "joke", "", "a", "d", "", "");
		ACItem news = new ACItem(101, "bollywood-news", "news", "", "a", "d", "", "");
		// Position 0 is a joke and positions 1 to 3 are news. Each later getView passes row back
		// as the recycled view, so the checks hold only if the adapter refills that same view.
		ACListAdapter list = new ACListAdapter(activity, Arrays.asList(joke, news, news, news));
		FrameLayout parent = new FrameLayout(activity);
		View row = list.getView(0, null, parent);
		assertEquals(View.GONE, row.findViewById(R.id.authorandpubdate).getVisibility());
		list.getView(1, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.authorandpubdate).getVisibility());
		View title = row.findViewById(R.id.actitle);
		// This is the title margin of a news row before any collapse. After position 3 hides the
		// thumbnail, position 1 must restore both the thumbnail and this margin.
		int margin = ((RelativeLayout.LayoutParams) title.getLayoutParams()).leftMargin;
		list.getView(3, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.acthumbnail).getVisibility());
		list.getView(1, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.acthumbnail).getVisibility());
		assertEquals(margin, ((RelativeLayout.LayoutParams) title.getLayoutParams()).leftMargin);
	}

	@Test
	public void aBlocksHeadingAndLoadMoreSelectItsTab() {
		start();
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
		for (int[] b : BLOCKS) {
			for (int control : new int[] {b[1], b[2]}) {
				// Returning to tab 0 before each click means any change of selection comes from
				// that click.
				tabs.getTabAt(0).select();
				page(0).getView().findViewById(control).performClick();
				assertEquals(b[3], tabs.getSelectedTabPosition());
			}
		}
	}
}
