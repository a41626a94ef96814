/*
 * Robolectric tests of what lies beyond the lists: the share action's text, drawer navigation, the
 * image slideshow, the trailer player and full-screen web video, interstitial ad counting,
 * analytics screen names and image sharing. Each test starts with a fresh portal server through
 * AppTest. Ad, analytics and player calls are checked through log lines under the AdsStub,
 * AnalyticsStub and YouTubeStub tags. The helpers open posts by id with the same item clicks a
 * user makes, then run the main looper until the content shows.
 */
package com.app.chintu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;

import com.app.chintu.entities.ACItem;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLog;

/**
 * Jobs 10 to 15: share, drawer, slideshow, video, ads and screen views, image share.
 */
public class ExtrasTest extends AppTest {

	/**
	 * Prefix of post 101's image URLs, shared by the slideshow assertions.
	 */
	private static final String UPLOADS = "http://www.newsportal.example/wp-content/uploads/";

	@Test
	public void sharesTheHomepageOnTabsAndTheOpenPostOnAPost() {
		start();
		// On the tabs, the share text is two string resources joined by " - ".
		String home = activity.getString(R.string.ac_url_share_title) + " - " + activity.getString(R.string.ac_url_share);
		assertEquals(home, share());
		openPost(1, 101);
		// With post 101 open, the text becomes its title, " - " and its permalink. Going back
		// restores the homepage text.
		assertEquals("राहुल वर्मा की नई फिल्म की शूटिंग शुरू - http://www.newsportal.example/bollywood-news/rahul-varma-shooting",
				share());
		activity.onBackPressed();
		assertEquals(home, share());
	}

	@Test
	public void drawerItemSelectsItsTabAndDropsTheOpenPost() {
		start();
		openPost(1, 101);
		NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigation_drawer);
		// Acts as if the drawer's photos item were chosen; idle then runs the fragment
		// transactions that call posts.
		drawer.getMenu().performIdentifierAction(R.id.nav_item_photos, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof TabFragment);
		// The photos item selects tab 4 in both the tab strip and the pager, and the open post is
		// gone from the top.
		assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void postImageAndContentImagesOpenTheSlideshowAtTheirImage() throws Exception {
		start();
		FullPostFragment post = openPost(1, 101);
		// The post image opens the slideshow at position 0. The post image comes first, then the
		// content images in page order.
		post.getView().findViewById(R.id.post_image).performClick();
		ViewPager pager = slideshow();
		assertArrayEquals(new String[] { UPLOADS + "101.jpg", UPLOADS + "set-1.jpg", UPLOADS + "set-2.jpg" },
				activity.imagePagerDialogFragment.getArguments().getStringArray("imageslist"));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// The page's script reaches the app through the object registered as "ok". Calling its
		// performClick(int) with 1 acts as a tap on that content image. setAccessible is needed
		// because the object's class need not be public.
		Object ok = shadowOf(post.webViewFullContent).getJavascriptInterface("ok");
		Method performClick = ok.getClass().getMethod("performClick", int.class);
		performClick.setAccessible(true);
		performClick.invoke(ok, 1);
		// The pager is read again rather than reused from the first opening, and this time it
		// starts at position 1.
		pager = slideshow();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void trailerPlaysInThePostAnotherMovieRemovesItAndWebVideoGoesFullScreen() {
		start();
		FullPostFragment movie = openMovie(201);
		View view = movie.getView();
		// Movie 201 has a trailer, so the play icon and thumbnail show. Tapping the thumbnail adds
		// a YouTubeFragment, which cues the trailer's id, as the log shows.
		assertEquals(View.VISIBLE, view.findViewById(R.id.YT_Play_Icon).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.yt_thumbnail).getVisibility());
		view.findViewById(R.id.yt_thumbnail).performClick();
		Fragment player = movie.getChildFragmentManager().findFragmentById(R.id.fragment_youtube_player);
		assertTrue(player instanceof YouTubeFragment);
		assertTrue(logged("YouTubeStub", "cueVideo ab12CD34ef5"));

		RecyclerView related = (RecyclerView) view.findViewById(R.id.related_movies_horizontal_recyclerview);
		// Waits for at least two related movies, then taps the second one's image to open that
		// movie. Afterwards the child fragment manager is empty, so the player is gone.
		waitFor("related movies", () -> related.getChildCount() > 1);
		related.getChildAt(1).findViewById(R.id.grid_item_image1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(movie.getChildFragmentManager().getFragments().isEmpty());

		// Calls the client as the web view would when a page video enters and then leaves full
		// screen. The lambda records that the callback was told the view is hidden.
		WebChromeClient chrome = shadowOf(movie.webViewFullContent).getWebChromeClient();
		View video = new View(activity);
		boolean[] hidden = { false };
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		ViewGroup videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);
		View nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
		assertEquals(View.GONE, nonVideoLayout.getVisibility());
		assertEquals(View.VISIBLE, videoLayout.getVisibility());
		assertSame(video, videoLayout.getChildAt(0));
		chrome.onHideCustomView();
		assertEquals(View.VISIBLE, nonVideoLayout.getVisibility());
		assertEquals(View.GONE, videoLayout.getVisibility());
		assertEquals(0, videoLayout.getChildCount());
		assertTrue(hidden[0]);
	}

