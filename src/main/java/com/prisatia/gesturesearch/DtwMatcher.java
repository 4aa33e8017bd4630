/*
 * Aligns two symbol strings with a banded dynamic-programming table, combining a per-symbol cost
 * with the distance between coordinates attached to the symbols. Callers set costModel before
 * calling weightedDistance. The result is the cumulative cost at the end of the alignment divided
 * by the number of steps on the path that produced it.
 */
package com.prisatia.gesturesearch;

public final class DtwMatcher {

    public ScoreFunction costModel;

    /**
     * Prefixed by a space so charAt(i) lines up with the 1-based table rows and columns.
     */
    String paddedA;

    String paddedB;

    float swapWeight;

    float insertWeight;

    float deleteWeight;

    int lengthA;

    int lengthB;

    DtwMatcher(String a, String b) {
        lengthA = a.length();
        lengthB = b.length();
        paddedA = " " + a;
        paddedB = " " + b;
        insertWeight = 1;
        deleteWeight = 1;
        swapWeight = 1;
    }

    /**
     * D holds the cheapest cumulative cost to each cell and P the step count of that path. Only
     * columns within C of the row are filled, C being 10 or the length difference if larger, so
     * other cells stay at Float.MAX_VALUE. Example: lengths 30 and 25 give C = 10, and row 20
     * fills columns 10 to 25.
     */
    final float weightedDistance(int[] xs, int[] ys, int[] xsPrime, int[] ysPrime) {

        float D[][] = new float[this.lengthA + 1][this.lengthB + 1];
        float P[][] = new float[this.lengthA + 1][this.lengthB + 1];
        int C = Math.max(10, Math.abs(lengthA - lengthB));
        for (int i = 0; i <= lengthA; i++) {
            for (int j = 0; j <= lengthB; j++) {
                D[i][j] = Float.MAX_VALUE;
            }
        }
        D[0][0] = 0;

        int k = 1;
        int l = 1;
        for (int i = 1; i <= this.lengthA; i++) {
            l = 1;
            for (int j = 1; j < i - C; j++) if (this.paddedB.charAt(j) != 'G') l++;
            for (int j = Math.max(1, i - C); j <= Math.min(this.lengthB, i + C); j++) {
                float clippedCost = 0;
                // At the first or last row or column a neighbor would fall outside the strings, so
                // only the cell's own pair is charged; elsewhere both diagonal neighbors add half
                // weight each.
                if ((i == 1 || (j == 1)) ||
                        (((i == (this.paddedA.length() - 1)) || (j == (this.paddedB.length() - 1))))) {
                    clippedCost = costModel.charCost(this.paddedA.charAt(i), this.paddedB.charAt(j));
                } else {
                    clippedCost = costModel.charCost(this.paddedA.charAt(i), this.paddedB.charAt(j))
                            + 0.5f * costModel.charCost(this.paddedA.charAt(i - 1), this.paddedB.charAt(j - 1))
                            + 0.5f * costModel.charCost(this.paddedA.charAt(i + 1), this.paddedB.charAt(j + 1));
                }
                // k and l advance only past non-'G' symbols. l starts each row at the band's
                // first column, counting the symbols before it.
                float cost = clippedCost + (Math.abs(xs[k - 1] - xsPrime[l - 1]) + Math.abs(ys[k - 1] - ysPrime[l - 1]));
                // On ties the later checks win, so a diagonal predecessor sets P whenever it is
                // among the minima.
                float min = Math.min(D[i - 1][j], Math.min(D[i][j - 1], D[i - 1][j - 1]));
                D[i][j] = min + cost;
                if (min == D[i - 1][j]) P[i][j] = P[i - 1][j] + 1;
                if (min == D[i][j - 1]) P[i][j] = P[i][j - 1] + 1;
                if (min == D[i - 1][j - 1]) P[i][j] = P[i - 1][j - 1] + 1;
                if (this.paddedB.charAt(j) != 'G') l++;
            }
            if (this.paddedA.charAt(i) != 'G') k++;
        }
        // Dividing by path length keeps longer alignments from scoring worse merely for being
        // longer.
        return D[this.lengthA][this.lengthB] / P[this.lengthA][this.lengthB];
    }
}
