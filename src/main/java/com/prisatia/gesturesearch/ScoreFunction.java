/*
 * Cost of pairing two symbols, used by the alignment's per-cell cost.
 */
package com.prisatia.gesturesearch;

public interface ScoreFunction {
    float charCost(char a, char b);
}
