/*
 * Pairs a stored character sample with its distance from a query gesture.
 */
package com.prisatia.gesturesearch;

public final class Candidate {

    public int index;

    CharSample gesture;

    float distance;

    Candidate(CharSample gesture_, float distance_) {
        gesture = gesture_;
        distance = distance_;
    }
}
