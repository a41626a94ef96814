/*
 * Binds one ACItem per row of a list, reusing inflated rows through a ViewHolder kept in the
 * view's tag. A row takes one of three forms: jokes show a title with a content excerpt and no
 * author line, news items from the fourth row on lose their thumbnail when
 * isThisAdapterForHomePage is true, and other items show author, date and thumbnail. A recycled
 * row may have been bound in another form, so each branch resets the visibility and margins the
 * others change. A row tap shows an interstitial ad and passes the item to
 * MainActivity.showFullContent.
 */
package com.app.chintu.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ACListAdapter extends BaseAdapter {

	private List<ACItem> acList;
	private LayoutInflater inflater;
	/**
	 * Same placeholders as ACGridAdapter, plus memory caching.
	 */
	DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Public and true by default; a caller that sets it false keeps thumbnails on all news rows.
     * Being a boxed Boolean, a null value would throw NullPointerException when unboxed in the
     * collapse check.
     */
    public Boolean isThisAdapterForHomePage = true;

	public ACListAdapter(Context ctx, List<ACItem> acList) {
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
		ViewHolder holder;
        // The parent's context is used for the ad and cast to MainActivity on a tap, so the list
        // must sit in a MainActivity.
        final Context context = parent.getContext();
		if (convertView == null) {
			view = inflater.inflate(R.layout.ac_list_row, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.actitle);
			holder.thumbnail = (ImageView) view.findViewById(R.id.acthumbnail);
			holder.authorandpubdate = (TextView) view.findViewById(R.id.authorandpubdate);
            holder.divider_dotted = (ImageView) view.findViewById(R.id.divider_dotted);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

        // Set on every bind so a recycled row opens the item it currently shows
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured as final at bind time; the item is read from acList only
                // when tapped.
                L.e("am tapped at " + acList.get(position).getTitle());
                Constants.ShowInterstitialAd(context);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.FULLCONTENTLAUNCHMODE, Constants.FullContentLaunch.BY_ID);
                bundle.putSerializable(Constants.AC_ITEM_KEY, acList.get(position));
                ((MainActivity)context).showFullContent(bundle);
            }
        });

        // The type is compared by calling equals on getType(), so an item with a null type throws
        // here.
        if(acList.get(position).getType().equals(Constants.ACCategory.JOKES)){
            holder.authorandpubdate.setVisibility(View.GONE);
            // The content is rendered from HTML to plain text, then passed with 70 to
            // Constants.ellipsize; the result and the title fill the template, which is rendered
            // as HTML again.
            holder.title.setText(Html.fromHtml(String.format(Constants.chutkuletitleexcerpthtml,
                    acList.get(position).getTitle(), Constants.ellipsize(Html.fromHtml(acList.get(position).getContent()).toString(), 70))));
        } else {
            // Shown again, as a recycled joke row had it hidden
            holder.authorandpubdate.setVisibility(View.VISIBLE);
            holder.title.setText(Html.fromHtml(acList.get(position).getTitle()));
            // Fills the author-and-date template; the news collapse below may replace this with a
            // text whose date is empty.
            holder.authorandpubdate.setText(Html.fromHtml(String.format(Constants.authoranddatehtml,
                    acList.get(position).getAuthor(), acList.get(position).getPubdate())));
        }

		String url = acList.get(position).getThumbnailUrl();
        // position > 2 means index 3 onward: on the home page a news item at index 2 keeps its
        // thumbnail, one at index 3 is collapsed; non-news items never collapse.
        if(position>2 && acList.get(position).getType().equals(Constants.ACCategory.NEWS) && isThisAdapterForHomePage){
            holder.thumbnail.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            params1.setMargins(0, 0, 0, 0);
            holder.title.setLayoutParams(params1);
            // Passing an empty string for the date leaves only the author in the template.
            holder.authorandpubdate.setText(Html.fromHtml(String.format(Constants.authoranddatehtml,
                    acList.get(position).getAuthor(), "")));
            holder.authorandpubdate.setGravity(Gravity.TOP);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.divider_dotted.getLayoutParams();
            params2.setMargins(0, 0, 0, 0);
            holder.divider_dotted.setLayoutParams(params2);
        }
        else {
            // A recycled collapsed row gets its thumbnail and the layout's margins back
            int margin = view.getResources().getDimensionPixelSize(R.dimen.margin_med_small);
            holder.thumbnail.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) holder.title.getLayoutParams()).setMargins(margin, 0, 0, 0);
            ((RelativeLayout.LayoutParams) holder.divider_dotted.getLayoutParams()).setMargins(0, margin, 0, 0);
            ImageLoader.getInstance().displayImage(url, holder.thumbnail, options, animateFirstListener);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.authorandpubdate.getLayoutParams();
        // Runs after either branch: a 5 pixel bottom margin on the author line for every row;
        // setMargins takes raw pixels, not dp.
        params.setMargins(0, 0, 0, 5);
        holder.authorandpubdate.setLayoutParams(params);

		return view;

    }

    private static class ViewHolder {

        TextView title;
        TextView authorandpubdate;

        ImageView thumbnail, divider_dotted;

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Separate from ACGridAdapter's list, so a URI already faded in there still fades in the
         * first time it loads here.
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
