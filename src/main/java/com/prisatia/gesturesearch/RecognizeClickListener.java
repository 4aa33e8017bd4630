/*
 * Recognizes the drawn gesture: builds a sample from the live strokes, centers and normalizes it,
 * and shows the recognizer's answer in the feature text. The view is redrawn from the normalized
 * points, which reach the screen only through its scale and offsets.
 */
package com.prisatia.gesturesearch;

import android.util.Log;
import android.view.View;

final class RecognizeClickListener implements View.OnClickListener {
    final MainActivity activity;

    RecognizeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CharSample cs = new CharSample(activity.drawingView.getStrokes());
        cs.translate(cs.centroid());
        cs.normalize();
        String cur = activity.
                recognizer.recognize(cs);
        activity.drawingView.setPoints(cs.points);
        Log.e("MATCHESSEQ", new StrokeEncoder(cs).encode() + "   " + cur);
        activity.featureText.setText(cur);
    }
}
