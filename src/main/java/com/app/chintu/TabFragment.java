/*
 * Builds the main tab strip. It inflates a layout holding a TabLayout and a ViewPager, and gives
 * the pager a FragmentPagerAdapter on the child fragment manager. It then links the tabs to the
 * pager so titles and selection follow each other. TITLES sets both the page count and the labels,
 * and each index goes to Constants.getACFragment for its page.
 */
package com.app.chintu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The eight section tabs over a ViewPager. Pages come from Constants.getACFragment, in the order
 * of TITLES; the home page (0) shows first.
 */
public class TabFragment extends Fragment {

    /**
     * A position in this array is also the index passed to Constants.getACFragment, so adding or
     * reordering titles changes which page each tab gets.
     */
    private static final int[] TITLES = {
            R.string.tab_home_title,
            R.string.tab_news_title,
            R.string.tab_bollywood_title,
            R.string.tab_celebrities_title,
            R.string.tab_photos_title,
            R.string.tab_videos_title,
            R.string.tab_filmi_title,
            R.string.tab_chutkule_title
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, container, false);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // The pages are nested in this fragment, so they belong to its child manager.
        // FragmentPagerAdapter tags each page by pager id and position, the tag AppTest.page looks
        // up.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the manager holds no fragment for this position yet; later
                // visits reuse the page already made.
                return Constants.getACFragment(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // Creates one tab per page from getPageTitle and keeps tab selection and pager position in
        // step both ways.
        tabs.setupWithViewPager(viewPager);
        return view;
    }
}
