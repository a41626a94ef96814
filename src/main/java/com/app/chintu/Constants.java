/*
 * Holds the app's shared keys, category slugs, HTML snippets and JSON search-query templates, plus
 * static helpers built around them. Search responses go through getACItemArrayList or
 * getACItemArrayForBollywood, which read each hit's single-element field arrays into ACItem
 * objects with formatted dates and a chosen thumbnail. Other helpers map a tab position to a
 * fragment, map a category slug to display names, split a post URL into name and type, and build
 * ACTION_SEND chooser intents for sharing. The interstitial helpers share one static ad object and
 * a tap counter, so initializeAdMob or initializeAndShowAdMobForStartUpAd must run before
 * ShowInterstitialAd. The public lists and the counter are mutable static state seen by every
 * caller in the process.
 */
package com.app.chintu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;

import com.app.chintu.entities.ACItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members and a private constructor, so the class serves as a namespace and is never
 * instantiated.
 */
public final class Constants {

    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * Screen-name strings; CATEGORYPAGE ends in a separator, so a category name is appended to it.
     */
    public static String HOMEPAGE = "Home Page";
    public static String SETTINGSPAGE = "Settings Page";
    public static String CATEGORYPAGE = "Category - ";
    public static String SEARCHPAGE = "Search Results";

    public static String HIDE = "hide";
    public static String AC_ITEM_KEY = "ac_item";
    public static String IS_APP_LAUNCHED_FROM_NOTIFICATION = "is_app_launched_from_notification";
    public static String AC_POST_URL = "ac_post_url";
    public static String AC_SPICY_LIST_KEY = "ac_spicy_list";
    /**
     * Request codes for storage-permission requests; they must stay distinct so a result callback
     * can tell the two requests apart.
     */
    public static final int REQUEST_APK_WRITE_STORAGE = 112;
    public static final int REQUEST_VIDEO_FILE_WRITE_STORAGE = 113;

    /**
     * Static lists live as long as the process, and any code that clears or fills one changes what
     * every other reader sees.
     */
    public static ArrayList<ACItem> khabreList = new ArrayList<>();
    public static ArrayList<ACItem> videosList = new ArrayList<>();
    public static ArrayList<ACItem> filmiList = new ArrayList<>();
    public static ArrayList<ACItem> photosList = new ArrayList<>();
    public static ArrayList<ACItem> chutkuleList = new ArrayList<>();
    public static ArrayList<ACItem> spicyList = new ArrayList<>();
    public static ArrayList<ACItem> celebrityList = new ArrayList<>();
    public static ArrayList<ACItem> bollywoodList = new ArrayList<>();


    /**
     * Counts calls to ShowInterstitialAd; it resets to zero each time an ad load starts.
     */
    public static int TAP_COUNT_TO_SHOW_AD = 0;

    /**
     * Slugs used as category keys in the switch statements below and passed through to ACItem
     * objects; a slug missing from a switch falls to that switch's default result.
     */
    public static class ACCategory
    {
        public static final String NEWS = "bollywood-news";
        public static final String MOVIE = "movie";
        public static final String CELEBRITY = "celebrity";
        public static final String FILMI = "movie-reviews";
        public static final String VIDEOS = "videos";
        public static final String PHOTOS = "photo-gallery";
        public static final String JOKES = "chintu-chutkule";
        public static final String DOWNLOADS = "downloads";
        public static final String SPICY = "spicy";
    }

    /**
     * Values stored under FULLCONTENTLAUNCHMODE to say whether a post is opened by its URL or by
     * its id.
     */
    public static class FullContentLaunch
    {
        public static final String BY_POST_URL = "BY_POST_URL";
        public static final String BY_ID = "BY_ID";
    }

    public static String DEFAULT = "default";
    public static String EMPTY = "empty";
    public static String FULLPOSTREQTAG = "fullpostreqtag";
    public static String LISTGRIDREQTAG = "listgridreqtag";
    public static String AC_CURRENT_SHARE_TITLE = "ac_current_share_title";
    public static String AC_CURRENT_SHARE_URL = "ac_current_share_url";
    /**
     * Format template whose single %s takes a video id such as the one getYouTubeVideoIdFromUrl
     * returns.
     */
    public static String YOUTUBE_THUMBNAIL_CONSTANT_URL = "http://img.youtube.com/vi/%s/0.jpg";
    public static String AC_CATEGORY_NAME = "ac_category_name";
    public static String AC_SEARCH_STRING = "ac_search_string";
    public static String FULLCONTENTLAUNCHMODE = "full_content_launch_mode";

    /**
     * Intent extra keys, prefixed with the package name so they cannot clash with another app's
     * extras.
     */
    public static class Extra {
        public static final String FRAGMENT_INDEX = "com.app.chintu.FRAGMENT_INDEX";
        public static final String IMAGE_POSITION = "com.app.chintu.IMAGE_POSITION";
    }

