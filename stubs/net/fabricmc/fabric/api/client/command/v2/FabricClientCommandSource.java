// Stand-in for Fabric API's FabricClientCommandSource: the source of a client command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.MinecraftClient;
import net.minecraft.text.Text;

public class FabricClientCommandSource {
    public MinecraftClient getClient() {
        return MinecraftClient.getInstance();
    }

    /** Feedback is shown in chat. */
    public void sendFeedback(Text message) {
        getClient().addChatMessage(message);
    }
}
