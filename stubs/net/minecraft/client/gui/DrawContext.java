// Stand-in for Minecraft's DrawContext: the renderer is not rebuilt; it records the fills and
// texts drawn, with their positions, so that the console can print the screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.font.TextRenderer;
import net.minecraft.text.Text;

public class DrawContext {
    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void drawCenteredTextWithShadow(TextRenderer textRenderer, Text text, int centerX, int y, int color) {
        drawn.add(String.format("text \"%s\" centered at %d,%d", text.getString(), centerX, y));
    }

    public void drawTextWithShadow(TextRenderer textRenderer, Text text, int x, int y, int color) {
        drawn.add(String.format("text \"%s\" at %d,%d", text.getString(), x, y));
    }
}
