/*
 * Feeds a RecyclerView with one cell per ACItem, where the recyclerFor string given to the
 * constructor picks the cell layout and, for star cast, resizes the image in each new holder.
 * Binding sets the title as plain text, loads the thumbnail through the ImageLoader singleton, and
 * sets a tap handler that, for MOVIE items, first calls MainActivity.removeYTFragment, then shows
 * an interstitial ad and opens the item through MainActivity.showFullContent. The Activity given
 * to the constructor must therefore be a MainActivity.
 */
package com.app.chintu.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chintu.Constants;
import com.app.chintu.MainActivity;
import com.app.chintu.R;
import com.app.chintu.entities.ACItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ACRecyclerAdapter extends RecyclerView.Adapter<ACRecyclerAdapter.MyViewHolder> {
    private List<ACItem> acItemList;
    Context mainCtx;
    /**
     * Fixed at construction and compared with equals in both onCreateViewHolder and the holder
     * constructor, so it must not be null.
     */
    String recyclerUsedBy;
    DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new ACRecyclerAdapter.AnimateFirstDisplayListener();

    /**
     * An inner, non-static class so its constructor can read the adapter's recyclerUsedBy.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView grid_item_title1;
        ImageView grid_item_image1;

        public MyViewHolder(View view) {
            super(view);
            grid_item_title1 = (TextView) view.findViewById(R.id.grid_item_title1);
            grid_item_image1 = (ImageView) view.findViewById(R.id.grid_item_image1);

            if(recyclerUsedBy.equals(Constants.STARCAST)){
                // 420 is raw pixels, written into the layout params before the view is attached;
                // CENTER shows the image unscaled in the middle of that height.
                grid_item_image1.getLayoutParams().height = 420;
                grid_item_image1.setScaleType(ImageView.ScaleType.CENTER);
            }
        }
    }

    public ACRecyclerAdapter(Activity ctx, List<ACItem> acItemList, String recyclerFor) {
        this.acItemList = acItemList;
        this.mainCtx = ctx;
        this.recyclerUsedBy = recyclerFor;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub_movie)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_stub_movie)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public ACRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default layout, kept for any value but three: MOVIE or STARCAST pick the movie item
        // layout, MOVIES_OF_CELEB picks the celebs layout.
        int layoutToUse = R.layout.ac_recycler_item;
        if(recyclerUsedBy.equals(Constants.ACCategory.MOVIE) || recyclerUsedBy.equals(Constants.STARCAST)){
            layoutToUse = R.layout.ac_recycler_movie_item;
        }else if(recyclerUsedBy.equals(Constants.MOVIES_OF_CELEB)){
            layoutToUse = R.layout.ac_recycler_movie_of_celebs_item;
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutToUse, parent, false);

        // viewType is not consulted, so all cells of one adapter share a layout.
        return new ACRecyclerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // final so the click handler below can capture it.
        final ACItem acItem = acItemList.get(position);
        // Set as plain text, whereas the list and grid adapters render titles from HTML.
        holder.grid_item_title1.setText(acItem.getTitle());
        // These options set the movie stub drawable and, as in ACGridAdapter, no memory caching.
        ImageLoader.getInstance().displayImage(acItem.getThumbnailUrl(), holder.grid_item_image1, options, animateFirstListener);
        // A new listener on each bind replaces the one a recycled holder had.
        holder.grid_item_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item captured at bind is the one the cell shows, checked and opened.
                    if(acItem.getType().equals(Constants.ACCategory.MOVIE)) {
                        ((MainActivity) mainCtx).removeYTFragment();
                    }
                    Constants.ShowInterstitialAd(mainCtx);
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
                    bundle.putSerializable(Constants.AC_ITEM_KEY, acItem);
                    ((MainActivity)mainCtx).showFullContent(bundle);
                }
            });
    }

    @Override
    public int getItemCount() {
        return acItemList.size();
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Its own static list, shared by all instances of this adapter but not with the other
         * adapters' lists.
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
