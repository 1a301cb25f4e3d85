// Stand-in for Minecraft's NarrationMessageBuilder: narration is not rebuilt.
package net.minecraft.client.gui.screen.narration;

public interface NarrationMessageBuilder {
}
