/*
 * Shows one content category's posts in a grid and loads them page by page through a Volley POST
 * to a search endpoint. onCreate reads the category name from the arguments. onCreateView then
 * builds the grid, the footer and the retry button, and requests the first page from offset 0.
 * loadCategory formats a query with a page size and offset, shows the progress holder, and in its
 * callback either replaces the list and adapter or appends to them. An empty page instead marks
 * the end. categoryList, categoryAdapter, flag_loading and isEndOfList are shared by the click
 * handlers and the callbacks. Item clicks hand the chosen ACItem to MainActivity.
 */
package com.app.chintu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.app.chintu.adapters.ACListAdapter;
import com.app.chintu.adapters.ACRecyclerAdapter;
import com.app.chintu.entities.ACItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryGridFragment extends Fragment {
	/**
	 * Backs the grid adapter: a first page replaces it, later pages are appended to it, so its
	 * size is the offset for the next footer request.
	 */
	ArrayList<ACItem> categoryList = new ArrayList<ACItem>();
	/**
	 * Holds the most recent parsed page before it is either adopted as categoryList or appended to
	 * it.
	 */
	ArrayList<ACItem> categoryListTemp = new ArrayList<ACItem>();
	ArrayList<ACItem> celebritiesList = new ArrayList<ACItem>();
	ArrayList<ACItem> spicyItemsList = new ArrayList<ACItem>();
	ACCategoryGridAdapter spicyAdapter;
	ACListAdapter spicyListAdapter;
	/**
	 * Read from the arguments; onCreateView calls equals on it, so the arguments must carry a
	 * category name.
	 */
	String currentACCategory;
	View footerbar = null;
	GridViewWithHeaderAndFooter gridView;

	ACRecyclerAdapter celebritiesAdapter;
	ACCategoryGridAdapter categoryAdapter;
	FragmentActivity mainAct;
	View footer;
	ImageView loadMoreItems;
	LinearLayout footerCopyRightGrid;
	ProgressBar progressBar;
	Button retryButton;
	FrameLayout progressBarHolder;

	/**
	 * Set when a request starts; cleared on success, on an empty page and on an error.
	 */
	Boolean flag_loading = true;
	/**
	 * Becomes true once a request returns zero hits and false again when a first page rebuilds the
	 * adapter.
	 */
	Boolean isEndOfList = false;

	public CategoryGridFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.e("onCreate called now of CategoryGrid, once?");
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			currentACCategory = args.getString(Constants.AC_CATEGORY_NAME);
		}

		mainAct = getActivity();
		LayoutInflater inflater = (LayoutInflater) mainAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		footer = inflater.inflate(R.layout.list_footer_view, null);
		loadMoreItems = (ImageView) footer.findViewById(R.id.loadMoreItems);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.e("onCreateView of Gridview earlier haa!");
		Constants
				.SendGA(Constants.CATEGORYPAGE + Constants.getEnglishNameForCategory(currentACCategory));
		View rootView = inflater.inflate(R.layout.category_grid, container,
				false);
		gridView = (GridViewWithHeaderAndFooter) rootView
				.findViewById(R.id.grid);

		// Movie posts use three columns; other categories keep the column count from the layout.
		if (currentACCategory.equals(Constants.ACCategory.MOVIE)) {
			gridView.setNumColumns(3);
		}
		LayoutInflater activityInflater = (LayoutInflater) mainAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated against the activity inflater with no parent, so it gets its own layout params
		// when the grid adds it.
		footer = activityInflater.inflate(R.layout.list_footer_view, null);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once an empty page has marked the end, or while a page is on its way, footer
				// clicks send no further requests. The grid's count also holds the footer's row and
				// the cells that fill the last row, so the next page starts at the number of posts
				// shown.
				if (!isEndOfList && !flag_loading)
					loadCategory(currentACCategory, categoryList.size());
			}
		});

		// Removing first keeps this footer from being attached twice; it is added as a selectable
		// row with no data object.
		gridView.removeFooterView(footer);
		gridView.addFooterView(footer, null, true);
		// The clicked position indexes categoryList directly. An interstitial is shown, then the
		// serialized item is passed to MainActivity to open full content by ID, so the host
		// activity must be a MainActivity.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				Constants.ShowInterstitialAd(mainAct);
				Bundle bundle = new Bundle();
				bundle.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
				bundle.putSerializable(Constants.AC_ITEM_KEY,
						categoryList.get(position));
				((MainActivity) mainAct).showFullContent(bundle);
			}
		});

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.frameProgressBar);
		progressBarHolder = (FrameLayout) rootView
				.findViewById(R.id.progressBarHolder);
		retryButton = (Button) rootView.findViewById(R.id.buttonRetry);
		// Retry always restarts from offset 0, so the response rebuilds the adapter and drops any
		// appended pages.
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryButton.setVisibility(View.GONE);
				loadCategory(currentACCategory, 0);
			}
		});
		footerCopyRightGrid = (LinearLayout) rootView
				.findViewById(R.id.footerCopyRightGrid);
		footerCopyRightGrid.setVisibility(View.GONE);

		// Runs on every view creation, so returning to this fragment reloads the first page.
		loadCategory(currentACCategory, 0);
		return rootView;
	}

	/**
	 * Builds the request body from a page size and the offset: videos ask for 16 posts via
	 * AC_ES_FIELDS, movies 15 and celebrities 16 via AC_ES_FIELDS_BY_POST_TYPE. For example, a
	 * three-column movie grid gets five full rows from its first page, and the next footer click
	 * asks from offset 15.
	 */
	public void loadCategory(final String categoryName, final int getPostsFrom) {
		String esFields = "";
		switch (categoryName) {
			case Constants.ACCategory.VIDEOS:
				esFields = String.format(Constants.AC_ES_FIELDS, Constants.ACCategory.VIDEOS, 16, getPostsFrom);
				break;
			case Constants.ACCategory.MOVIE:
				esFields = String.format(Constants.AC_ES_FIELDS_BY_POST_TYPE, Constants.ACCategory.MOVIE, 15, getPostsFrom);
				break;
			case Constants.ACCategory.CELEBRITY:
				esFields = String.format(Constants.AC_ES_FIELDS_BY_POST_TYPE, Constants.ACCategory.CELEBRITY, 16, getPostsFrom);
				break;
			default:
				break;
		}

		// The flag is raised before the request goes out, so footer clicks are ignored until one
		// of the callbacks clears it.
		progressBarHolder.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		flag_loading = true;
		L.e("Getting posts for '" + categoryName + "' from " + getPostsFrom);
		VolleyUtils.makeJsonObjectRequest(mainAct, Constants.LISTGRIDREQTAG, Request.Method.POST,
				"http://search.media-site.example/posts-1/_search"
				, esFields, new VolleyResponseListener() {
					@Override
					public void onError(String message) {
						// Keeps the holder visible but swaps the progress bar for the retry
						// button; the list and adapter stay as they were.
						L.e(message);
						flag_loading = false;
						progressBar.setVisibility(View.GONE);
						retryButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onResponse(Object response) {
						// The posts sit in the hits array inside the hits object; a missing key
						// throws JSONException and is handled like an error.
						JSONObject object = (JSONObject) response;
						try {
							JSONArray jsonArray = object.getJSONObject("hits").getJSONArray("hits");
							if (jsonArray.length() > 0) {
								categoryListTemp = Constants.getACItemArrayList(categoryName, jsonArray);
								// Appends only when an adapter exists and the offset is nonzero;
								// offset 0 replaces the list and adapter even if one exists.
								if (categoryAdapter != null && getPostsFrom != 0) {
									L.e("Appended new posts grid");
									// The adapter holds the same list object given to it when it
									// was built, so adding here and notifying shows the new posts.
									categoryList.addAll(categoryListTemp);
									categoryAdapter.notifyDataSetChanged();
									// Records the first visible position and its pixel offset
									// below the padding, then scrolls back there so the refresh
									// keeps the user's place. For example, if position 9 sits 20
									// px above the top, it returns to position 9 at -20. Before
									// Honeycomb, setSelection restores only the position.
									int index = gridView.getFirstVisiblePosition();
									View v = gridView.getChildAt(0);
									int top = (v == null) ? 0 : (v.getTop() - gridView.getPaddingTop());
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										L.e("I did smoothScrollToPositionFromTop");
										gridView.smoothScrollToPositionFromTop(index, top);
									} else {
										gridView.setSelection(index);
									}
								} else {
									categoryList = categoryListTemp;
									categoryAdapter = new ACCategoryGridAdapter(mainAct, categoryList);
									gridView.setAdapter(categoryAdapter);
									isEndOfList = false;
								}
								progressBarHolder.setVisibility(View.GONE);
								flag_loading = false;
							} else {
								flag_loading = false;
								L.e("End of gridview load more?");
								isEndOfList = true;
								footerCopyRightGrid.setVisibility(View.VISIBLE);
								gridView.removeFooterView(footer);
								progressBarHolder.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							flag_loading = false;
							progressBar.setVisibility(View.GONE);
							retryButton.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
						// Logs the raw response after either branch, including after a parse
						// failure.
						L.e(categoryName + ": " + response.toString());
					}
				}
		);
	}

	/**
	 * Abstract scroll listener that calls onLoadMore once the user scrolls within visibleThreshold
	 * items of the end, tracking page numbers itself.
	 */
	public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
		// The minimum amount of items to have below your current scroll
		// position
		// before loading more.
		private int visibleThreshold = 5;
		// The current offset index of data you have loaded
		private int currentPage = 0;
		// The total number of items in the dataset after the last load
		private int previousTotalItemCount = 0;
		// True if we are still waiting for the last set of data to load.
		private boolean loading = true;
		// Sets the starting page index
		private int startingPageIndex = 0;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		public EndlessScrollListener(int visibleThreshold, int startPage) {
			this.visibleThreshold = visibleThreshold;
			this.startingPageIndex = startPage;
			this.currentPage = startPage;
		}

		// This happens many times a second during a scroll, so be wary of the
		// code you place here.
		// We are given a few useful parameters to help us work out if we need
		// to load some more data,
		// but first we check if we are waiting for the previous load to
		// finish.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// A drop in the item count means the data was reset, so paging restarts; a count of
			// zero also re-arms the waiting state.
			if (totalItemCount < previousTotalItemCount) {
				this.currentPage = this.startingPageIndex;
				this.previousTotalItemCount = totalItemCount;
				if (totalItemCount == 0) {
					this.loading = true;
				}
			}
			// A count that grew while waiting means the last load finished, so it is recorded and
			// the page advances.
			if (loading && (totalItemCount > previousTotalItemCount)) {
				loading = false;
				previousTotalItemCount = totalItemCount;
				currentPage++;
			}
			// Example: total 40, 12 visible, first visible 24, threshold 5; 28 <= 29, so
			// onLoadMore gets page currentPage+1 and 40. Its return value becomes the waiting
			// flag, so returning true pauses calls until the count grows.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				loading = onLoadMore(currentPage + 1, totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		// Defines the process for actually loading more data based on page
		public abstract boolean onLoadMore(int page, int totalItemsCount);
	}

	/**
	 * Caches the views found in a grid cell; it is stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView grid_item_title;
		ImageView imageView;
		ImageView imageViewVdoIcon;
	}

	/**
	 * Wraps the fragment's list without copying it. The options show drawables while loading, for
	 * an empty URI and on failure, and cache in memory and on disk. RGB_565 uses two bytes per
	 * pixel instead of four.
	 */
	private static class ACCategoryGridAdapter extends BaseAdapter {
		Activity mainCtx;
		private LayoutInflater inflater;
		private List<ACItem> acList;
		private DisplayImageOptions options;

		ACCategoryGridAdapter(Activity ctx, List<ACItem> acList) {
			mainCtx = ctx;
			inflater = LayoutInflater.from(ctx);
			this.acList = acList;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return acList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// The layout is picked only when a new cell is inflated, from the type of the item at
			// that position: movie items get the movie layout with the title colour set once,
			// others get the general layout with a video icon.
			if (view == null) {
				holder = new ViewHolder();
				if (acList.get(position).getType().equals(Constants.ACCategory.MOVIE)) {
					view = inflater.inflate(R.layout.bollywood_grid_item,
							parent, false);
					holder.imageView = (ImageView) view
							.findViewById(R.id.bollywood_grid_item_image);
					holder.grid_item_title = (TextView) view
							.findViewById(R.id.bollywood_grid_item_title);
					holder.grid_item_title.setTextColor(mainCtx.getResources().getColor(R.color.action_bar_background_red));
				} else {
					view = inflater.inflate(R.layout.griditem,
							parent, false);
					holder.imageView = (ImageView) view
							.findViewById(R.id.grid_item_image);
					holder.grid_item_title = (TextView) view
							.findViewById(R.id.grid_item_title1);
					holder.imageViewVdoIcon = (ImageView) view
							.findViewById(R.id.grid_item_vdo_icon);
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Celebrity posts hide the video icon shown in the general layout.
			if (acList.get(position).getType().equals(Constants.ACCategory.CELEBRITY)) {
				holder.imageViewVdoIcon.setVisibility(View.GONE);
			}
			// Titles are parsed as HTML so entities and inline tags render as text.
			holder.grid_item_title.setText(Html.fromHtml(acList.get(position)
					.getTitle()));

			// Loads the thumbnail asynchronously into the cell's image view; the stub drawable
			// from the options shows until it arrives.
			ImageLoader.getInstance()
					.displayImage(
							acList.get(position).getThumbnailUrl(),
							holder.imageView, options,
							new SimpleImageLoadingListener());
			return view;
		}
	}

}
