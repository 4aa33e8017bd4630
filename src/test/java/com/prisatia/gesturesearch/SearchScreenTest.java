package com.prisatia.gesturesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /** Registers launcher apps with the package manager, as installed apps would be. */
    static void installApps(String... labels) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String label : labels) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = label;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "app." + label.toLowerCase();
            info.activityInfo.name = "app." + label.toLowerCase() + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
    }

    @Test
    public void searchScreenOpensWithTabsHintAndApps() {
        installApps("Maps");
        ListTest activity = Robolectric.buildActivity(ListTest.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Apps", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Contacts", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(ShadowToast.showedToast("Write block english letters one at a time. "));
        GestureListView list = activity.searchLayout;
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found |= "app.maps".equals(((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.packageName);
        }
        assertTrue(found);
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
    }
}
