package com.prisatia.gesturesearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Timer;

/**
 *   This is the core moving element of the user interface. It handles 
 *   all ontouch events and stores the touch points of the user's gestures 
 *   on the screen in an ArrayList. When a user has stopped touching the screen 
 *   for longer than the time specified by delayMs, the point data in
 *   the view is encoded as a curve, and is passed to the gesture recognizer.
 *   The stroke is displayed using the drawPath() method.
 *   
 *   Methods:
 *   
 *   clearStroke() - Clear the current points and stroke data in the view
 *   getContexT() - Get the context the view was created with
 *   getPoints() - Return the current view's stored points
 *   getRecognitionTextView() - Return the view showing the recognized text
 *   onDraw - Draw the list and then the current stroke path on top of it
 *   onItemClick - Launch the app or dial the contact that was tapped
 *   onTouchEvent - Override the default android onTouch() event
 *   setRecognitionText - Set the recognized text in the text view
 *   setRecognitionTextView - Set the view for the recognized text
 *   setSearchAdapter - Set the adapter used for this list view
 */

public final class GestureListView extends ListView implements android.widget.AdapterView.OnItemClickListener {

    /**
     * strokes holds finished strokes of the current gesture; points holds every raw point for it.
     */
    private ArrayList strokes;					
    private ArrayList points;						
    private Path strokePath;						
    private Paint strokePaint;					
    private float lastX;							
    private float lastY;							
    /**
     * Minimum movement in pixels, on either axis, before the drawn path is extended.
     */
    private final float minMove = 2;		
    private boolean scrolling;
    private Timer timer;
    GestureMatcher matcher;
    String recognized = "";
    TextView recognitionView;
    SearchAdapter adapter;
    Stack history;
    private Stroke currentStroke;
    /**
     * The pause after lifting the finger before recognition runs, in milliseconds.
     */
    private long delayMs = 400;
    private Context ctx;

    GestureListView(Context context, SearchAdapter adapter, GestureMatcher matcher) {
	super(context);
	this.setAdapter(adapter);
	ctx = context;
	this.adapter = adapter;
	// A yellow 12-pixel outline paints the drawn gesture over the list.
	strokePaint = new Paint(Paint.DITHER_FLAG);	
	strokePaint.setStyle(Paint.Style.STROKE);
	strokePaint.setColor(Color.YELLOW);
	strokePaint.setStrokeWidth(12);
	strokePath = new Path();
	points = new ArrayList();	
	strokes = new ArrayList();		
	timer = new Timer();
	this.matcher = matcher;
	this.history = new Stack();
	this.setDividerHeight(10);
	this.setOnItemClickListener(this);
    }

    /**
     * Replaces the lists instead of clearing them, since a CharSample built earlier keeps the old
     * list.
     */
    public final void clearStroke() {
	strokePath.reset();
	points = new ArrayList();
	strokes =  new ArrayList();
	invalidate();
    }
    
 
    public final Context getContexT() {
    	return ctx;
    }

    /**
     * A shallow copy: the list is new but the TouchPoint objects are shared.
     */
    public final ArrayList getPoints() {
	ArrayList newPoints = new ArrayList();
	for (TouchPoint i : ((ArrayList<TouchPoint>)points)) {
	    newPoints.add(i);
	}
	return newPoints;
    }

    public final TextView getRecognitionTextView() {
	return recognitionView;
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(strokePath, strokePaint);
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
	if (adapter instanceof AppSearchAdapter) {
	    AppSearchAdapter appsAdapter = (AppSearchAdapter)this.adapter;
	    // pos is a filtered position, so it is mapped through visibleIndices first.
	    int index = (Integer)appsAdapter.visibleIndices.get(pos);
	    ResolveInfo info = (ResolveInfo)appsAdapter.apps.get(index);

	    ActivityInfo activity = info.activityInfo;
	    ComponentName name = new ComponentName(activity.applicationInfo.packageName,
						   activity.name);

	    Intent i = new Intent(Intent.ACTION_MAIN);

	    i.addCategory(Intent.CATEGORY_LAUNCHER);
	    // NEW_TASK is needed because the launch may come from outside an activity task.
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		       Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    i.setComponent(name);
	    appsAdapter.context.startActivity(i);
	}
	if (adapter instanceof ContactsAdapter) {
	    ContactsAdapter contactsAdapter = (ContactsAdapter)this.adapter;
	    int index = (Integer)contactsAdapter.filtered.get(pos);
	    Uri number = Uri.parse("tel:" + contactsAdapter.numbers.get(index));
	    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
	    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    contactsAdapter.context.startActivity(callIntent); 
	}
    }


