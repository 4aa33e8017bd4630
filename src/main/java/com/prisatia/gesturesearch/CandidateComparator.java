/*
 * Orders candidates by ascending distance, so sorting puts the nearest sample first; equal
 * distances compare as zero.
 */
package com.prisatia.gesturesearch;

import java.util.Comparator;

final class CandidateComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Candidate c1 = (Candidate) o1;
        Candidate c2 = (Candidate) o2;

        if (c1.distance > c2.distance) {
            return 1;
        } else if (c1.distance < c2.distance) {
            return -1;
        }
        return 0;
    }
}
