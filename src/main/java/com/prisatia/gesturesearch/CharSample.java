/*
 * Holds one handwritten character as strokes of touch points plus a flat point list, and provides
 * loading, cleanup, normalization and comparison. Samples come from text in a CHAR_BEGIN, stroke
 * lines, CHAR_END format, or from drawn strokes; callers then simplify, center and scale them
 * before comparing. The flat point list holds the same TouchPoint objects as the strokes, so
 * translate and normalize move the stroke points too, and collectPoints must be rerun whenever a
 * stroke's list is replaced. Distance pairs each point with its nearest neighbor in the other
 * sample and measures how well an affine map fits those pairs.
 */
package com.prisatia.gesturesearch;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

import linalg.Matrix;

public final class CharSample implements Serializable {

    /**
     * Strokes in drawing order; collectPoints rebuilds points from this list.
     */
    ArrayList strokes;
    // Flat list of all the points in a character.
    ArrayList points;
    // Attached label
    public String label;
    /**
     * Set only through setBox; computeBox builds a fresh box from this sample without storing it.
     */
    BoundingBox box;

    CharSample() {
    }

    CharSample(ArrayList strokes_) {
        setStrokes(strokes_);
    }

    /**
     * Fit error of predicting each x coordinate of xs from the same-index neighbor in xsPrime by x
     * = a·x' + b·y' + c, so xs needs at least as many points as xsPrime; returns the squared norm
     * of the residual.
     */
    private static float xFitError(ArrayList xs, ArrayList xsPrime) {
        int N = xsPrime.size();
        double fitIncX[][] = new double[N][3];
        String line = "";
        for (ListIterator it = xsPrime.listIterator(); it.hasNext(); ) {
            TouchPoint xsp = (TouchPoint) it.next();
            line += "" + xsp.posX + " " + xsp.posY;
        }

        // Row i of the design matrix is (x', y', 1); the constant column lets the fit include the
        // offset c.
        for (int i = 0; i < fitIncX.length; i++) {
            fitIncX[i][0] = ((TouchPoint) xsPrime.get(i)).posX;
            fitIncX[i][1] = ((TouchPoint) xsPrime.get(i)).posY;
            fitIncX[i][2] = 1;
        }

        // This fits the model x = a*x' + b*y' + c. With each point from x being '=' to one from x'
        double y[][] = new double[N][1];
        for (int i = 0; i < fitIncX.length; i++) {
            y[i][0] = ((TouchPoint) xs.get(i)).posX;
        }
        Matrix C = new Matrix(fitIncX);
        Matrix D = new Matrix(y);
        line = "";
        for (int i = 0; i < C.data.length; i++) {
            for (int j = 0; j < C.data[0].length; j++) {
                line += " " + C.data[i][j];
            }
        }
        // solve gives the fitted coefficients, C times them gives the predictions, and the
        // residual norm is squared so the x and y errors add as squared errors.
        float error = (float) (C.times(C.solve(D)).minus(D).norm());
        return error * error;
    }

    /**
     * Reads every line first; a read failure silently stops reading and parses whatever lines
     * arrived. A CHAR_BEGIN line opens a sample labelled by its second token, CHAR_END closes it,
     * and any other line is one stroke, so stroke lines must follow a CHAR_BEGIN. Example:
     * CHAR_BEGIN a, then 1 2 3 4, then CHAR_END yields one sample labelled a with one two-point
     * stroke.
     */
    public static ArrayList loadGesturesFromStream(InputStream resources) {

        ArrayList characters = new ArrayList();

        // Load strokes
        ArrayList strokeStrings = new ArrayList();
        InputStreamReader isr = new InputStreamReader(resources);
        BufferedReader r = new BufferedReader(isr);
        String line;
        try {
            while ((line = r.readLine()) != null) strokeStrings.add(line);
        } catch (Exception e) {
        }

        // Expand strokes into a character
        ArrayList curStrokes = null;
        CharSample curChar = null;
        String curLabel = null;
        for (int i = 0; i < strokeStrings.size(); i++) {
            String[] components = ((String) strokeStrings.get(i)).split("\\s+");
            if (components[0].equals("CHAR_BEGIN")) {
                curStrokes = new ArrayList();
                curLabel = components[1];
            } else if (components[0].equals("CHAR_END")) {
                curChar = new CharSample(curStrokes);
                curChar.label = curLabel;
                characters.add(curChar);
            } else {
                curStrokes.add(CharSample.parseStroke((String) strokeStrings.get(i)));
            }
        }
        return characters;
    }

