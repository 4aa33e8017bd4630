package com.prisatia.gesturesearch;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 *   This is the top level gesture matching code that 
 *   finds the closest match between a user gesture and 
 *   a list of input gesture samples.
 *   
 *   First, each gesture is encoded using StrokeEncoder,
 *   which finds the vertical and horizontal quadrant of
 *   each vertices' coordinate and creates a string that
 *   represents the code. This speeds up processing later
 *   using the DTW matching.
 *   
 *   It then finds the six most likely gestures and selects
 *   the one with the least distance as the best match.
 */

public final class GestureMatcher {
	
	private ArrayList gestures;
	private ArrayList encodedStrokes;
	private ScoreFunction scorer;
	private int[][] xBins;
	private int[][] yBins;

	private float threshold = 0.15f;

/**
 *   Encode and store the gestures in the input ArrayList 
 *   and set the scorer function to the default.
 * 
 */	
	GestureMatcher(ArrayList gestures) {
		this.gestures = gestures;
		this.scorer = new DefaultScoreFunction(this);
		encodeAll();
	}

/**
 *   Encode all the gestures and store them in an ArrayList.
 * 
 */
	private void encodeAll() {
		// encodedStrokes, xBins and yBins are parallel to gestures and filled in the same loop
		// order.
		encodedStrokes = new ArrayList();
		xBins = new int[gestures.size()][];
		yBins = new int[gestures.size()][];

		int counter = 0;
		
		for (CharSample curGesture : ((ArrayList<CharSample>)gestures)) {
			StrokeEncoder encoder = new StrokeEncoder(curGesture);
			encodedStrokes.add(encoder.encode());
			
			xBins[counter] = StrokeEncoder.quantizeX(curGesture);
			yBins[counter] = StrokeEncoder.quantizeY(curGesture);
			counter += 1;
		}
	}
	
/**
 *   Find the six most likely candidates as matches for the 
 *   input gesture. This is done by encoding the input gesture,
 *   and performing the DTW matching with the encoded input
 *   gesture and each of the stored encoded gestures, finding
 * 	 the six smallest distances between the encoded input gesture
 * 	 and the existing encoded gestures.
 *   Returns an ArrayList of the six candidates.
 * 
 */
	private ArrayList findCandidates(CharSample inputGesture) {
		StrokeEncoder encoder = new StrokeEncoder(inputGesture);
		String inputEncoding = encoder.encode();

		ArrayList 	inputPoints = new ArrayList();
		ArrayList 	candidates = new ArrayList();
		ArrayList 	inputTempl = new ArrayList();
		
		int xBins[] = StrokeEncoder.quantizeX(inputGesture);
		int yBins[] = StrokeEncoder.quantizeY(inputGesture);
		
		for (int i = 0; i < gestures.size(); i++) {
			String templEncoding = (String)encodedStrokes.get(i);
			DtwMatcher dtw = new DtwMatcher(inputEncoding, templEncoding);
			dtw.costModel = scorer;
			// DTW compares the direction codes together with the quantized bins of both gestures.
			float result = dtw.weightedDistance(xBins, yBins, this.xBins[i], this.yBins[i]);

			Candidate cand = new Candidate((CharSample)gestures.get(i), result);
			candidates.add(cand);
			cand.index = i;
		}

		int best_idx = gestures.size();
		int n = gestures.size();

		// After sorting by score, the first entries are the closest templates.
		Collections.sort(candidates, new CandidateComparator());
		
		String matches = gestures.size() + " ";
		
		// Takes exactly six candidates, so fewer than six stored gestures makes this throw.
		for (int i = 0; i < 6; i++) {
			inputTempl.add(((Candidate)candidates.get(i)).gesture);
			matches = matches + ((Candidate)candidates.get(i)).gesture.label + ":" + ((Candidate)candidates.get(i)).distance + " ";
		}

		Log.e("MATCHES", matches);

		return inputTempl;
	}
	
/**
 *   Find the most likely gesture match among the six
 *   candidates produced by findCandidates(). This is 
 *   done by finding whichever of the six candidates has
 *   the least mean two-way distance from the input gesture.
 *   Returns the character that is matched as 
 *   the most likely character by the matching algorithm.
 * 
 */
    public final String recognize(CharSample inputGesture) {
		String result = "";
		StrokeEncoder encoder = new StrokeEncoder(inputGesture);	
		String inputEncoding = encoder.encode();
		HashMap scores = new HashMap();
		HashMap templs = new HashMap();
		ArrayList candidates = findCandidates(inputGesture);
		float bestScore = Float.MAX_VALUE;
		
		for (CharSample i : ((ArrayList<CharSample>)candidates)) {
			float score1 = inputGesture.distanceTo(i);
			float score2 = i.distanceTo(inputGesture);
			// The distance is averaged in both directions because it need not be symmetric.
			float score = (score1 + score2) / 2.0f;
			
			if (score < bestScore) {
				bestScore = score;
				result = i.label;
			}
		}
		
		return result;
    }
}
