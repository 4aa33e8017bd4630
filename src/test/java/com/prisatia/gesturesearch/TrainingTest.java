/*
 * Tests the training screen of MainActivity. Seven letters are written, labelled, saved to the
 * CHARDMP file and cleared, then loaded back, and a freshly written Z is recognized into the label
 * field. An activity started afterwards recognizes an X without pressing load. The test-activity
 * button opens ListTest, and a landscape change keeps the same activity. The second test checks
 * the root of SettingsActivity's layout.
 */
package com.prisatia.gesturesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * The letters use SearchScreenTest's format: each stroke is a list of x,y corners in a unit
     * box, with y pointing down.
     */
    static final float[][] L = {{0, 0, 0, 1, 0.8f, 1}};
    static final float[][] T = {{0, 0, 1, 0}, {0.5f, 0, 0.5f, 1}};
    static final float[][] V = {{0, 0, 0.5f, 1, 1, 0}};
    static final float[][] X = {{0, 0, 1, 1}, {1, 0, 0, 1}};
    static final float[][] Z = {{0, 0, 1, 0, 0, 1, 1, 1}};

    @Test
    public void savedSamplesLoadAndRecognizeTheCanvas() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EditText label = activity.findViewById(R.id.featureText);
        String[] labels = {"M", "A", "L", "T", "V", "X", "Z"};
        float[][][] letters = {SearchScreenTest.M, SearchScreenTest.A, L, T, V, X, Z};
        for (int i = 0; i < letters.length; i++) {
            SearchScreenTest.write(activity.drawingView, letters[i], 40, 40, 200);
            label.setText(labels[i]);
            activity.findViewById(R.id.save_button).performClick();
            // Clearing after each save starts the next letter on an empty canvas.
            activity.findViewById(R.id.clear_button).performClick();
        }
        assertTrue(activity.drawingView.getStrokes().isEmpty());
        String saved = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "CHARDMP").toPath()));
        // Splitting on the CHAR_BEGIN marker gives one more piece than there are markers, so 7
        // markers mean 7 saved samples.
        assertEquals(7, saved.split("CHAR_BEGIN").length - 1);

        activity.findViewById(R.id.load_button).performClick();
        // This Z is placed at (100,20) and sized 120, unlike the training copies at (40,40) sized
        // 200, so recognition must cope with offset and scale.
        SearchScreenTest.write(activity.drawingView, Z, 100, 20, 120);
        // Clearing the label means that a "Z" here can only come from recognition.
        label.setText("");
        activity.findViewById(R.id.run_length_button).performClick();
        assertEquals("Z", label.getText().toString());
        RectF redrawn = new RectF();
        activity.drawingView.path.computeBounds(redrawn, true);
        // The redrawn path's vertical center must lie within 30 px of offsetY.
        assertEquals(activity.drawingView.offsetY, redrawn.centerY(), 30);

        // No load click is made on the new activity, so recognizing X shows that it reaches the
        // saved samples by itself.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchScreenTest.write(restarted.drawingView, X, 60, 90, 150);
        restarted.findViewById(R.id.run_length_button).performClick();
        assertEquals("X", ((EditText) restarted.findViewById(R.id.featureText)).getText().toString());

        activity.findViewById(R.id.test_activity_button).performClick();
        assertEquals(ListTest.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        assertEquals("landscape", ShadowToast.getTextOfLatestToast());
        // The same instance survives the turn, so the configuration change does not recreate the
        // activity.
        assertTrue(controller.get() == activity);
    }

    @Test
    public void settingsScreenShowsItsLayout() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }
}