    private Constants() {
    }

    /**
     * Expects the array of hits from a search response, where every field is a one-element JSON
     * array, so each read takes index 0.
     */
    public static ArrayList<ACItem> getACItemArrayList(String category, JSONArray response)
    {
        ArrayList<ACItem> acItemArrayList = new ArrayList<>();

        try {
            int length = response.length();

            for(int i=0;i<length;i++)
            {
                // post_id, post_title, post_author.display_name and permalink are required; a hit
                // missing one throws JSONException, which stops the loop and returns only the
                // items parsed before it.
                JSONObject eachPost = response.getJSONObject(i);
                JSONObject fieldObj = eachPost.getJSONObject("fields");

                int postId = fieldObj.getJSONArray("post_id").getInt(0);
                String postTitle = fieldObj.getJSONArray("post_title").getString(0);

                String postAuthor = fieldObj.getJSONArray("post_author.display_name").getString(0);
                // Placeholder image path kept when a hit has neither thumbnail field.
                String postThumbnail = "drawable://2130837634";
                // Both branches pick the same way: thumbnail_large if present, otherwise
                // thumbnail, otherwise the placeholder.
                if(category.equals(Constants.ACCategory.JOKES) || category.equals(Constants.ACCategory.SPICY))
                {
                    if(fieldObj.has("post_meta.thumbnail_large"))
                        postThumbnail = fieldObj.getJSONArray("post_meta.thumbnail_large").getString(0);
                    else if(fieldObj.has("post_meta.thumbnail"))
                        postThumbnail = fieldObj.getJSONArray("post_meta.thumbnail").getString(0);
                }
                else
                {
                    if(fieldObj.has("post_meta.thumbnail_large"))
                        postThumbnail = fieldObj.getJSONArray("post_meta.thumbnail_large").getString(0);
                    else if(fieldObj.has("post_meta.thumbnail"))
                        postThumbnail = fieldObj.getJSONArray("post_meta.thumbnail").getString(0);
                }

                // Stays empty when the hit has no post_date_gmt, so the item shows no date instead
                // of failing.
                String postDate = "";
                if(fieldObj.has("post_date_gmt"))
                    postDate = GetDateFromGMT(fieldObj.getJSONArray("post_date_gmt").getString(0));

                String permalink = fieldObj.getJSONArray("permalink").getString(0);

                // Only the jokes' query asks for post_content: their rows show an excerpt of it.
                String postContent = fieldObj.has("post_content") ? fieldObj.getJSONArray("post_content").getString(0) : "";

                // populateACItem's argument order decides which ACItem slot each value lands in;
                // the content goes in the description slot.
                acItemArrayList.add(populateACItem(postId, category, postTitle, postContent, postAuthor, postDate, postThumbnail, permalink));
            }
        }
        catch (JSONException e) {
            // The stack trace is the only trace of a malformed response; the caller receives a
            // shorter or empty list, never an exception.
            e.printStackTrace();
        }

        return acItemArrayList;
    }

