package com.app.chintu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * Starts the portal stand-in and MainActivity as the app joins them; the jobs' tests act on them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected PortalServer portal;
	protected MainActivity activity;

	@Before
	public void startPortal() {
		portal = PortalServer.start();
		Constants.TAP_COUNT_TO_SHOW_AD = 0;
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	protected MainActivity start(Intent intent) {
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return activity;
	}

	protected MainActivity start() {
		return start(new Intent());
	}

	/** The page of a tab, as the TabFragment's pager made it. */
	protected Fragment page(int position) {
		return activity.tabFragment.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	/** Selects a tab as a user would; gives its page once the page's view is made. */
	protected Fragment selectTab(int tab) {
		((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
		waitFor("tab " + tab, () -> page(tab) != null && page(tab).getView() != null);
		return page(tab);
	}

	/** The fragment on top of the tabs, if any. */
	protected Fragment top() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
	}

	/** Runs the main looper until done holds: the portal's answers arrive from Volley's threads. */
	protected void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
