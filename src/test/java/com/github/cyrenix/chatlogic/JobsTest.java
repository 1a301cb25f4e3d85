/*
 * These tests run each player-facing job end to end through Game. They cover the default config
 * from the first start, replies to game and chat lines, reload, the settings screen and trigger
 * editor, Mod Menu's entry, and Rule.parse. The tests share one running game and one config file.
 * Each test that depends on the config loads its own first.
 */
package com.github.cyrenix.chatlogic;

import static com.github.cyrenix.chatlogic.Game.CLIENT;
import static com.github.cyrenix.chatlogic.Game.click;
import static com.github.cyrenix.chatlogic.Game.file;
import static com.github.cyrenix.chatlogic.Game.labels;
import static com.github.cyrenix.chatlogic.Game.replies;
import static com.github.cyrenix.chatlogic.Game.slide;
import static com.github.cyrenix.chatlogic.Game.type;
import static com.github.cyrenix.chatlogic.Game.useConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.main.Main;

/** One test a job, as a player does it through the stand-in game. */
class JobsTest {
    /**
     * Any one of these may be picked for the default join trigger, so the tests accept whichever
     * arrives.
     */
    private static final List<String> DEFAULT_REPLIES = List.of("[sent chat] welcome", "[sent chat] hey", "[sent chat] hello fellow organism");

    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    @Test
    void startCreatesTheDefaultConfig() {
        // fileAtStart is what the first start wrote with no file present, so these lines check the
        // built-in default trigger.
        assertTrue(Game.fileAtStart.contains("\"match\": \"joined the game\""), Game.fileAtStart);
        assertTrue(Game.fileAtStart.contains("\"hello fellow organism\""), Game.fileAtStart);
    }

    @Test
    void gameAndChatMessagesGetAReplyAfterTheDelay() throws Exception {
        useConfig(Game.fileAtStart);
        // replies waits out the cooldown and the delay thread, so exactly one reply is expected.
        // The incoming line must still be shown in chat, not swallowed.
        List<String> sent = replies("game Steve joined the game");
        assertEquals(1, sent.size());
        assertTrue(DEFAULT_REPLIES.contains(sent.get(0)), sent.toString());
        assertTrue(CLIENT.chat.contains("Steve joined the game"));

        sent = replies("chat Alex joined the game");
        assertEquals(1, sent.size());
        assertTrue(DEFAULT_REPLIES.contains(sent.get(0)), sent.toString());
        assertTrue(CLIENT.chat.contains("Alex joined the game"));
    }

    @Test
    void reloadRereadsTheFileAndTheCommandOpensSettings() throws Exception {
        // A 0-0 delay makes the pong arrive as soon as replies collects it.
        useConfig("{\"triggers\": [{\"match\": \"ping\", \"responses\": [\"pong\"], \"delayMin\": 0, \"delayMax\": 0}]}");
        assertEquals("ChatLogic config reloaded.", CLIENT.chat.get(CLIENT.chat.size() - 1));
        assertEquals(List.of("[sent chat] pong"), replies("chat ping"));

        Main.console("/chatlogic");
        assertEquals("ChatLogic", CLIENT.currentScreen.getTitle().getString());
        assertTrue(labels().contains("ping"));
    }

    @Test
    void settingsScreenAddsFindsTogglesAndDeletesTriggers() throws Exception {
        useConfig("{\"triggers\": [{\"match\": \"alpha\", \"responses\": [\"a\"], \"delayMin\": 0, \"delayMax\": 0}]}");
        Main.console("/chatlogic");
        click("Add trigger");
        assertEquals("Edit trigger", CLIENT.currentScreen.getTitle().getString());
        // The typed text goes to whatever the editor focused on opening. It has to be the match
        // field, or the search for BET below would not find beta.
        Main.console("type beta");
        type("", 1, "b");
        click("Done");

        // The search is expected to be case-insensitive, since BET must find beta and hide alpha.
        type("Search triggers", 0, "BET");
        assertFalse(labels().contains("alpha"));
        // Index 1 is used because the first "Enabled: ON" is the mod-wide toggle and the row
        // toggles follow it. A toggle must be saved to the file at once, and a disabled trigger
        // must send nothing.
        click("Enabled: ON", 1);
        assertTrue(file().contains("\"enabled\": false"));
        assertEquals(List.of(), replies("chat beta"));
        click("Delete");
        assertFalse(file().contains("beta"));
        assertTrue(file().contains("alpha"));

        // Reopening starts with an empty search. Index 0 is the mod-wide switch, which the file is
        // expected to write as its first key.
        Main.console("/chatlogic");
        click("Enabled: ON", 0);
        assertTrue(file().startsWith("{\n  \"enabled\": false"));
        assertEquals(List.of(), replies("chat alpha"));
        click("Enabled: OFF", 0);
        assertEquals(List.of("[sent chat] a"), replies("chat alpha"));
    }

    @Test
    void triggerEditorChangesEveryPartOfATrigger() throws Exception {
        useConfig("{\"triggers\": [{\"match\": \"old\", \"responses\": [\"one\", \"two\"]}]}");
        Main.console("/chatlogic");
        click("Edit");
        Main.console("type new");
        click("Random responses: ON");
        type("", 1, "first");
        // Index 1 deletes the second response, "two", after "one" was replaced by "first".
        click("\u2716", 1);
        click("Add response");
        // The screen is ticked before typing. The assertion below expects /third to land as the
        // new second response.
        CLIENT.currentScreen.tick();
        Main.console("type /third");
        // On the 0-5000 range, 0.1 gives a max of 500 and 0.05 gives a min of 250. Max is moved
        // first, from 1500, so neither slide crosses the other and pushes it. The file must
        // already hold both before Done.
        slide("Delay max", 0.1);
        slide("Delay min", 0.05);
        assertTrue(file().contains("\"delayMin\": 250,\n      \"delayMax\": 500"), file());
        click("Done");

        assertEquals("ChatLogic", CLIENT.currentScreen.getTitle().getString());
        assertTrue(file().contains("\"match\": \"new\""));
        assertTrue(file().contains("\"randomize\": false"));
        assertTrue(file().contains("\"responses\": [\n        \"first\",\n        \"/third\"\n      ]"), file());
    }

    @Test
    void modMenuOpensSettingsOverTheCurrentScreen() throws Exception {
        useConfig(Game.fileAtStart);
        Main.console("/chatlogic");
        Screen parent = CLIENT.currentScreen;
        // The modmenu line must build a new settings screen over the open one. Done then returns
        // to that parent, and a second Done closes to the game.
        Main.console("modmenu");
        assertTrue(CLIENT.currentScreen instanceof ChatLogicConfigScreen);
        assertFalse(CLIENT.currentScreen == parent);
        click("Done");
        assertSame(parent, CLIENT.currentScreen);
        click("Done");
        assertNull(CLIENT.currentScreen);
    }

    @Test
    void ruleParsesOneLine() {
        // The expected result shows outer spaces trimmed and responses split on "|" while
        // "hey@you" stays whole. The delay comes from the final "@ 900-200", with its ends put in
        // order.
        Rule rule = Rule.parse(" hi -> hello | hey@you @ 900-200 ");
        assertEquals("hi", rule.match);
        assertEquals(List.of("hello", "hey@you"), rule.responses);
        assertEquals(200, rule.delayMin);
        assertEquals(900, rule.delayMax);
    }
}
