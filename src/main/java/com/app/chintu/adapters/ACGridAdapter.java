/*
 * Backs a list whose rows each hold two items, inflating a two-cell row layout once and reusing it
 * through a ViewHolder kept in the view's tag. Each bind renders titles from HTML and loads
 * thumbnails through the ImageLoader singleton with options built once in the constructor. Tapping
 * an image shows an interstitial ad, then passes that item in a Bundle to
 * MainActivity.showFullContent. A static record of URIs already shown makes each thumbnail fade in
 * only on its first load.
 */
package com.app.chintu.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.nostra13.universalimageloader.utils.L;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows acList two items per row: row n binds item 2n into the left cell and item 2n+1 into the
 * right cell. An odd last item has a row of its own, its right cell left empty.
 */
public class ACGridAdapter extends BaseAdapter {

	private List<ACItem> acList;
	private LayoutInflater inflater;
    /**
     * Used for the interstitial ad and cast to MainActivity in both click handlers, so any other
     * Activity makes a tap throw ClassCastException.
     */
    Activity mainCtx;
	/**
	 * Stub drawable while loading and on failure, empty drawable for an empty URI, disk cache on;
	 * unlike ACListAdapter, memory caching is not turned on.
	 */
	DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new ACGridAdapter.AnimateFirstDisplayListener();

	public ACGridAdapter(Activity ctx, List<ACItem> acList) {
        this.mainCtx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.acList = acList;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_stub)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
	}

	@Override
	public int getCount() {
		// Rounded up, so an odd last item gets a row too: 7 items give 4 rows.
		return (acList.size() + 1) / 2;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;
        // First list index for this row: row 3 covers items 6 and 7.
        final int indexPos = position * 2;
        if (convertView == null) {
            view = inflater.inflate(R.layout.ac_grid_row, parent, false);
            holder = new ViewHolder();
            holder.grid_item_title1 = (TextView) view.findViewById(R.id.grid_item_title1);
            holder.grid_item_image1 = (ImageView) view.findViewById(R.id.grid_item_image1);
            holder.grid_item_title2 = (TextView) view.findViewById(R.id.grid_item_title2);
            holder.grid_item_image2 = (ImageView) view.findViewById(R.id.grid_item_image2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Listeners are set on every bind so recycled rows open the item they currently show
        holder.grid_item_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                L.e("am tapped at " + indexPos);
                Constants.ShowInterstitialAd(mainCtx);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
                // indexPos is fixed at bind time, and the item is read from acList only when
                // tapped.
                bundle.putSerializable(Constants.AC_ITEM_KEY, acList.get(indexPos));
                ((MainActivity)mainCtx).showFullContent(bundle);
            }
        });
        // Set even on a last row with no right item; acList.get(indexPos + 1) runs only on a tap,
        // so binding that row does not read past the list.
        holder.grid_item_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                L.e("am tapped at " + (indexPos + 1));
                Constants.ShowInterstitialAd(mainCtx);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
                bundle.putSerializable(Constants.AC_ITEM_KEY, acList.get(indexPos + 1));
                ((MainActivity)mainCtx).showFullContent(bundle);
            }
        });

        holder.grid_item_title1.setText(Html.fromHtml(acList.get(indexPos).getTitle()));
        ImageLoader.getInstance().displayImage(acList.get(indexPos).getThumbnailUrl(), holder.grid_item_image1, options, animateFirstListener);

        // The right cell shows only when there is an item for it
        boolean hasRightItem = indexPos + 1 < acList.size();
        // INVISIBLE keeps the hidden cell's space in the row, where GONE would drop it from
        // layout.
        holder.grid_item_title2.setVisibility(hasRightItem ? View.VISIBLE : View.INVISIBLE);
        holder.grid_item_image2.setVisibility(hasRightItem ? View.VISIBLE : View.INVISIBLE);
        // A hidden right cell keeps the text and image it last showed; only its visibility
        // changes.
        if (hasRightItem) {
            holder.grid_item_title2.setText(Html.fromHtml(acList.get(indexPos + 1).getTitle()));
            ImageLoader.getInstance().displayImage(acList.get(indexPos + 1).getThumbnailUrl(), holder.grid_item_image2, options, animateFirstListener);
        }

		return view;

    }

    private static class ViewHolder {
        ImageView grid_item_image1, grid_item_image2;
        TextView grid_item_title1, grid_item_title2;
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
     * same URI, as when a row is recycled, show at once through SimpleBitmapDisplayer.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so one list serves every instance of this listener; entries are only added, one
         * per distinct URI, and Collections.synchronizedList makes each add and contains call
         * synchronized.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no animation and is not recorded, so a later successful load
            // still fades in.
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
