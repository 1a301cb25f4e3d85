/*
 * Holds one trigger's settings as public mutable fields (enabled flag, match text, delay range and
 * candidate responses), with a constructor that cleans its inputs.
 */
package com.github.cyrenix.chatlogic;

import java.util.ArrayList;
import java.util.List;

public final class TriggerConfig {
    public boolean enabled = true;
    /** Randomize response selection from the list. */
    public boolean randomize = true;

    public String match = "";
    public int delayMin = 0;
    public int delayMax = 5000;

    /** A list of possible responses. */
    public List<String> responses = new ArrayList<>();

    public TriggerConfig() {}

    /**
     * A null match becomes empty, and each response is trimmed with null or blank entries dropped,
     * so [" hi ", null, " "] yields ["hi"]. The delays are stored unchecked, so delayMin may
     * exceed delayMax.
     */
    public TriggerConfig(String match, List<String> responses, int delayMin, int delayMax) {
        this.match = match == null ? "" : match;
        this.responses.clear();
        if (responses != null) {
            for (String s : responses) {
                if (s == null) continue;
                String trimmed = s.trim();
                if (!trimmed.isEmpty()) {
                    this.responses.add(trimmed);
                }
            }
        }
        this.delayMin = delayMin;
        this.delayMax = delayMax;
    }
}
