// Stand-in for Minecraft's ClientPlayNetworkHandler: the game server is not rebuilt, so what is
// sent is printed and kept in order.
package net.minecraft.client.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientPlayNetworkHandler {
    public final List<String> sent = new CopyOnWriteArrayList<>();

    public void sendChatMessage(String content) {
        send("[sent chat] " + content);
    }

    public void sendChatCommand(String command) {
        send("[sent command] /" + command);
    }

    private void send(String line) {
        sent.add(line);
        System.out.println(line);
    }
}
