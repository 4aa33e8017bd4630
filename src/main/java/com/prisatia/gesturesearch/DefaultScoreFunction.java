package com.prisatia.gesturesearch;

/**
 * The matcher's default substitution cost: 0 for equal direction symbols, 1 otherwise.
 */
final class DefaultScoreFunction implements ScoreFunction {
    /**
     * The cost below never reads this field.
     */
    final GestureMatcher matcher;

    DefaultScoreFunction(GestureMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public final float charCost(char a, char b) {
        // Case-sensitive: 'a' against 'A' costs 1, and every mismatch costs the same.
        return a == b ? 0 : 1;
    }
}
