/*
 * Saves the drawn gesture as a training sample: builds it from the strokes, drops short steps via
 * simplify, labels it with the feature text and passes it to dumpCharacter.
 */
package com.prisatia.gesturesearch;

import android.view.View;

final class SaveGestureClickListener implements View.OnClickListener {
    final MainActivity activity;

    SaveGestureClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CharSample toSave = new CharSample(activity.drawingView.getStrokes());
        toSave.simplify();
        toSave.label = activity.featureText.getText().toString();
        MainActivity.dumpCharacter(toSave);
    }
}
