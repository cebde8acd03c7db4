/*
 * Splits a usage period specification such as "DURATION=M1, ALIGNMENT=M15" into a map from key to
 * value text. Elements are separated by commas and each is split at "=", and both the key and the
 * value are trimmed. Each key must be one of four known names and may appear at most once, and
 * DURATION must be present. Every failure throws UsagePeriodSpecificationException, and the values
 * themselves are not parsed here.
 */
package com.belsavik.talrovo.usagePeriodCalculator.parser;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class UsagePeriodSpecElementSplitter {

    private static final Set<String> VALID_KEYS = new HashSet<>(
            Arrays.asList("DURATION", "ALIGNMENT", "DAYSTART", "MINDURATION"));

    public Map<String, String> split(
            final String specification) throws UsagePeriodSpecificationException {
        validateInput(specification);

        final Map<String, String> usagePeriodSpecKeyValues = parseInput(specification);

        validate(usagePeriodSpecKeyValues, specification);

        return usagePeriodSpecKeyValues;
    }

    private void validateInput(final String specification) throws UsagePeriodSpecificationException {
        // trim makes whitespace-only input count as empty.
        if (specification == null || specification.trim().length() == 0) {
            throw new UsagePeriodSpecificationException("Usage Period Specification must not be empty");
        }
    }

    private Map<String, String> parseInput(
            final String specification) throws UsagePeriodSpecificationException {
        final Map<String, String> keyValues = new HashMap<>();
        // String.split drops trailing empty strings, so a trailing comma is ignored. An empty
        // element between two commas splits at "=" to a one-item array and is rejected.
        final String[] elements = specification.split(",");
        for (String element : elements) {
            final String[] keyAndValue = parseKeyValue(element, specification);
            // The key is checked against the map before it is inserted, which is what lets
            // duplicates be detected. Keys are compared case-sensitively after trimming.
            validateKey(keyAndValue[0], keyValues);
            keyValues.put(keyAndValue[0], keyAndValue[1]);
        }
        return keyValues;
    }

    private String[] parseKeyValue(
            final String element,
            final String specification) throws UsagePeriodSpecificationException {
        // An element needs exactly one "=", so "DURATION" and "A=B=C" fail. "DURATION=" fails too,
        // because split drops the empty trailing value.
        final String[] elementKeyAndValue = element.split("=");
        validateKeyValueFormat(elementKeyAndValue, specification);
        return new String[]{elementKeyAndValue[0].trim(), elementKeyAndValue[1].trim()};
    }

    private void validate(
            final Map<String, String> usagePeriodSpecKeyValues,
            final String specification) throws UsagePeriodSpecificationException {
        validateContainsDuration(usagePeriodSpecKeyValues);
    }

    private void validateKeyValueFormat(
            final String[] keyValues,
            final String specification) throws UsagePeriodSpecificationException {
        if (keyValues.length != 2) {
            throw new UsagePeriodSpecificationException("Usage Period Specification element '" + specification + "' cannot be parsed");
        }
    }

    private void validateContainsDuration(
            final Map<String, String> parsed) throws UsagePeriodSpecificationException {
        if (!parsed.containsKey("DURATION")) {
            throw new UsagePeriodSpecificationException("Usage Period Specification must contain a DURATION element");
        }
    }

    private void validateKey(
            final String key,
            final Map<String, String> parsed) throws UsagePeriodSpecificationException {
        if (!VALID_KEYS.contains(key)) {
            throw new UsagePeriodSpecificationException("Invalid key '" + key + "' in Usage Period Specification");
        }
        if (parsed.containsKey(key)) {
            throw new UsagePeriodSpecificationException("Duplicate key '" + key + "' in Usage Period Specification");
        }
    }

}
