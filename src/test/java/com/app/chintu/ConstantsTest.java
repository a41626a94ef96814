/*
 * Unit tests for the Constants helpers, with no activity. They cover turning search hits into
 * ACItems, building upcoming-movie items, date and day-suffix formatting, width-based ellipsizing,
 * and reading post names, post types and YouTube ids from URLs.
 */
package com.app.chintu;

import static org.junit.Assert.assertEquals;

import com.app.chintu.entities.ACItem;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parsers and formatters of Constants that the lists and full posts rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
	/**
	 * Base of every permalink in the fixtures; only URLs under it are read as posts.
	 */
	private static final String SITE = "http://www.newsportal.example/";

	/** A search hit: each field's value in an array, as the search service sends it. */
	private static JSONObject hit(String... namesAndValues) throws JSONException {
		// Takes names and values in pairs; an odd count would throw when i + 1 runs past the end.
		JSONObject fields = new JSONObject();
		for (int i = 0; i < namesAndValues.length; i += 2)
			fields.put(namesAndValues[i], new JSONArray().put(namesAndValues[i + 1]));
		return new JSONObject().put("fields", fields);
	}

	/** A hit with the fields every item needs, and more. */
	private static JSONObject post(int id, String... more) throws JSONException {
		// Adds the four fields each item needs to whatever extra fields are passed: post_id,
		// post_title, post_author.display_name and permalink.
		JSONObject hit = hit(more);
		return hit.put("fields", hit.getJSONObject("fields").put("post_id", new JSONArray().put(id))
				.put("post_title", new JSONArray().put("t" + id)).put("post_author.display_name", new JSONArray().put("a"))
				.put("permalink", new JSONArray().put(SITE + "x/p" + id)));
	}

	@Test
	public void searchHitsBecomeItemsUntilAHitLacksARequiredField() throws JSONException {
		// Hit 1 has every optional field, hit 2 only a small thumbnail, and hit 3 none.
		JSONArray hits = new JSONArray().put(post(1, "post_meta.thumbnail", "s1.jpg", "post_meta.thumbnail_large", "l1.jpg",
				"post_date_gmt", "2026-12-16 15:30:00", "post_content", "c1")).put(post(2, "post_meta.thumbnail", "s2.jpg")).put(post(3));
		hits.put(post(4)).put(post(5));
		// Removing the fourth hit's permalink ends the conversion there. The fifth hit is never
		// read, so 3 items come back, not 4.
		hits.getJSONObject(3).getJSONObject("fields").remove("permalink");
		List<ACItem> items = Constants.getACItemArrayList("bollywood-news", hits);
		assertEquals(3, items.size());
		ACItem first = items.get(0);
		// The large thumbnail wins over the small one, the type is the slug passed in, and the GMT
		// time 15:30 comes out as 03:30 PM.
		assertEquals(Arrays.asList(1, "bollywood-news", "t1", "c1", "a", "Dec 16, 2026 03:30 PM", "l1.jpg", SITE + "x/p1"),
				Arrays.asList(first.getId(), first.getType(), first.getTitle(), first.getContent(), first.getAuthor(),
						first.getPubdate(), first.getThumbnailUrl(), first.getPermalink()));
		// A missing large thumbnail falls back to the small one, and a missing date or content
		// becomes an empty string.
		assertEquals(Arrays.asList("s2.jpg", "", ""),
				Arrays.asList(items.get(1).getThumbnailUrl(), items.get(1).getPubdate(), items.get(1).getContent()));
		assertEquals("drawable://2130837634", items.get(2).getThumbnailUrl());
	}

	@Test
	public void upcomingMoviesAreTitledByReleaseDayAndNeedALargeThumbnail() throws JSONException {
		// Three upcoming movies; the middle one has only a small thumbnail.
		JSONArray hits = new JSONArray()
				.put(hit("post_id", "201", "post_meta.ipe_movie_release_date", "2027-06-05",
						"post_meta.thumbnail_large", "201.jpg", "permalink", SITE + "movie/a"))
				.put(hit("post_id", "202", "post_meta.ipe_movie_release_date", "2027-02-12",
						"post_meta.thumbnail", "202-s.jpg", "permalink", SITE + "movie/b"))
				.put(hit("post_id", "203", "post_meta.ipe_movie_release_date", "2027-01-22",
						"post_meta.thumbnail_large", "203.jpg", "permalink", SITE + "movie/c"));
		// The hit array is read from the "hits" object nested inside the response's own "hits".
		List<ACItem> movies = Constants.getACItemArrayForBollywood(
				new JSONObject().put("hits", new JSONObject().put("hits", hits)));
		// Movie 202 is dropped for lacking thumbnail_large, and the other two keep their order.
		// Each title is the release month's short name and the day with its suffix, with no year.
		assertEquals(2, movies.size());
		assertEquals(Arrays.asList(201, "movie", "Jun 5th", "201.jpg", SITE + "movie/a"), Arrays.asList(movies.get(0).getId(),
				movies.get(0).getType(), movies.get(0).getTitle(), movies.get(0).getThumbnailUrl(), movies.get(0).getPermalink()));
		assertEquals("Jan 22nd", movies.get(1).getTitle());
	}

	@Test
	public void formatsDatesDaysAndShortenedText() {
		// Hours go from 24-hour to 12-hour with AM or PM, and day and hour are zero-padded. Null
		// and empty both give "".
		assertEquals("Dec 06, 2026 09:05 AM", Constants.GetDateFromGMT("2026-12-06 09:05:00"));
		assertEquals("", Constants.GetDateFromGMT(""));
		assertEquals("", Constants.GetDateFromGMT(null));

		// 11, 12 and 13 take "th" although they end in 1, 2 and 3; 21 to 23 and 31 follow their
		// last digit.
		assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 22nd 23rd 31st", IntStream.of(1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31)
				.mapToObj(Constants::getDaySuffix).collect(Collectors.joining(" ")));

		// Text that fits is returned whole. Otherwise the cut lands on a word end, and the "..."
		// counts toward the width: "aa bb..." weighs 5 + 3 = 8.
		assertEquals("aa bb", Constants.ellipsize("aa bb", 8));
		assertEquals("iiiiiiiiii", Constants.ellipsize("iiiiiiiiii", 6)); // thin letters count half
		assertEquals("aa bb...", Constants.ellipsize("aa bb cc dd", 8));
		// Counting each i as half, "ii ii ii..." weighs 3 for the letters, 2 for the spaces and 3
		// for the dots, which is 8.
		assertEquals("ii ii ii...", Constants.ellipsize("ii ii ii ii ii", 8)); // steps past the first cut
		// A single word wider than the limit is cut inside the word: 3 letters plus 3 dots make 6.
		assertEquals("abc...", Constants.ellipsize("abcdefghij", 6));
	}

	@Test
	public void readsPostNamesAndTypesAndVideoIdsFromUrls() {
		// The last path segment is the post name. The first segment sets the type: bollywood-news
		// gives post, movie gives movie, celebrity gives celebrity, and a trailing slash is
		// ignored.
		assertEquals("priya-kapoor-birthday|post", Constants.GetPostNameAndTypeFromUrl(SITE + "bollywood-news/priya-kapoor-birthday"));
		assertEquals("sapnon-ka-safar|movie", Constants.GetPostNameAndTypeFromUrl(SITE + "movie/sapnon-ka-safar"));
		assertEquals("rahul-varma|celebrity", Constants.GetPostNameAndTypeFromUrl(SITE + "celebrity/rahul-varma/"));
		// Another host, the bare site and a three-segment path all give DEFAULT; the URL is the
		// assert message, to show which one failed.
		for (String url : new String[] {"http://www.other.example/movie/x", SITE, SITE + "a/b/c"})
			assertEquals(url, Constants.DEFAULT, Constants.GetPostNameAndTypeFromUrl(url));

		// The id is read from the v parameter up to the next &, from a short link's path up to ?,
		// or from an embed path. A non-video URL gives "".
		assertEquals("ab12CD34ef5", Constants.getYouTubeVideoIdFromUrl("https://www.youtube.com/watch?v=ab12CD34ef5&t=10"));
		assertEquals("Xy12ab34CDe", Constants.getYouTubeVideoIdFromUrl("https://youtu.be/Xy12ab34CDe?t=5"));
		assertEquals("Xy12ab34CDe", Constants.getYouTubeVideoIdFromUrl("https://www.youtube.com/embed/Xy12ab34CDe"));
		assertEquals("", Constants.getYouTubeVideoIdFromUrl(SITE + "bollywood-news/x"));
	}
}
