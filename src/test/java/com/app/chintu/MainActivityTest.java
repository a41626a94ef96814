/*
 * Checks the activity's first screen: a toolbar with a logo, eight tabs with the home page
 * selected, and a start-up interstitial request. It also checks that a recreated activity launched
 * from a notification opens its post just once.
 */
package com.app.chintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

	@Test
	public void opensOnTheHomeTabOfEightWithToolbarAndStartUpAd() {
		start();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		assertNotNull(toolbar.getLogo());
		// assertSame holds only if the action bar returns the toolbar's own title object, as
		// happens when the toolbar serves as the support action bar.
		assertSame(toolbar.getTitle(), activity.getSupportActionBar().getTitle());
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
		assertEquals(8, tabs.getTabCount());
		assertEquals(0, tabs.getSelectedTabPosition());
		assertEquals(activity.getString(R.string.tab_chutkule_title), tabs.getTabAt(7).getText());
		assertTrue(page(0) instanceof HomePageFragment);
		// The ad class logs each loadAd call with its unit id, so this finds a request for the
		// start-up unit.
		assertTrue(ShadowLog.getLogsForTag("AdsStub").stream().anyMatch(
				l -> l.msg.equals("loadAd " + activity.getString(R.string.interstitial_full_screen_onstart))));
	}

	@Test
	public void aRecreatedActivityKeepsItsScreensAndOpensANotificationsPostOnce() {
		activity = Robolectric.buildActivity(MainActivity.class, new Intent()
				.putExtra(Constants.IS_APP_LAUNCHED_FROM_NOTIFICATION, true)
				.putExtra(Constants.AC_POST_URL, "http://www.newsportal.example/bollywood-news/priya-kapoor-birthday"))
				.setup().recreate().get();
		waitFor("the post", () -> top() instanceof FullPostFragment
				&& ((FullPostFragment) top()).getPostTitle().equals("प्रिया कपूर का जन्मदिन धूमधाम से मना"));
		// recreate() rebuilds the activity with the same intent, so the notification's URL is seen
		// twice. A single back stack entry shows the post was pushed only once, and one Back
		// returns to the tabs.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof TabFragment);
	}
}
