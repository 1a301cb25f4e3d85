// Stand-in for Minecraft's TextRenderer: there is no font; DrawContext records the text instead.
package net.minecraft.client.font;

public class TextRenderer {
}