    /**
     * Same format and parsing as loadGesturesFromStream, reading the named file under the external
     * storage directory; if opening or reading fails, the caught exception leaves only the lines
     * read so far, possibly none, giving an empty result.
     */
    public static ArrayList loadGesturesFromFile(String filename) {
        ArrayList characters = new ArrayList();

        // Load strokes
        ArrayList strokeStrings = new ArrayList();
        String line;
        try {
            String pathToSD = Environment.getExternalStorageDirectory() + File.separator + filename;
            FileReader r = new FileReader(new File(pathToSD));
            try (BufferedReader br = new BufferedReader(r)) {
                while ((line = br.readLine()) != null) strokeStrings.add(line);
            }
        } catch (Exception e) {
        }

        // Expand strokes into a character
        ArrayList curStrokes = null;
        CharSample curChar = null;
        String curLabel = null;
        for (int i = 0; i < strokeStrings.size(); i++) {
            String[] components = ((String) strokeStrings.get(i)).split("\\s+");
            if (components[0].equals("CHAR_BEGIN")) {
                curStrokes = new ArrayList();
                curLabel = components[1];
            } else if (components[0].equals("CHAR_END")) {
                curChar = new CharSample(curStrokes);
                curChar.label = curLabel;
                characters.add(curChar);
            } else {
                curStrokes.add(CharSample.parseStroke((String) strokeStrings.get(i)));
            }
        }
        return characters;
    }

    /**
     * Averages each point over the window left..right; with both bounds at i each window holds
     * only the point itself (K = 1), so the stroke ends up with new TouchPoint objects at the same
     * coordinates. A stroke with no points keeps its original list.
     */
    private static void smoothStroke(Stroke stk) {

        ArrayList smoothPoints = new ArrayList();
        ArrayList points = stk.points;
        int nPoints = points.size();
        for (int i = 0; i < nPoints; i++) {
            TouchPoint aPrime = new TouchPoint(0.0f, 0.0f);
            int left = Math.max(i - 0, 0);
            int right = Math.min(i + 0, nPoints - 1);
            for (int j = left; j <= right; j++) {
                aPrime.posX += ((TouchPoint) points.get(j)).posX;
                aPrime.posY += ((TouchPoint) points.get(j)).posY;
            }
            int K = Math.max(1, right - left + 1);
            aPrime.posX /= K;
            aPrime.posY /= K;
            smoothPoints.add(aPrime);
            stk.points = smoothPoints;
        }
    }

    private static void dumpPoints(ArrayList points) {
        String line = "";
        for (ListIterator j = points.listIterator(); j.hasNext(); ) {
            TouchPoint p = (TouchPoint) j.next();
            line += "" + p.posX + " " + p.posY + " ";
        }
    }

    private static float yFitError(ArrayList xs, ArrayList xsPrime) {
        int N = xsPrime.size();
        double fitIncX[][] = new double[N][3];
        for (int i = 0; i < fitIncX.length; i++) {
            fitIncX[i][0] = ((TouchPoint) xsPrime.get(i)).posX;
            fitIncX[i][1] = ((TouchPoint) xsPrime.get(i)).posY;
            fitIncX[i][2] = 1;
        }

        // This fits the model y = a*x' + b*y' + c. With each point from y being '=' to one from x'
        double y[][] = new double[N][1];
        for (int i = 0; i < fitIncX.length; i++) {
            y[i][0] = ((TouchPoint) xs.get(i)).posY;
        }
        Matrix C = new Matrix(fitIncX);
        Matrix D = new Matrix(y);
        float error = (float) (C.times(C.solve(D)).minus(D).norm());
        return error * error;
    }

    /**
     * Splits on whitespace and takes tokens as x y pairs: 1 2 3 4 gives points (1,2) and (3,4). An
     * odd token count reads past the array, and leading whitespace yields an empty first token
     * that Float.parseFloat rejects.
     */
    private static Stroke parseStroke(String char_str) {
        String[] components = char_str.split("\\s+");
        ArrayList points = new ArrayList();
        for (int i = 0; i < components.length; i += 2) {
            float x = Float.parseFloat(components[i]);
            float y = Float.parseFloat(components[i + 1]);
            points.add(new TouchPoint(x, y));
        }
        return new Stroke(points);
    }

    /**
     * Replaces points with a new list holding the same TouchPoint objects as the strokes, in
     * stroke order, so later edits to a point show through both lists.
     */
    void collectPoints(ArrayList strokes) {
        points = new ArrayList();
        for (ListIterator it = strokes.listIterator(); it.hasNext(); ) {
            Stroke stk = (Stroke) it.next();
            points.addAll(stk.points);
        }
    }

    final BoundingBox computeBox() {
        return new BoundingBox(this);
    }

    final void setBox(BoundingBox box) {
        this.box = box;
    }

