/*
 * Builds the home screen: a featured slider followed by several content sections, each loaded over
 * the network through VolleyUtils and shown through list, grid or horizontal recycler adapters.
 * onCreate prepares image display options and keeps the host activity. onCreateView then inflates
 * the layout, binds every section view, makes each heading and load-more row select a tab,
 * configures the slider and recycler layouts, and starts the section loads. Each load either
 * rebinds a list fetched earlier, when its adapter already holds items, or sends a request whose
 * callback parses the JSON, stores the list and attaches a new adapter. onStart and onStop start
 * and stop the slider's automatic paging.
 */
package com.app.chintu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.chintu.adapters.ACGridAdapter;
import com.app.chintu.adapters.ACListAdapter;
import com.app.chintu.adapters.ACRecyclerAdapter;
import com.app.chintu.customui.AdapterLinearLayout;
import com.app.chintu.entities.ACItem;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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

/**
 * The fragment's fields outlive each view it inflates, so the adapters and featured list kept here
 * let a later onCreateView rebuild sections without a request. The page-change listener interface
 * is implemented so the fragment can register itself with the slider.
 */
public class HomePageFragment extends Fragment implements
        ViewPagerEx.OnPageChangeListener {

    /**
     * Custom containers that take a list or grid adapter. They are looked up again in every
     * onCreateView, so they always refer to the current view.
     */
    AdapterLinearLayout khabre_holder_linearlayout, videos_grid,
            filmi_holder_linearlayout, photos_holder_linearlayout,
            spicy_holder_linearlayout, chutkule_holder_linearlayout,
            downloads_holder_linearlayout;
    /**
     * Section headings. Each clicked heading selects the same tab as its section's load-more row.
     */
    LinearLayout khabre_heading_linearlayout, video_heading_linearlayout,
            filmi_heading_linearlayout, photo_heading_linearlayout,
            spicy_heading_linearlayout, chutkule_heading_linearlayout,
            download_heading_linearlayout, celebrity_heading_linearlayout,
            bollywood_heading_linearlayout;
    /**
     * Horizontal lists. Each one gets its own LinearLayoutManager in onCreateView.
     */
    protected RecyclerView celebrities_recyclerview, bollywood_recyclerview;
    /**
     * A load method sets its row VISIBLE only after its section has items to show. A failed
     * request, an empty result or a parse error leaves the row's visibility as the layout set it.
     */
    RelativeLayout loadMoreKhabre, loadMorePhotos, loadMoreVideos,
            loadMoreFilmi, loadMoreSpicy, loadMoreChutkule, loadMoreCelebs,
            loadMoreBollywood, loadMoreDownloads;
    /**
     * Featured posts for the slider. The featured request adds to this list, and it stays on the
     * fragment so a later view can rebuild the slides from it.
     */
    ArrayList<ACItem> featured = new ArrayList<ACItem>();
    /**
     * Download items are held on the fragment itself. The other sections keep their lists in
     * static Constants fields.
     */
    ArrayList<ACItem> downloads = new ArrayList<ACItem>();
    /**
     * Holds the last featured post that was parsed. While it is null, loadFeaturedImage sends a
     * request instead of reusing the featured list.
     */
    ACItem featuredImageItem;
    /**
     * Each adapter is replaced whenever its section is bound. A non-null adapter with items tells
     * its load method that the data was already fetched.
     */
    ACListAdapter photosAdapter, khabrAdapter, filmiAdapter, spicyAdapter,
            chutkuleAdapter, downloadsAdapter;
    ACGridAdapter videosAdapter;
    ACRecyclerAdapter celebritiesAdapter, bollywoodAdapter;
    /**
     * Host activity kept from onCreate. It is the context for requests, adapters and layout
     * managers, including inside network callbacks that run after onCreateView has returned.
     */
    FragmentActivity mainAct;
    private SliderLayout mFeaturedSlider;
    DisplayImageOptions options;
    TextView featured_image_title;
    ImageView featuredImageView;
    /**
     * Fades an image in only the first time its URI finishes loading.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Runs once per fragment instance, unlike onCreateView, so the options built here and the
     * activity reference carry over across view recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.e("onCreate called now, once?");
        super.onCreate(savedInstanceState);
        // Shows a stub while loading, the logo for an empty URI and a smaller stub on failure.
        // RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4. Images are stretched exactly
        // to the view, cached on disk, rotated by their EXIF data and faded in over 100 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub_large)
                .showImageForEmptyUri(R.drawable.ic_logo_ac)
                .showImageOnFail(R.drawable.ic_stub)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        // The fragment is attached by the time onCreate runs, so getActivity returns the host
        // here.
        mainAct = this.getActivity();
    }

    /**
     * Rebuilds the whole page each time the fragment's view is created. The click handlers and
     * load calls below depend on all the views being found first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        L.e("onCreateView earlier haa!");

        // Reports the home page through Constants.SendGA every time its view is created.
        Constants.SendGA(Constants.HOMEPAGE);

        // Sets the current share title and link from the app's string resources while the home
        // page is showing.
        Constants.setAcCurrentShareTitleUrl(getActivity(),getActivity().getResources().getString(R.string.ac_url_share_title),
                getActivity().getResources().getString(R.string.ac_url_share));

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.home_list, container, false);
        // The tab bar lives in the activity's layout, not in this fragment's. The handlers below
        // expect it to hold tabs up to index 7, since getTabAt returns null for an index past the
        // end.
        final TabLayout host = (TabLayout) getActivity().findViewById(R.id.tabs);

        khabre_holder_linearlayout = (AdapterLinearLayout) rootView
                .findViewById(R.id.khabre_holder_linearlayout);
        loadMoreKhabre = (RelativeLayout) rootView
                .findViewById(R.id.loadMoreKhabre);
        // The news section's row and heading both open tab 1.
        loadMoreKhabre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(1).select();
            }
        });

        khabre_heading_linearlayout = (LinearLayout) rootView
                .findViewById(R.id.khabre_heading_linearlayout);
        khabre_heading_linearlayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.getTabAt(1).select();
                    }
                });

        // Celebrity row and heading open tab 3.
        celebrities_recyclerview = (RecyclerView) rootView
                .findViewById(R.id.celebrities_horizontal_recyclerview);
        loadMoreCelebs = (RelativeLayout) rootView
                .findViewById(R.id.loadMoreCelebs);
        celebrity_heading_linearlayout = (LinearLayout) rootView
                .findViewById(R.id.celebrity_heading_linearlayout);
        celebrity_heading_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(3).select();
            }
        });
        loadMoreCelebs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(3).select();
            }
        });

        // Bollywood row and heading open tab 2, which sits before the celebrity tab even though
        // the celebrity section is bound first.
        bollywood_recyclerview = (RecyclerView) rootView
                .findViewById(R.id.bollywood_horizontal_recyclerview);
        loadMoreBollywood = (RelativeLayout) rootView
                .findViewById(R.id.loadMoreBollywood);
        bollywood_heading_linearlayout = (LinearLayout) rootView
                .findViewById(R.id.bollywood_heading_linearlayout);
        bollywood_heading_linearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(2).select();
            }
        });
        loadMoreBollywood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(2).select();
            }
        });

        // Photo row and heading open tab 4.
        photos_holder_linearlayout = (AdapterLinearLayout) rootView
                .findViewById(R.id.photos_holder_linearlayout);
        loadMorePhotos = (RelativeLayout) rootView
                .findViewById(R.id.loadMorePhotos);
        photo_heading_linearlayout = (LinearLayout) rootView
                .findViewById(R.id.photo_heading_linearlayout);
        photo_heading_linearlayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.getTabAt(4).select();
                    }
                });
        loadMorePhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(4).select();
            }
        });

        // Video row and heading open tab 5. This container is filled through setGridAdapter, not
        // setListAdapter.
        videos_grid = (AdapterLinearLayout) rootView
                .findViewById(R.id.videos_grid_holder_linearlayout);
        loadMoreVideos = (RelativeLayout) rootView
                .findViewById(R.id.loadMoreVideos);
        loadMoreVideos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(5).select();
            }
        });
        video_heading_linearlayout = (LinearLayout) rootView
                .findViewById(R.id.video_heading_linearlayout);
        video_heading_linearlayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.getTabAt(5).select();
                    }
                });

        // Filmi row and heading open tab 6.
        filmi_holder_linearlayout = (AdapterLinearLayout) rootView
                .findViewById(R.id.filmi_holder_linearlayout);
        loadMoreFilmi = (RelativeLayout) rootView
                .findViewById(R.id.loadMoreFilmi);
        loadMoreFilmi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(6).select();
            }
        });
        filmi_heading_linearlayout = (LinearLayout) rootView
                .findViewById(R.id.filmi_heading_linearlayout);
        filmi_heading_linearlayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.getTabAt(6).select();
                    }
                });

        // Chutkule row and heading open tab 7, the highest index used here.
        chutkule_holder_linearlayout = (AdapterLinearLayout) rootView
                .findViewById(R.id.chutkule_holder_linearlayout);
        loadMoreChutkule = (RelativeLayout) rootView
                .findViewById(R.id.loadMoreChutkule);
        loadMoreChutkule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.getTabAt(7).select();
            }
        });
        chutkule_heading_linearlayout = (LinearLayout) rootView
                .findViewById(R.id.chutkule_heading_linearlayout);
        chutkule_heading_linearlayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        host.getTabAt(7).select();
                    }
                });

        // The slider must be configured before loadFeaturedImage runs below, because its memory
        // branch adds slides at once.
        mFeaturedSlider = (SliderLayout) rootView.findViewById(R.id.slider);

        mFeaturedSlider.setPresetTransformer(SliderLayout.Transformer.Default);

        // DescriptionAnimation animates each slide's caption. The duration of 5000 means the auto
        // cycle moves to the next slide every 5 seconds.
        mFeaturedSlider.setCustomAnimation(new DescriptionAnimation());
        mFeaturedSlider.setDuration(5000);
        // The fragment's own page callbacks are empty, so registering it changes nothing about
        // paging.
        mFeaturedSlider.addOnPageChangeListener(this);

        // A LayoutManager can be attached to only one RecyclerView, so each horizontal list gets a
        // separate manager.
        LinearLayoutManager layoutManagerCelebs = new LinearLayoutManager(
                mainAct, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManagerBollywood = new LinearLayoutManager(
                mainAct, LinearLayoutManager.HORIZONTAL, false);

        celebrities_recyclerview.setLayoutManager(layoutManagerCelebs);
        bollywood_recyclerview.setLayoutManager(layoutManagerBollywood);

        // The loads run only after every view and layout manager is set, since each memory branch
        // writes to the views at once and each network callback writes to them later. Spicy and
        // downloads are not among the sections loaded here.
        L.e("Calling all loads");
        loadFeaturedImage();
        loadKhabre();
        loadPhotos();
        loadVideos();
        loadFilmi();
        loadChutkule();
        loadCelebrities();
        loadBollywood();


        ((MainActivity) this.getActivity()).setActionBarTitle(mainAct.getResources().getString(R.string.app_name_hindi));

        // Lets this fragment take part in building the activity's options menu.
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Fills the slider either from the kept featured list or from a GET request that returns a
     * JSON array of posts.
     */
    public void loadFeaturedImage() {
        // featuredImageItem is assigned only after an entry parses. A failed request, an empty
        // array or entries without a large thumbnail leave it null, and the next view creation
        // fetches again. The memory branch adds the kept slides to the newly inflated slider.
        if (featuredImageItem != null) {
            L.e("loadFeaturedImage() from memory");
            if(featured!=null&&featured.size()>0){
                bindFeatured(featured);
            }
        } else {
                  /* Load featured image Details */

            VolleyUtils.makeJsonArrayRequest(mainAct,
                    Constants.LISTGRIDREQTAG, Request.Method.GET, Constants.AC_ES_FIELDS_FEATURED_IMAGE_JSON_URL
                    , "", new VolleyResponseListener() {

                // A failed request is only logged. featuredImageItem stays null, so the next view
                // creation tries again.
                @Override
                public void onError(String message) {
                    L.e(message);
                }

                @Override
                public void onResponse(Object response) {

                    // makeJsonArrayRequest hands back the JSONArray, so the cast matches the
                    // request type.
                    JSONArray jsonArray = (JSONArray) response;
                    try {
                        if (jsonArray.length() > 0) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                // getInt and getString throw when ID or post_title is missing. The
                                // JSONException ends the loop, and posts already added stay in
                                // featured but get no slides bound in this call.
                                JSONObject aCFields = jsonArray.getJSONObject(i);
                                // Parsing json
                                int postId = aCFields.getInt("ID");
                                String postTitle = aCFields.getString("post_title");
                                // A post without post_meta.thumbnail_large, or with an empty array
                                // there, gets no slide; the other posts still do.
                                JSONArray thumbnailsLarge = aCFields.getJSONObject("post_meta").optJSONArray("thumbnail_large");
                                if (thumbnailsLarge == null || thumbnailsLarge.length() == 0)
                                    continue;
                                String postThumbnail = thumbnailsLarge.getString(0);


                                // Each usable post replaces the field. For example, with three
                                // posts where the second lacks a large thumbnail, featured gains
                                // two items and the field ends up holding the third post.
                                featuredImageItem = new ACItem();
                                featuredImageItem.setType(Constants.ACCategory.NEWS);
                                featuredImageItem.setId(postId);
                                featuredImageItem.setTitle(postTitle);
                                featuredImageItem.setThumbnailUrl(postThumbnail);
                                featured.add(featuredImageItem);

                            }

                            // Slides are bound once, after the whole array is parsed, so a parse
                            // error midway binds none.
                            if(featured!=null&&featured.size()>0){
                                bindFeatured(featured);
                            }



                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The raw response is logged even when parsing stopped early.
                    L.e("Featured:" + response.toString());
                }
            });

        }

    }

    /**
     * Adds one text slide per item, in list order, to the current slider. Clicking a slide opens
     * that post in full.
     */
    public void bindFeatured(ArrayList<ACItem> acItemArrayList) {

        for(ACItem acItem:acItemArrayList){
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(acItem.getTitle())
                    .image(acItem.getThumbnailUrl())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {

                            // The interstitial is requested before the full-content view is shown.
                            Constants.ShowInterstitialAd(mainAct);
                            Bundle loadValue = new Bundle();
                            loadValue.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
                            // The clicked slide's post id is read back from its bundle and looked
                            // up in featured. The slider's own view carries no reference to the
                            // ACItem.
                            loadValue.putSerializable(Constants.AC_ITEM_KEY, Constants.getACPostById(featured, (Integer) slider.getBundle().get("post_id")));
                            ((MainActivity) mainAct).showFullContent(loadValue);


                        }
                    });

            // keep the post id for the click handler
            textSliderView.bundle( new Bundle() );
            // putInt boxes the id, so the (Integer) cast in the click handler gets the same value
            // back.
            textSliderView.getBundle().putInt("post_id", acItem.getId());
            mFeaturedSlider.addSlider(textSliderView);
        }

    }

    /**
     * Binds the news section from Constants.khabreList if an earlier response filled it; otherwise
     * it posts a search request for the news category.
     */
    public void loadKhabre() {
        // khabrAdapter is set only after a non-empty response, so a count above zero means
        // Constants.khabreList was already filled.
        if (khabrAdapter != null && khabrAdapter.getCount() > 0) {

            // A new adapter is built over the stored list and given to the newly inflated holder.
            khabrAdapter = new ACListAdapter(mainAct, Constants.khabreList);
            khabre_holder_linearlayout.setListAdapter(khabrAdapter);
            loadMoreKhabre.setVisibility(View.VISIBLE);
            L.e("loadKhabre() from memory");
        } else {

             /* Load latest news Details */
            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    String.format(
                            Constants.AC_ES_FIELDS,
                            Constants.ACCategory.NEWS, "7",
                            "0"), new VolleyResponseListener() {

                        // On a request error the section stays empty and the adapter stays unset,
                        // so the next view creation sends the request again.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            // The search response nests its results as hits.hits. A missing key
                            // throws JSONException and leaves the section unbound.
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject hitH = object.getJSONObject("hits");
                                JSONArray hits = hitH.getJSONArray("hits");
                                // Zero hits leave the list, adapter and row untouched.
                                if (hits.length() > 0) {
                                    // The parsed list goes into a static Constants field, which
                                    // the memory branch reads on later view creations.
                                    Constants.khabreList = Constants
                                            .getACItemArrayList(
                                                    Constants.ACCategory.NEWS, hits);

                                    khabrAdapter = new ACListAdapter(mainAct,
                                            Constants.khabreList);
                                    khabre_holder_linearlayout
                                            .setListAdapter(khabrAdapter);
                                    loadMoreKhabre
                                            .setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            L.e("Khabre: " + response.toString());
                        }
                    });

        }
    }

    /**
     * Same flow as loadKhabre, but for the videos category with "6" in the request template, bound
     * through a grid adapter.
     */
    public void loadVideos() {
        /* Load Videos Details */
        if (videosAdapter != null && videosAdapter.getCount() > 0) {
            videosAdapter = new ACGridAdapter(mainAct, Constants.videosList);
            videos_grid.setGridAdapter(videosAdapter);
            loadMoreVideos.setVisibility(View.VISIBLE);
            L.e("loadVideos() from memory");
        } else {

            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    String.format(
                            Constants.AC_ES_FIELDS,
                            Constants.ACCategory.VIDEOS, "6", "0"),
                    new VolleyResponseListener() {

                        // Errors are only logged, so the grid stays empty and a later view
                        // creation requests it again.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject hitH = object.getJSONObject("hits");
                                JSONArray hits = hitH.getJSONArray("hits");
                                // With no hits, the grid and its row are left unchanged.
                                if (hits.length() > 0) {
                                    Constants.videosList = Constants
                                            .getACItemArrayList(Constants.ACCategory.VIDEOS, hits);

                                    videosAdapter = new ACGridAdapter(mainAct,
                                            Constants.videosList);
                                    videos_grid.setGridAdapter(videosAdapter);
                                    loadMoreVideos.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            L.e("Videos: " + response.toString());
                        }
                    });
        }
    }

    /**
     * Same flow as loadKhabre for the FILMI category with "7" in the template, storing results in
     * Constants.filmiList.
     */
    public void loadFilmi() {

        /* Load movie reviews Details */
        if (filmiAdapter != null && filmiAdapter.getCount() > 0) {

            filmiAdapter = new ACListAdapter(mainAct, Constants.filmiList);
            filmi_holder_linearlayout.setListAdapter(filmiAdapter);
            loadMoreFilmi.setVisibility(View.VISIBLE);
            L.e("loadFilmi() from memory");
        } else {

            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    String.format(
                            Constants.AC_ES_FIELDS,
                            Constants.ACCategory.FILMI, "7", "0"),
                    new VolleyResponseListener() {

                        // Errors are only logged; the section is left unbound.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject hitH = object.getJSONObject("hits");
                                JSONArray hits = hitH.getJSONArray("hits");
                                // Only a non-empty hits array replaces Constants.filmiList and the
                                // adapter.
                                if (hits.length() > 0) {
                                    Constants.filmiList = Constants
                                            .getACItemArrayList(Constants.ACCategory.FILMI,
                                                    hits);

                                    filmiAdapter = new ACListAdapter(mainAct,
                                            Constants.filmiList);
                                    filmi_holder_linearlayout
                                            .setListAdapter(filmiAdapter);
                                    loadMoreFilmi.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            L.e("Filmi: " + response.toString());
                        }
                    });
        }
    }

    /**
     * Same flow for PHOTOS with "5" in the template. Photos are shown through a list adapter like
     * news, not a grid.
     */
    public void loadPhotos() {
		/* Load Photos Details */
        if (photosAdapter != null && photosAdapter.getCount() > 0) {

            photosAdapter = new ACListAdapter(mainAct, Constants.photosList);
            photos_holder_linearlayout.setListAdapter(photosAdapter);
            loadMorePhotos.setVisibility(View.VISIBLE);
            L.e("loadPhotos() from memory");
        } else {
            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    String.format(
                            Constants.AC_ES_FIELDS,
                            Constants.ACCategory.PHOTOS, "5", "0"),
                    new VolleyResponseListener() {

                        // Errors are only logged, and photosAdapter stays as it was.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject hitH = object.getJSONObject("hits");
                                JSONArray hits = hitH.getJSONArray("hits");
                                // Only a non-empty result replaces Constants.photosList.
                                if (hits.length() > 0) {
                                    Constants.photosList = Constants
                                            .getACItemArrayList(
                                                    Constants.ACCategory.PHOTOS, hits);

                                    photosAdapter = new ACListAdapter(mainAct,
                                            Constants.photosList);
                                    photos_holder_linearlayout
                                            .setListAdapter(photosAdapter);


                                    loadMorePhotos.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            L.e("Photos: " + response.toString());
                        }
                    });
        }
    }


    /**
     * Same flow for JOKES, but the body is built from Constants.AC_ES_FIELDS_CHUTKULE instead of
     * the shared template.
     */
    public void loadChutkule() {

        /* Load chutkule Details */
        if (chutkuleAdapter != null && chutkuleAdapter.getCount() > 0) {

            chutkuleAdapter = new ACListAdapter(mainAct,
                    Constants.chutkuleList);
            chutkule_holder_linearlayout.setListAdapter(chutkuleAdapter);
            loadMoreChutkule.setVisibility(View.VISIBLE);
            L.e("loadChutkule() from memory");
        } else {
            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    String.format(
                            Constants.AC_ES_FIELDS_CHUTKULE,
                            Constants.ACCategory.JOKES, "7",
                            "0"), new VolleyResponseListener() {

                        // Errors are only logged; the section stays empty.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject hitH = object.getJSONObject("hits");
                                JSONArray hits = hitH.getJSONArray("hits");
                                // Only a non-empty hits array replaces Constants.chutkuleList and
                                // rebinds the holder.
                                if (hits.length() > 0) {
                                    Constants.chutkuleList = Constants
                                            .getACItemArrayList(
                                                    Constants.ACCategory.JOKES, hits);

                                    chutkuleAdapter = new ACListAdapter(mainAct,
                                            Constants.chutkuleList);
                                    chutkule_holder_linearlayout
                                            .setListAdapter(chutkuleAdapter);
                                    loadMoreChutkule
                                            .setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            L.e("Chutkule: " + response.toString());
                        }
                    });

        }
    }

    /**
     * Same flow for SPICY, with the body built from Constants.AC_ES_FIELDS_SPICY and results
     * stored in Constants.spicyList.
     */
    public void loadSpicy() {

        /* Load spicy Details */
        if (spicyAdapter != null && spicyAdapter.getCount() > 0) {

            spicyAdapter = new ACListAdapter(mainAct, Constants.spicyList);
            spicy_holder_linearlayout.setListAdapter(spicyAdapter);
            loadMoreSpicy.setVisibility(View.VISIBLE);
            L.e("loadSpicy() from memory");
        } else {
            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    String.format(
                            Constants.AC_ES_FIELDS_SPICY,
                            Constants.ACCategory.SPICY, "5", "0"), new VolleyResponseListener() {

                        // Errors are only logged.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject hitH = object.getJSONObject("hits");
                                JSONArray hits = hitH.getJSONArray("hits");
                                int length = hits.length();
                                // Only a non-empty result builds the adapter and shows the
                                // load-more row.
                                if (length > 0) {
                                    Constants.spicyList = Constants
                                            .getACItemArrayList(Constants.ACCategory.SPICY, hits);

                                    spicyAdapter = new ACListAdapter(mainAct,
                                            Constants.spicyList);
                                    spicy_holder_linearlayout
                                            .setListAdapter(spicyAdapter);

                                    loadMoreSpicy.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            L.e("Spicy: " + response.toString());
                        }
                    });

        }
    }

    /**
     * Loads celebrities with a GET request that returns a JSON array of posts, unlike the
     * search-based sections.
     */
    public void loadCelebrities() {

        /* Load Celebrity Details */
        if (celebritiesAdapter != null && celebritiesAdapter.getItemCount() > 0) {
            celebritiesAdapter = new ACRecyclerAdapter(mainAct, Constants.celebrityList,
                    Constants.ACCategory.CELEBRITY);

            celebrities_recyclerview.setAdapter(celebritiesAdapter);
            loadMoreCelebs.setVisibility(View.VISIBLE);
            L.e("loadCelebrities() from memory");
        } else {

            VolleyUtils.makeJsonArrayRequest(mainAct,
                    Constants.LISTGRIDREQTAG, Request.Method.GET, Constants.AC_ES_TOP_CELEBRITIES_URL
                    , "", new VolleyResponseListener() {

                // Errors are only logged, so the next view creation sends the request again.
                @Override
                public void onError(String message) {
                    L.e(message);
                }

                @Override
                public void onResponse(Object response) {

                    // makeJsonArrayRequest delivers a JSONArray. An empty array leaves the list
                    // and the view unchanged.
                    JSONArray jsonArray = (JSONArray) response;
                    try {
                        if (jsonArray.length() > 0) {
                            // A new list, so a new fragment's fetch does not add to the last one's.
                            Constants.celebrityList = new ArrayList<ACItem>();
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject aCFields = jsonArray.getJSONObject(i);
                                // Parsing json
                                int postId = aCFields.getInt("ID");
                                String postTitle = aCFields.getString("post_title");

                                // Posts without a thumbnail key in post_meta are skipped. A
                                // missing post_meta object throws and stops the whole parse,
                                // leaving the adapter unset.
                                if (aCFields.getJSONObject("post_meta").has("thumbnail")) {
                                    JSONArray postMetaThumbnailArray = aCFields.getJSONObject("post_meta").getJSONArray("thumbnail");
                                    // Only the first thumbnail URL is used. An empty thumbnail
                                    // array makes getString(0) throw, which ends parsing before
                                    // any adapter is set.
                                    String postThumbnail = postMetaThumbnailArray.getString(0);
                                    String permalink = aCFields.getString("permalink");
                                    //add in celeb list
                                    ACItem anItem = new ACItem(postId, Constants.ACCategory.CELEBRITY, postTitle, "", "", "", postThumbnail, permalink);
                                    // Only posts with a thumbnail reach the list, so it can be
                                    // shorter than the response array, or even empty.
                                    Constants.celebrityList.add(anItem);
                                }
                            }

                            celebritiesAdapter = new ACRecyclerAdapter(mainAct, Constants.celebrityList,
                                    Constants.ACCategory.CELEBRITY);

                            celebrities_recyclerview.setAdapter(celebritiesAdapter);
                            loadMoreCelebs.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    L.e("Celebrities: " + response.toString());
                }
            });

        }

    }

    /**
     * Loads Bollywood items with a search request whose body is the
     * Constants.AC_ES_TOP_BOLLYWOOD_URL string.
     */
    public void loadBollywood() {
        /* Load Bollywood Details */
        if (bollywoodAdapter != null && bollywoodAdapter.getItemCount() > 0) {
            // The memory branch uses the same MOVIE category as the network branch.
            bollywoodAdapter = new ACRecyclerAdapter(mainAct, Constants.bollywoodList, Constants.ACCategory.MOVIE);
            bollywood_recyclerview.setAdapter(bollywoodAdapter);
            loadMoreBollywood.setVisibility(View.VISIBLE);
            L.e("loadBollywood() from memory");
        } else {

            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    Constants.AC_ES_TOP_BOLLYWOOD_URL,
                    new VolleyResponseListener() {

                        // Errors are only logged, and the adapter stays unset.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            // Parsing is left to Constants.getACItemArrayForBollywood, so this
                            // callback has no empty check and no JSONException handling.
                            JSONObject object = (JSONObject) response;
                            Constants.bollywoodList = Constants.getACItemArrayForBollywood(object);
                            bollywoodAdapter = new ACRecyclerAdapter(mainAct, Constants.bollywoodList, Constants.ACCategory.MOVIE);

                            // The adapter is attached and the load-more row shown for whatever
                            // list came back, even an empty one.
                            bollywood_recyclerview.setAdapter(bollywoodAdapter);
                            loadMoreBollywood.setVisibility(View.VISIBLE);
                            L.e("Bollywood: " + response.toString());
                        }
                    });
        }

    }

    /**
     * Same flow as the list sections for DOWNLOADS with "5" in the template, but the results are
     * kept in this fragment's downloads field instead of Constants.
     */
    public void loadDownloads() {

        /* Load Download Details */
        if (downloadsAdapter != null && downloadsAdapter.getCount() > 0) {

            downloadsAdapter = new ACListAdapter(mainAct, downloads);
            downloads_holder_linearlayout.setListAdapter(downloadsAdapter);
            loadMoreDownloads.setVisibility(View.VISIBLE);
            L.e("loadDownloads() from memory");
        } else {

            VolleyUtils.makeJsonObjectRequest(
                    mainAct,
                    Constants.LISTGRIDREQTAG,
                    Request.Method.POST,
                    "http://search.newsportal.example/newsportal-1/_search",
                    String.format(
                            Constants.AC_ES_FIELDS,
                            Constants.ACCategory.DOWNLOADS, "5", "0"), new VolleyResponseListener() {

                        // Errors are only logged.
                        @Override
                        public void onError(String message) {
                            L.e(message);
                        }

                        @Override
                        public void onResponse(Object response) {
                            JSONObject object = (JSONObject) response;
                            try {
                                JSONObject hitH = object.getJSONObject("hits");
                                JSONArray hits = hitH.getJSONArray("hits");
                                if (hits.length() > 0) {
                                    // The field is replaced, not appended to, so the memory branch
                                    // shows only the latest response.
                                    downloads = Constants.getACItemArrayList(
                                            Constants.ACCategory.DOWNLOADS, hits);

                                    downloadsAdapter = new ACListAdapter(mainAct,
                                            downloads);
                                    downloads_holder_linearlayout
                                            .setListAdapter(downloadsAdapter);
                                    loadMoreDownloads
                                            .setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            L.e("Downloads: " + response.toString());
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts again the auto cycle that onStop stops
        mFeaturedSlider.startAutoCycle();
    }

    @Override
    public void onStop() {
        // Stop the slider's auto cycle before the fragment stops
        mFeaturedSlider.stopAutoCycle();
        super.onStop();
    }

    /**
     * The three page callbacks are required by OnPageChangeListener and are left empty; slide
     * changes trigger nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Static, so it holds no reference to the fragment.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Shared by every instance of the listener. It is synchronized because image loading
         * callbacks may arrive from more than one thread. Each distinct URI is added once.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // A null bitmap gets no animation and is not recorded, so a later successful load of
            // that URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The contains check and the add below are two separate calls. Two loads of the
                // same URI finishing together can both animate it and both add it.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade, longer than the 100 ms displayer set in the fragment's
                    // options.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
