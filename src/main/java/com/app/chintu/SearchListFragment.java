/*
 * Shows paged search results for a term taken from the fragment arguments. onCreateView builds the
 * list with a header and a tap-to-load-more footer, then asks for the first page. searchArc posts
 * a query with an offset and, when the reply comes, either replaces or appends to categoryList,
 * which the adapter shares by reference. flag_loading and isEndOfList gate further page requests,
 * so only one is in flight and none follow an empty page. Rows open the full item through the
 * hosting MainActivity, and the retry button restarts from offset 0 after a failed request or an
 * unreadable reply.
 */
package com.app.chintu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.chintu.entities.ACItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListFragment extends Fragment {

    /**
     * Host activity captured in onCreate; used as the context for requests, the adapter and the
     * interstitial, and cast to MainActivity on row taps.
     */
    FragmentActivity mainAct;

    LinearLayout footerCopyRightList;

    /**
     * Backing list of results; the adapter holds this same list object, so appending here and then
     * calling notifyDataSetChanged shows the new rows.
     */
    ArrayList<ACItem> categoryList = new ArrayList<>();
    /**
     * Page just parsed from a reply, before it replaces or extends categoryList.
     */
    ArrayList<ACItem> categoryListTemp = new ArrayList<>();

    ACCategoryListAdapter spicyAdapter;


    ProgressBar progressBar;

    ListView listView;

    ACCategoryListAdapter categoryAdapter;

    View footerbar = null;

    ImageView loadMoreItems;

    /**
     * Starts true, so footer taps are ignored until the first reply; set before each request and
     * cleared on every outcome.
     */
    Boolean flag_loading = true;
    /**
     * Set once a page comes back empty; it stops the footer from asking for more until a new first
     * page resets it.
     */
    Boolean isEndOfList = false;

    /**
     * Inflated once in onCreate rather than in onCreateView, so the same footer view is added to
     * the list each time the view is built.
     */
    View footer;

    protected FrameLayout frameNoResults;
    /**
     * Stays null when the fragment was given no arguments.
     */
    String searchString;
    String headerText;

    TextView headerv;

    FrameLayout progressBarHolder;
    Button retryButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.e("onCreate called now, once?");
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchString = bundle.getString(Constants.AC_SEARCH_STRING);
        }
        mainAct = getActivity();
        LayoutInflater inflater = (LayoutInflater) mainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the footer of the listview
        footer = inflater.inflate(R.layout.list_footer_view, null);
        loadMoreItems = (ImageView) footer.findViewById(R.id.loadMoreItems);

        footer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: a header, 15 rows and the footer give a count of 17, so the next page
                // starts at hit 15. Nothing is asked while a page is on its way.
                if (!isEndOfList && !flag_loading) {
                    // list count includes the header and the footer
                    searchArc(searchString, listView.getCount() - 2);
                }
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        L.e("onCreateView of SearchListFragment earlier haa!");
        Constants.SendGA("Search - " + searchString);
        View rootView = inflater.inflate(R.layout.search_results_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.category_listview);
        // Added as not selectable, so taps reach only the footer's own click listener, never
        // onItemClick.
        listView.addFooterView(footer, null, false);


        // Header built in code to show the term; it sits at position 0, so each row's position is
        // one more than its index in categoryList.
        headerv = new TextView(getActivity());
        headerv.setTextSize(26);
        headerv.setPadding(0, 55, 0, 55);
        headerText = "खोज: " + searchString;
        headerv.setText(headerText);

        int sdk = Build.VERSION.SDK_INT;
        headerv.setTextColor(Color.parseColor("#4c4b4b"));
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable with the same bordered drawable.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            headerv.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.textview_bottom_border_only));
        } else {
            headerv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.textview_bottom_border_only));
        }

        // The string is the header's data object, and false keeps the header from being
        // selectable.
        listView.addHeaderView(headerv, "headercategory", false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An interstitial is requested before the item opens in BY_ID launch mode.
                // Example: the first result row is position 1 and maps to categoryList.get(0).
                Constants.ShowInterstitialAd(mainAct);


                Bundle bundle = new Bundle();
                bundle.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
                // position is shifted by one because of the header view
                bundle.putSerializable(Constants.AC_ITEM_KEY, categoryList.get(position - 1));
                ((MainActivity) mainAct).showFullContent(bundle);

            }
        });

        frameNoResults = (FrameLayout) rootView.findViewById(R.id.frameNoResults);

        progressBarHolder = (FrameLayout) rootView.findViewById(R.id.progressBarHolder);
        progressBar = (ProgressBar) rootView.findViewById(R.id.frameProgressBar);

        retryButton = (Button) rootView.findViewById(R.id.buttonRetry);
        // Retry hides itself and reloads from offset 0, so it starts again at the first page even
        // when a later page failed.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryButton.setVisibility(View.GONE);
                searchArc(searchString, 0);
            }
        });


        footerCopyRightList = (LinearLayout) rootView.findViewById(R.id.footerCopyRightList);
        // Hidden until a page comes back empty, which marks the end of results.
        footerCopyRightList.setVisibility(View.GONE);

        // Stores the share title and URL from string resources through Constants while this screen
        // is built.
        Constants.setAcCurrentShareTitleUrl(getActivity(), getResources().getString(R.string.ac_url_share_title),
                getResources().getString(R.string.ac_url_share));


        // The first page is requested each time the view is created.
        searchArc(searchString, 0);

        return rootView;
    }

    /**
     * Requests 15 results starting at hit getPostsFrom and updates the list when the reply
     * arrives. Offset 0 means a fresh search, which shows the full-screen spinner and hides the
     * no-results frame. Calls must come after onCreateView, because the views touched here are set
     * there.
     */
    public void searchArc(String searchStr, int getPostsFrom) {
        if (getPostsFrom == 0) {
            frameNoResults.setVisibility(View.GONE);
            progressBarHolder.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Blocks footer taps until this request finishes, whether it succeeds or fails.
        flag_loading = true;
        L.e("Getting posts from " + getPostsFrom);
        String mainUrl = "http://search.example/index-1/_search";
        // A String.format template. %1$s is the search term, used three times, %2$s is the offset
        // and %3$s is the page size. Phrase matches score 4x and all-terms matches 2x, and the
        // fuzzy match only adds to the score. The date decay leaves posts from the last week
        // unpenalised and scales scores down to 0.25 four weeks beyond that. The filter keeps only
        // published items of the listed types.
        String payload = Constants.AC_ES_FIELDS_GENERAL_SEARCH;
        // escape the search term so it stays a JSON string value
        String escapedSearch = searchStr == null ? null : JSONObject.quote(searchStr);
        // JSONObject.quote escapes the term and wraps it in double quotes; the first and last
        // characters are cut off so only the escaped content goes into the template. Example: a"b
        // becomes "a\"b", then a\"b. A null term reaches String.format as null and is written as
        // the text null.
        if (escapedSearch != null) {
            escapedSearch = escapedSearch.substring(1, escapedSearch.length() - 1);
        }
        // Offset and page size go in as text because every placeholder is %s; the page size is
        // fixed at 15.
        payload = String.format(payload, escapedSearch, getPostsFrom + "", "15");

        VolleyUtils.makeJsonObjectRequest(mainAct, Constants.LISTGRIDREQTAG, Request.Method.POST,
                mainUrl, payload,
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        L.e(message);
                        flag_loading = false;
                        progressBar.setVisibility(View.GONE);
                        retryButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(Object object) {
                        // The reply is read as hits.hits, the array of matched documents; a
                        // missing key throws JSONException, which is handled like a request error.
                        JSONObject jsonObjectMainTerm = (JSONObject) object;
                        try {
                            jsonObjectMainTerm = jsonObjectMainTerm.getJSONObject("hits");
                            JSONArray jsonArray = jsonObjectMainTerm.getJSONArray("hits");
                            int hitCount = jsonArray.length();
                            if (hitCount > 0) {

                                categoryListTemp = Constants.getACItemArrayList(searchStr, jsonArray);
                                // A first page, or any page that arrives before an adapter exists,
                                // replaces the list and gets a new adapter; later pages are
                                // appended.
                                if (categoryAdapter == null || getPostsFrom == 0) {
                                    categoryList = categoryListTemp;
                                    categoryAdapter = new ACCategoryListAdapter(mainAct, categoryList);
                                    listView.setAdapter(categoryAdapter);
                                    isEndOfList = false;
                                    // A first page with fewer than 10 hits is taken as the whole
                                    // result, so the load-more footer is removed. Example: 7 hits
                                    // leaves no footer to tap.
                                    if (hitCount < 10) {
                                        listView.removeFooterView(footer);
                                    }
                                } else {
                                    L.e("Appended new posts");
                                    // Adding to categoryList changes the adapter's data directly,
                                    // since the adapter holds the same list.
                                    categoryList.addAll(categoryListTemp);
                                    categoryAdapter.notifyDataSetChanged();
                                    // Saves the first visible row and its pixel offset from the
                                    // list's top padding, then scrolls back there so the list
                                    // keeps its place after the data change. Example: a top child
                                    // at y=-40 with padding 0 gives offset -40.
                                    int currentPosition = listView.getFirstVisiblePosition();

                                    View v = listView.getChildAt(0);
                                    int offset = (v == null) ? 0 : v.getTop() - listView.getPaddingTop();


                                    // smoothScrollToPositionFromTop needs API 11; older devices
                                    // fall back to setSelection, which restores the row but not
                                    // the pixel offset.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        L.e("I did smoothScrollToPositionFromTop");
                                        listView.smoothScrollToPositionFromTop(currentPosition, offset);
                                    } else {
                                        L.e("I did setSelection");
                                        listView.setSelection(currentPosition);
                                    }

                                }
                                flag_loading = false;
                                progressBarHolder.setVisibility(View.GONE);
                            } else {
                                // An empty page marks the end: the load-more footer is removed and
                                // the end-of-list footer shown, and at offset 0 the no-results
                                // frame is shown as well.
                                flag_loading = false;
                                L.e("End of listView load more?");
                                isEndOfList = true;
                                footerCopyRightList.setVisibility(View.VISIBLE);
                                listView.removeFooterView(footer);
                                progressBarHolder.setVisibility(View.GONE);
                                if (getPostsFrom == 0) {
                                    frameNoResults.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            // An unreadable reply is handled like a network error and offers
                            // retry.
                            flag_loading = false;
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                        }

                        L.e(searchStr + ": " + object.toString());
                    }
                });
    }


    /**
     * Adapter for showing ACList
     */
    public static class ACCategoryListAdapter extends BaseAdapter {
        Activity mainCtx;
        DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private LayoutInflater inflater;
        private List<ACItem> acList;

        /**
         * Keeps the given list object itself rather than a copy. Images show a stub while loading
         * or on failure and a separate drawable for an empty URI. They are scaled to fill the view
         * exactly and cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
         * 4.
         */
        public ACCategoryListAdapter(Activity ctx, List<ACItem> acList) {
            mainCtx = ctx;
            inflater = LayoutInflater.from(ctx);
            this.acList = acList;
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_stub)
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_stub)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }

        @Override
        public int getCount() {
            return acList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.ac_list_row, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.actitle);
                holder.thumbnail = (ImageView) view.findViewById(R.id.acthumbnail);
                holder.authorandpubdate = (TextView) view.findViewById(R.id.authorandpubdate);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Title and the author and date line are parsed as HTML, so entities and markup in
            // item text are rendered rather than shown raw.
            holder.title.setText(Html.fromHtml(acList.get(position).getTitle()));
            holder.authorandpubdate.setText(Html.fromHtml(String.format(Constants.authoranddatehtml,
                    acList.get(position).getAuthor(), acList.get(position).getPubdate())));


            String thumbnailUrl = acList.get(position).getThumbnailUrl();
            // Constants.HIDE marks an item with no thumbnail. VISIBLE is set again in the other
            // branch because a recycled row may have been hidden for an earlier item.
            if (thumbnailUrl.equals(Constants.HIDE)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(thumbnailUrl, holder.thumbnail, options);
            }

            return view;
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row.
         */
        private static class ViewHolder {
            TextView title;
            TextView authorandpubdate;
            ImageView thumbnail;
        }


        /**
         * Fades an image in over 500 ms only the first time its URI finishes loading; later loads
         * of the same URI appear without animation.
         */
        private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

            /**
             * Static and synchronized, so the record of shown URIs is shared by every listener and
             * can be updated from the loader's threads.
             */
            static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
            }
        }
    }
}
