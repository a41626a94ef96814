/*
 * Shows one category's posts as a list that grows ten at a time, fetched by POST requests to a
 * search endpoint. onCreate reads the category and builds a footer that asks for the next page,
 * and onCreateView wires the list, the retry button and the first load. loadCategory sends the
 * request, and its callbacks either replace the list, append to it, or mark the end. flag_loading
 * and isEndOfList are shared between the footer click and these callbacks so that only one page is
 * requested at a time. ACCategoryListAdapter draws each row and loads its thumbnail through the
 * image loader.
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

public class CategoryListFragment extends Fragment {
	ListView listView;
	String currentACCategory;
	ArrayList<ACItem> categoryList = new ArrayList<ACItem>();
	ArrayList<ACItem> categoryListTemp = new ArrayList<ACItem>();
	FragmentActivity mainAct;
	ACCategoryListAdapter categoryAdapter, spicyAdapter;
	View footerbar = null;
	View footer;
	ImageView loadMoreItems;
	/**
	 * Starts true, so footer clicks do nothing until the first response or error clears it.
	 */
	Boolean flag_loading = true;
	Boolean isEndOfList = false;
	LinearLayout footerCopyRightList;
	
	Button retryButton;
	ProgressBar progressBar;
	FrameLayout progressBarHolder ;

	public CategoryListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.e("onCreate called now, once?");
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			currentACCategory = args.getString(Constants.AC_CATEGORY_NAME);
		}
		mainAct = getActivity();
		// The footer is built here, before onCreateView, because onCreateView attaches it to the
		// list.
		footer = ((LayoutInflater) mainAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer_view, null);
		footer.setClickable(true);
		loadMoreItems = (ImageView) footer.findViewById(R.id.loadMoreItems);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the next page only while more posts may remain and no page is on its
				// way. isEndOfList is cleared again when a fresh first page arrives. The count
				// includes this footer, so the next page starts at the number of posts shown.
				if (isEndOfList == false && flag_loading == false)
					loadCategory(currentACCategory, listView.getCount() - 1);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.e("onCreateView earlier haa!");
		Constants.SendGA(Constants.CATEGORYPAGE + Constants.getEnglishNameForCategory(currentACCategory));

		View rootView = inflater.inflate(R.layout.category_list, container, false);
		listView = (ListView) rootView.findViewById(R.id.category_listview);
		// The footer is added as not selectable, so onItemClick never fires for it, and with no
		// header the click position indexes categoryList directly.
		listView.addFooterView(footer, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Movie items remove the video fragment before the full content screen opens.
				if (categoryList.get(position).getType().equals(Constants.ACCategory.MOVIE))
					((MainActivity) mainAct).removeYTFragment();
				Constants.ShowInterstitialAd(mainAct);
				Bundle bundleToSend = new Bundle();
				bundleToSend.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
				bundleToSend.putSerializable(Constants.AC_ITEM_KEY, categoryList.get(position));
				((MainActivity) mainAct).showFullContent(bundleToSend);
			}
		});
		
		progressBarHolder= (FrameLayout) rootView.findViewById(R.id.progressBarHolder);
		progressBar = (ProgressBar) rootView.findViewById(R.id.frameProgressBar);
		retryButton = (Button) rootView.findViewById(R.id.buttonRetry);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryButton.setVisibility(View.GONE);
				loadCategory(currentACCategory,0);
				
			}
		});
		
		
		footerCopyRightList = (LinearLayout) rootView.findViewById(R.id.footerCopyRightList);
		footerCopyRightList.setVisibility(View.GONE);

		loadCategory(currentACCategory, 0);
		return rootView;

	}

	/**
	 * getPostsFrom is the offset of the first post to fetch; zero means a fresh first page that
	 * replaces whatever is shown.
	 */
	public void loadCategory(final String categoryName, int getPostsFrom) {
		
		// Only the first page covers the screen with the progress holder; later pages load behind
		// the footer without it.
		if(getPostsFrom==0)
		{
			progressBarHolder.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// Set before the request so that footer clicks are ignored until a callback clears it
		// again.
		flag_loading = true;
		L.e("Getting posts from " + getPostsFrom);
		String acFields = Constants.AC_ES_FIELDS;
		//Minor hack - different request for searching with post_tag.
		if (categoryName.equals(Constants.ACCategory.SPICY)) {
			acFields = Constants.AC_ES_FIELDS_SPICY;
		}
		if (categoryName.equals(Constants.ACCategory.JOKES)) {
			acFields = Constants.AC_ES_FIELDS_CHUTKULE;
		}

		// The template is filled with the category, a page size of "10" and the offset, so the
		// third page from the footer asks for 10 posts starting at 20.
		VolleyUtils.makeJsonObjectRequest(mainAct, Constants.LISTGRIDREQTAG, Request.Method.POST, "http://search.app.example/index-1/_search", String.format(acFields, categoryName, "10", "" + getPostsFrom), new VolleyResponseListener() {

			@Override
			public void onError(String message) {
				L.e(message);
				// Only the spinner is hidden; the holder stays visible so that the retry button
				// shows inside it, and retry reloads from offset 0.
				flag_loading = false;
				progressBar.setVisibility(View.GONE);
				retryButton.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onResponse(Object response) {
				JSONObject object = (JSONObject) response;
				try {
					JSONArray jsonArray = object.getJSONObject("hits").getJSONArray("hits");
					if (jsonArray.length() > 0) {
						categoryListTemp = Constants.getACItemArrayList(categoryName, jsonArray);

						// New posts are appended only when an adapter already exists and this is
						// not a first page; a retry or a first load always takes the else branch.
						if (categoryAdapter != null && getPostsFrom != 0) {
							L.e("Appended new posts");
							// categoryList is the same list object the adapter holds, so adding to
							// it and notifying is enough for the new rows to appear.
							categoryList.addAll(categoryListTemp);
							categoryAdapter.notifyDataSetChanged();
							
							
							//Keep the current scroll position after appending
							int index = listView.getFirstVisiblePosition();
							View v = listView.getChildAt(0);
							int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								L.e("I did smoothScrollToPositionFromTop");
								listView.smoothScrollToPositionFromTop(index, top);
							} else{
								L.e("I did setSelection");
								listView.setSelection(index);
							}
							
							
							
							
						} else {
							// The field is pointed at the new list and a new adapter is built on
							// that same list, keeping the item click handler and the adapter
							// reading the same data.
							categoryList = categoryListTemp;
							categoryAdapter = new ACCategoryListAdapter(mainAct, categoryList);
							listView.setAdapter(categoryAdapter);
							isEndOfList = false;
						}
						flag_loading = false;
						
						progressBarHolder.setVisibility(View.GONE);
						
					} else {
						flag_loading = false;
						L.e("End of listView load more?");
						isEndOfList = true;
						footerCopyRightList.setVisibility(View.VISIBLE);
						listView.removeFooterView(footer);
						progressBarHolder.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					// A malformed response is handled like a network error, showing retry with the
					// holder left visible.
					flag_loading = false;
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					retryButton.setVisibility(View.VISIBLE);
				
				}
				L.e(categoryName + ": " + response.toString());
			}
		});

		
	}

	/**
	 * ACCategoryListAdapter Class
	 */

	public static class ACCategoryListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ACItem> acList;
		DisplayImageOptions options;
		Activity mainCtx;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		
		/**
		 * The display options show a stub while loading or on failure, cache images in memory and
		 * on disk, and use RGB_565 bitmaps to halve memory per pixel.
		 */
		public ACCategoryListAdapter(Activity ctx, List<ACItem> acList) {
			mainCtx = ctx;
			inflater = LayoutInflater.from(ctx);
			this.acList = acList;
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_stub)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
		}

		@Override
		public int getCount() {
			return acList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the item; callers read items from the list
			// they passed in.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private static class ViewHolder {
			TextView title, authorandpubdate;
			ImageView thumbnail;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// New row views get a ViewHolder stored as their tag; recycled views reuse it to skip
			// findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.ac_list_row, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.actitle);
				holder.thumbnail = (ImageView) view.findViewById(R.id.acthumbnail);
				holder.authorandpubdate = (TextView) view.findViewById(R.id.authorandpubdate);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.title.setText(Html.fromHtml(acList.get(position).getTitle()));
			holder.authorandpubdate.setText(Html.fromHtml(String.format(Constants.authoranddatehtml,
					acList.get(position).getAuthor(), acList.get(position).getPubdate())));
			
			String thumbnailUrl = acList.get(position).getThumbnailUrl();
			// Setting VISIBLE in the other branch matters because a recycled row may have had its
			// thumbnail hidden for an earlier item.
			if(thumbnailUrl.equals(Constants.HIDE)){
				holder.thumbnail.setVisibility(View.GONE);
			}else{
				holder.thumbnail.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(thumbnailUrl, holder.thumbnail, options);
			}
			
			return view;
		}

		/**
		 * Fades an image in over 500 ms the first time each URI finishes loading, and later loads
		 * of that URI show it at once.
		 */
		private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * Static, so the record of shown URIs is shared by every adapter instance and lasts as
			 * long as the class does; the synchronized wrapper guards contains and add against
			 * concurrent callers.
			 */
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// A null bitmap is skipped, so a failed load never records the URI and a later
					// success can still fade in.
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
