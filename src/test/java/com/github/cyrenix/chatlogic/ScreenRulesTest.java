/*
 * These tests check the rules the settings list and trigger editor keep. A row found by search
 * edits its own trigger, and a trigger left blank is removed when its editor closes. The last
 * response field never disappears, and the delay sliders keep min at most max. Each test loads TWO
 * through useConfig and opens /chatlogic.
 */
package com.github.cyrenix.chatlogic;

import static com.github.cyrenix.chatlogic.Game.CLIENT;
import static com.github.cyrenix.chatlogic.Game.click;
import static com.github.cyrenix.chatlogic.Game.file;
import static com.github.cyrenix.chatlogic.Game.labels;
import static com.github.cyrenix.chatlogic.Game.slide;
import static com.github.cyrenix.chatlogic.Game.type;
import static com.github.cyrenix.chatlogic.Game.useConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;

/** The rules the settings screen and the trigger editor keep. */
class ScreenRulesTest {
    /**
     * No delays are given, so both triggers take the 100-1500 defaults.
     */
    private static final String TWO = "{\"triggers\": [{\"match\": \"alpha\", \"responses\": [\"a\"]}, {\"match\": \"beta\", \"responses\": [\"b\"]}]}";

    @BeforeAll
    static void start() throws Exception {
        Game.start();
    }

    private static List<String> matches() {
        return ConfigStore.CONFIG.triggers.stream().map(t -> t.match).toList();
    }

    @Test
    void aSearchedRowEditsItsOwnTrigger() throws Exception {
        useConfig(TWO);
        Main.console("/chatlogic");
        // After the filter only beta's row shows. Its Edit button is index 0 but must edit beta,
        // not the first trigger in the list.
        type("Search triggers", 0, "beta");
        click("Edit");
        Main.console("type beta2");
        click("Done");
        assertEquals(List.of("alpha", "beta2"), matches());
    }

    @Test
    void aTriggerLeftBlankIsDroppedWhenItsEditorCloses() throws Exception {
        useConfig(TWO);
        Main.console("/chatlogic");
        click("Add trigger");
        // Add trigger puts the new trigger into the config at once, before anything is typed.
        assertEquals(3, ConfigStore.CONFIG.triggers.size());
        click("Done");
        assertEquals(List.of("alpha", "beta"), matches());
        click("Edit", 1);
        // A match typed as a space with its only response removed is expected to count as blank,
        // so closing with esc drops beta.
        Main.console("type  ");
        click("\u2716");
        Main.console("esc");
        assertEquals(List.of("alpha"), matches());
        // Expected order: the mod-wide controls, then alpha's single row of match, toggle, Edit
        // and Delete.
        assertEquals(List.of("Enabled: ON", "Open config", "Add trigger", "Search triggers", "Done", "alpha", "Enabled: ON", "Edit", "Delete"), labels());
    }

    @Test
    void deletingTheLastResponseLeavesOneBlankField() throws Exception {
        useConfig(TWO);
        Main.console("/chatlogic");
        click("Edit");
        click("\u2716");
        CLIENT.currentScreen.tick();
        // Deleting the only response leaves one empty string rather than an empty list. That one
        // field can still be typed into and saved.
        assertEquals(List.of(""), ConfigStore.CONFIG.triggers.get(0).responses);
        assertEquals(1, labels().stream().filter("\u2716"::equals).count());
        Main.console("type again");
        assertTrue(file().contains("\"again\""));
    }

    @Test
    void theDelaySlidersKeepMinAtMostMax() throws Exception {
        useConfig(TWO);
        Main.console("/chatlogic");
        click("Edit");
        // At half of the 0-5000 range, min becomes 2500 and pushes max up from 1500 to 2500. Then
        // max at a quarter, 1250, pulls min down to 1250.
        slide("Delay min", 0.5);
        assertEquals(List.of("Delay min: 2500 ms", "Delay max: 2500 ms"), labels().subList(2, 4));
        slide("Delay max", 0.25);
        assertEquals(List.of("Delay min: 1250 ms", "Delay max: 1250 ms"), labels().subList(2, 4));
        TriggerConfig t = ConfigStore.CONFIG.triggers.get(0);
        assertEquals(List.of(1250, 1250), List.of(t.delayMin, t.delayMax));
    }
}
