/*
 * Lists every launcher activity the package manager reports and filters them as the user writes a
 * search string. The constructor caches each app's label and icon in lists that share the index of
 * apps, and visibleIndices maps each list position to one of those indices. setFilter rebuilds
 * that mapping by case-insensitive substring match, and getView looks each row up through it,
 * drawing the first match in a highlight color.
 */
package com.prisatia.gesturesearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *   This is the listview adapter that pulls all installed apps
 *   from the package manager, and displays them in a color-
 *   coded list view.
 *   
 *   Search filters are implemented here through the setFilter()
 *   method, which simply displays all matched items.
 */

public final class AppSearchAdapter extends SearchAdapter implements OnTouchListener  {
	/**
	 * labels, icons and apps share one index; visibleIndices holds Integer indices into them, kept
	 * in the apps' original order.
	 */
	ArrayList labels = new ArrayList();
	ArrayList icons = new ArrayList();
	ArrayList visibleIndices = new ArrayList();
	Context context;
	List apps;
	private String filter;
	/**
	 * Static, so each new adapter replaces the inflater used by every instance.
	 */
	private static LayoutInflater inflater = null;
	

	AppSearchAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
		
        apps = context.getPackageManager().queryIntentActivities(i, 0);

		int count = 0;
        for (ResolveInfo ri : ((List<ResolveInfo>)apps)){
 
        	String label = ri.loadLabel(context.getPackageManager()).toString();
        	labels.add(label);
        	
        	icons.add(ri.loadIcon(context.getPackageManager()));
        	// Starts with every app visible: indices 0 to n-1.
        	visibleIndices.add(new Integer(count));
        	
        	count += 1;
        }
	}

	@Override
	public final void setFilter(String filter) {
		ArrayList numbers = new ArrayList();
		
		for (int i = 0; i < labels.size(); i++) {
			// A null filter throws a NullPointerException here; an empty filter matches every
			// label, since indexOf("") is 0.
			if (((String)labels.get(i)).toLowerCase().indexOf(filter.toLowerCase()) >= 0) 
				numbers.add(i);
		}

		visibleIndices = numbers;
		this.notifyDataSetChanged();
		this.filter = filter;
	}
		
	@Override
	public final int getCount() {
		return visibleIndices.size();
	}
	
	@Override
	public final Object getItem(int i) {
		// Maps a visible position to the apps index. With labels [Calendar, Maps, Gmail] and
		// filter "ma", visibleIndices is [1, 2], so getItem(0) returns apps.get(1).
		int index = (Integer)visibleIndices.get(i);
		return apps.get(index);
	}
	
	@Override
	public final long getItemId(int position) {
		// The id is the visible position, so an item's id changes when the filter changes.
		return position;
	}

	@Override
	public final View getView(int position, View inputView, ViewGroup parent) {
        View contentView;
		
		// Reuses a recycled row when the list supplies one.
		if(inputView == null)
			contentView = inflater.inflate(R.layout.package_list_item, null);
		else
			contentView = inputView;

		ImageView icon = (ImageView) contentView.findViewById(R.id.package_list_imageview);
		TextView label = (TextView) contentView.findViewById(R.id.package_list_text);
		
		int index = (Integer)visibleIndices.get(position);		
		
		icon.setImageDrawable((Drawable)icons.get(index));

		String labelString = (String)labels.get(index);
		if (filter != null) {
			// Only the first occurrence is highlighted. For "Google Maps" and filter "ma", pos is
			// 7, match is "Ma" in the label's own case, and "Google " and "ps" stay plain.
			int pos = labelString.toLowerCase().indexOf(filter.toLowerCase());
			if (pos >= 0) {
				String match = labelString.substring(pos, pos + filter.length());
				labelString = "<font color='#FFFAFA'>" + TextUtils.htmlEncode(labelString.substring(0, pos)) +
						"</font><font color='#08E8DE'>" + match +
						"</font><font color='#FFFAFA'>" + TextUtils.htmlEncode(labelString.substring(pos + filter.length(), labelString.length())) + "</font>";
				
			}
		} else {
			labelString = "<font color='#FFFAFA'>" + TextUtils.htmlEncode(labelString) + "</font>";
		}
		
		Spanned labelText = Html.fromHtml(labelString);
		label.setText(labelText);
		
		label.setBackgroundColor(Color.TRANSPARENT);
		
		// ARGB colors: a translucent black behind the icon and a faint tint behind the row.
		icon.setBackgroundColor(0x37000000);
		
		contentView.setBackgroundColor(0x2008E8DE);
		
		contentView.setOnTouchListener(this);
		
		return contentView;		
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		// Returning false leaves the event unconsumed, so the row's normal touch handling still
		// runs.
		return false;
	}

}
