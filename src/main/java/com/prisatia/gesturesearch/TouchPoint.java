package com.prisatia.gesturesearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  This is the point on the screen that represents one
 *  poll by the onTouch() event handler. Touch coordinates
 *  are stored from the top left of the screen in a
 *  normal float coordinate format.
 */

public final class TouchPoint implements Serializable  {

	public float	posX;
	public float	posY;
	
	TouchPoint(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
	
	TouchPoint(TouchPoint other) {
		this.posX = other.posX;
		this.posY = other.posY;
	}
	
	public final double distanceTo(TouchPoint other) {
		return Math.sqrt((other.posX - this.posX) * (other.posX - this.posX) + (other.posY - this.posY) * (other.posY - this.posY));
	}
	
	/**
	 * Returns a copy of the closest point; for an empty list the result is (0, 0).
	 */
	public final TouchPoint nearest(ArrayList others) {
		TouchPoint shortestPoint = new TouchPoint(0.0f, 0.0f);
		float shortestDist = Float.MAX_VALUE;
		
		for (TouchPoint p : ((ArrayList<TouchPoint>)others)) {
			// Ties keep the earlier point because the test is strictly less than.
			float testDist = (float)this.distanceTo(p);
			if (testDist < shortestDist) {
				shortestPoint = p;
				shortestDist = testDist;
			}
		}

		return new TouchPoint(shortestPoint.posX, shortestPoint.posY);
	}
}
