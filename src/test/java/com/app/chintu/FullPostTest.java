/*
 * Drives the app from its start screen into full post screens and checks what each one shows. It
 * covers an article's byline, related blocks and links, a movie page's parts and paging, a
 * celebrity's movie strip, a post opened from a notification's URL, and a quick Back before side
 * blocks arrive. Tests reach a post through tapInTab or tapItem, which tap the row whose title
 * matches. The text, group and recycler helpers read views of whatever fragment top() returns, so
 * they follow the current screen.
 */
package com.app.chintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 5 to 8: an article, a movie page, a celebrity page and a post opened by its URL.
 */
public class FullPostTest extends AppTest {
	/**
	 * Links under this address open inside the app, while the other host's link goes to the
	 * browser.
	 */
	private static final String SITE = "http://www.newsportal.example/";

	@Test
	public void articleShowsTitleAuthorRelatedAndFollowsLinks() {
		start();
		tapInTab(1, R.id.category_listview, R.id.actitle, "राहुल वर्मा की नई फिल्म की शूटिंग शुरू");
		waitFor("the related posts", () -> group(R.id.related_holder_linearlayout).getChildCount() == 5);
		waitFor("the spicy posts", () -> group(R.id.spicy_holder_linearlayout).getChildCount() > 0);
		String byline = text(R.id.post_author_date);
		// Only the two ends of the byline are checked, author first and publication time last, so
		// the text between them may change.
		assertTrue(byline, byline.startsWith("राजेश") && byline.endsWith("Dec 16, 2026 03:30 PM"));

		WebView web = (WebView) top().getView().findViewById(R.id.wvPostContent);
		// Takes the first href in the HTML last given to loadDataWithBaseURL that points under
		// SITE; the group holds the whole URL without its quotes.
		Matcher link = Pattern.compile("href=\"(" + SITE + "[^\"]+)\"")
				.matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());
		// Calls the web view client as a tapped link would, so the post under that URL must
		// replace the current one in the app.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		waitFor("the linked post", () -> text(R.id.post_title).equals("प्रिया कपूर का जन्मदिन धूमधाम से मना"));

