// Stand-in for Minecraft's MinecraftClient: the client thread's task queue, the current screen,
// the player and the chat, with only the members this mod and the stand-in game's start call.
package net.minecraft.client;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.network.ClientPlayNetworkHandler;
import net.minecraft.client.network.ClientPlayerEntity;
import net.minecraft.text.Text;

public class MinecraftClient {
    private static final MinecraftClient INSTANCE = new MinecraftClient();

    /** The client thread is the one that first asks for the client: the game's main thread. */
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final TextRenderer textRenderer = new TextRenderer();
    /** What chat has shown, oldest first. */
    public final List<String> chat = new CopyOnWriteArrayList<>();
    public Screen currentScreen;
    public ClientPlayerEntity player;

    public static MinecraftClient getInstance() {
        return INSTANCE;
    }

    public ClientPlayNetworkHandler getNetworkHandler() {
        return player == null ? null : player.networkHandler;
    }

    /** Runs the task at once on the client thread; from any other thread it waits for runTasks. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** Shows the screen in a 640x360 window; null goes back to the game. */
    public void setScreen(Screen screen) {
        currentScreen = screen;
        if (screen != null) {
            screen.init(this, 640, 360);
        }
    }

    public void addChatMessage(Text message) {
        chat.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }
}
