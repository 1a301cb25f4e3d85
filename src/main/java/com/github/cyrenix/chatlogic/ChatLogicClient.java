/*
 * Registers a client command that opens a settings screen or reloads the config, and watches
 * incoming chat and game messages for triggers. Each message is checked against the enabled
 * triggers in ConfigStore.CONFIG, and the trigger whose match text is the longest substring of the
 * message wins. One static cooldown, lastFire, throttles firing across all triggers. The chosen
 * responses are sent after a random delay: a background thread sleeps, then hands the sending back
 * to the client thread through mc.execute, where a leading "/" turns a response into a command.
 */
package com.github.cyrenix.chatlogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.MinecraftClient;
import net.minecraft.text.Text;

/**
 * Client-side entrypoint (singleplayer + connected servers).
 * Registers basic /chatlogic command:
 * - /chatlogic -> opens settings
 * - /chatlogic reload -> reloads config
 * 
 * Reads chat + game messages for triggers, then has execution.
 */
public class ChatLogicClient implements ClientModInitializer {

    /**
     * Shared by every trigger, both for picking the delay and for picking a single response when
     * randomize is on.
     */
    private static final Random RNG = new Random();
    /**
     * Wall-clock millis of the last firing; because it is global, one trigger firing blocks every
     * trigger for the next 250 ms.
     */
    private static long lastFire = 0L;

    @Override
    public void onInitializeClient() {
        // Brigadier commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("chatlogic")
                .executes(ctx -> {
                    MinecraftClient mc = ctx.getSource().getClient();
                    // The screen open when the command runs is captured here and passed as the
                    // parent, before the screen change is queued.
                    final var parent = mc.currentScreen;
                    mc.execute(() -> mc.setScreen(ChatLogicConfigScreen.create(parent)));
                    return 1;
                })
                .then(ClientCommandManager.literal("reload")
                    .executes(ctx -> {
                        // The feedback text depends only on the boolean that ConfigStore.load
                        // returns.
                        boolean loaded = ConfigStore.load();
                        ctx.getSource()
                            .sendFeedback(Text.literal(loaded ? "ChatLogic config reloaded."
                                : "ChatLogic config could not be read; the current settings are kept."));
                        return 1;
                    })
                )
            );
        });
        
        // Client chat interception
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            handleIncoming(message);
            // Returning true keeps the message displayed; the handler only observes it.
            return true;
        });

        // Game messages (system, join/leave, etc)
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            handleIncoming(message);
            return true;
        });
    }

    private static void handleIncoming(Text raw) {
        ChatLogicConfig cfg = ConfigStore.CONFIG;
        if (cfg == null || !cfg.enabled) return;

        // getString flattens the text to plain characters, so matching ignores colours and
        // formatting.
        String msg = raw.getString();
        
        List<TriggerConfig> triggers = cfg.triggers;
        if (triggers == null || triggers.isEmpty()) return;
        
        // Handle multiple triggers: choose the longest match
        TriggerConfig selected = null;
        String selectedMatch = "";
        for (TriggerConfig t : triggers) {
        	if (t == null) continue;
        	if (!t.enabled) continue;
        	
        	String match = (t.match == null) ? "" : t.match;
        	if (match.isEmpty()) continue;
        	
        	 // Strict > keeps the earlier trigger on equal lengths; e.g. triggers "joined" and
        	 // "joined the game" against "xyz joined the game" select the second.
        	 if (msg.contains(match) && match.length() > selectedMatch.length()) {
        		 selected = t;
        		 selectedMatch = match;
        	 }
        }
        if (selected == null) return;
        
        // Cooldown prevents spam loops / duplicate messages
        long now = System.currentTimeMillis();
        // lastFire is updated before the response list is checked, so a selected trigger with no
        // responses still starts the 250 ms window.
        if (now - lastFire < 250L) return;
        lastFire = now;

        // Clamp delays
        int min = clamp(selected.delayMin, 0, 5000);
        int max = clamp(selected.delayMax, 0, 5000);
        // E.g. delayMin 3000 and delayMax 200 become the range 200..3000 rather than failing.
        if (max < min) {
        	int swap = min;
        	min = max;
        	max = swap;
        }
        
        // nextInt's bound is exclusive, hence +1; with min == max the bound is 1 and the delay is
        // exactly min.
        int delay = min + RNG.nextInt((max - min) + 1);
        if (selected.responses == null || selected.responses.isEmpty()) return;
        
        // Choose responses to send
        final List<String> responses = new ArrayList<>();
        // Randomize sends one response picked at random; otherwise every response is sent in list
        // order within the same task.
        if (selected.randomize) {
        	responses.add(selected.responses.get(RNG.nextInt(selected.responses.size())));
        } else {
        	responses.addAll(selected.responses);
        }
        // A fresh thread per firing keeps the sleep off the client thread; an interrupt only
        // shortens the wait.
        new Thread(() -> {
        	// Waits, then sends on chat
        	try {
        		Thread.sleep(delay);
        	} catch (InterruptedException ignored) {}
        	
        	MinecraftClient mc = MinecraftClient.getInstance();
        	if (mc.player == null || mc.getNetworkHandler() == null) return;
        	
        	// Sending runs on the client thread; the earlier check only skips queuing when nobody
        	// is connected.
        	mc.execute(() -> {
        		// The player may also have left between the check above and this task.
        		if (mc.player == null) return;
        		// If leading "/", treats as command, else treats as chat
        		for (String response : responses) {
        			if (response == null) continue;
        			String out = response.trim();
        			if (out.isEmpty()) continue;

        			// The slash is stripped before sending, so "/help" goes out as the command
        			// "help".
        			if (out.startsWith("/")) {
        				// Send command without leading slash
        				mc.player.networkHandler.sendChatCommand(out.substring(1));
        			} else {
        				mc.player.networkHandler.sendChatMessage(out);
        			}
        		}
        	});
        }, "chatlogic-delay").start();
    }

    private static int clamp(int v, int min, int max) {
        if (v < min) return min;
        if (v > max) return max;
        return v;
    }
}
