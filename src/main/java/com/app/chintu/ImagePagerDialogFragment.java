/*
 * Shows an array of image URLs as a swipeable pager inside a dialog. newInstance stores the array
 * in the arguments, and onCreateView reads it back and builds a ViewPager in code. An inline
 * PagerAdapter makes one ImageView per page and has the shared ImageLoader fill it, which relies
 * on AppController.onCreate having initialised that loader. The start page is an int argument that
 * newInstance does not set, so without one Bundle.getInt gives 0, the first image.
 */
package com.app.chintu;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Slideshow of a post's images: its "imageslist" argument in a swipeable pager, opened at the
 * Constants.Extra.IMAGE_POSITION argument. The caller may replace the arguments before showing
 * it, so they are read in onCreateView.
 */
public class ImagePagerDialogFragment extends DialogFragment {

    public static ImagePagerDialogFragment newInstance(String[] images) {
        ImagePagerDialogFragment fragment = new ImagePagerDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray("imageslist", images);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String[] images = getArguments().getStringArray("imageslist");
        ViewPager pager = new ViewPager(getActivity());
        // A ViewPager made in code has no id, and it saves and restores its state under its view
        // id, so it is given a unique one.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // The image loads in the background, so the page shows empty until the loader sets
                // the bitmap.
                ImageLoader.getInstance().displayImage(images[position], imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager calls this for pages that move out of its offscreen range. Removing
                // the view lets it be reclaimed, and instantiateItem builds it again on return.
                container.removeView((View) object);
            }
        });
        // This must come after setAdapter, because ViewPager ignores a current item while it has
        // no adapter. A position past the end is clamped to the last image.
        pager.setCurrentItem(getArguments().getInt(Constants.Extra.IMAGE_POSITION));
        return pager;
    }
}
