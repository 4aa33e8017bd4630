/*
 * Robolectric tests of the apps search screen, plus helpers shared with the other test classes.
 * installApps registers launcher entries, and write turns letter shapes into touch streams.
 * awaitRecognition waits until the recognizer has consumed the points, and rows, tapRow and tapTab
 * read or click the list and the tabs. The tests cover the opening state, filtering by written
 * letters, backtracking, and launching an app by tapping its row.
 */
package com.prisatia.gesturesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /** Registers launcher apps with the package manager, as installed apps would be. */
    static void installApps(CharSequence... labels) {
        // All entries are keyed to this one launcher intent, so a launcher query returns them
        // together.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (CharSequence styled : labels) {
            // The plain string builds the package names, while the label keeps the caller's
            // CharSequence, so a SpannedString label also exercises styled text.
            String label = styled.toString();
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = styled;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.applicationInfo = new ApplicationInfo();
            // For example, "Maps" gives package "app.maps" and activity "app.maps.Main", the names
            // that tappingAnAppRowStartsIt expects.
            info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "app." + label.toLowerCase();
            info.activityInfo.name = "app." + label.toLowerCase() + ".Main";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
    }

    @Test
    public void searchScreenOpensWithTabsHintAndApps() {
        installApps("Maps", new SpannedString("Mail"));
        ListTest activity = Robolectric.buildActivity(ListTest.class).setup().get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals("Apps", tabs.getTabAt(0).getText().toString());
        assertEquals("Contacts", tabs.getTabAt(1).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(ShadowToast.showedToast("Write block english letters one at a time. "));
        GestureListView list = activity.searchLayout;
        boolean found = false;
        // The adapter's items are ResolveInfo objects, so the app is found by package name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found |= "app.maps".equals(((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.packageName);
        }
        assertTrue(found);
        assertTrue(rows(list).contains("Mail"));
        // Startup also sends the user to the overlay-permission settings screen.
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
    }

    /** Block capitals as a finger writes them: strokes of corner points in a unit box, y down. */
    static final float[][] M = {{0, 1, 0, 0, 0.5f, 0.65f, 1, 0, 1, 1}};
    static final float[][] A = {{0, 1, 0.5f, 0, 1, 1}, {0.2f, 0.62f, 0.8f, 0.62f}};

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now and the meta state is 0. The event goes back
        // to the pool once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Writes a letter of the given size at (left, top), a touch point every 5 px. */
    static void write(View view, float[][] letter, float left, float top, float size) {
        // Each stroke becomes a DOWN at its first point, MOVEs along every segment, and an UP at
        // its last point.
        for (float[] stroke : letter) {
            touch(view, MotionEvent.ACTION_DOWN, left + stroke[0] * size, top + stroke[1] * size);
            for (int i = 2; i < stroke.length; i += 2) {
                float x0 = stroke[i - 2] * size, y0 = stroke[i - 1] * size;
                float x1 = stroke[i] * size, y1 = stroke[i + 1] * size;
                // Example: M's first segment at size 200 runs from (0,200) to (0,0), a length of
                // 200, so it gets 40 moves 5 px apart. A segment shorter than 5 px still gets one
                // move.
                int steps = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 5);
                for (int k = 1; k <= steps; k++) {
                    // With k running up to steps, the last move lands exactly on the segment's end
                    // point.
                    touch(view, MotionEvent.ACTION_MOVE, left + x0 + (x1 - x0) * k / steps, top + y0 + (y1 - y0) * k / steps);
                }
            }
            touch(view, MotionEvent.ACTION_UP, left + stroke[stroke.length - 2] * size, top + stroke[stroke.length - 1] * size);
        }
    }

    /** Waits past the recognition delay until the timer thread's result reaches the main looper. */
    static void awaitRecognition(GestureListView list) throws InterruptedException {
        // The ten-second cap keeps a recognition that never clears its points from hanging the
        // test.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Sleeping lets the timer thread fire; idling the main looper then runs the work it
            // posted there.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!list.getPoints().isEmpty() && System.currentTimeMillis() < end);
    }

    /** The text of each row's view with this id, in list order. */
    static List<String> rows(ListView list, int textId) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so even positions that are
            // not laid out on screen can be read.
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return labels;
    }

    static List<String> rows(ListView list) {
        return rows(list, R.id.package_list_text);
    }

    /** A finger's tap on the row at this position of the laid-out list. */
    static void tapRow(ListView list, int position) {
        // getChildAt indexes the laid-out children, so this needs the list to have been laid out,
        // unlike rows.
        View row = list.getChildAt(position);
        touch(list, MotionEvent.ACTION_DOWN, 50, row.getTop() + row.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, 50, row.getTop() + row.getHeight() / 2f);
        // Advancing the main looper's clock by a second lets the list's delayed tap handling run
        // and perform the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap on the tab at this position; the tab row holds the tabs' views. */
    static void tapTab(TabLayout tabs, int position) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    ListTest startWithApps() {
        installApps("Maps", "Mail", "Calculator");
        ListTest activity = Robolectric.buildActivity(ListTest.class).setup().get();
        // Runs the work posted during startup, so the app list is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void writtenLettersFilterAppsAndBackDropsOne() throws Exception {
        ListTest activity = startWithApps();
        GestureListView list = activity.searchLayout;
        TextView text = (TextView) activity.findViewById(R.id.recognitionText);

        // A 2 px tap is not recognized as a letter, so the text stays empty.
        touch(list, MotionEvent.ACTION_DOWN, 300, 280);
        touch(list, MotionEvent.ACTION_UP, 302, 281);
        awaitRecognition(list);
        assertEquals("", text.getText().toString());

        write(list, M, 40, 30, 200);
        awaitRecognition(list);
        // A is written smaller and at a different offset than M, and it still appends to the text.
        write(list, A, 90, 60, 150);
        awaitRecognition(list);
        assertEquals("MA", text.getText().toString());
        // Calculator has no "ma" in it, so only Maps and Mail remain.
        assertEquals(Arrays.asList("Maps", "Mail"), rows(list));

        // Backtrack drops the last letter, leaving M, and the list filters again on that letter
        // alone.
        activity.findViewById(R.id.backtrack_button).performClick();
        assertEquals("M", text.getText().toString());
        assertTrue(rows(list).containsAll(Arrays.asList("Maps", "Mail")));
        assertFalse(rows(list).contains("Calculator"));
        activity.findViewById(R.id.backtrack_button).performClick();
        assertEquals("", text.getText().toString());
        // With the text empty, the list again shows every installed label.
        assertEquals(list.getAdapter().getCount(), ((AppSearchAdapter) list.adapter).labels.size());
    }

    @Test
    public void tappingAnAppRowStartsIt() {
        ListTest activity = startWithApps();
        GestureListView list = activity.searchLayout;
        // The filter is set straight on the adapter, skipping gestures, which leaves Calculator as
        // row 0.
        list.adapter.setFilter("Calc");
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the activities started so far, so the poll after the tap sees only the app
        // launch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

        tapRow(list, 0);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("app.calculator", started.getComponent().getPackageName());
        assertEquals("app.calculator.Main", started.getComponent().getClassName());
        // The launch carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The tap starts exactly one activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
