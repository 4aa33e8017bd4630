/*
 * Lists phone contacts for the search screen, filtered by a name substring. The constructor reads
 * one name and number per phone row into parallel lists, and filtered holds the indices into those
 * lists that are currently shown; setFilter rebuilds it, and getCount, getItem and getView map
 * each list position through it. getView highlights the first match of the filter within each
 * name.
 */
package com.prisatia.gesturesearch;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public final class ContactsAdapter extends SearchAdapter {
    Context context;
    ArrayList numbers;
    /**
     * Indices into names and numbers for the rows now shown, in contact order.
     */
    ArrayList filtered;
    private ArrayList names;
    private int totalCount;
    private String filter;
    /**
     * Static, so each new adapter replaces the inflater used by all instances.
     */
    private static LayoutInflater inflater = null;

    /**
     * Queries the phone data table with no projection, selection or sort order, one row per stored
     * number, so a contact with two numbers appears twice. Starts unfiltered with every index
     * 0..n-1.
     */
    ContactsAdapter(Context ctx) {
        context = ctx;
        names = new ArrayList();
        numbers = new ArrayList();
        filtered = new ArrayList();
        int index = 0;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ContentResolver cResolver = ctx.getContentResolver();
        Cursor cursor = cResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        while (cursor.moveToNext()) {
            String contactName = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String contactNumber = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            names.add(contactName);
            numbers.add(contactNumber);
            filtered.add(new Integer(index));
            index++;
        }
        totalCount = names.size();
        cursor.close();
    }

    /**
     * Case-insensitive substring match on names; an empty mask matches every name because indexOf
     * of an empty string is 0. The mask is kept for highlighting, and notifyDataSetChanged makes
     * the list redraw with the new rows.
     */
    @Override
    public final void setFilter(String mask) {
        ArrayList newResults = new ArrayList();
        filter = mask;
        for (int i = 0; i < totalCount; i++) {
            if (((String) names.get(i)).toLowerCase().indexOf(mask.toLowerCase()) >=
                    0) newResults.add(new Integer(i));
        }
        filtered = newResults;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public Object getItem(int index) {
        return names.get(((Integer) filtered.get(index)).intValue());
    }

    /**
     * Position in the filtered list, not the contact's index, so the same contact gets a different
     * id under another filter.
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Reuses the recycled row view when given one. The name is split at the first case-insensitive
     * match: with filter an, Dana becomes D in the base color, an in the highlight color and a in
     * the base color. With no filter set the whole name is shown in the base color.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) vi = inflater.inflate(R.layout.contacts_list_item, null);
        TextView title = (TextView) vi.findViewById(R.id.name);
        TextView phoneNumber = (TextView) vi.findViewById(R.id.phone_number);
        int realIndex = ((Integer) filtered.get(index)).intValue();
        String contactName = (String) names.get(realIndex);
        if (filter == null) {
            contactName = "<font color='#FFFAFA'>" + TextUtils.htmlEncode(contactName) + "</font>";
        } else {
            int location = contactName.toLowerCase().indexOf(filter.toLowerCase());
            if (location >= 0) {
                String filterText = contactName.substring(location, location + filter.length());
                contactName = ("<font color='#FFFAFA'>" +
                        TextUtils.htmlEncode(contactName.substring(0, location)) + "</font>"
                        + "<font color='#08E8DE'>" +
                        filterText + "</font>" + "<font color='#FFFAFA'>" +
                        TextUtils.htmlEncode(contactName.substring((location + filter.length()), contactName.length()))
                        + "</font>"
                );
            }
        }
        title.setText(Html.fromHtml(contactName));
        phoneNumber.setText((String) numbers.get(realIndex));
        title.setBackgroundColor(Color.TRANSPARENT);
        phoneNumber.setBackgroundColor(Color.TRANSPARENT);
        // Alpha 0x20 gives a faint tint of the highlight color behind each row.
        int color = Color.argb(0x20, 0x08, 0xE8, 0xDE);
        vi.setBackgroundColor(color);
        return vi;
    }
}
