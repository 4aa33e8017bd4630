/*
 * Represents a stroke as an ordered list of touch points. It can start empty, deep-copy another
 * stroke point by point, or share a given list, and it reports the width-to-height ratio of the
 * points' extent.
 */
package com.prisatia.gesturesearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class Stroke implements Serializable {
	ArrayList points = new ArrayList();

	Stroke() {
	}

	Stroke(Stroke stroke) {
		ArrayList points = stroke.points;
		Iterator itr = points.iterator();
		this.points = new ArrayList();
		while(itr.hasNext()){
			TouchPoint point = (TouchPoint) itr.next();
			TouchPoint copy = new TouchPoint(point);
			this.points.add(copy);
		}
	}

	/**
	 * Keeps the given list itself, so changes made through either reference affect both.
	 */
	Stroke(ArrayList points){
		this.points = points;
	}

	public final float aspectRatio() {
		float min_x = Float.MAX_VALUE;
		float max_x = Float.MIN_VALUE;
		float min_y = Float.MAX_VALUE;
		float max_y = Float.MIN_VALUE;
		Iterator iter = this.points.iterator();
		while (iter.hasNext()) {
			TouchPoint point = (TouchPoint) iter.next();
			min_x = Math.min(point.posX, min_x);
			max_x = Math.max(point.posX, max_x);
			min_y = Math.min(point.posY, min_y);
			max_y = Math.max(point.posY, max_y);
		}
		float height = max_y-min_y;
		float width = max_x-min_x;
		// A single point or a perfectly horizontal stroke has height 0 and returns 0. A stroke 4
		// wide and 2 tall returns 2.
		if (height == 0)
			return 0f;
		return width / height;
	}
}
