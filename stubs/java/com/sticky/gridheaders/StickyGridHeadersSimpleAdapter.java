/*
 * Stand-in for StickyGridHeadersSimpleAdapter of the StickyGridHeaders library
 * (com.sticky.gridheaders, not served by any registry). Only the members this app uses are here.
 */
package com.sticky.gridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Items with the same header id that follow each other form one group under one header.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

	/** Header id of the item at position; a new id starts a new group. */
	long getHeaderId(int position);

	/** The header view of the group whose first item is at position. */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
