/*
 * Clears the drawing surface: empties the drawn path, drops the recorded points and strokes, and
 * requests a redraw so the canvas shows blank.
 */
package com.prisatia.gesturesearch;

import android.view.View;

import java.util.ArrayList;

final class ClearClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DrawingView dv = activity.drawingView;
        dv.path.reset();
        dv.points = new ArrayList();
        dv.strokes = new ArrayList();
        dv.invalidate();
    }
}