    /**
     * Builds the stroke list from new Stroke objects made from the given ones, then derives the
     * flat point list from them.
     */
    private void setStrokes(ArrayList newStrokes) {
        strokes = new ArrayList();
        for (ListIterator it = newStrokes.listIterator(); it.hasNext(); ) {
            Stroke stk = (Stroke) it.next();
            strokes.add(new Stroke(stk));
        }
        collectPoints(strokes);
    }

    /**
     * Lower means more alike. The pairing runs from this sample's points to that one's, so
     * a.distanceTo(b) and b.distanceTo(a) can differ; the result is the square root of the summed
     * x and y errors of fitting each neighbor back onto its own point.
     */
    public final float distanceTo(CharSample that) {
        // Pair each point with its nearest point in the other sample.
        ArrayList neighbors = new ArrayList();
        for (ListIterator it = this.points.listIterator(); it.hasNext(); ) {
            TouchPoint x = (TouchPoint) it.next();
            TouchPoint y = x.nearest(that.points);
            x.distanceTo(y);
            neighbors.add(y);
        }
        float xError = xFitError(this.points, neighbors);
        float yError = yFitError(this.points, neighbors);
        return (float) Math.sqrt(xError + yError);
    }

    // ROGUE POINT ELIMINATION
    public final void simplify() {
        float averageSteps = 0;
        int nSteps = this.points.size();
        for (int i = 1; i < nSteps; i++)
            averageSteps += ((TouchPoint) this.points.get(i)).distanceTo(
                    (TouchPoint) this.points.get(i - 1));
        averageSteps /= nSteps;

        float RGE_E = 0.5f;
        for (ListIterator it = this.strokes.listIterator(); it.hasNext(); ) {
            Stroke stk = (Stroke) it.next();
            ArrayList pointsPrime = new ArrayList();
            ArrayList srcPoints = stk.points;
            pointsPrime.add(srcPoints.get(0));
            for (int i = 1; i < srcPoints.size(); i++) {
                float curStep = (float) ((TouchPoint) srcPoints.get(i - 1)).distanceTo(
                        (TouchPoint) srcPoints.get(i));
                if (curStep > RGE_E * averageSteps) pointsPrime.add(srcPoints.get(i));
            }
            dumpPoints(pointsPrime);
            stk.points = pointsPrime;
            smoothStroke(stk);
        }
        // The stroke lists were replaced above, so the flat list is rebuilt or it would still hold
        // the dropped points.
        collectPoints(this.strokes);
        dumpPoints(this.points);
    }

    /**
     * Subtracts the given point from every point; passing centroid() moves the centroid to the
     * origin, and stroke points move too since they are the same objects.
     */
    public final void translate(TouchPoint centroid) {
        for (ListIterator it = this.points.listIterator(); it.hasNext(); ) {
            TouchPoint p = (TouchPoint) it.next();
            p.posX -= centroid.posX;
            p.posY -= centroid.posY;
        }
    }

    /**
     * Arithmetic mean of all points; with no points the float divisions give NaN.
     */
    public final TouchPoint centroid() {
        float centroidX = 0;
        float centroidY = 0;
        for (ListIterator it = this.points.listIterator(); it.hasNext(); ) {
            TouchPoint p = (TouchPoint) it.next();
            centroidX += p.posX;
            centroidY += p.posY;
        }
        centroidX /= this.points.size();
        centroidY /= this.points.size();
        return new TouchPoint(centroidX, centroidY);
    }

    /**
     * ux and vx are the root-mean-square spreads along x and y, and scaling divides by their sum
     * only when it exceeds 1, so already small samples are left unscaled. Example: corners (0,0),
     * (2,0), (0,2), (2,2) have ux = vx = 1, so every coordinate is halved to a 1-by-1 square, then
     * recentered to ±0.5.
     */
    public final void normalize() {
        // Scale by the spread of the points, then move the centroid to the origin.
        TouchPoint c0 = centroid();
        float ux = 0;
        float vx = 0;
        for (ListIterator it = this.points.listIterator(); it.hasNext(); ) {
            TouchPoint p = (TouchPoint) it.next();
            ux += ((p.posX - c0.posX) * (p.posX - c0.posX));
        }
        ux = (float) Math.sqrt(ux / this.points.size());

        TouchPoint c1 = centroid();
        for (ListIterator it = this.points.listIterator(); it.hasNext(); ) {
            TouchPoint p = (TouchPoint) it.next();
            vx += ((p.posY - c1.posY) * (p.posY - c1.posY));
        }
        vx = (float) Math.sqrt(vx / this.points.size());

        if (ux + vx > 1) {
            for (ListIterator it = this.points.listIterator(); it.hasNext(); ) {
                TouchPoint p = (TouchPoint) it.next();
                p.posX /= (ux + vx);
                p.posY /= (ux + vx);
            }
        }

        // Scaling moved the centroid, so it is recomputed before translating.
        TouchPoint c2 = centroid();
        translate(c2);
    }
}