		// A link off SITE must not load in place; the next started activity must be a VIEW intent
		// for exactly that URI.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://other.example/a"), browser.getData());
	}

	@Test
	public void moviePageShowsItsParts() {
		start();
		tapInTab(2, R.id.grid, R.id.bollywood_grid_item_title, "सपनों का सफ़र");
		// The movie's parts arrive separately, so all four are awaited together before any is
		// checked.
		waitFor("the movie's parts", () -> text(R.id.textView_trivia).length() > 0
				&& recycler(R.id.related_movies_horizontal_recyclerview) > 0 && recycler(R.id.movie_starcast_recyclerview) > 0
				&& group(R.id.movie_related_latest_posts_adapterlinearlayout).getChildCount() > 0);
		assertEquals("सपनों का सफ़र (Sapnon Ka Safar)", text(R.id.post_title));
		assertTrue(text(R.id.textView_movie_details).contains("करण मेहता"));
		assertEquals(3.5f, ((RatingBar) top().getView().findViewById(R.id.movieRatingBar)).getRating(), 0);
		assertEquals("फिल्म की शूटिंग सिर्फ चालीस दिनों में पूरी हुई।", text(R.id.textView_trivia));
		assertEquals("\"सपने वो नहीं जो सोते हुए देखें, सपने वो हैं जो सोने न दें।\"\nराहुल वर्मा", text(R.id.textView_dialog));
		assertEquals(4, recycler(R.id.related_movies_horizontal_recyclerview));
		// the fourth of its cast has no celebrity page
		waitFor("the star cast", () -> recycler(R.id.movie_starcast_recyclerview) == 3);
		assertEquals(View.VISIBLE, top().getView().findViewById(R.id.movie_startcast_linearlayout).getVisibility());
		// Five related posts show before "load more" is tapped, and one tap adds exactly one,
		// giving six.
		assertEquals(5, group(R.id.movie_related_latest_posts_adapterlinearlayout).getChildCount());

		top().getView().findViewById(R.id.textView_load_more).performClick();
		waitFor("the sixth related post", () -> group(R.id.movie_related_latest_posts_adapterlinearlayout).getChildCount() == 6);

		View readMoreLess = top().getView().findViewById(R.id.readMoreLessLinearLayout);
		assertEquals(activity.getString(R.string.movie_content_read_more), text(R.id.textView_read_more_less));
		readMoreLess.performClick();
		assertEquals(activity.getString(R.string.movie_content_read_less), text(R.id.textView_read_more_less));
		readMoreLess.performClick();
		assertEquals(activity.getString(R.string.movie_content_read_more), text(R.id.textView_read_more_less));
	}

	@Test
	public void celebrityPageShowsTheirMovies() {
		start();
		tapInTab(3, R.id.grid, R.id.grid_item_title1, "राहुल वर्मा");
		waitFor("the celebrity's movies", () -> recycler(R.id.related_movies_of_celeb_recyclerview) == 2);
	}

	@Test
	public void postUrlFromANotificationOpensThatPostAndOtherUrlsLeaveTheTabs() {
		start(new Intent().putExtra(Constants.IS_APP_LAUNCHED_FROM_NOTIFICATION, true)
				.putExtra(Constants.AC_POST_URL, SITE + "bollywood-news/priya-kapoor-birthday"));
		waitFor("the post", () -> top() instanceof FullPostFragment
				&& text(R.id.post_title).equals("प्रिया कपूर का जन्मदिन धूमधाम से मना"));

		// The bare SITE address names no post, so the tabs stay on top; there is nothing to await,
		// and the main looper is just drained before the check.
		start(new Intent().putExtra(Constants.IS_APP_LAUNCHED_FROM_NOTIFICATION, true)
				.putExtra(Constants.AC_POST_URL, SITE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(top() instanceof TabFragment);
	}

	@Test
	public void leavingAPostBeforeItsSideBlocksComeKeepsTheAppGoing() throws InterruptedException {
		start();
		backAsSoonAsShown(1, R.id.category_listview, R.id.actitle, "राहुल वर्मा की नई फिल्म की शूटिंग शुरू");
		backAsSoonAsShown(2, R.id.grid, R.id.bollywood_grid_item_title, "सपनों का सफ़र");
	}

	/**
	 * Opens a post, running the main looper one task at a time, and presses Back once its title shows,
	 * before the answers for its side blocks have run; then lets them come.
	 */
	private void backAsSoonAsShown(int tab, int listId, int titleId, String title) throws InterruptedException {
		// Taps without waiting, so the loop below can stop at the first moment the post's title
		// shows.
		tapItem(tab, listId, titleId, title);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// The title check uses startsWith because a post can extend the list title, as "सपनों का
		// सफ़र (Sapnon Ka Safar)" does. getView() is checked first because the fragment can be on
		// top before its view exists.
		while (!(top() instanceof FullPostFragment && top().getView() != null && text(R.id.post_title).startsWith(title))) {
			assertTrue("timed out waiting for the post", System.currentTimeMillis() < end);
			// One main-looper task runs per pass, so the check runs between tasks. When the looper
			// is idle, the thread sleeps 5 ms so work from other threads can arrive. The deadline
			// is 10 seconds.
			if (looper.isIdle())
				Thread.sleep(5);
			else
				looper.runOneTask();
		}
		activity.onBackPressed();
		// The condition turns true only after one second, giving late side-block answers time to
		// reach a post no longer shown; the tabs must still be on top afterwards.
		long answered = System.currentTimeMillis() + 1000;
		waitFor("the side blocks' answers", () -> System.currentTimeMillis() > answered);
		assertTrue(top() instanceof TabFragment);
	}

	/** Selects a tab, waits for its list or grid, taps the item whose title view shows title and waits for its post. */
	private void tapInTab(int tab, int listId, int titleId, String title) {
		tapItem(tab, listId, titleId, title);
		waitFor("the post", () -> top() instanceof FullPostFragment && text(R.id.post_title).startsWith(title));
	}

	/**
	 * Waits for an adapter and then for more than one item. It builds each item's view with
	 * getView and no recycled view to read its title, and clicks the first match with its index as
	 * both position and id. Fails with an AssertionError naming the title if no item matches.
	 */
	private void tapItem(int tab, int listId, int titleId, String title) {
		AdapterView<?> list = (AdapterView<?>) selectTab(tab).getView().findViewById(listId);
		waitFor("the list", () -> list.getAdapter() != null);
		waitFor("the items", () -> list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (((TextView) item.findViewById(titleId)).getText().toString().equals(title)) {
				list.performItemClick(item, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	private String text(int id) {
		return ((TextView) top().getView().findViewById(id)).getText().toString();
	}

	private ViewGroup group(int id) {
		return (ViewGroup) top().getView().findViewById(id);
	}

	/**
	 * Gives 0 while the RecyclerView has no adapter, so waitFor conditions can poll before the
	 * screen fills.
	 */
	private int recycler(int id) {
		RecyclerView.Adapter<?> adapter = ((RecyclerView) top().getView().findViewById(id)).getAdapter();
		return adapter == null ? 0 : adapter.getItemCount();
	}
}
