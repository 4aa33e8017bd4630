/*
 * Builds one synthetic sine stroke, encodes it and quantizes its coordinates with StrokeEncoder,
 * and checks that DtwMatcher's weighted distance of the gesture against itself is exactly zero.
 */
package com.prisatia.gesturesearch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class MatcherTest {

    /** One stroke of an S-like wave, long enough that the DTW band leaves the first columns. */
    static CharSample wave(int points) {
        Stroke stroke = new Stroke();
        for (int i = 0; i < points; i++) {
            stroke.points.add(new TouchPoint(i * 5, (float) (100 * Math.sin(i / 4.0))));
        }
        ArrayList strokes = new ArrayList();
        strokes.add(stroke);
        return new CharSample(strokes);
    }

    @Test
    public void dtwOfAGestureWithItselfIsZeroPastTheBand() {
        CharSample gesture = wave(60);
        String code = new StrokeEncoder(gesture).encode();
        int[] xs = StrokeEncoder.quantizeX(gesture);
        int[] ys = StrokeEncoder.quantizeY(gesture);
        DtwMatcher dtw = new DtwMatcher(code, code);
        // charCost never reads the matcher field, so passing null here is harmless.
        dtw.costModel = new DefaultScoreFunction(null);
        assertEquals(0f, dtw.weightedDistance(xs, ys, xs, ys), 0f);
    }
}
