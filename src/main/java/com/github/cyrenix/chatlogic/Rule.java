/*
 * Turns one text line of the form match -> responses @ min-max into a rule holding the match text,
 * its non-empty response alternatives and a delay range in milliseconds; any malformed line yields
 * null instead of throwing.
 */
package com.github.cyrenix.chatlogic;

import java.util.ArrayList;
import java.util.List;

public final class Rule {
    public final String match;
    public final List<String> responses;
    public final int delayMin;
    public final int delayMax;

    public Rule(String match, List<String> responses, int delayMin, int delayMax) {
        this.match = match;
        this.responses = responses;
        this.delayMin = delayMin;
        this.delayMax = delayMax;
    }

    /**
     * Format:
     *   match -> responseA | responseB @ minMs-maxMs
     */
    public static Rule parse(String line) {
        String s = line.trim();
        if (s.isEmpty()) return null;

        // The limit of 2 keeps any later "->" inside the response text.
        String[] parts = s.split("->", 2);
        if (parts.length != 2) return null;

        String match = parts[0].trim();
        String right = parts[1].trim();

        // The last '@' separates the delay, so responses may themselves contain '@'.
        int at = right.lastIndexOf('@');
        if (at < 0) return null;

        String respPart = right.substring(0, at).trim();
        String delayPart = right.substring(at + 1).trim();

        String[] delays = delayPart.split("-", 2);
        if (delays.length != 2) return null;

        int min = clampInt(delays[0].trim(), 0, 60000);
        int max = clampInt(delays[1].trim(), 0, 60000);
        // Reversed bounds are swapped, so "900-200" becomes 200-900.
        if (max < min) {
            int swap = min;
            min = max;
            max = swap;
        }

        List<String> responses = new ArrayList<String>();
        // Blank alternatives are dropped, so "a||b" gives two responses.
        for (String r : respPart.split("\\|")) {
            String trimmed = r.trim();
            if (!trimmed.isEmpty()) responses.add(trimmed);
        }

        if (match.isEmpty() || responses.isEmpty()) return null;

        return new Rule(match, responses, min, max);
    }

    private static int clampInt(String s, int min, int max) {
        try {
            int v = Integer.parseInt(s);
            if (v < min) return min;
            if (v > max) return max;
            return v;
        } catch (Exception e) {
            return min;
        }
    }
}
