/*
 * Holds the X and Y offset from one touch point to another.
 */
package com.prisatia.gesturesearch;

final class Displacement {
	public float dx;
	public float dy;

	Displacement(TouchPoint start, TouchPoint end) {
		this.dx = end.posX - start.posX;
		this.dy = end.posY - start.posY;
	}
}
