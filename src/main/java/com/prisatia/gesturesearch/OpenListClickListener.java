/*
 * Opens the list screen: builds an explicit intent for ListTest from the activity's base context
 * and starts it over the current activity.
 */
package com.prisatia.gesturesearch;

import android.content.Intent;
import android.view.View;

final class OpenListClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
                Intent myIntent = new Intent(activity.getBaseContext(), ListTest.class);
                activity.startActivity(myIntent);
    }
}
