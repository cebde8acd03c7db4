package com.talrovo.tariff.fareblocks;

import java.util.Set;

public class FareBlocksCalculator {

    private final FareBlockRules rules;

    public FareBlocksCalculator(final FareBlockRules rules) {
        // Rejecting null here makes a bad setup fail at construction rather than on the first
        // calculation.
        if (rules == null) {
            throw new IllegalArgumentException("Argument rules must not be null");
        }
        this.rules = rules;
    }

    /**
     * Calculates the relevant fare blocks using the rule set that the rules select for the Context.
     * @param context for which the 'relevant fare blocks' should be derived
     * @return the relevant fare blocks
     */
    public Set<Integer> calculateFareBlocks(final FareBlockContext context) {
        // The context is used twice: first to choose a rule set, then as the input that rule set
        // evaluates.
        return rules.getRuleSetForContext(context).calculateRelevantFareBlocks(context);
    }
}
