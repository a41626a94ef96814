/*
 * Shows one post in full, fetched from a remote search endpoint with Volley, either by post id or
 * by a post URL given in the fragment arguments. The response becomes currentACPost, which
 * populateViewValues and the rest of the response handler use to fill the title, byline, image or
 * YouTube thumbnail, and a WebView body that getHtmlData rewrites with Jsoup. Movie posts also get
 * a details block, trivia, dialogue, rating, a collapsible body, paged related news, movies of the
 * same genre and a star-cast grid; other posts get related posts and a spicy list. Every Volley
 * request here carries FULLPOSTREQTAG, so onDestroyView can cancel them together. The response
 * handlers write to views bound in onCreateView, so they rely on arriving after it.
 */
package com.app.chintu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.chintu.SerializedPhpParser.SerializedPhpParser;
import com.app.chintu.adapters.ACListAdapter;
import com.app.chintu.adapters.ACRecyclerAdapter;
import com.app.chintu.customui.AdapterLinearLayout;
import com.app.chintu.customui.VideoEnabledWebChromeClient;
import com.app.chintu.customui.VideoEnabledWebView;
import com.app.chintu.entities.ACItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fields hold both the bound views and the data that the asynchronous callbacks share, so the
 * field values at any moment depend on which responses have already arrived.
 */
public class FullPostFragment extends Fragment {

    VideoEnabledWebView webViewFullContent;
    VideoEnabledWebChromeClient webChromeClient;
    /**
     * These two values are passed, together with an empty base URL, to every loadDataWithBaseURL
     * call on the body WebView.
     */
    String mimeType = "text/html";
    String encoding = "UTF-8";
    TextView textViewPostTitle, textViewMovieYear, textViewAuthorAndDate, textView_read_more_less, textViewMovieCelebritiesTitle,
            textViewMovieRelatedLatNewsTitle, post_url_hidden_textview, textView_movie_details, textView_trivia, textView_dialog;
    ImageView imageViewPostImage, YT_Play_Icon, divider_dotted_top, divider_dotted_bottom, plusMinusIcon;
    YouTubeThumbnailView youTubeThumbnailView;
    YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    LinearLayout movie_rating_linearlayout, movie_trivia_layout, movie_dialog_layout,
            movie_startcast_linearlayout, readMoreLessLinearLayout, related_spicy_container, movie_post_container, related_movies_linearlayout,
            related_movies_of_celeb_linearlayout, authorandpubdateLinearLayout;
    RelativeLayout postTitleYearRelativeLayout;
    String movie_genre_slug;
    RatingBar movieRatingBar;
    /**
     * In BY_ID mode this is first the item passed in the arguments; the main response then
     * replaces it with a fresh item built from the returned fields. In BY_POST_URL mode it stays
     * null until that response, so the getters below return "" until then.
     */
    ACItem currentACPost;
    FrameLayout fragment_youtube_player;
    DisplayImageOptions options;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Set from the movie trailer field or the youtube_src field. It is read later, when the
     * thumbnail loader is initialised asynchronously, so it must be set before showYTthumbnailView
     * runs.
     */
    private String mVideoId;
    private static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    /**
     * Static, so one value is shared by every instance of this fragment. It records
     * getContentHeight at the moment the collapsed movie body is loaded.
     */
    public static int heightWebViewFullContentInCollapseMode;
    JSONArray movie_starcast;
    YouTubeFragment mYoutubePlayerFragment;
    String youtubeVdoId;
    AdapterLinearLayout spicy_holder_linearlayout, related_holder_linearlayout, movie_related_latest_posts_adapterlinearlayout, movie_starcast_linearlayout;
    ACListAdapter spicyListAdapter, relatedPostAdapter, moviesRelatedLatestNewsAdapter;
    ArrayList<ACItem> moreMovieArraylistTemp = new ArrayList<>();
    /**
     * Becomes true when a related-news page comes back with no hits. The load-more click checks it
     * and stops requesting further pages.
     */
    Boolean isEndOfList = false;
    TextView textView_load_more_movie_related_news;
    RecyclerView related_movies_horizontal_recyclerview, movie_starcast_recyclerview, related_movies_of_celeb_recyclerview;
    ACRecyclerAdapter relatedMoviesAdapter, relatedMoviesOfCelebAdapter, movieStarCastAdapter;
    /**
     * Decides whether a tap on the thumbnail opens the player or the image pager, and whether
     * removeYouTubeFragment removes a player. Once set to true, nothing in this code sets it back
     * to false.
     */
    Boolean isYouTubeLinkFoundInFullPost = false;
    /**
     * postContent keeps the whole body so the read-more toggle can rebuild either the full or the
     * shortened HTML. postThumbnail becomes slot 0 of imgList.
     */
    String post_url = "", postContent, postThumbnail;
    ArrayList<ACItem> relatedMoviesByGenreList = new ArrayList<ACItem>(), relatedMovieIdsOfCelebList = new ArrayList<ACItem>();
    ArrayList<ACItem> relatedItemsList = new ArrayList<ACItem>(), moviesRelatedNewsItemsList = new ArrayList<ACItem>(),
            movieCelebrityList = new ArrayList<ACItem>();
    LinearLayout movie_related_latest;
    /**
     * Rebuilt by every getHtmlData call. Slot 0 is the post thumbnail, and slots 1 to n are the
     * img sources in document order. Those are the same positions the injected onclick handlers
     * pass to ok.performClick, so a tap opens the pager on the matching image.
     */
    String[] imgList;
    /**
     * Counts the star-cast lookups that have answered, whether found, empty or failed.
     * countStarCastAnswer compares this count with the number of slugs to know when the grid can
     * be built.
     */
    int indexOfStarCast = 0;

    /**
     * One listener shared by every image this fragment loads through ImageLoader, so the fade-in
     * runs only the first time a given URI is shown.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.e("onCreate of FullPost called now, once?");
        super.onCreate(savedInstanceState);

        // Shows a stub while loading or after a failure and the logo for an empty URI. Images are
        // cached on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x600
        // bitmap takes about 1.2 MB instead of 2.4 MB. Loaded images are stretched to the exact
        // view size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub_large)
                .showImageForEmptyUri(R.drawable.ic_logo_ac)
                .showImageOnFail(R.drawable.ic_stub_large)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // The launch mode in the arguments decides how the post is found. Without arguments,
        // nothing is requested and the layout stays empty.
        Bundle args = getArguments();
        if (args != null) {
            String fullContentLaunchMode = args.getString(Constants.FULLCONTENTLAUNCHMODE);
            switch (fullContentLaunchMode) {
                case Constants.FullContentLaunch.BY_POST_URL:
                    post_url = args.getString(Constants.AC_POST_URL);
                    // The helper returns a "name|type" string. loadPostContent splits it on the
                    // bar and takes the name as the first token and the type as the second.
                    String postTypeAndName = Constants.GetPostNameAndTypeFromUrl(post_url);
                    // The id argument is not read in the BY_POST_URL branch of loadPostContent;
                    // only the name and type string builds the query.
                    loadPostContent(99, postTypeAndName, Constants.FullContentLaunch.BY_POST_URL);
                    break;
                case Constants.FullContentLaunch.BY_ID:
                    // The serialized item must be read before the call, because loadPostContent
                    // reads its type to choose between the movie and the generic field list.
                    currentACPost = (ACItem) args.getSerializable(Constants.AC_ITEM_KEY);
                    loadPostContent(currentACPost.getId(), "", Constants.FullContentLaunch.BY_ID);
                    break;
            }
        }
        // Without this call, onPrepareOptionsMenu and onOptionsItemSelected would never be called
        // for this fragment, and the share action would not appear.
        setHasOptionsMenu(true);
    }

    /**
     * This getter and the next two return "" while no post is loaded, so callers never receive
     * null from them.
     */
    public String getPostTitle() {
        return currentACPost != null ? currentACPost.getTitle() : "";
    }