    /**
     *   Stop any pending recognition task and read the new x and y position.
     *   Case Down
     *   	  Move the strokePath pencil to the new X, Y position,	
     *        Add the point to the view's stored points,
     *        Store the last move positions,
     *        Create a new stroke and add the new point to it.
     *   Case Up
     *   	  If not scrolling, pass the event on to the list, else
     *        jump to the top of the list,
     *        add the current stroke object to the list of strokes,
     *        Create a new CharSample gesture object,
     *        Create a new recognition task for that gesture object
     *        Schedule the recognition task with the delay specified in this class.
     *   Case Move
     *        Create a Touch Point Object from the new position
     *        Add the new position to current points and current stroke
     *        Extend the path if the finger moved far enough
     *        Dim the stroke while the first stroke has a low aspect ratio
     *        Treat moves flatter than 45 degrees as scrolls; otherwise
     *        pass the event on to the list.
     *   Case DEFAULT
     *        don't do anything
     */     
    @Override
    public final boolean onTouchEvent(MotionEvent motion) {
	// Any touch cancels the pending recognition, so writing continues the same gesture.
	timer.cancel();
	
	float x = motion.getX();
	float y = motion.getY();
	
	TouchPoint tp = null;
	
	switch (motion.getAction()) {
	  case MotionEvent.ACTION_DOWN:
		this.scrolling = false;
	    super.onTouchEvent(motion);
	    if (timer != null)
		timer.cancel();
 
	    strokePath.moveTo(x, y);
	    tp = new TouchPoint(x, y);
	    points.add(tp);
	    lastX = x;
	    lastY = y;

	    currentStroke = new Stroke();
	    currentStroke.points.add(tp);

	    invalidate();
	    break;
	  case MotionEvent.ACTION_UP:
	    if (!scrolling) {
		super.onTouchEvent(motion);
	    }
	    else 
		this.setSelection(0);
	    strokes.add(currentStroke);
	    invalidate();
	    CharSample theCurve = new CharSample(strokes);
	    RecognitionTask task = new RecognitionTask(matcher, theCurve, this);
	    // A cancelled Timer cannot schedule again, so a new one is made each time.
	    timer = new Timer();
	    timer.schedule(task, delayMs);
	    break;
	  case MotionEvent.ACTION_MOVE:
	    float dx = Math.abs(lastX - x);
	    float dy = Math.abs(lastY - y);

	    tp = new TouchPoint(x, y);
	    points.add(tp);
	    currentStroke.points.add(tp);

	    	  
	    if (dx >= minMove || dy >= minMove) {
		strokePath.lineTo(x, y);
		lastX = x;
		lastY = y;
	    }

	    // The first stroke is dimmed while it is still thin and may be a tap.
	    if (strokes.size() == 0 && currentStroke.aspectRatio() < 0.2f)
	    	this.strokePaint.setAlpha(140);
	    else
	    	this.strokePaint.setAlpha(255);
	    	    
	    // A move is a scroll when |dy|/|dx| < 1, under 45 degrees; a pure vertical move (dx 0) is
	    // not.
	    scrolling = ((dx != 0) && (dy / dx < 1));
	    if (!scrolling) {
		super.onTouchEvent(motion);
	    }
	    
	    invalidate();
	    break;
	}

	// Always consumes the event, so the list only sees what is forwarded above.
	return true;
    }

    final void setRecognitionText(String s) {
	if (recognitionView != null)
	    recognitionView.setText(s);
    }

    public final void setRecognitionTextView(TextView view) {
	recognitionView = view;
    }

    public final void setSearchAdapter(SearchAdapter adapter) {
    	this.adapter = adapter;
    	setAdapter(adapter);
    }
}
