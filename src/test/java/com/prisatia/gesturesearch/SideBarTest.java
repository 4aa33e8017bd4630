/*
 * Tests the sidebar overlay flow. With the overlay permission refused, the activity toasts and
 * opens the overlay settings; once the permission is granted, that result starts
 * SideLaunchButtonService. The strips the service adds are read from the shadow window manager,
 * and the test checks their size, their replacement after a rotation, the launch on click and the
 * hide button's toggle. It also checks that the service's Timer threads end when the service is
 * destroyed.
 */
package com.prisatia.gesturesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    static WindowManager windowManager() {
        // The shadow of this window manager records the views the service adds.
        return (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    /** The button strips shown over other apps, once the service's poll has reached the main looper. */
    static List<View> strips(long waitMs) throws InterruptedException {
        // The sleep gives the service's timer thread time to poll, and the idle then runs what it
        // posted to the main looper.
        Thread.sleep(waitMs);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> strips = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager())).getViews()) {
            // Only Button views count as strips; any other window views are skipped.
            if (view instanceof Button) strips.add(view);
        }
        return strips;
    }

    @Test
    public void overlayPermissionStartsTheStripWhichRotatesLaunchesAndToggles() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ListTest activity = Robolectric.buildActivity(ListTest.class).setup().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Grant permission for making sidebar overlay?"));
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        // Before the permission is granted, the hide button also sends the user to the overlay
        // settings.
        activity.findViewById(R.id.hide_sidebar_button).performClick();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered for the same intent that was started for a result, which is what
        // makes the activity start the service.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SideLaunchButtonService.class.getName(), start.getComponent().getClassName());
        // Records the Timer threads that exist before the service starts, so that threads
        // appearing later can be tied to the service.
        Set<Thread> otherTimers = timerThreads();
        ServiceController<SideLaunchButtonService> service =
                Robolectric.buildService(SideLaunchButtonService.class, start).create().startCommand(0, 1);

        List<View> shown = strips(300);
        assertEquals(1, shown.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.get(0).getLayoutParams();
        // The strip is 20 px wide and as tall as the display.
        assertEquals(20, params.width);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, params.height);

        shadowOf(windowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // After waiting 5.5 s, the rotated display has a new strip object in place of the old one.
        List<View> rotated = strips(5500);
        assertEquals(1, rotated.size());
        assertTrue(rotated.get(0) != shown.get(0));

        rotated.get(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListTest.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        activity.findViewById(R.id.hide_sidebar_button).performClick();
        assertEquals("Side bar disabled!", ShadowToast.getTextOfLatestToast());
        // strips(0) does not wait, because the toggle removes and re-adds the strip on the main
        // thread.
        assertEquals(0, strips(0).size());
        activity.findViewById(R.id.hide_sidebar_button).performClick();
        assertEquals("Side bar enabled!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, strips(0).size());

        service.startCommand(0, 2);
        Set<Thread> polling = timerThreads();
        // The service's polling threads are the Timer threads that were not present before it
        // started.
        polling.removeAll(otherTimers);
        assertFalse(polling.isEmpty());
        service.destroy();
        for (Thread thread : polling) {
            // Each of those threads must end within 2 s of destroy.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "Timer-" is the prefix that java.util.Timer gives its threads by default.
            if (thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        return timers;
    }
}
