/*
 * Loads training samples from the CHARDMP file in external storage into the activity, normalizes
 * and recenters each, and replaces the recognizer with a new GestureMatcher built from them. A
 * missing file gives an empty sample list.
 */
package com.prisatia.gesturesearch;

import android.view.View;

import java.util.ListIterator;

final class LoadGesturesClickListener implements View.OnClickListener {
    final MainActivity activity;

    LoadGesturesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.characters = CharSample.loadGesturesFromFile("CHARDMP");
        String cs = "SLOG";
        for (ListIterator it = activity.characters.listIterator(); it.hasNext(); ) {
            CharSample cur = (CharSample) it.next();
            cs += cur.label;
            cur.normalize();
            cur.translate(cur.centroid());
        }
        activity.recognizer = new GestureMatcher(activity.characters);
    }
}
