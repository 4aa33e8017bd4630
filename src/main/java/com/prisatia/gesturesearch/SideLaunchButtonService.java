/*
 * Keeps a thin full-height button at the screen edge as a system overlay. onStartCommand starts a
 * timer that polls every 5 seconds; each poll posts an OverlayUpdater to uiHandler, which calls
 * updateOverlay, and that rebuilds the button whenever the display rotation has changed. The
 * overlay state is static and shared by the service, the poll tasks and toggleOverlay. uiHandler
 * must be set before the service starts, which ListTest does.
 */
package com.prisatia.gesturesearch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Button;

import java.util.Timer;

public class SideLaunchButtonService extends Service {
	static boolean overlayShown = false;
	/**
	 * -234 matches none of the Surface rotation constants (0 to 3), so the first update always
	 * creates the button.
	 */
	static int lastRotation = -234;// no rotation seen yet
	/**
	 * Flipped together with overlayShown by toggleOverlay; while false, poll ticks post nothing.
	 */
	static boolean pollingEnabled = true;
	static public Handler uiHandler;
	static WindowManager windowManager;
	static Button overlayButton;
	Timer timer;
	/**
	 * The strip is 20 px wide and as tall as the screen. For rotations 0 and 180 it is anchored
	 * top-left with x equal to the screen width, so on a 1080 px wide screen x is 1080; for 90 and
	 * 270 it is anchored top-right at x 0.
	 */
	static WindowManager.LayoutParams createOverlayParams(int rotation) {

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.alpha = 1f;
		// Not focusable and not touch-modal, so the strip takes no key focus and touches outside
		// it pass to the windows behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = 20;
		params.height = screenHeight;
		if(rotation == Surface.ROTATION_0 ||
           rotation == Surface.ROTATION_180){
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = screenWidth;
            params.y = 0;
        }
        else {
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.x = 0;
            params.y = 0;
        }
		return params;
	}

	/**
	 * Needs windowManager and overlayButton, which are first set by updateOverlay. After that
	 * first update both flags are true and each call flips both, so hiding the button stops
	 * polling (updateOverlay cannot re-add it) and showing it starts polling again.
	 */
	public static void toggleOverlay() {
		if(overlayShown){
			windowManager.removeView(overlayButton);
			overlayShown = false;
		}
		else{
			int rotation = windowManager.getDefaultDisplay().getRotation();
			WindowManager.LayoutParams params = createOverlayParams(rotation);
			windowManager.addView(overlayButton, params);
			overlayShown = true;
		}
		pollingEnabled  = !pollingEnabled;
	}

	// Re-creates the side button when the screen rotation has changed
	static void updateOverlay(SideLaunchButtonService service) {
		// Fetches the window manager on each poll but does nothing else unless the rotation
		// differs from the last one handled.
		windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		if(rotation != lastRotation){
			if(overlayShown){
				windowManager.removeView(overlayButton);
				overlayShown = false;
			}
			// The replacement button is built with its click listener; the plain button from
			// onStartCommand has none until this runs.
			overlayButton = new Button(service);
			overlayButton.setOnClickListener(new LaunchButtonClickListener(service));
			WindowManager.LayoutParams params = createOverlayParams(rotation);
			windowManager.addView(overlayButton, params);
			overlayShown = true;
			// Recording the rotation makes later polls do nothing until the display turns again.
			lastRotation = rotation;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command replaces the previous timer with one that polls every 5 seconds from now.
		if (timer != null) timer.cancel();
		timer = new Timer();
		PollTask task = new PollTask(this);
		// A delay of 0 runs the first poll at once, and fixed-rate scheduling spaces the starts of
		// later polls 5000 ms apart.
		timer.scheduleAtFixedRate(task, 0, 5000);
		if(overlayButton == null){
			overlayButton = new Button(this);
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it unless a new
		// start intent arrives.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops poll tasks from posting overlay updates after the service is
		// gone.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
}