	@Test
	public void everySixthPostTapAsksForAnInterstitialAndPauseStartsTheCountAgain() {
		// The activity is built here instead of through start(), so that the controller is kept
		// for the pause and resume below.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// One ad request is made at startup. Five post taps ask for none, and the sixth asks for a
		// second one. After five more taps, pause and resume reset the count, so the next tap
		// makes no request and the total stays at 2.
		assertEquals(1, adRequests());
		openPosts(5);
		assertEquals(1, adRequests());
		openPosts(1);
		assertEquals(2, adRequests());
		openPosts(5);
		controller.pause().resume();
		openPosts(1);
		assertEquals(2, adRequests());
	}

	@Test
	public void screensSendTheirNames() {
		start();
		// At start the homepage's name is sent; selecting tab 4 sends the photos category's screen
		// name.
		assertTrue(logged("AnalyticsStub", "screen view " + Constants.HOMEPAGE));
		selectTab(4);
		assertTrue(logged("AnalyticsStub", "screen view Category - Photo"));
	}

	/**
	 * Android 14+'s MediaStore.insertImage(path) decodes the file through nCreate(fd, length, ...), which
	 * Robolectric's legacy graphics lack (null, then an NPE) and whose older forms refuse a descriptor
	 * (UnsupportedOperationException); its native graphics decode one but have no Linux Arm build. Here the
	 * same file is decoded from a stream.
	 */
	@Implements(ImageDecoder.class)
	public static class FileAsStreamImageDecoder extends ShadowImageDecoder {
		/**
		 * Turns the descriptor form into the stream form over the same descriptor, with a
		 * 4096-byte scratch buffer.
		 */
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
				ImageDecoder.Source source) {
			return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
		}
	}

	@Test
	@Config(shadows = FileAsStreamImageDecoder.class)
	public void shareImageSharesTheImageWithTextAndUrl() throws Exception {
		// A bitmap is stored through MediaStore, and its new row's URI is shared; without the row
		// id, that URI is the external images URI. A file URI string is shared exactly as given.
		start();
		Constants.ShareImage(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "text", "http://u.example/p");
		Uri stored = imageShared();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(stored));
		Constants.ShareImage(activity, "file:///sdcard/a.png", "text", "http://u.example/p");
		assertEquals(Uri.parse("file:///sdcard/a.png"), imageShared());

		// This provider takes the row but serves no file, so writing the bitmap throws
		// FileNotFoundException. The exception leaves ShareImage, and no chooser is started.
		Robolectric.setupContentProvider(GalleryThatStoresNothing.class, MediaStore.AUTHORITY);
		Assert.assertThrows(FileNotFoundException.class, () -> Constants.ShareImage(activity,
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "text", "http://u.example/p"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A gallery that takes a new image's entry but not its bytes (it serves no files). */
	public static class GalleryThatStoresNothing extends ContentProvider {
		/**
		 * Every insert gets id 1 and every query gets null. openFile is not overridden, so
		 * ContentProvider's default throws FileNotFoundException.
		 */
		public boolean onCreate() { return true; }
		public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 1; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Checks the chooser's image share and its text; returns the image's URI. */
	private Uri imageShared() {
		// The shared text is the given text, a blank line and the URL.
		Intent send = sharedIntent();
		assertEquals("image/*", send.getType());
		assertEquals("text\n\nhttp://u.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	private Intent sharedIntent() {
		// getNextStartedActivity takes the intent off Robolectric's list, so each share can be
		// read once, and it gives null when nothing was started.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Clicks the toolbar's share action; returns the text shared. */
	private String share() {
		// Runs the activity's handling of the toolbar share item, as a tap would.
		shadowOf(activity).clickMenuItem(R.id.action_share);
		return sharedIntent().getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Taps the post with the id in a list tab; returns it once its content shows. */
	private FullPostFragment openPost(int tab, int id) {
		CategoryListFragment list = (CategoryListFragment) selectTab(tab);
		// Waits for the list's first answer, so indexOf only finds posts on the first page.
		waitFor("the list", () -> !list.categoryList.isEmpty());
		tap(list.listView, indexOf(list.categoryList, id));
		return shown();
	}

	/** Taps the movie with the id in the movies tab; returns it once its content shows. */
	private FullPostFragment openMovie(int id) {
		CategoryGridFragment grid = (CategoryGridFragment) selectTab(2);
		waitFor("the movies", () -> !grid.categoryList.isEmpty());
		tap(grid.gridView, indexOf(grid.categoryList, id));
		return shown();
	}

	private void tap(AdapterView<?> list, int position) {
		// Builds a fresh row view for the position and passes the position as the item id as well,
		// as an AdapterView click would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private FullPostFragment shown() {
		// The post counts as shown once a FullPostFragment is on top and its imgList has been set.
		waitFor("the post", () -> top() instanceof FullPostFragment && ((FullPostFragment) top()).imgList != null);
		return (FullPostFragment) top();
	}

	private static int indexOf(List<ACItem> items, int id) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getId() == id)
				return i;
		throw new AssertionError("no post " + id);
	}

	/** Opens a news post n times, going back each time. */
	private void openPosts(int n) {
		// Goes back after each opening, so every round is one post tap from the tabs.
		for (int i = 0; i < n; i++) {
			openPost(1, 101);
			activity.onBackPressed();
		}
	}

	private ViewPager slideshow() {
		// Runs the dialog's show transaction so its pager view exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewPager) activity.imagePagerDialogFragment.getView();
	}

	private static long adRequests() {
		// ShadowLog keeps every line logged during the test, so this counts all "loadAd " lines
		// since the activity started.
		return ShadowLog.getLogsForTag("AdsStub").stream().filter(l -> l.msg.startsWith("loadAd ")).count();
	}

	private static boolean logged(String tag, String msg) {
		// The message must match exactly, not just start with the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}
}
