/*
 * These tests check which trigger answers an incoming line and what gets sent. Triggers are built
 * with randomize off and a 0-0 delay, so the replies are fixed and arrive at once.
 */
package com.github.cyrenix.chatlogic;

import static com.github.cyrenix.chatlogic.Game.CLIENT;
import static com.github.cyrenix.chatlogic.Game.replies;
import static com.github.cyrenix.chatlogic.Game.useConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

/** Choosing and sending the reply to an incoming message. */
class ReplyRulesTest {
    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    /**
     * Responses are joined into a JSON array without escaping, so they must hold no quotes or
     * backslashes.
     */
    private static String trigger(String match, boolean enabled, String... responses) {
        return "{\"match\": \"" + match + "\", \"enabled\": " + enabled + ", \"randomize\": false, \"delayMin\": 0, \"delayMax\": 0,"
                + " \"responses\": [\"" + String.join("\", \"", responses) + "\"]}";
    }

    @Test
    void theLongestEnabledMatchWinsAndTheEarlierOnATie() throws Exception {
        // The disabled "hello there" is skipped. "hello" beats the shorter "hel", and it ties with
        // "there" at five letters but comes earlier. "well there" contains only "there".
        useConfig("{\"triggers\": [" + trigger("hello there", false, "disabled") + ", " + trigger("hel", true, "short")
                + ", " + trigger("hello", true, "first") + ", " + trigger("there", true, "second") + "]}");
        assertEquals(List.of("[sent chat] first"), replies("chat hello there"));
        assertEquals(List.of("[sent chat] second"), replies("game well there"));
    }

    @Test
    void allRepliesGoInOrderWithCommandsAndWithoutBlanks() throws Exception {
        useConfig("{\"triggers\": [" + trigger("go", true, "/tp home", "a", "b") + "]}");
        // The blank response is inserted in memory, after the reader has run, to check that
        // sending skips it. The leading "/" is expected to go out as a command.
        ConfigStore.CONFIG.triggers.get(0).responses.add(1, "  ");
        assertEquals(List.of("[sent command] /tp home", "[sent chat] a", "[sent chat] b"), replies("chat go"));
    }

    @Test
    void aSecondMessageWithinTheCooldownGetsNoReply() throws Exception {
        useConfig("{\"triggers\": [" + trigger("ping", true, "pong") + "]}");
        assertEquals(List.of("[sent chat] pong"), replies("chat ping"));
        // This second ping comes right after the first reply, inside the 250 ms cooldown. The sent
        // list is not cleared, so it must still hold only the first pong. The 100 ms sleep and
        // runTasks give any stray reply time to arrive.
        Main.console("chat ping");
        Thread.sleep(100);
        CLIENT.runTasks();
        assertEquals(List.of("[sent chat] pong"), CLIENT.getNetworkHandler().sent);
    }
}