    /**
     * Reads a full search response, descending into hits.hits, for the release-date queries
     * AC_ES_TOP_BOLLYWOOD_URL and AC_ES_BOLLYWOOD_URL, whose requested fields match what is read
     * here.
     */
    public static ArrayList<ACItem> getACItemArrayForBollywood(JSONObject response) {
        ArrayList<ACItem> bollywoodMoviesList = new ArrayList<>();
        try {
            JSONArray jsonArray = response.getJSONObject("hits").getJSONArray("hits");
            if(jsonArray.length() > 0) {
                int length = jsonArray.length();

                for(int i=0;i<length;i++) {
                    JSONObject eachPost = jsonArray.getJSONObject(i);
                    JSONObject fieldObj = eachPost.getJSONObject("fields");

                    int postId = fieldObj.getJSONArray("post_id").getInt(0);
                    // post_meta.ipe_movie_release_date is required and must be yyyy-MM-dd; a
                    // missing field or a date that fails to parse ends the loop, keeping only
                    // earlier movies.
                    String postMovieReleaseDate = fieldObj.getJSONArray("post_meta.ipe_movie_release_date").getString(0);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = dateFormat.parse(postMovieReleaseDate);
                    // The month comes out as an abbreviation and the day gets an ordinal suffix,
                    // so day 5 of June becomes "Jun 5th".
                    String month_name = (String) DateFormat.format("MMM", date); // Jun
                    int day = Integer.parseInt((String) DateFormat.format("d", date));
                    postMovieReleaseDate = month_name + " " + getDaySuffix(day) ;

                    // Movies without thumbnail_large are skipped entirely, so the list can hold
                    // fewer items than the response had hits.
                    if(fieldObj.has("post_meta.thumbnail_large")) {
                        String postThumbnail = fieldObj.getJSONArray("post_meta.thumbnail_large").getString(0);
                        String permalink = fieldObj.getJSONArray("permalink").getString(0);

                        // The formatted release date goes where populateACItem passes the title,
                        // and the description, author and date slots are empty.
                        ACItem anItem = new ACItem(postId, ACCategory.MOVIE, postMovieReleaseDate, "", "", "", postThumbnail, permalink);
                        bollywoodMoviesList.add(anItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bollywoodMoviesList;
    }

    /**
     * Builds the item directly; exists so the parsers share one construction point with a fixed
     * argument order.
     */
    public static ACItem populateACItem(int id, String catg, String title, String descr, String author,
                                         String date, String thumb, String postUrl)
    {
        return new ACItem(id, catg, title, descr, author, date, thumb, postUrl);
    }

    /**
     * Input is expected as yyyy-MM-dd HH:mm:ss and the output is month-abbreviation, two-digit
     * day, year and 12-hour time with AM/PM, in the device's default locale.
     */
    public static String GetDateFromGMT(String storyDateString)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        String onlyDate = "";
        // Null or empty input returns an empty string without parsing.
        if(storyDateString != null && !storyDateString.isEmpty()) {
            // Starts as the current moment, so a string that fails to parse yields the current
            // date and time instead of an error.
            Date convertedDate = new Date();
            try {
                convertedDate = dateFormat.parse(storyDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            onlyDate = new SimpleDateFormat("MMM dd, yyyy hh:mm aa").format(convertedDate);
        }
        return onlyDate;
    }

    /**
     * Matches every character that is not one of the narrow ones (i, I, l, 1, period, comma,
     * apostrophe), so removing these matches leaves only the narrow characters.
     */
    private static final String NON_THIN = "[^iIl1\\.,']";

    /**
     * Estimates display width by counting each narrow character as half: "Ill." has length 4 and
     * four narrow characters, so 4 - 4/2 gives 2 (integer division).
     */
    private static int textWidth(String str) {
        return (str.length() - str.replaceAll(NON_THIN, "").length() / 2);
    }

    /**
     * Shortens text to roughly max width units, cutting at a word boundary and adding "...".
     * Example with max 10: "hello world foo" has width 15 - 3/2 = 14, the last space at or before
     * index 7 is at 5, and "hello world..." measures 14 - 6/2 = 11, not under 10, so the result is
     * "hello...".
     */
    public static String ellipsize(String text, int max) {


        if (textWidth(text) <= max)
            return text;

        // Start by chopping off at the word before max
        // This is an over-approximation due to thin-characters...
        int end = text.lastIndexOf(' ', max - 3);

        // Just one long word. Chop it off.
        if (end == -1)
            return text.substring(0, max-3) + "...";

        // Step forward as long as textWidth allows.
        int newEnd = end;
        // Each pass tries to extend the cut to the next space and keeps the previous end once the
        // longer candidate plus "..." no longer measures under max.
        do {
            end = newEnd;
            newEnd = text.indexOf(' ', end + 1);

            // No more spaces.
            if (newEnd == -1)
                newEnd = text.length();

        } while (textWidth(text.substring(0, newEnd) + "...") < max);

        // end is always the last candidate that fit, or the first space found before max - 3.
        return text.substring(0, end) + "...";
    }

    /**
     * Looks up a localized tab title from string resources; categories with no case, MOVIE among
     * them, fall back to the app_name_hindi string. The category must not be null, since a switch
     * on a null String throws NullPointerException.
     */
    public static String getFriendlyCategoryNames(Activity ctx, String category)
    {
        String strCategoryFriendlyName = ctx.getResources().getString(R.string.app_name_hindi);
        switch (category)
        {
            case Constants.ACCategory.NEWS:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_news_title);
                break;
            case Constants.ACCategory.VIDEOS:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_videos_title);
                break;
            case Constants.ACCategory.PHOTOS:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_photos_title);
                break;
            case Constants.ACCategory.FILMI:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_filmi_title);
                break;
            case Constants.ACCategory.JOKES:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_chutkule_title);
                break;
            case Constants.ACCategory.DOWNLOADS:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_downloads_title);
                break;
            case Constants.ACCategory.SPICY:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_spicy_title);
                break;
            case Constants.ACCategory.CELEBRITY:
                strCategoryFriendlyName = ctx.getResources().getString(R.string.tab_celebrities_title);
                break;
        }
        return  strCategoryFriendlyName;
    }

    /**
     * Position 0 is the home page; positions 2, 3 and 5 give a grid fragment for MOVIE, CELEBRITY
     * and VIDEOS; positions 1, 4, 6 and 7 give a list fragment for NEWS, PHOTOS, FILMI and JOKES.
     */
    public static Fragment getACFragment(int position)
    {
        Fragment fragment;
        Bundle args;
        switch (position)
        {
            case 0:
                fragment = new HomePageFragment();
                break;
            default:
                // Created before the position is known; the grid branches break out of the switch
                // and leave it unused.
                CategoryListFragment categoryListFragment = new CategoryListFragment();
                args = new Bundle();
                String categoryName = null;
                if(position==1)
                    categoryName = Constants.ACCategory.NEWS;
                else if(position==2)
                {
                    categoryName = Constants.ACCategory.MOVIE;
                    CategoryGridFragment categoryGridFragment = new CategoryGridFragment();
                    // The grid branches store the category in args themselves because they break
                    // before the shared putString below.
                    args.putString(AC_CATEGORY_NAME, categoryName);
                    categoryGridFragment.setArguments(args);
                    fragment = categoryGridFragment;
                    break;
                }
                else if(position==3)
                {
                    categoryName = Constants.ACCategory.CELEBRITY;
                    CategoryGridFragment categoryGridFragment = new CategoryGridFragment();
                    args.putString(AC_CATEGORY_NAME, categoryName);
                    categoryGridFragment.setArguments(args);
                    fragment = categoryGridFragment;
                    break;
                }
                else if(position==4)
                    categoryName = Constants.ACCategory.PHOTOS;
                else if(position==5) {
                    categoryName = Constants.ACCategory.VIDEOS;
                    CategoryGridFragment categoryGridFragment = new CategoryGridFragment();
                    args.putString(AC_CATEGORY_NAME, categoryName);
                    categoryGridFragment.setArguments(args);
                    fragment = categoryGridFragment;
                    break;
                }
                else if(position==6)
                    categoryName = Constants.ACCategory.FILMI;
                else if(position==7)
                    categoryName = Constants.ACCategory.JOKES;
                // Unknown positions get a list fragment without a category
                if(categoryName != null)
                    args.putString(AC_CATEGORY_NAME, categoryName);
                // Arguments are attached before the fragment is returned, so the fragment reads
                // AC_CATEGORY_NAME from its arguments.
                categoryListFragment.setArguments(args);
                fragment = categoryListFragment;
        }
        return fragment;
    }

    /**
     * Scans the whole list without stopping, so with duplicate ids the last match wins; with no
     * match, or an empty list, the caller gets the no-argument ACItem built here, never null.
     */
    public static ACItem getACPostById(ArrayList<ACItem> acItemArrayList, int id)
    {
        ACItem acItem = new ACItem();
        for(ACItem d : acItemArrayList)
        {
            int postId = d.getId();
            if(id == postId)
                acItem = d;
        }
        return acItem;
    }

    /**
     * The lookbehind requires one of the marker texts before the id and the match runs up to the
     * first '#', '&' or '?', so a URL ending in "watch?v=abc123&t=5" gives "abc123".
     */
    public static String getYouTubeVideoIdFromUrl(String url) {
        String videoId = "";
        String patternStr = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(patternStr);

        Matcher matcher = compiledPattern.matcher(url);

        // Only the first match is used; with no marker the method returns an empty string.
        if(matcher.find()){
            videoId = matcher.group();
        }

        return videoId.trim();
    }

    /**
     * English category labels; a slug with no case returns "Unknown Category", and a null category
     * throws NullPointerException from the switch.
     */
    public static String getEnglishNameForCategory(String category) {
        String englishName = "Unknown Category";
        switch (category)
        {
            case Constants.ACCategory.NEWS:
                englishName = "News";
                break;
            case Constants.ACCategory.VIDEOS:
                englishName = "Video";
                break;
            case Constants.ACCategory.PHOTOS:
                englishName = "Photo";
                break;
            case Constants.ACCategory.FILMI:
                englishName = "Film";
                break;
            case Constants.ACCategory.JOKES:
                englishName = "Joke";
                break;
            case Constants.ACCategory.DOWNLOADS:
                englishName = "Download";
                break;
            case Constants.ACCategory.SPICY:
                englishName = "Spicy";
                break;
            case Constants.ACCategory.CELEBRITY:
                englishName = "Celebrity";
                break;
            case Constants.ACCategory.MOVIE:
                englishName = "Bollywood";
                break;
        }
        return englishName;
    }

    /**
     * Sends one screen-view hit named by str through the global tracker; the screen name stays set
     * on the shared tracker for later hits.
     */
    public static void SendGA(String str)
    {
        // Get tracker.
        Tracker t = AppController.getInstance().getTracker(
                AppController.TrackerName.GLOBAL_TRACKER);
        // Set screen name.
        t.setScreenName(str);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
    ///////////////////////AdMob Code...///////////////////////////////////
    public static InterstitialAd mInterstitialAd;

    /**
     * Replaces the shared interstitial with a new, unloaded one for the regular ad unit;
     * ShowInterstitialAd loads it later.
     */
    public static void initializeAdMob(Context ctx)
    {
        mInterstitialAd = new InterstitialAd(ctx);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(ctx.getString(R.string.interstitial_full_screen));
    }

    /*
       Loads the start-up interstitial, shows it once loaded and then
       prepares the regular interstitial.
     */
    public static void initializeAndShowAdMobForStartUpAd(final Context ctx)
    {
        // Uses a separate start-up ad unit and overwrites whatever interstitial was stored before.
        mInterstitialAd = new InterstitialAd(ctx);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(ctx.getString(R.string.interstitial_full_screen_onstart));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd is called, so it is in place only once the request
        // has been issued.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if(mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // Swaps in a fresh regular-unit interstitial only after the start-up ad was
                    // shown; if that ad never loads, the start-up object stays in mInterstitialAd
                    // and is what ShowInterstitialAd later reloads.
                    initializeAdMob(ctx);
                }
            }
        });
    }

    /**
     * Requires mInterstitialAd to have been set by one of the initializers; otherwise loadAd
     * throws NullPointerException.
     */
    public static void ShowInterstitialAd(final Context ctx)
    {
        TAP_COUNT_TO_SHOW_AD++;
        // An ad load starts on every sixth call: calls one to five only count up, call six sees 6,
        // resets the counter and loads.
        if(TAP_COUNT_TO_SHOW_AD > 5) {
            L.e("I am showing Ad, coz its count it seems");
            TAP_COUNT_TO_SHOW_AD = 0;
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mInterstitialAd.loadAd(adRequest);
            // Each load installs a new listener on the shared object, replacing the earlier one,
            // and shows the ad as soon as it arrives.
            mInterstitialAd.setAdListener(new AdListener() {
                           public void onAdLoaded() {
                               if (mInterstitialAd.isLoaded())
                                   mInterstitialAd.show();
                           }
            });
        }
    }

    public static void setAcCurrentShareTitleUrl(Activity ctx, String shareTitle, String shareUrl)
    {
        // getPreferences belongs to this one activity. Readers must use the same activity's
        // preferences to see these values. apply() writes asynchronously.
        SharedPreferences pref = ctx.getPreferences(Context.MODE_PRIVATE);

        // Create a new Editor object to edit preference values
        SharedPreferences.Editor edt = pref.edit();

        // Stored under the AC_CURRENT_SHARE_TITLE and AC_CURRENT_SHARE_URL keys; a later call
        // overwrites both.
        edt.putString(AC_CURRENT_SHARE_TITLE, shareTitle);
        edt.putString(AC_CURRENT_SHARE_URL, shareUrl);

        // Save the changes in SharedPreference
        edt.apply();
    }

    /**
     * Returns "name|type" for a two-segment path on the site's host and the DEFAULT string
     * otherwise, including when the URL fails to parse; a null postUrl throws NullPointerException
     * at trim.
     */
    public static String GetPostNameAndTypeFromUrl(String postUrl)
    {
        String post_type = EMPTY;
        String post_name = EMPTY;
        String postNameAndType = DEFAULT;

        try {
            URI uri = new URI(postUrl.trim());
            String path = uri.getPath();
            // A path like "/movie/abc" splits into "", "movie" and "abc", so the length check
            // accepts exactly two segments; trailing empty strings are dropped, so "/movie/abc/"
            // also passes.
            String[] segments = path.split("/");

            if(segments.length==3 && postUrl.contains("www.newsportal.example")) {
                post_type = segments[segments.length - 2];
                post_name = segments[segments.length - 1];

                // Only celebrity and movie keep their segment as the type; any other first segment
                // is reported as "post", so "/news/xyz" gives "xyz|post".
                if(post_type.equals("celebrity") || post_type.equals("movie")) {
                    post_type = segments[segments.length - 2];
                }
                else
                    post_type = "post";

                postNameAndType = post_name + "|" + post_type;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return postNameAndType;
    }

    // Returns the string with its suffix.
    public static String getDaySuffix(final int n) {
        String s;
        if (n >= 11 && n <= 13) {
            s = n + "th";
        } else {
            switch (n % 10) {
                case 1:
                    s = n + "st";
                    break;
                case 2:
                    s = n + "nd";
                    break;
                case 3:
                    s = n + "rd";
                    break;
                default:
                    s = n + "th";
                    break;
            }
        }
        return s;
    }

    ///////////////////////SHARE IMAGE........///////////////////////////////
    public static void ShareImage(Context ctx, Bitmap bitmap, String shareText, String shareUrl) throws FileNotFoundException
    {
        // Writes to one fixed name in the cache directory, so each share overwrites the previous
        // image.
        File file = new File(ctx.getCacheDir(), "arc_share.png");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // A file that can't be opened ends the share, as the old image would go out instead. A
            // failed write leaves a file that the gallery insert below can't store.
            file.setReadable(true, false);

        } catch (FileNotFoundException e) {
            // A file that cannot be opened is rethrown to the caller instead of continuing with a
            // stale image.
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            // Other I/O errors are only logged, and the method goes on to the gallery insert with
            // whatever the file holds.
            e.printStackTrace();
        }

        L.e("Gonna attach - " + file.getAbsolutePath());
        // Copies the image into the device gallery and shares the content URI returned, not the
        // cache file. This call, and a gallery that stores nothing, end the share with the
        // declared FileNotFoundException.
        String  pathofBmp=
                    MediaStore.Images.Media.insertImage(ctx.getContentResolver(),
                    file.getAbsolutePath(), ctx.getString(R.string.app_name), ctx.getString(R.string.app_name));

        L.e("pathofBmp - " + pathofBmp);
        if (pathofBmp == null)
            throw new FileNotFoundException("The gallery did not store " + file.getAbsolutePath());

        // The text extra puts the link on its own paragraph after a blank line below the share
        // text.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n\n" + shareUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathofBmp));
        shareIntent.setType("image/*");
        // Grants the receiving app read access to the shared content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(shareIntent, "Share image via:"));
    }

    /**
     * Skips writing and gallery insertion: shareImagePath is parsed as a URI as given, so it must
     * already be a URI string another app can read, such as one returned by a gallery insert.
     */
    public static void ShareImage(Context ctx, String shareImagePath, String shareText, String shareUrl)
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n\n" + shareUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareImagePath));
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(shareIntent, "Share image via:"));
    }
    ///////////////////////SHARE IMAGE........///////////////////////////////

    //HTML Constants
    public static final String authoranddatehtml = "<font color=\"#95A5A6\" style='font-weight: bold;font-style: italic;'><![CDATA[प्रकाशित:\u00a0]]></font><font color='#DB4437' style='font-weight: bold;font-style: italic;'>%s</font><br><font color='#95A5A6' style='font-weight: bold;font-style: italic;'>%s</font>";
    /**
     * Two %s slots, the first shown in red and the second in grey, separated by two non-breaking
     * spaces.
     */
    public static final String authoranddateinfullposthtml = "<font color='#DB4437' style='font-weight: bold;font-style: italic;'>%s</font>&nbsp;&nbsp;<font color='#95A5A6' style='font-weight: bold;font-style: italic;'>%s</font>";
    /**
     * The first %s is the bold title and the second the grey italic excerpt, with a blank line
     * between.
     */
    public static final String chutkuletitleexcerpthtml = "<font color=\"#000000\" style='font-weight: bold;'>%s</font><br><br><font color='#95A5A6' style='font-style: italic;'>%s</font>";

    /**
     * Search endpoint that receives the JSON query templates below in its request body.
     */
    public static final String AC_ES_BASE_URL = "http://search.newsportal.example/portal-1/_search";
    public static final String AC_ES_RELATED_POSTS_URL = "http://www.newsportal.example/wp-json/v1/posts/related/";
    public static final String AC_ES_TOP_CELEBRITIES_URL = "http://www.newsportal.example/wp-json/v1/posts/top-celebrities";
    public static final String AC_ES_FIELDS_FEATURED_IMAGE_JSON_URL = "http://www.newsportal.example/wp-json/v1/posts/featured";
    /**
     * Arguments in order are the section slug, page size and offset; only posts that have a
     * thumbnail and are newest first are returned.
     */
    public static final String AC_ES_FIELDS = "{\"fields\":[\"post_id\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"permalink\",\"post_meta.thumbnail\", \"post_meta.thumbnail_large\"], \"filter\" : {\"exists\" : { \"field\" : \"post_meta.thumbnail\" }},\"sort\" : [{\"post_date\" : {\"order\" : \"desc\"}}],\"query\" : {\"term\" : {\"terms.section.slug\" : \"%s\"}},\"size\" : %s,\"from\" : %s}";
    /**
     * Adds post_content and drops the thumbnail filter, so joke posts without images are returned
     * too; arguments are slug, size, offset.
     */
    public static final String AC_ES_FIELDS_CHUTKULE = "{\"fields\":[\"post_id\",\"post_title\",\"post_content\",\"post_date_gmt\", \"permalink\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\"], \"sort\" : [{\"post_date\" : {\"order\" : \"desc\"}}],\"query\" : {\"term\" : {\"terms.section.slug\" : \"%s\"}},\"size\" : %s,\"from\" : %s}";
    /**
     * Arguments are post type and post name, matching the two halves returned by
     * GetPostNameAndTypeFromUrl.
     */
    public static final String AC_ES_FIELDS_POST_BY_TYPE_WITHOUT_CONTENT = "{\"fields\":[\"post_id\",\"post_type\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\", \"permalink\"],\"filter\" : {\"exists\" : { \"field\" : \"post_meta.thumbnail\" }}, \"filter\":{\"and\":[{\"term\":{\"post_type.raw\":\"%s\"}},{\"term\":{\"post_name.raw\":\"%s\"}}]}}";
    /**
     * Arguments are post type, size and offset; results are ordered by post name, not by date.
     */
    public static final String AC_ES_FIELDS_BY_POST_TYPE = "{\"fields\":[\"post_id\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"post_meta.thumbnail\", \"post_meta.thumbnail_large\", \"permalink\", \"_score\"],\"sort\" : [{\"post_name\" : {\"order\" : \"asc\"}}],\"query\": {\"match\": {\"post_type\": \"%s\"}},\"filter\" : {\"exists\" : { \"field\" : \"post_meta.thumbnail\" }},\"size\" : %s,\"from\" : %s}";
    /**
     * Filters on a tag slug instead of a section slug; arguments are tag slug, size, offset.
     */
    public static final String AC_ES_FIELDS_SPICY = "{\"fields\":[\"post_id\",\"post_title\",\"post_date_gmt\", \"permalink\",\"post_author.display_name\",\"post_meta.thumbnail\", \"post_meta.thumbnail_large\"], \"sort\" : [{\"post_date\" : {\"order\" : \"desc\"}}],\"query\" : {\"term\" : {\"terms.post_tag.slug\" : \"%s\"}},\"size\" : %s,\"from\" : %s}";
    /**
     * The single %s goes inside the brackets, so it takes a comma-separated list of post ids; at
     * most ten results come back.
     */
    public static final String AC_ES_FIELDS_MOVIES_BY_POST_IDS = "{ \"fields\": [\"post_id\",\"post_title\",\"post_date_gmt\", \"permalink\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\"], \"query\": { \"terms\": { \"post_id\" : [%s] } }, \"filter\" : { \"exists\" : { \"field\" : \"post_meta.thumbnail\" } }, \"size\" : 10, \"from\" : 0}";
    /**
     * Arguments are genre slug, size and offset, newest first.
     */
    public static final String AC_ES_FIELDS_RELATED_MOVIES_BY_GENRE = "{ \"fields\":[\"post_id\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"permalink\",\"post_meta.thumbnail\", \"post_meta.thumbnail_large\"], \"filter\" : {\"exists\" : { \"field\" : \"post_meta.thumbnail\" }},\"sort\" : [{ \"post_date\" : { \"order\" : \"desc\" } }], \"query\" : { \"term\" : { \"terms.genre.slug\" : \"%s\" } }, \"size\" : %s, \"from\" : %s }";
    /**
     * Uses positional arguments: %1$s is the search text and appears in all three clauses, %2$s is
     * the offset and %3$s is the size, so format arguments go text, from, size, unlike the other
     * templates.
     */
    public static final String AC_ES_FIELDS_GENERAL_SEARCH = "{ \"fields\":[\"post_id\",\"post_type\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\", \"permalink\"], \"sort\": [ { \"_score\": { \"order\": \"desc\" } } ], \"query\": { \"function_score\": { \"query\": { \"bool\": { \"should\": [ { \"multi_match\": { \"query\": \"%1$s\", \"type\": \"phrase\", \"fields\": [ \"post_title\", \"post_name\", \"post_excerpt\", \"post_content\", \"terms.celebrity.name\", \"terms.movie.name\", \"terms.category.name\", \"terms.post_tag.name\", \"meta.ipe_alt_title.value\" ], \"boost\": 4, \"fuzziness\": 0 } }, { \"multi_match\": { \"query\": \"%1$s\", \"fields\": [ \"post_title\", \"post_name\", \"post_excerpt\", \"post_content\", \"terms.celebrity.name\", \"terms.movie.name\", \"terms.category.name\", \"terms.post_tag.name\", \"meta.ipe_alt_title.value\" ], \"boost\": 2, \"fuzziness\": 0, \"operator\": \"and\" } }, { \"multi_match\": { \"fields\": [ \"post_title\", \"post_name\", \"post_excerpt\", \"post_content\", \"terms.celebrity.name\", \"terms.movie.name\", \"terms.category.name\", \"terms.post_tag.name\", \"meta.ipe_alt_title.value\" ], \"query\": \"%1$s\", \"fuzziness\": 1 } } ] } }, \"exp\": { \"post_date_gmt\": { \"scale\": \"4w\", \"decay\": 0.25, \"offset\": \"1w\" } } } }, \"filter\": { \"and\": [ { \"terms\": { \"post_type.raw\": [ \"post\", \"page\", \"attachment\", \"celebrity\", \"movie\" ] } }, { \"term\": { \"post_status\": \"publish\" } } ] }, \"from\": %2$s, \"size\": %3$s }";
    /**
     * Arguments are search text, size and offset, matched against all fields and sorted by date.
     */
    public static final String AC_ES_FIELDS_GENERAL_SEARCH_OLD = "{\"fields\":[\"post_id\",\"post_type\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\", \"permalink\"],\"filter\" : {\"exists\" : { \"field\" : \"post_meta.thumbnail\" }},\"sort\" : [{ \"post_date\" : { \"order\" : \"desc\" } }],\"query\": {\"match\": {\"_all\": \"%s\"}}, \"size\" : %s, \"from\" : %s}";
    /**
     * Argument order is the exact movie name, size and offset.
     */
    public static final String AC_ES_FIELDS_MOVIE_RELATED_LATEST_NEWS = "{\"fields\":[\"post_id\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"permalink\",\"post_meta.thumbnail\", \"post_meta.thumbnail_large\"], \"filter\" : {\"exists\" : { \"field\" : \"post_meta.thumbnail\" }}, \"sort\" : [{\"post_date\" : {\"order\" : \"desc\"}}],\"query\" : {\"term\" : {\"terms.movie.name.raw\" : \"%s\"}},\"size\" : %s,\"from\" : %s}";
    /**
     * The single argument is the document id; the response carries content and video fields for
     * one post.
     */
    public static final String AC_ES_FIELDS_FULL_CONTENT = "{\"fields\":[\"post_id\",\"post_type\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\", \"post_meta.ipe_movie_trailer\",\"post_meta.youtube_src\",\"post_meta.movie_postonomy_ids\",\"permalink\", \"post_content\"],\"query\": {\"match\": {\"_id\": \"%s\"}}}";
    /**
     * Asks for no field list, so the full stored document comes back for the given id.
     */
    public static final String AC_ES_FULL_CONTENT = "{\"query\": {\"match\": {\"_id\": \"%s\"}}}";
    /**
     * Arguments are post type and post name, as for AC_ES_FIELDS_POST_BY_TYPE_WITHOUT_CONTENT, but
     * this one also returns post_content.
     */
    public static final String AC_ES_FIELDS_FULL_CONTENT_BY_POST_TYPE = "{\"fields\":[\"post_id\",\"post_type\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\", \"permalink\", \"post_content\"],\"filter\":{\"and\":[{\"term\":{\"post_type.raw\":\"%s\"}},{\"term\":{\"post_name.raw\":\"%s\"}}]}}";
    /**
     * The single argument is the document id; it asks for movie-specific metadata and taxonomy
     * fields beyond the general full-content query.
     */
    public static final String AC_ES_FIELDS_FULL_CONTENT_MOVIE = "{\"fields\":[\"post_id\",\"post_type\",\"post_title\",\"post_date_gmt\", \"post_author.display_name\",\"post_meta.thumbnail\",\"post_meta.thumbnail_large\", \"post_meta.ipe_movie_trailer\", \"post_meta.youtube_src\", \"permalink\", \"post_content\", \"post_meta.ipe_alt_title\", \"terms.celebrity.slug\", \"post_meta.ipe_movie_director\", \"terms.genre.name\", \"terms.genre.slug\", \"post_meta.ipe_movie_status\", \"post_meta.ipe_movie_release_date\", \"post_meta.ipe_movie_music\", \"post_meta.ipe_movie_duration\", \"post_meta.ipe_movie_certificate\", \"post_meta.ipe_movie_rating\",\"post_meta.ipe_movie_trivia\", \"post_meta.ipe_movie_dialogues\", \"post_meta.ipe_movie_review\"],\"query\": {\"match\": {\"_id\": \"%s\"}}}";

    /**
     * Fixed to sixteen movies whose release date is no earlier than two weeks ago, soonest first;
     * the fields requested are the ones getACItemArrayForBollywood reads.
     */
    public static final String AC_ES_TOP_BOLLYWOOD_URL = "{ \"size\" : 16, \"from\" : 0, \"sort\" : [{ \"meta.ipe_movie_release_date.raw\" : { \"order\" : \"asc\" } }], \"fields\":[\"post_id\",\"post_meta.ipe_movie_release_date\",\"permalink\",\"post_meta.thumbnail\", \"post_meta.thumbnail_large\"],\"query\":{ \"bool\": { \"must\": { \"match\": { \"post_type\": \"movie\" } }, \"filter\" : { \"range\" : { \"meta.ipe_movie_release_date.datetime\" : { \"gte\": \"now-2w/d\", \"format\": \"Y-m-d\" } } } } } }";
    /**
     * Same query with page size then offset as arguments, for paging through the same ordering.
     */
    public static final String AC_ES_BOLLYWOOD_URL = "{ \"size\" : %s, \"from\" : %s, \"sort\" : [{ \"meta.ipe_movie_release_date.raw\" : { \"order\" : \"asc\" } }], \"fields\":[\"post_id\",\"post_meta.ipe_movie_release_date\",\"permalink\",\"post_meta.thumbnail\", \"post_meta.thumbnail_large\"],\"query\":{ \"bool\": { \"must\": { \"match\": { \"post_type\": \"movie\" } }, \"filter\" : { \"range\" : { \"meta.ipe_movie_release_date.datetime\" : { \"gte\": \"now-2w/d\", \"format\": \"Y-m-d\" } } } } } }";
    /**
     * Keys for movie and star-cast lookups.
     */
    public static final String MOVIES_OF_CELEB = "movies_of_celeb";
    public static final String STARCAST = "starcast";

}
