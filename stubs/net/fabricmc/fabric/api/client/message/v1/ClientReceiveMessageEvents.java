// Stand-in for Fabric API's ClientReceiveMessageEvents: the ALLOW_ events the game fires for
// each incoming message. The signed message, sender and parameters are not rebuilt: nothing in
// this mod reads them.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.text.Text;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {
    }

    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(listeners -> (message, signedMessage, sender, params, receptionTimestamp) -> {
        for (AllowChat listener : listeners) {
            if (!listener.allowReceiveChatMessage(message, signedMessage, sender, params, receptionTimestamp)) return false;
        }
        return true;
    });

    public static final Event<AllowGame> ALLOW_GAME = new Event<>(listeners -> (message, overlay) -> {
        for (AllowGame listener : listeners) {
            if (!listener.allowReceiveGameMessage(message, overlay)) return false;
        }
        return true;
    });

    @FunctionalInterface
    public interface AllowChat {
        boolean allowReceiveChatMessage(Text message, Object signedMessage, Object sender, Object params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface AllowGame {
        boolean allowReceiveGameMessage(Text message, boolean overlay);
    }
}
