// Stand-in for the game's main class: does the game's and the Fabric loader's part, no more. It
// loads the mod's entrypoints from fabric.mod.json, joins a world, registers the client commands
// and runs the client thread's loop, taking console lines from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.MinecraftClient;
import net.minecraft.client.gui.DrawContext;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.ClickableWidget;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.network.ClientPlayNetworkHandler;
import net.minecraft.client.network.ClientPlayerEntity;
import net.minecraft.text.Text;

/**
 * Unlike the game's main, which parses launch arguments and opens a window, this one reads console
 * lines from standard input and steps the client every 50 ms.
 */
public final class Main {
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource();
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;
    private static final List<ModMenuApi> modMenuEntries = new ArrayList<>();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("quit");
        }, "console");
        console.setDaemon(true);
        console.start();

        MinecraftClient client = MinecraftClient.getInstance();
        long waitUntil = 0;
        while (true) {
            Thread.sleep(50);
            client.runTasks();
            if (client.currentScreen != null) client.currentScreen.tick();
            if (System.currentTimeMillis() < waitUntil) continue;
            String line = lines.poll();
            if (line == null || line.isBlank()) continue;
            line = line.strip();
            if (line.equals("quit")) break;
            try {
                if (line.startsWith("wait ")) {
                    waitUntil = System.currentTimeMillis() + Long.parseLong(line.substring(5).trim());
                } else {
                    console(line);
                }
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
        System.exit(0);
    }

    /**
     * Loads the entrypoints named in fabric.mod.json as the Fabric loader does, then joins a world
     * and registers the client commands. Only the first call does anything.
     */
    public static synchronized void start() throws Exception {
        if (dispatcher != null) return;
        JsonObject entrypoints;
        try (var in = Main.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            entrypoints = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        List<Object> common = create(entrypoints, "main");
        List<Object> client = create(entrypoints, "client");
        for (Object entry : create(entrypoints, "modmenu")) modMenuEntries.add((ModMenuApi) entry);
        for (Object entry : common) ((ModInitializer) entry).onInitialize();
        for (Object entry : client) ((ClientModInitializer) entry).onInitializeClient();

        MinecraftClient.getInstance().player = new ClientPlayerEntity(new ClientPlayNetworkHandler());
        dispatcher = new CommandDispatcher<>();
        // The registry access is null here, where Fabric passes the game's CommandRegistryAccess.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    private static List<Object> create(JsonObject entrypoints, String name) throws Exception {
        List<Object> instances = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(name)) return instances;
        for (JsonElement className : entrypoints.getAsJsonArray(name)) {
            // Each entry must be a plain class name with a no-argument constructor; Fabric's
            // loader also accepts objects with a value and an adapter, which getAsString throws on
            // here.
            instances.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }

    /** One console line, as the player's input or the game's incoming messages. */
    public static void console(String line) {
        MinecraftClient client = MinecraftClient.getInstance();
        Screen screen = client.currentScreen;
        String[] words = line.split(" ");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        if (line.startsWith("/")) {
            command(client, line.substring(1));
        } else if (words[0].equals("chat")) {
            Text message = Text.literal(rest);
            // The message type parameters, which Fabric always supplies, are null here, as are the
            // signed message and the sender.
            if (ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(message, null, null, null, Instant.now())) {
                client.addChatMessage(message);
            }
        } else if (words[0].equals("game")) {
            Text message = Text.literal(rest);
            if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, false)) {
                client.addChatMessage(message);
            }
        } else if (words[0].equals("say")) {
            client.getNetworkHandler().sendChatMessage(rest);
        } else if (words[0].equals("modmenu")) {
            for (ModMenuApi entry : modMenuEntries) {
                client.setScreen(entry.getModConfigScreenFactory().create(screen));
            }
        } else if (screen == null && List.of("screen", "click", "type", "scroll", "esc").contains(words[0])) {
            System.out.println("(no screen: in game)");
        } else if (words[0].equals("screen")) {
            print(screen);
        } else if (words[0].equals("click")) {
            screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
        } else if (words[0].equals("type")) {
            if (screen.getFocused() instanceof TextFieldWidget field) field.write(rest);
        } else if (words[0].equals("scroll")) {
            screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
        } else if (words[0].equals("esc")) {
            screen.close();
        } else {
            System.out.println("unknown line: chat, game, /COMMAND, say, screen, click, type, scroll, esc, modmenu, wait, quit");
        }
    }

    /** The client's own commands run through the dispatcher; any other goes to the server. */
    private static void command(MinecraftClient client, String command) {
        try {
            dispatcher.execute(command, SOURCE);
        } catch (CommandSyntaxException e) {
            if (e.getCursor() == 0) {
                client.getNetworkHandler().sendChatCommand(command);
            } else {
                client.addChatMessage(Text.literal(e.getMessage()));
            }
        }
    }

    private static void print(Screen screen) {
        DrawContext context = new DrawContext();
        screen.render(context, 0, 0, 0);
        System.out.println("== screen \"" + screen.getTitle().getString() + "\" " + screen.width + "x" + screen.height);
        for (String drawn : context.drawn) System.out.println("  " + drawn);
        for (ClickableWidget widget : screen.children()) {
            String label = widget.getMessage().getString();
            if (widget instanceof TextFieldWidget field) label += "\" text \"" + field.getText();
            System.out.printf("  widget \"%s\" x=%d y=%d w=%d h=%d%s%s%s%n", label, widget.getX(), widget.getY(),
                    widget.getWidth(), widget.getHeight(), widget.visible ? " visible" : " hidden",
                    widget.active ? " active" : "", widget.isFocused() ? " focused" : "");
        }
    }
}
