package com.prisatia.gesturesearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 *   This task is run when the user lifts his/her finger off
 *   the GestureListView for longer than 400ms. It posts its
 *   results to the main thread Looper. Upon completion the
 *   runnable writes the result into the view's text view
 *   (recognitionView).
 */
public final class RecognitionTask extends TimerTask {

    private GestureMatcher	matcher;
    private CharSample   	gesture;
    String result;
    private boolean done = false;
    private Context context;
    GestureListView view;
   
    RecognitionTask(GestureMatcher matcher, CharSample curve, GestureListView view) {
		this.matcher = matcher;
		this.gesture = curve;
    	this.result = "";
    	this.done = false;
    	this.view = view;
    	this.context = view.getContext();
    }

/**
 *   Returns whether the input stroke is a short tap on the 
 *   screen (i.e. non-pathlike).
 */
    private static boolean isShortTap(Stroke stroke) {
		// Float.MIN_VALUE is the smallest positive float, so maxima start just above zero.
		float minX = Float.MAX_VALUE, maxX = Float.MIN_VALUE;
		float minY = Float.MAX_VALUE, maxY = Float.MIN_VALUE;
		for (TouchPoint i : ((ArrayList<TouchPoint>)stroke.points)) {
		    minX = Math.min(i.posX, minX);
		    maxX = Math.max(i.posX, maxX);
		    minY = Math.min(i.posY, minY);
		    maxY = Math.max(i.posY, maxY);
		}
		// A stroke counts as a tap when it is thin or its bounding box width plus height is under
		// 200.
		if ((stroke.aspectRatio() < 0.2f
				|| Math.abs(maxX - minX)  + Math.abs(maxY - minY) < 200))
			return true;
		return false;
    }
    
/**
 *   Run the recognition task, which performs the 
 *   normalization and simplification operations on the 
 *   gesture, and then calls the matcher. Sets the recognized
 *   text as a runnable in the UI thread and ends the task.
 *   
 *   A single short tap only clears the drawn stroke.
 */
    @Override
    public final void run() {
    	// The timer thread cannot touch views, so results go through a handler on the main looper.
    	Handler handler = new Handler(Looper.getMainLooper());
    	
    	if (gesture.strokes.size() == 1 && isShortTap((Stroke) gesture.strokes.get(0))) {
    		handler.post(new ResetViewRunnable(this));
		}
    	else {
			// Normalize, simplify and reset points must run in this order before matching.
			gesture.normalize();
	    	gesture.simplify();
	    	gesture.collectPoints(gesture.strokes);
			result = matcher.recognize(gesture);
			handler.post(new CommitTextRunnable(this));
    	}
    	done = true;
    }
}
