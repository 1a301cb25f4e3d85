package com.github.cyrenix.chatlogic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.MinecraftClient;
import net.minecraft.client.gui.widget.ClickableWidget;
import net.minecraft.client.main.Main;

/**
 * Drives the mod as a player does, through the stand-in game's start and console lines. The game
 * starts once for all tests, with no config file.
 */
final class Game {
    static final MinecraftClient CLIENT = MinecraftClient.getInstance();
    /** The config file as the first start left it. */
    static String fileAtStart;

    private Game() {
    }

    static synchronized void start() throws Exception {
        if (fileAtStart != null) return;
        Files.deleteIfExists(ConfigStore.getFilePath());
        Main.start();
        fileAtStart = file();
    }

    static String file() throws Exception {
        return Files.readString(ConfigStore.getFilePath());
    }

    /** Writes the config file by hand and reloads it, in game with no screen open. */
    static void useConfig(String json) throws Exception {
        CLIENT.setScreen(null);
        Files.writeString(ConfigStore.getFilePath(), json);
        Main.console("/chatlogic reload");
    }

    /** Runs one console line past the 250 ms cooldown and returns what was sent after its delay. */
    static List<String> replies(String line) throws Exception {
        Thread.sleep(260);
        CLIENT.getNetworkHandler().sent.clear();
        Main.console(line);
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("chatlogic-delay"))) {
            Thread.sleep(10);
        }
        CLIENT.runTasks();
        return List.copyOf(CLIENT.getNetworkHandler().sent);
    }

    /** Clicks the middle of the nth visible widget whose label is the given one. */
    static void click(String label, int nth) {
        List<ClickableWidget> found = CLIENT.currentScreen.children().stream()
                .filter(w -> w.visible && w.getMessage().getString().equals(label)).toList();
        assertTrue(found.size() > nth, "no widget " + label + " #" + nth);
        ClickableWidget w = found.get(nth);
        Main.console("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    static void click(String label) {
        click(label, 0);
    }

    /** Clicks at a fraction across the first widget whose label starts so, as on a slider. */
    static void slide(String labelStart, double fraction) {
        ClickableWidget w = CLIENT.currentScreen.children().stream()
                .filter(c -> c.getMessage().getString().startsWith(labelStart)).findFirst().orElseThrow();
        Main.console("click " + (w.getX() + fraction * w.getWidth()) + " " + (w.getY() + 1));
    }

    static void type(String label, int nth, String text) {
        click(label, nth);
        Main.console("type " + text);
    }

    static List<String> labels() {
        return CLIENT.currentScreen.children().stream().filter(w -> w.visible).map(w -> w.getMessage().getString()).toList();
    }
}
