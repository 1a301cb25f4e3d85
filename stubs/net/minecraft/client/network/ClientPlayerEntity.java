// Stand-in for Minecraft's ClientPlayerEntity: the player of a joined world.
package net.minecraft.client.network;

public class ClientPlayerEntity {
    public final ClientPlayNetworkHandler networkHandler;

    public ClientPlayerEntity(ClientPlayNetworkHandler networkHandler) {
        this.networkHandler = networkHandler;
    }
}
