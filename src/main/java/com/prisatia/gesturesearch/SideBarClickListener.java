/*
 * Toggles the floating side launch button and reports the new state with a toast. From API level
 * 23, where Settings.canDrawOverlays exists, the overlay permission is checked first, and if it is
 * missing the activity is asked to request it and nothing is toggled. Earlier levels toggle
 * directly.
 */
package com.prisatia.gesturesearch;

import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

final class SideBarClickListener implements View.OnClickListener {
    final ListTest activity;

    SideBarClickListener(ListTest activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Check if we may draw over other apps
            if (!Settings.canDrawOverlays(activity)) {
                // Ask for the overlay permission
                activity.requestOverlayPermission();
            } else {
                SideLaunchButtonService.toggleOverlay();
                // The flag is read after the toggle, so the toast describes the state just set.
                if (SideLaunchButtonService.overlayShown) {
                    Toast.makeText(activity, "Side bar enabled!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "Side bar disabled!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            SideLaunchButtonService.toggleOverlay();
            if (SideLaunchButtonService.overlayShown) {
                Toast.makeText(activity, "Side bar enabled!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Side bar disabled!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
