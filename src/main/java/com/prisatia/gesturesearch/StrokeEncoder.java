package com.prisatia.gesturesearch;

import java.util.ArrayList;

/** 
 *   This manages the encoding of gestures into strings. 	
 *   Directional codings convert each stroke in a gesture 
 *   into a string of slope symbols, and the point positions
 *   into quantized horizontal and vertical bins. This is done
 *   to speed up the comparison of gesture sequences to the
 *   current gesture.
 * 
 */




public final class StrokeEncoder {

    private CharSample gesture;

    private float minX;
    private float minY;
    private float rangeX;
    private float rangeY;

/**
 *   Construct the encoder object and get the minimum x
 *   and minimum y and the ranges for x and y of the gesture.
 *   
 */
    StrokeEncoder(CharSample theGesture) {
	this.gesture = theGesture;
	BoundingBox bounds = new BoundingBox(gesture);
	this.minX = bounds.minX();
	this.minY = bounds.minY();
	this.rangeX = bounds.width();
	this.rangeY = bounds.height();
    }

/**
 *   Encode the stroke by creating a displacement vector for
 *   each of the consecutive points in the stroke and
 *   classifying its slope as one of the symbols U, N, H or P
 *   (or none). Append the symbol to the code string.
 */
    private static String directionCodes(Stroke stroke) {
	String code = "";
	for (int i = 0; i < stroke.points.size() - 1; i++) {
	    Displacement d = new Displacement((TouchPoint) stroke.points.get(i + 1),
					      (TouchPoint) stroke.points.get(i));
	    String symbol = "";
	    // With dx 0 the slope stays 10 and the move codes as U.
	    float slope = 10;
	    if (d.dx != 0)
		slope = d.dy / d.dx;
	    if (slope <= -8)
		symbol = "U";
	    if ((-8 <= slope) && (slope <= -0.5))
		symbol = "N";
	    if ((-0.5 <= slope) && (slope <= 0.5))
		symbol = "H";
	    // This else binds only to the P test, so slopes in (6, 8) and (-8 bound overlap) fall
	    // through; slopes between 6 and 8 get no symbol.
	    if ((0.5 <= slope) && (slope <= 6))
		symbol = "P";
	    else if (8 <= slope)
		symbol = "U";
	    code += symbol;
	}
	return code;
    }

/**
 *   Quantize each X position on the stroke so that no
 *   value is greater than 3 and no less than 0 (since using
 *   absolute positions, as in the screen pixels, might be
 *   device-specific).
 */
    public static int[] quantizeX(CharSample stroke) {
	int[] result = new int[stroke.points.size()];
	BoundingBox bounds = new BoundingBox(stroke);
	float minX = bounds.minX();
	float rangeX = bounds.width();

	for (int i = 0; i < stroke.points.size(); i++)
	    result[i] = 
		(int)(( ((TouchPoint) stroke.points.get(i)).posX - minX ) / rangeX * 3.0f);
	return result;
    }

/**
 *   Quantize each Y position on the stroke so that no
 *   value is greater than 3 and no less than 0 (since using
 *   absolute positions, as in the screen pixels, might be
 *   device-specific).
 */
    public static int[] quantizeY(CharSample stroke) {
	int[] result = new int[stroke.points.size()];
	BoundingBox bounds = new BoundingBox(stroke);
	float minY = bounds.minY();
	float rangeY = bounds.height();

	for (int i = 0; i < stroke.points.size(); i++)
	    result[i] = 
		(int)(( ((TouchPoint) stroke.points.get(i)).posY - minY ) / rangeY * 3.0f);
	return result;
    }

/**
 *   Encode the entire gesture by iterating through the strokes
 *   and passing them to directionCodes(). Append a G after each
 *   stroke to notify the DTW Matcher that a gap was found.
 */
    public final String encode() {
	// G marks both ends and each gap, so two strokes give "G…G…G".
	String result = "G";
	for (Stroke i : ((ArrayList<Stroke>) this.gesture.strokes)) {
	    result += directionCodes(i);
	    result += "G";
	}
	return result;
    }
}