    public String getPostUrl() {
        return currentACPost != null ? currentACPost.getPermalink() : "";
    }

    public String getPostType() {
        return currentACPost != null ? currentACPost.getType() : "";
    }

    public boolean isYTLinkFoundInFullPost() {
        return isYouTubeLinkFoundInFullPost;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e("onCreateView() of FullPostFragment");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.full_content_layout, container, false);

        fragment_youtube_player = (FrameLayout) rootView.findViewById(R.id.fragment_youtube_player);
        related_spicy_container = (LinearLayout) rootView.findViewById(R.id.related_spicy_container);
        movie_post_container = (LinearLayout) rootView.findViewById(R.id.movie_post_container);

        youTubeThumbnailView = (YouTubeThumbnailView) rootView.findViewById(R.id.yt_thumbnail);
        // A tap does nothing while offline. When a video id was found, the tap swaps the thumbnail
        // for the player fragment. Otherwise it opens the image pager at slot 0, the post
        // thumbnail.
        youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().isOnline()) {
                    if (isYouTubeLinkFoundInFullPost) {
                        replaceFrameWithYouTubeFragment();
                    } else {
                        ((MainActivity) getActivity()).showImagePagerFragment(0, imgList);
                    }
                }
            }
        });

        imageViewPostImage = (ImageView) rootView.findViewById(R.id.post_image);
        // Opens the pager at slot 0, which getHtmlData fills with the post thumbnail. imgList is
        // null until the body has been built once.
        imageViewPostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showImagePagerFragment(0, imgList);
            }
        });

        YT_Play_Icon = (ImageView) rootView.findViewById(R.id.YT_Play_Icon);
        webViewFullContent = (VideoEnabledWebView) rootView.findViewById(R.id.wvPostContent);

        View nonVideoLayout = rootView.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);
        // The loading view is inflated without a parent and handed, with the video and non-video
        // layouts and the WebView, to VideoEnabledWebChromeClient.
        View loadingView = getActivity().getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // onProgressChanged is overridden with an empty body, so page-load progress is ignored
        // here.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webViewFullContent) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        webViewFullContent.setWebChromeClient(webChromeClient);
        // Link taps inside the body go through InsideWebViewClient, which keeps all navigation out
        // of this WebView.
        webViewFullContent.setWebViewClient(new InsideWebViewClient());

        textViewPostTitle = (TextView) rootView.findViewById(R.id.post_title);
        textViewMovieYear = (TextView) rootView.findViewById(R.id.movie_year);
        post_url_hidden_textview = (TextView) rootView.findViewById(R.id.post_url_hidden_textview);
        textViewAuthorAndDate = (TextView) rootView.findViewById(R.id.post_author_date);
        postTitleYearRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.postTitleYearRelativeLayout);
        authorandpubdateLinearLayout = (LinearLayout) rootView.findViewById(R.id.authorandpubdateLinearLayout);

        divider_dotted_top = (ImageView) rootView.findViewById(R.id.divider_dotted);
        divider_dotted_bottom = (ImageView) rootView.findViewById(R.id.divider_dotted_below);

        textView_movie_details = (TextView) rootView.findViewById(R.id.textView_movie_details);
        movie_rating_linearlayout = (LinearLayout) rootView.findViewById(R.id.movie_rating_linearlayout);
        movieRatingBar = (RatingBar) rootView.findViewById(R.id.movieRatingBar);
        movie_trivia_layout = (LinearLayout) rootView.findViewById(R.id.movie_trivia_layout);
        textView_trivia = (TextView) rootView.findViewById(R.id.textView_trivia);
        movie_dialog_layout = (LinearLayout) rootView.findViewById(R.id.movie_dialog_layout);
        textView_dialog = (TextView) rootView.findViewById(R.id.textView_dialog);
        textViewMovieRelatedLatNewsTitle = (TextView) rootView.findViewById(R.id.textViewMovieRelatedLatNewsTitle);
        textViewMovieCelebritiesTitle = (TextView) rootView.findViewById(R.id.textViewMovieCelebritiesTitle);

        textView_read_more_less = (TextView) rootView.findViewById(R.id.textView_read_more_less);
        plusMinusIcon = (ImageView) rootView.findViewById(R.id.plusMinusIcon);
        readMoreLessLinearLayout = (LinearLayout) rootView.findViewById(R.id.readMoreLessLinearLayout);
        // The toggle reads the current label to learn its state. "Read more" loads the whole body,
        // and anything else loads the body cut down to 500 characters by Constants.ellipsize. Each
        // switch runs getHtmlData again, which rebuilds imgList for the images now visible.
        readMoreLessLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textView_read_more_less.getText().equals(getString(R.string.movie_content_read_more))) {
                    webViewFullContent.loadDataWithBaseURL("", getHtmlData(postContent), mimeType, encoding, "");
                    textView_read_more_less.setText(getString(R.string.movie_content_read_less));
                    plusMinusIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_content_remove_circle));
                } else {
                    webViewFullContent.loadDataWithBaseURL("", getHtmlData(Constants.ellipsize(postContent, 500)), mimeType, encoding, "");
                    textView_read_more_less.setText(getString(R.string.movie_content_read_more));
                    plusMinusIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_content_add_circle));
                }
            }
        });

        movie_related_latest = (LinearLayout) rootView.findViewById(R.id.movie_related_latest);
        related_movies_horizontal_recyclerview = (RecyclerView) rootView.findViewById(R.id.related_movies_horizontal_recyclerview);
        movie_startcast_linearlayout = (LinearLayout) rootView.findViewById(R.id.movie_startcast_linearlayout);
        movie_starcast_recyclerview = (RecyclerView) rootView.findViewById(R.id.movie_starcast_recyclerview);
        related_movies_of_celeb_linearlayout = (LinearLayout) rootView.findViewById(R.id.related_movies_of_celeb_linearlayout);
        related_movies_of_celeb_recyclerview = (RecyclerView) rootView.findViewById(R.id.related_movies_of_celeb_recyclerview);

        // Genre movies scroll in one horizontal row, while star cast and celebrity movies use
        // three-column grids. Only the celebrity grid gets the side spacing decoration.
        LinearLayoutManager layoutManagerRelatedMovies = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        GridLayoutManager layoutManagerStarCast = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager layoutManagerMoviesOfCeleb = new GridLayoutManager(getActivity(), 3);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.margin_med_small);
        related_movies_of_celeb_recyclerview.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        related_movies_linearlayout = (LinearLayout) rootView.findViewById(R.id.related_movies_linearlayout);
        related_movies_horizontal_recyclerview.setLayoutManager(layoutManagerRelatedMovies);
        movie_starcast_recyclerview.setLayoutManager(layoutManagerStarCast);
        related_movies_of_celeb_recyclerview.setLayoutManager(layoutManagerMoviesOfCeleb);

        movie_related_latest_posts_adapterlinearlayout = (AdapterLinearLayout) rootView.findViewById(R.id.movie_related_latest_posts_adapterlinearlayout);
        textView_load_more_movie_related_news = (TextView) rootView.findViewById(R.id.textView_load_more);
        // The offset of the next page is the number of rows already shown. For example, 5 rows
        // shown means the next request starts at hit 5 and asks for 5 more. currentACPost must
        // already be loaded, because its title is the search term.
        textView_load_more_movie_related_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEndOfList) {
                    loadMovieRelatedLatestNews(currentACPost.getTitle(), movie_related_latest_posts_adapterlinearlayout.getChildCount());
                }
            }
        });

        spicy_holder_linearlayout = (AdapterLinearLayout) rootView.findViewById(R.id.spicy_holder_linearlayout);
        related_holder_linearlayout = (AdapterLinearLayout) rootView.findViewById(R.id.related_holder_linearlayout);

        return rootView;

    }

    /**
     * Called from the main response handler right after currentACPost has been replaced. It needs
     * that post to be non-null and the views to be bound.
     */
    public void populateViewValues() {

        // Reports the post to Constants.SendGA as "<category name> - <title>".
        Constants.SendGA(Constants.getEnglishNameForCategory(currentACPost.getType()) + " - " + currentACPost.getTitle());
        postThumbnail = currentACPost.getThumbnailUrl();

        // On the first response isYouTubeLinkFoundInFullPost is still false, because
        // loadPostContent sets it after this call. So the image is shown here first, and
        // showYTthumbnailView hides it again if a video id turns up.
        if (!currentACPost.getType().equals(Constants.ACCategory.MOVIE) || !isYouTubeLinkFoundInFullPost) { //video only for movie
            imageViewPostImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(currentACPost.getThumbnailUrl(), imageViewPostImage, options, animateFirstListener);
        }

        textViewPostTitle.setText(currentACPost.getTitle());
        textViewMovieRelatedLatNewsTitle.setText(String.format(getString(R.string.movie_related_latest_news), currentACPost.getTitle()));
        textView_load_more_movie_related_news.setText(String.format(getString(R.string.movie_related_more_latest_news), currentACPost.getTitle()));
        textViewMovieCelebritiesTitle.setText(String.format(getString(R.string.movie_starcast), currentACPost.getTitle()));
        post_url_hidden_textview.setText(currentACPost.getPermalink());
        // Stores the title and permalink through Constants so the share action elsewhere can use
        // them.
        Constants.setAcCurrentShareTitleUrl(getActivity(), currentACPost.getTitle(), currentACPost.getPermalink());

        // The byline template is filled with author then date, and rendered as HTML.
        textViewAuthorAndDate.setText(Html.fromHtml(String.format(Constants.authoranddateinfullposthtml,
                currentACPost.getAuthor(), currentACPost.getPubdate())));

        // Non-movie posts load related posts and the spicy list. Movie posts hide the byline and
        // both dividers, and their own sections are filled later by the response handler in
        // loadPostContent.
        if (!currentACPost.getType().equals(Constants.ACCategory.MOVIE)) {
            movie_post_container.setVisibility(View.GONE);
            related_spicy_container.setVisibility(View.VISIBLE);
            loadRelatedPosts(currentACPost.getId());
            loadSpicy();
        } else {
            movie_post_container.setVisibility(View.VISIBLE);
            related_spicy_container.setVisibility(View.GONE);
            authorandpubdateLinearLayout.setVisibility(View.GONE);
            divider_dotted_bottom.setVisibility(View.GONE);
            divider_dotted_top.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the request body for the chosen mode and posts it. BY_ID picks the movie or generic
     * field template by the type of currentACPost. BY_POST_URL fills a template with the type and
     * the name. A mode matching neither case leaves the body as "".
     */
    public void loadPostContent(int id, String postNameType, final String loadESMode) {

        String esFields = "";
        switch (loadESMode) {
            case Constants.FullContentLaunch.BY_ID:
                if (currentACPost.getType().equals(Constants.ACCategory.MOVIE)) {
                    esFields = String.format(Constants.AC_ES_FIELDS_FULL_CONTENT_MOVIE, "" + id);
                } else {
                    esFields = String.format(Constants.AC_ES_FIELDS_FULL_CONTENT, "" + id);
                }
                break;
            case Constants.FullContentLaunch.BY_POST_URL:
                // A value without two bar-separated tokens makes the second nextToken throw
                // NoSuchElementException.
                StringTokenizer postTypeNameArray = new StringTokenizer(postNameType, "|");
                String post_name = postTypeNameArray.nextToken();
                String post_type = postTypeNameArray.nextToken();
                if (post_type != "" && post_name != "") {
                    esFields = String.format(Constants.AC_ES_FIELDS_FULL_CONTENT_BY_POST_TYPE, post_type, post_name);
                }
                break;
        }
        // A failed request is only logged, so the views keep whatever they showed before.
        VolleyUtils.makeJsonObjectRequest(getActivity(), Constants.FULLPOSTREQTAG, Request.Method.POST, "http://search.newsportal.example/newsportal-1/_search", esFields, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                L.e(message);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                try {
                    JSONObject aCHitsObject = jsonObject.getJSONObject("hits");
                    JSONArray aCHitsArray = aCHitsObject.getJSONArray("hits");
                    // Only the first hit is used; any others are ignored.
                    if (aCHitsArray.length() > 0) // was data available for the requested postID? We expect only one!
                    {
                        //data available
                        JSONObject eachACItem = aCHitsArray.getJSONObject(0);
                        JSONObject aCFields = eachACItem.getJSONObject("fields");

                        // Every search field arrives as a JSON array, and the first element is
                        // taken each time. A missing required field throws JSONException, which
                        // skips the rest of this handler, including the body load.
                        int postId = aCFields.getJSONArray("post_id").getInt(0);
                        String postAuthor = aCFields.getJSONArray("post_author.display_name").getString(0);
                        String postDate = Constants.GetDateFromGMT(aCFields.getJSONArray("post_date_gmt").getString(0));
                        String postType = aCFields.getJSONArray("post_type").getString(0);
                        String postTitle = aCFields.getJSONArray("post_title").getString(0);
                        // This default is kept when neither thumbnail field exists. The large
                        // thumbnail is preferred over the plain one.
                        String postThumbnail = "drawable://2130837635";
                        if (aCFields.has("post_meta.thumbnail_large")) {
                            postThumbnail = aCFields.getJSONArray("post_meta.thumbnail_large").getString(0);
                        } else if (aCFields.has("post_meta.thumbnail")) {
                            postThumbnail = aCFields.getJSONArray("post_meta.thumbnail").getString(0);
                        }
                        // Stored in the field rather than a local variable so the read-more toggle
                        // can rebuild the body later.
                        postContent = aCFields.getJSONArray("post_content").getString(0);

                        String permalink = aCFields.getJSONArray("permalink").getString(0);

                        ACItem acItem = new ACItem();
                        acItem.setId(postId);
                        acItem.setType(postType);
                        acItem.setTitle(postTitle);
                        acItem.setThumbnailUrl(postThumbnail);
                        acItem.setPermalink(permalink);
                        acItem.setPubdate(postDate);
                        acItem.setAuthor(postAuthor);
                        acItem.setContent(postContent);

                        // The post must be replaced before populateViewValues, which reads every
                        // value from currentACPost.
                        currentACPost = acItem;
                        populateViewValues();

                        // For celebrity posts, the related movie ids arrive as a PHP-serialized
                        // map. The map's values are joined with commas, so the values "12" and
                        // "34" become "12,34", and that string fills the movies-by-id query. An
                        // empty map sends no request.
                        if (currentACPost.getType().equals(Constants.ACCategory.CELEBRITY)) {
                            if (aCFields.has("post_meta.movie_postonomy_ids")) {
                                String cele_related_movies_post_id = aCFields.getJSONArray("post_meta.movie_postonomy_ids").getString(0);
                                SerializedPhpParser serializedPhpParser = new SerializedPhpParser(cele_related_movies_post_id);
                                Object result = serializedPhpParser.parse();
                                Map mapMoviesId = (Map) result;
                                if (!mapMoviesId.isEmpty()) {
                                    List<String> listOfMoviesPostId = new ArrayList<String>(mapMoviesId.values());
                                    String postIdsOfMovies = TextUtils.join(",", listOfMoviesPostId);
                                    loadMoviesRelatedToCelebrities(postIdsOfMovies);
                                }
                            }
                        }

                        // Movie branch. The first page of related news starts at offset 0, and
                        // each empty local value below hides its section.
                        if (currentACPost.getType().equals(Constants.ACCategory.MOVIE)) {
                            loadMovieRelatedLatestNews(postTitle, 0);
                            String movieDetailsHTML = "", trivia = "", dialogue = "", movieTitleInHindiEnglish = "", movieReleaseYear = "";
                            if (aCFields.has("post_meta.ipe_movie_release_date")) {
                                movieReleaseYear = aCFields.getJSONArray("post_meta.ipe_movie_release_date").getString(0);
                            }
                            // The field first holds the raw serialized text. It is replaced by the
                            // "fact" of the entry stored under integer key 0. If that entry or its
                            // "fact" key is missing, the raw text stays in trivia and is shown as
                            // it is.
                            if (aCFields.has("post_meta.ipe_movie_trivia")) {
                                trivia = aCFields.getJSONArray("post_meta.ipe_movie_trivia").getString(0);
                                SerializedPhpParser serializedPhpParser = new SerializedPhpParser(trivia);
                                Object result = serializedPhpParser.parse();
                                Map mapTrivia = (Map) result;
                                if (!mapTrivia.isEmpty()) {
                                    Map m = (Map) mapTrivia.get(0);
                                    if (m != null && m.containsKey("fact")) {
                                        trivia = m.get("fact").toString();
                                    }
                                }

                            }
                            // A found entry becomes the quoted dialogue, a newline, then the
                            // speaker. For example, dialogue X by Y becomes "\"X\"\nY". With a
                            // speaker but no dialogue, the speaker is appended to the raw
                            // serialized text.
                            if (aCFields.has("post_meta.ipe_movie_dialogues")) {
                                dialogue = aCFields.getJSONArray("post_meta.ipe_movie_dialogues").getString(0);
                                SerializedPhpParser serializedPhpParser = new SerializedPhpParser(dialogue);
                                Object result = serializedPhpParser.parse();
                                Map mapDialogue = (Map) result;
                                if (!mapDialogue.isEmpty()) {
                                    Map m = (Map) mapDialogue.get(0);
                                    if (m != null && m.containsKey("dialogue")) {
                                        dialogue = "\"" + m.get("dialogue").toString() + "\"" + "\n";
                                    }
                                    if (m != null && m.containsKey("celeb")) {
                                        dialogue = dialogue + m.get("celeb").toString();
                                    }
                                }
                            }
                            // An empty id means the trailer URL gave no video. Otherwise the
                            // player fragment is prepared for a later tap, the play icon and
                            // thumbnail are shown, and the flag is set.
                            if (aCFields.has("post_meta.ipe_movie_trailer")) {
                                mVideoId = Constants.getYouTubeVideoIdFromUrl(aCFields.getJSONArray("post_meta.ipe_movie_trailer").getString(0));
                                if (!mVideoId.equals("")) {
                                    mYoutubePlayerFragment = YouTubeFragment.newInstance(mVideoId);
                                    YT_Play_Icon.setVisibility(View.VISIBLE);
                                    isYouTubeLinkFoundInFullPost = true;
                                    showYTthumbnailView();
                                }
                            }

                            if (aCFields.has("post_meta.ipe_alt_title")) {
                                movieTitleInHindiEnglish = aCFields.getJSONArray("post_meta.ipe_alt_title").getString(0);
                            }

                            // The padding is in pixels, because setPadding takes raw pixel values.
                            postTitleYearRelativeLayout.setPadding(10, 10, 10, 10);
                            // Appends the alternate title in parentheses, so "A" with alternate
                            // "B" becomes "A (B)". Without an alternate title, the plain title is
                            // shown.
                            if (!movieTitleInHindiEnglish.equals("")) {
                                movieTitleInHindiEnglish = currentACPost.getTitle() + " (" + movieTitleInHindiEnglish + ")";
                            } else {
                                movieTitleInHindiEnglish = currentACPost.getTitle();
                            }
                            textViewPostTitle.setText(movieTitleInHindiEnglish);
                            // The year label appears only when a release date exists and the
                            // combined title is at most 25 characters long. The date is parsed as
                            // yyyy-MM-dd, and only the year field is shown. A date that does not
                            // parse is logged, and the label stays hidden.
                            if (!movieReleaseYear.equals("") && movieTitleInHindiEnglish.length() <= 25) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar c = Calendar.getInstance();
                                try {
                                    c.setTime(dateFormat.parse(movieReleaseYear));
                                    textViewMovieYear.setText("" + c.get(Calendar.YEAR));
                                    textViewMovieYear.setVisibility(View.VISIBLE);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // setBackground exists only from API 16, so older devices use the
                            // deprecated setBackgroundDrawable with the same drawable.
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                postTitleYearRelativeLayout.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.textview_bottom_border));
                            } else {
                                postTitleYearRelativeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_bottom_border));
                            }
                            // The details block is built as HTML, each part a bold label and the
                            // field's first value. The director assigns the string, and every
                            // later part appends to it behind line breaks.
                            if (aCFields.has("post_meta.ipe_movie_director")) {
                                movieDetailsHTML = "<br><b>\u0928\u093f\u0930\u094d\u0926\u0947\u0936\u0915: </b>" + aCFields.getJSONArray("post_meta.ipe_movie_director").getString(0);
                            }

                            if (aCFields.has("terms.genre.name")) {
                                movieDetailsHTML += "<br><br><b>\u0936\u0948\u0932\u0940: </b>" + aCFields.getJSONArray("terms.genre.name").getString(0);
                            }

                            // The genre slug drives the genre query. Without it, the
                            // related-movies row is hidden.
                            if (aCFields.has("terms.genre.slug")) {
                                movie_genre_slug = aCFields.getJSONArray("terms.genre.slug").getString(0);
                                loadMoviesByGenre(movie_genre_slug);
                            } else {
                                related_movies_linearlayout.setVisibility(View.GONE);
                            }

                            // Each celebrity slug gets its own lookup in loadMoviesStarCast. An
                            // absent or empty slug list hides the star-cast section at once.
                            if (aCFields.has("terms.celebrity.slug")) {
                                movie_starcast = aCFields.getJSONArray("terms.celebrity.slug");
                                if (movie_starcast.length() > 0) {
                                    loadMoviesStarCast(movie_starcast);
                                } else {
                                    movie_startcast_linearlayout.setVisibility(View.GONE);
                                }
                            } else {
                                movie_startcast_linearlayout.setVisibility(View.GONE);
                            }

                            if (aCFields.has("post_meta.ipe_movie_music") && !aCFields.getJSONArray("post_meta.ipe_movie_music").getString(0).equals("")) {
                                movieDetailsHTML += "<br><br><b>\u0938\u0902\u0917\u0940\u0924: </b>" + aCFields.getJSONArray("post_meta.ipe_movie_music").getString(0);
                            }

                            // The release date is read again here and shown as its raw text in the
                            // details, while the title line above shows only its year.
                            if (aCFields.has("post_meta.ipe_movie_release_date") && !aCFields.getJSONArray("post_meta.ipe_movie_release_date").getString(0).equals("")) {
                                movieReleaseYear = aCFields.getJSONArray("post_meta.ipe_movie_release_date").getString(0);
                                movieDetailsHTML += "<br><br><b>\u0928\u093f\u0930\u094d\u0930\u093f\u0932\u0940\u091c\u093c \u0921\u0947\u091f: </b>" + movieReleaseYear;
                            }

                            if (aCFields.has("post_meta.ipe_movie_duration") && !aCFields.getJSONArray("post_meta.ipe_movie_duration").getString(0).equals("")) {
                                movieDetailsHTML += "<br><br><b>\u0905\u0935\u0927\u093f: </b>" + aCFields.getJSONArray("post_meta.ipe_movie_duration").getString(0);
                            }

                            // A rating that does not parse as a float hides the rating row instead
                            // of showing a wrong value. The rating row is also hidden when the
                            // field is absent or empty.
                            if (aCFields.has("post_meta.ipe_movie_rating") && !aCFields.getJSONArray("post_meta.ipe_movie_rating").getString(0).equals("")) {
                                try {
                                    movieRatingBar.setRating(Float.parseFloat(aCFields.getJSONArray("post_meta.ipe_movie_rating").getString(0)));
                                } catch (NumberFormatException ex) {
                                    movie_rating_linearlayout.setVisibility(View.GONE);
                                    ex.printStackTrace();
                                }
                            } else {
                                movie_rating_linearlayout.setVisibility(View.GONE);
                            }

                            if (aCFields.has("post_meta.ipe_movie_status") && !aCFields.getJSONArray("post_meta.ipe_movie_status").getString(0).equals("")) {
                                movieDetailsHTML += "<br><br><b>\u0905\u0902\u0924\u093f\u092e \u0938\u092e\u0940\u0915\u094d\u0937\u093e: </b>" + aCFields.getJSONArray("post_meta.ipe_movie_status").getString(0);
                            }

                            if (aCFields.has("post_meta.ipe_movie_certificate") && !aCFields.getJSONArray("post_meta.ipe_movie_certificate").getString(0).equals("")) {
                                movieDetailsHTML += "<br><br><b>\u092a\u094d\u0930\u092e\u093e\u0923\u0928: </b>" + aCFields.getJSONArray("post_meta.ipe_movie_certificate").getString(0) + "<br>";
                            }

                            // The trivia and dialogue sections are shown only when their text is
                            // non-empty.
                            if (!trivia.equals("")) {
                                textView_trivia.setText(trivia);
                            } else {
                                movie_trivia_layout.setVisibility(View.GONE);
                            }

                            if (!dialogue.equals("")) {
                                textView_dialog.setText(dialogue);
                            } else {
                                movie_dialog_layout.setVisibility(View.GONE);
                            }

                            textView_movie_details.setText(Html.fromHtml(movieDetailsHTML));
                        } else {
                            // Non-movie posts read the video from youtube_src and handle a found
                            // id the same way as a movie trailer.
                            if (aCFields.has("post_meta.youtube_src")) {
                                mVideoId = Constants.getYouTubeVideoIdFromUrl(aCFields.getJSONArray("post_meta.youtube_src").getString(0));
                                if (!mVideoId.equals("")) {
                                    mYoutubePlayerFragment = YouTubeFragment.newInstance(mVideoId);
                                    YT_Play_Icon.setVisibility(View.VISIBLE);
                                    isYouTubeLinkFoundInFullPost = true;
                                    showYTthumbnailView();
                                }
                            }
                        }

                        // The body loads last. loadWebViewWithFullContent reads the type of
                        // currentACPost and the postThumbnail field, so both must already be set.
                        loadWebViewWithFullContent(postContent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JavaScript must be on for the onclick handlers that getHtmlData writes into each img. The
     * wide viewport lets the injected viewport meta tag take effect.
     */
    private void loadWebViewWithFullContent(String postContent) {
        WebSettings settings = webViewFullContent.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        // A short "Loading..." page is shown first and is replaced by the real load below in the
        // same call.
        String story_content_loading_msg = "<br><center<h3>" + "Loading..." + "</h3></center>";
        webViewFullContent.loadDataWithBaseURL("", story_content_loading_msg, mimeType, encoding, "");

        // The interface is registered as "ok", the name used by the "ok.performClick(n)" handlers
        // in getHtmlData. Changing either name breaks image taps.
        webViewFullContent.addJavascriptInterface(new Object() {

            // n is the 1-based image position written by getHtmlData, so it indexes imgList
            // directly. Slot 0 is reserved for the thumbnail.
            @JavascriptInterface
            public void performClick(int imgPosnClicked) {
                ((MainActivity) getActivity()).showImagePagerFragment(imgPosnClicked, imgList);
            }

            // Only logs the id it receives; no video is played from here.
            @JavascriptInterface
            public void handleYouTubeVideos(String ytVdoId) {
                L.e("Handling youtube vdo ids " + ytVdoId);
            }
        }, "ok");

        // A movie body of 500 or more characters starts collapsed, with the toggle set to "read
        // more". Shorter movie bodies and every non-movie body load in full, with the toggle
        // hidden.
        if (currentACPost.getType().equals(Constants.ACCategory.MOVIE)) {
            if (postContent.length() >= 500) {
                readMoreLessLinearLayout.setVisibility(View.VISIBLE);
                webViewFullContent.loadDataWithBaseURL("", getHtmlData(Constants.ellipsize(postContent, 500)), mimeType, encoding, "");
                textView_read_more_less.setText(getString(R.string.movie_content_read_more));
                plusMinusIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_content_add_circle));
                // The height is read right after the load call and stored in the static field.
                heightWebViewFullContentInCollapseMode = webViewFullContent.getContentHeight();
            } else {
                readMoreLessLinearLayout.setVisibility(View.GONE);
                webViewFullContent.loadDataWithBaseURL("", getHtmlData(postContent), mimeType, encoding, "");
            }

        } else {
            readMoreLessLinearLayout.setVisibility(View.GONE);
            webViewFullContent.loadDataWithBaseURL("", getHtmlData(postContent), mimeType, encoding, "");
        }

    }

    /**
     * Swaps the post image for the YouTube thumbnail, initialised with the developer key from
     * resources. On success the loader fetches the thumbnail for mVideoId. If initialisation
     * fails, nothing is loaded.
     */
    private void showYTthumbnailView() {
        imageViewPostImage.setVisibility(View.GONE);
        youTubeThumbnailView.setVisibility(View.VISIBLE);

        youTubeThumbnailView.initialize(getString(R.string.YT_DEVELOPER_KEY), new YouTubeThumbnailView.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                // The loader is released once its thumbnail has loaded or failed, because it is
                // needed for this one video only.
                youTubeThumbnailLoader.setVideo(mVideoId);
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                    @Override
                    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                        youTubeThumbnailLoader.release();
                    }

                    @Override
                    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                        youTubeThumbnailLoader.release();
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
    }

    /**
     * Rewrites the body so images fit the screen and open the pager when tapped. For example, 3
     * images give an imgList of length 4: slot 0 holds the thumbnail and slots 1 to 3 hold the
     * sources, and a tap on the second image calls performClick(2).
     */
    private String getHtmlData(String bodyHTML) {
        Document document = Jsoup.parse(bodyHTML);
        Elements imgs = document.getElementsByTag("img");
        Elements figures = document.getElementsByTag("figure");
        Elements youtube_iframes = document.getElementsByTag("iframe");
        // The array is one longer than the image count because slot 0 is kept for the thumbnail,
        // which is filled after the loop.
        imgList = new String[imgs.size() + 1];
        int imgPosn = 1;
        for (Element img : imgs) {
            img.attr("width", "100%");
            img.attr("onclick", "ok.performClick(" + imgPosn + ");");
            imgList[imgPosn] = img.attr("src");
            imgPosn++;
        }
        imgList[0] = postThumbnail;

        // Inline styles are removed from figures so the full-width attribute and the page CSS
        // control their size.
        for (Element fig : figures) {
            fig.removeAttr("style");
            fig.attr("width", "100%");
        }

        // Every iframe is widened to full width, and any iframe whose src contains youtube.com is
        // removed from the body.
        for (Element iframe : youtube_iframes) {
            iframe.attr("width", "100%");
            if (iframe.attr("src").contains("youtube.com")) {
                iframe.remove();
            }
        }
        String s = document.toString();
        // The viewport meta tag sizes the page to the device width, and the CSS keeps images
        // block-level with automatic height within their container.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>img{display: block;height: auto; max-width: 100%;max-height: 100%;margin-bottom: 10px;}</style></head>";
        int sdk = Build.VERSION.SDK_INT;
        String finalHtml;
        // A 100 by 150 pixel cover image, floated left so the body text wraps around it.
        String movieCoverImageHtml = "<div><div style=\"float: left;\">    <img src='" + postThumbnail + "'  style=\"margin-right: 15px; margin-bottom: 15px\" height=\"150px\" width=\"100px\" alt=\"img\"/>\n" +
                "</div>";
        // The cover is added only for movie posts on API levels above JELLY_BEAN_MR2, that is 19
        // and up. Everything else gets the body alone.
        if (currentACPost.getType().equals(Constants.ACCategory.MOVIE) && sdk > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            finalHtml = "<html>" + head + "<body>" + movieCoverImageHtml + "<p>" + s + "</p></div></body></html>";
        } else {
            finalHtml = "<html>" + head + "<body>" + s + "</body></html>";
        }
        return finalHtml;
    }

    /**
     * Hides the icon, thumbnail and image, then adds the prepared player fragment into the frame
     * through the child fragment manager. The thumbnail is hidden here, so its click cannot add
     * the same fragment a second time.
     */
    public void replaceFrameWithYouTubeFragment() {
        YT_Play_Icon.setVisibility(View.GONE);
        youTubeThumbnailView.setVisibility(View.GONE);
        imageViewPostImage.setVisibility(View.GONE);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_youtube_player, mYoutubePlayerFragment, "ytfragment");
        // The commit runs at once and is allowed after the state has been saved, so a tap that
        // arrives late still shows the player.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * Hides every media view. It removes the player only for a movie post that had a video. Any
     * exception during the removal is logged rather than thrown.
     */
    public void removeYouTubeFragment() {
        YT_Play_Icon.setVisibility(View.GONE);
        imageViewPostImage.setVisibility(View.GONE);
        youTubeThumbnailView.setVisibility(View.GONE);
        try {
            if (mYoutubePlayerFragment != null && isYouTubeLinkFoundInFullPost && currentACPost.getType().equals(Constants.ACCategory.MOVIE)) {
                FragmentManager fragmentManager = getChildFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        fragmentTransaction.remove(mYoutubePlayerFragment);
                        // This commit is scheduled rather than run at once, and it is also allowed
                        // after the state has been saved.
                        fragmentTransaction.commitAllowingStateLoss();
                        L.e("Removed YT fragment");
                    }
                }
            }
        } catch (Exception ex) {
            L.e(ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.e("onDetach of FullPost");
        // Reset the child fragment manager so a re-attached fragment starts with a fresh one
        try {
            // The field name must match the private field in the support Fragment class. If it
            // does not, or access is refused, detach fails with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroyView() {
        L.e("OnDestroyView of FullPostContent, cancelling all volleys");
        super.onDestroyView();
        // Cancels the pending requests tagged FULLPOSTREQTAG, the tag that every Volley request in
        // this fragment uses.
        AppController.getInstance().cancelPendingRequests(Constants.FULLPOSTREQTAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e("OnDestroy of FullPostContent");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.e("setUserVisibleHint called");
        if (isVisibleToUser) {
            L.e("FullPost is visible still");
        } else {
            L.e("FullPost is NOT visible still");
        }
    }

    /**
     * Fetches related posts with a GET on the related-posts URL plus the post id. Unlike search
     * hits, each element is a plain object whose fields are not wrapped in arrays.
     */
    public void loadRelatedPosts(int currPostid) {

        VolleyUtils.makeJsonArrayRequest(getActivity(), Constants.FULLPOSTREQTAG, Request.Method.GET, Constants.AC_ES_RELATED_POSTS_URL + currPostid, "", new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                L.e(message);
            }

            @Override
            public void onResponse(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                try {
                    if (jsonArray.length() > 0)
                    {
                        int size = jsonArray.length();

                        for (int i = 0; i < size; i++) {
                            JSONObject aCFields = jsonArray.getJSONObject(i);
                            int postId = aCFields.getInt("ID");
                            // The type stays "post" unless the item has a terms.section entry, in
                            // which case the first section's slug becomes the type.
                            String postType = "post";
                            if (aCFields.has("terms") && aCFields.getJSONObject("terms").has("section")) {
                                postType = aCFields.getJSONObject("terms").getJSONArray("section").getJSONObject(0).getString("slug");
                            }
                            String postTitle = aCFields.getString("post_title");
                            String postAuthor = aCFields.getString("post_author");
                            // An item without post_meta.thumbnail_large throws JSONException. That
                            // ends the loop, and the items already added stay shown.
                            String postThumbnail = aCFields.getJSONObject("post_meta").getJSONArray("thumbnail_large").getString(0);
                            String postDate = Constants.GetDateFromGMT(aCFields.getString("post_date_gmt"));
                            String permalink = aCFields.getString("permalink");
                            // relatedItemsList is only appended to, so a second call for the same
                            // fragment adds its results after the first.
                            relatedItemsList.add(Constants.populateACItem(postId, postType, postTitle, "", postAuthor, postDate, postThumbnail, permalink));
                            relatedPostAdapter = new ACListAdapter(getActivity(), relatedItemsList);
                            relatedPostAdapter.isThisAdapterForHomePage = false;
                            related_holder_linearlayout.setListAdapter(relatedPostAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("Related posts of : " + currPostid + " - " + response.toString());
            }
        });
    }

    /**
     * Requests 5 spicy posts from offset 0. A non-empty result is stored in Constants.spicyList
     * and shown below the post; an empty result changes nothing.
     */
    public void loadSpicy() {
        VolleyUtils.makeJsonObjectRequest(getActivity(), Constants.FULLPOSTREQTAG, Request.Method.POST, "http://search.newsportal.example/newsportal-1/_search", String.format(Constants.AC_ES_FIELDS_SPICY, Constants.ACCategory.SPICY, "5", "0"), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                L.e(message);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject object = (JSONObject) response;
                try {
                    JSONObject aCHitsObject = object.getJSONObject("hits");
                    JSONArray aCHitsArray = aCHitsObject.getJSONArray("hits");
                    int size = aCHitsArray.length();
                    if (size > 0) {
                        Constants.spicyList = Constants.getACItemArrayList(Constants.ACCategory.SPICY, aCHitsArray);
                        spicyListAdapter = new ACListAdapter(getActivity(), Constants.spicyList);
                        spicy_holder_linearlayout.setListAdapter(spicyListAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("Spicy: " + response.toString());
            }
        });
    }

    /**
     * The comma-joined movie ids fill the movies-by-id template. The result replaces the list, and
     * the section is shown only when at least one movie came back.
     */
    public void loadMoviesRelatedToCelebrities(String moviesPostIds) {

        VolleyUtils.makeJsonObjectRequest(getActivity(), Constants.FULLPOSTREQTAG, Request.Method.POST, "http://search.newsportal.example/newsportal-1/_search", String.format(Constants.AC_ES_FIELDS_MOVIES_BY_POST_IDS, moviesPostIds), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                L.e(message);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                try {
                    JSONObject aCHitsObject = jsonObject.getJSONObject("hits");
                    JSONArray aCHitsArray = aCHitsObject.getJSONArray("hits");
                    relatedMovieIdsOfCelebList = Constants.getACItemArrayList(Constants.ACCategory.MOVIE, aCHitsArray);
                    if (relatedMovieIdsOfCelebList.size() > 0) {
                        relatedMoviesOfCelebAdapter = new ACRecyclerAdapter(getActivity(), relatedMovieIdsOfCelebList, Constants.MOVIES_OF_CELEB);
                        related_movies_of_celeb_recyclerview.setAdapter(relatedMoviesOfCelebAdapter);
                        related_movies_of_celeb_linearlayout.setVisibility(View.VISIBLE);
                    } else {
                        related_movies_of_celeb_linearlayout.setVisibility(View.GONE);
                    }
                    L.e("MoviesOfCeleb: " + response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadMovieRelatedLatestNews(String movieName, final int getPostsFrom) {
        // The name goes into the query as a JSON string: quote() escapes it, its outer quotes dropped
        String quotedName = JSONObject.quote(movieName);
        // For example, the title A"B quotes to "A\"B" and is sent as A\"B.
        movieName = quotedName.substring(1, quotedName.length() - 1);

        // Each page asks for 5 hits starting at getPostsFrom.
        VolleyUtils.makeJsonObjectRequest(getActivity(), Constants.FULLPOSTREQTAG, Request.Method.POST, "http://search.newsportal.example/newsportal-1/_search", String.format(Constants.AC_ES_FIELDS_MOVIE_RELATED_LATEST_NEWS, movieName, "5", "" + getPostsFrom), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                L.e(message);
            }

            @Override
            public void onResponse(Object response) {
                JSONObject object = (JSONObject) response;
                try {
                    JSONObject aCHitsObject = object.getJSONObject("hits");
                    JSONArray aCHitsArray = aCHitsObject.getJSONArray("hits");
                    int size = aCHitsArray.length();
                    if (size > 0) {
                        moreMovieArraylistTemp = Constants.getACItemArrayList(Constants.ACCategory.MOVIE, aCHitsArray);
                        // Later pages append to the existing list and refresh the adapter. The
                        // first page, or any page when no adapter exists yet, replaces the list
                        // with a new adapter and clears the end flag.
                        if (moviesRelatedLatestNewsAdapter != null && getPostsFrom != 0) {
                            L.e("Appended new posts from " + getPostsFrom);
                            moviesRelatedNewsItemsList.addAll(moreMovieArraylistTemp);
                            moviesRelatedLatestNewsAdapter.notifyDataSetChanged();
                        } else {
                            moviesRelatedNewsItemsList = moreMovieArraylistTemp;
                            moviesRelatedLatestNewsAdapter = new ACListAdapter(getActivity(), moviesRelatedNewsItemsList);
                            movie_related_latest_posts_adapterlinearlayout.setListAdapter(moviesRelatedLatestNewsAdapter);
                            isEndOfList = false;
                            // A first page with fewer than 5 hits means there is no second page,
                            // so load-more is hidden. Appended pages do not check the count, so a
                            // short later page leaves the button visible until the next click
                            // returns no hits.
                            if (size < 5) {
                                textView_load_more_movie_related_news.setVisibility(View.GONE);
                            } else {
                                textView_load_more_movie_related_news.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // An empty page marks the end of the list and hides load-more, whatever
                        // the offset.
                        isEndOfList = true;
                        textView_load_more_movie_related_news.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                L.e("Movie Related Latest news: " + response.toString());
            }
        });
    }

    /**
     * When an adapter with items already exists, it is rebuilt from the cached list without a
     * request. Otherwise 5 movies of the genre are requested from offset 0, and an empty result
     * hides the row.
     */
    public void loadMoviesByGenre(String movieGenreSlug) {
        if (relatedMoviesAdapter != null && relatedMoviesAdapter.getItemCount() > 0) {
            relatedMoviesAdapter = new ACRecyclerAdapter(getActivity(), relatedMoviesByGenreList, Constants.ACCategory.MOVIE);
            related_movies_horizontal_recyclerview.setAdapter(relatedMoviesAdapter);
            L.e("loadMoviesByGenre() from memory");
        } else {
            VolleyUtils.makeJsonObjectRequest(getActivity(), Constants.FULLPOSTREQTAG, Request.Method.POST, "http://search.newsportal.example/newsportal-1/_search", String.format(Constants.AC_ES_FIELDS_RELATED_MOVIES_BY_GENRE, movieGenreSlug, "5", "0"), new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    L.e(message);
                }

                @Override
                public void onResponse(Object response) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        JSONObject aCHitsObject = jsonObject.getJSONObject("hits");
                        JSONArray aCHitsArray = aCHitsObject.getJSONArray("hits");
                        relatedMoviesByGenreList = Constants.getACItemArrayList(Constants.ACCategory.MOVIE, aCHitsArray);
                        if (relatedMoviesByGenreList.size() > 0) {
                            relatedMoviesAdapter = new ACRecyclerAdapter(getActivity(), relatedMoviesByGenreList, Constants.ACCategory.MOVIE);
                            related_movies_horizontal_recyclerview.setAdapter(relatedMoviesAdapter);
                        } else {
                            related_movies_linearlayout.setVisibility(View.GONE);
                        }
                        L.e("MoviesByGenre: " + response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends one lookup per celebrity slug. Each answer, whether found, empty or failed, passes
     * through countStarCastAnswer, and the grid is built once the count reaches the slug count.
     * For example, 4 slugs of which 3 have thumbnails give a 3-item grid after the fourth answer.
     */
    public void loadMoviesStarCast(JSONArray movieStarCast) {
        final int starCastListSize = movieStarCast.length();
        {
            for (int i = 0; i < starCastListSize; i++) {
                try {
                    // A slug that cannot be read stops the loop, and no lookups are sent for the
                    // slugs after it.
                    String celebritySlug = movieStarCast.get(i).toString();
                    String esFields = String.format(Constants.AC_ES_FIELDS_POST_BY_TYPE_WITHOUT_CONTENT, Constants.ACCategory.CELEBRITY, celebritySlug);

                    VolleyUtils.makeJsonObjectRequest(getActivity(), Constants.FULLPOSTREQTAG, Request.Method.POST, "http://search.newsportal.example/newsportal-1/_search", esFields, new VolleyResponseListener() {
                        @Override
                        public void onError(String message) {
                            L.e(message);
                            countStarCastAnswer(starCastListSize);
                        }

                        @Override
                        public void onResponse(Object response) {
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject aCHitsObject = object.getJSONObject("hits");
                                JSONArray aCHitsArray = aCHitsObject.getJSONArray("hits");
                                // Only the first hit for each slug is used. A celebrity without
                                // any thumbnail field is left out of the grid.
                                if (aCHitsArray.length() > 0) {
                                    JSONObject eachACItem = aCHitsArray.getJSONObject(0);
                                    JSONObject aCFields = eachACItem.getJSONObject("fields");

                                    int postId = aCFields.getJSONArray("post_id").getInt(0);
                                    String postAuthor = aCFields.getJSONArray("post_author.display_name").getString(0);
                                    String postDate = Constants.GetDateFromGMT(aCFields.getJSONArray("post_date_gmt").getString(0));
                                    String postType = aCFields.getJSONArray("post_type").getString(0);
                                    String postTitle = aCFields.getJSONArray("post_title").getString(0);
                                    String postThumbnail = "";
                                    if (aCFields.has("post_meta.thumbnail_large")) {
                                        postThumbnail = aCFields.getJSONArray("post_meta.thumbnail_large").getString(0);
                                    } else if (aCFields.has("post_meta.thumbnail")) {
                                        postThumbnail = aCFields.getJSONArray("post_meta.thumbnail").getString(0);
                                    }

                                    String permalink = aCFields.getJSONArray("permalink").getString(0);
                                    if (!postThumbnail.equals("")) {
                                        movieCelebrityList.add(Constants.populateACItem(postId, postType, postTitle, "", postAuthor, postDate, postThumbnail, permalink));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Counted after parsing, even when parsing failed, so every answered
                            // request moves the count toward the total.
                            countStarCastAnswer(starCastListSize);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Counts one celebrity's answer, found or not; once all have come, shows those found, or hides
     * the star cast when there are none.
     */
    private void countStarCastAnswer(int starCastListSize) {
        indexOfStarCast++;
        // The equality check is true only once, when the last answer arrives. Items join the list
        // as their answers come in, so the grid follows arrival order rather than slug order.
        if (indexOfStarCast == starCastListSize) {
            if (movieCelebrityList.size() > 0) {
                movieStarCastAdapter = new ACRecyclerAdapter(getActivity(), movieCelebrityList, Constants.STARCAST);
                movie_starcast_recyclerview.setAdapter(movieStarCastAdapter);
            } else {
                movie_startcast_linearlayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true for every URL, so the body WebView itself never navigates away from the post.
     */
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // On the site's own host, .jpg and .png links are ignored. Any other link on that host
            // shows an interstitial, then opens a new full-content screen in BY_POST_URL mode.
            if (url.contains("www.newsportal.example")) {
                if (url.contains(".jpg") || url.contains(".png")) {
                    //do nothing
                } else {
                    Constants.ShowInterstitialAd(getActivity());
                    Bundle bundleToFragment = new Bundle();
                    bundleToFragment.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_POST_URL);
                    bundleToFragment.putString(Constants.AC_POST_URL, url);
                    ((MainActivity) getActivity()).showFullContent(bundleToFragment);

                }
            } else {
                // Any other URL is handed to an external app with ACTION_VIEW. When no app can
                // open it, the error is only logged.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    L.e(e.getMessage());
                }
            }
            return true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, so repeated prepares do not duplicate its items.
        // The activity then wires up the search view.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
        ((MainActivity) getActivity()).setSearchView(menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Shares plain text, with the title as subject and "title - permalink" as body. currentACPost
     * must already be loaded.
     */
    private void shareFullPost() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, currentACPost.getTitle());
        i.putExtra(Intent.EXTRA_TEXT, currentACPost.getTitle() + " - " + currentACPost.getPermalink());
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the share action is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_share:
                shareFullPost();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Adds the same pixel gap on both sides of every item and nothing above or below. With space
     * 8, two adjacent columns end up 16 pixels apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI is displayed. Later displays of
     * the same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so one record of shown URIs is shared by every listener
         * instance for the life of the process. Entries are never removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A failed load passes a null bitmap, which is skipped, so that URI can still fade
                // in on a later successful load.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
