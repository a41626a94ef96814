package com.app.chintu.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of an adapter as a child (for lists inside a scrolling
 * page), and rebuilds its children whenever the adapter's data changes.
 */
public class AdapterLinearLayout extends LinearLayout {

    private BaseAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            addRows();
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    public void setGridAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    /**
     * Follows only the latest adapter: the previous one, if any, stops updating this layout.
     */
    private void setAdapter(BaseAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(observer);
        addRows();
    }

    private void addRows() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
