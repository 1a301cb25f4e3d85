/*
 * These tests write config files by hand through Game.useConfig, which saves the text and runs
 * /chatlogic reload. Each test then checks the triggers parsed into ConfigStore.CONFIG and what is
 * left on disk. Game.start only does work on its first call in the run, so every test first loads
 * the config it depends on.
 */
package com.github.cyrenix.chatlogic;

import static com.github.cyrenix.chatlogic.Game.CLIENT;
import static com.github.cyrenix.chatlogic.Game.file;
import static com.github.cyrenix.chatlogic.Game.useConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reading config/chatlogic.json: the adapter's rules and what load does with the file. */
class ConfigRulesTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    /**
     * Flattens each trigger to "match enabled randomize min-max responses" so a whole config
     * compares as one list. The match is not trimmed here, so the expected " hi  true" shows that
     * the reader kept the spaces of " hi ".
     */
    private static List<String> describe() {
        return ConfigStore.CONFIG.triggers.stream()
                .map(t -> t.match + " " + t.enabled + " " + t.randomize + " " + t.delayMin + "-" + t.delayMax + " " + t.responses)
                .toList();
    }

    @Test
    void triggersAreReadSafely() throws Exception {
        // The entries 5 and null and the blank match are expected to be dropped, and "yes" for
        // enabled still gives true. The responses are expected trimmed, without "" or 7. The
        // out-of-range delays 9000 and -3 come back as 0-5000. For "yo", the unreadable delayMin
        // and the absent delayMax give 100-1500. Although "rules" is given too, only the two
        // triggers appear.
        useConfig("{\"enabled\": \"yes\", \"rules\": [\"x -> y @ 1-2\"], \"triggers\": [5, null, {\"match\": \"  \"},"
                + "{\"match\": \" hi \", \"responses\": [\"  a \", \"\", 7, \"b\"], \"delayMin\": 9000, \"delayMax\": -3},"
                + "{\"match\": \"yo\", \"enabled\": false, \"randomize\": false, \"delayMin\": \"x\"}]}");
        assertTrue(ConfigStore.CONFIG.enabled);
        assertEquals(List.of(" hi  true true 0-5000 [a, b]", "yo false false 100-1500 []"), describe());
    }

    @Test
    void olderRulesAreReadAndRewritten() throws Exception {
        // Only the first two rules should survive. Rule one keeps the @ inside "a@b" and reverses
        // 900-200 to 200-900. Rule two turns x-7000 into 0-5000. A non-string, a line without an
        // arrow, one without a delay, a single-number delay, a blank match and only "|" as
        // responses are each dropped.
        useConfig("{\"enabled\": false, \"rules\": [\"hi -> a@b | c @ 900-200\", \"u -> v @ x-7000\", 3,"
                + " \"no arrow @ 1-2\", \"n -> no delay\", \"m -> w @ 5\", \" -> w @ 1-2\", \"k -> | @ 1-2\"]}");
        assertFalse(ConfigStore.CONFIG.enabled);
        assertEquals(List.of("hi true true 200-900 [a@b, c]", "u true true 0-5000 [v]"), describe());
        assertTrue(file().contains("\"triggers\"") && !file().contains("\"rules\""), file());
    }

    @Test
    void brokenFileOrNullDocumentKeepsConfigAndFile() throws Exception {
        useConfig("{\"triggers\": [{\"match\": \"kept\"}]}");
        ChatLogicConfig before = ConfigStore.CONFIG;
        // Unfinished JSON must leave the very same config object and the file as written, and add
        // a chat notice.
        useConfig("{\"triggers\": [");
        assertSame(before, ConfigStore.CONFIG);
        assertEquals("{\"triggers\": [", file());
        assertEquals("ChatLogic config could not be read; the current settings are kept.", CLIENT.chat.get(CLIENT.chat.size() - 1));

        // A document that is just null is likewise expected to keep the config and the file.
        useConfig("null");
        assertSame(before, ConfigStore.CONFIG);
        assertEquals("null", file());
    }
}
