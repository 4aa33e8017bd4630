/*
 * Measures how far a character sample's touch points spread: the smallest X and Y, and the width
 * and height as maximum minus minimum over every point. The constructor takes the sample's points
 * and strokes lists by reference, so later changes to the sample show up in each measurement.
 * Every method rescans the whole list.
 */
package com.prisatia.gesturesearch;

import java.util.ArrayList;

public final class BoundingBox {
	protected CharSample character;
	protected ArrayList points;
	protected ArrayList strokes;

	BoundingBox(){
	}

	BoundingBox(CharSample character){
		this.character = character;
		this.points = this.character.points;
		this.strokes = this.character.strokes;
	}

	private float minXUpTo(int idx){
		// The minimum starts at 100000, so an empty list, or one whose points all lie above that,
		// gives 100000.
		float min_x = 100000;
		for(int iter=0; iter<=idx; iter++){
			TouchPoint point = (TouchPoint) this.points.get(iter);
			min_x = Math.min(point.posX, min_x);
		}
		return min_x;
	}

	private float minYUpTo(int idx){
		float min_y = 100000;
		for(int iter=0; iter<=idx; iter++){
			TouchPoint point = (TouchPoint) this.points.get(iter);
			min_y = Math.min(point.posY, min_y);
		}
		return min_y;
	}

	public final float minX(){
		return minXUpTo(this.points.size() - 1);
	}

	public final float minY(){
		return minYUpTo(this.points.size() - 1);
	}

	public final float width(){
		// The maximum starts at -100, so an empty list gives a width of -100 - 100000 = -100100.
		float max_x = -100;
		int lastIdx = this.points.size() - 1;
		for(int iter=0; iter<=lastIdx; iter++){
			TouchPoint point = (TouchPoint) this.points.get(iter);
			max_x = Math.max(point.posX, max_x);
		}
		float min_x = minXUpTo(lastIdx);
		return max_x - min_x;
	}

	public final float height(){
		float max_y = -100;
		int lastIdx = this.points.size() - 1;
		for(int iter=0; iter<=lastIdx; iter++){
			TouchPoint point = (TouchPoint) this.points.get(iter);
			max_y = Math.max(max_y, point.posY);
		}
		float min_y = minYUpTo(lastIdx);
		return max_y - min_y;
	}
}
