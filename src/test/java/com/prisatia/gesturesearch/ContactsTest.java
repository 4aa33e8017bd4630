/*
 * Robolectric tests of the contacts tab. A content provider registered under the contacts
 * authority serves three fixed phone rows. The tests drive the search activity through tab taps, a
 * written letter, row taps and permission results, using the helpers in SearchScreenTest. They
 * then check which adapter the list holds, the names it shows and the dial intent that a tap
 * starts. The provider must be registered in the @Before step, ahead of building the activity, so
 * that the activity's contact query reaches these rows.
 */
package com.prisatia.gesturesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts provider, answering the phone-number query from the rows given here. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Returning true marks the provider as loaded, so Robolectric routes queries to it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only these two columns, whatever projection the caller asks for.
            MatrixCursor rows = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            rows.addRow(new Object[] {"Mia", "555-0101"});
            rows.addRow(new Object[] {"Bob", "555-0102"});
            rows.addRow(new Object[] {"Sam", "555-0103"});
            return rows;
        }
        /**
         * The write and type methods do nothing, since the tests only read contacts.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void registerContacts() {
        // This is the ContactsContract authority, so the Phone content URIs resolve to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
    }

    /**
     * Contact rows keep their text under R.id.name rather than the app rows' default id.
     */
    static List<String> names(GestureListView list) {
        return SearchScreenTest.rows(list, R.id.name);
    }

    @Test
    public void writtenLetterFiltersContactsAndTapDials() throws Exception {
        // The permission is granted before the activity is built, so the first tap on the contacts
        // tab loads rows at once, unlike in the second test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ListTest activity = Robolectric.buildActivity(ListTest.class).setup().get();
        GestureListView list = activity.searchLayout;
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        SearchScreenTest.tapTab(tabs, 1);
        assertEquals(Arrays.asList("Mia", "Bob", "Sam"), names(list));

        // Writing M leaves Mia and Sam, which both contain an m, and drops Bob.
        SearchScreenTest.write(list, SearchScreenTest.M, 40, 30, 200);
        SearchScreenTest.awaitRecognition(list);
        assertEquals(Arrays.asList("Mia", "Sam"), names(list));
        // Drains the activities started so far, so the next poll returns only what the row tap
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // Row 1 of the filtered list is Sam, hence the number 555-0103 in the dial URI.
        SearchScreenTest.tapRow(list, 1);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:555-0103"), dial.getData());

        ContactsAdapter before = activity.contactsAdapter;
        // A granted result with request code 123 builds a new ContactsAdapter and puts it on the
        // list.
        activity.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotSame(before, activity.contactsAdapter);
        assertSame(activity.contactsAdapter, list.getAdapter());

        // Going back to Apps clears the written text and restores the apps adapter with every
        // label unfiltered.
        SearchScreenTest.tapTab(tabs, 0);
        assertEquals("", ((TextView) activity.findViewById(R.id.recognitionText)).getText().toString());
        assertSame(activity.appsAdapter, list.getAdapter());
        assertEquals(activity.appsAdapter.labels.size(), list.getAdapter().getCount());
    }

    @Test
    public void withoutPermissionContactsTabReturnsToAppsUntilGranted() {
        // No permission is granted here, so at startup the activity requests READ_CONTACTS with
        // code 123.
        ListTest activity = Robolectric.buildActivity(ListTest.class).setup().get();
        ShadowActivity.PermissionsRequest atStart = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(atStart.requestedPermissions));
        assertEquals(123, atStart.requestCode);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        SearchScreenTest.tapTab(tabs, 1);
        // The tap on the contacts tab makes a fresh request rather than reusing the startup one.
        assertNotSame(atStart, shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowToast.showedToast("Grant permission to read contacts."));
        // The tab selection falls back to Apps, and the apps adapter stays on the list.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertSame(activity.appsAdapter, activity.searchLayout.getAdapter());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant alone does not switch tabs; the contacts load only on the next tap of the
        // contacts tab.
        assertSame(activity.appsAdapter, activity.searchLayout.getAdapter());
        SearchScreenTest.tapTab(tabs, 1);
        assertEquals(Arrays.asList("Mia", "Bob", "Sam"), names(activity.searchLayout));
    }
}
