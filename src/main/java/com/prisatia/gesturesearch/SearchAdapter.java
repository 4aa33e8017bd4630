package com.prisatia.gesturesearch;

import android.widget.BaseAdapter;

/**
 *  This is the superclass for all listview adapters
 *  (for application name search, contact search,etc).
 *  It defines the setFilter() method that the GestureListView
 *  calls when a gesture has been recognized.
 */
public abstract class SearchAdapter extends BaseAdapter {
	public abstract void setFilter(String filter);
}
