// Stand-in for Minecraft's ClickableWidget: position, size, message, visible and active, focus
// and clicks. It draws only when visible and takes a click only when visible, active and under
// the point.
package net.minecraft.client.gui.widget;

import net.minecraft.client.gui.DrawContext;
import net.minecraft.client.gui.screen.narration.NarrationMessageBuilder;
import net.minecraft.text.Text;

public abstract class ClickableWidget {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Text message;
    protected float alpha = 1.0f;
    private boolean focused;
    public boolean visible = true;
    public boolean active = true;

    public ClickableWidget(int x, int y, int width, int height, Text message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public final void render(DrawContext context, int mouseX, int mouseY, float delta) {
        if (visible) renderWidget(context, mouseX, mouseY, delta);
    }

    /** The renderer is not rebuilt: a widget draws nothing unless it draws text of its own. */
    protected void renderWidget(DrawContext context, int mouseX, int mouseY, float delta) {
    }

    protected void appendClickableNarrations(NarrationMessageBuilder builder) {
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!visible || !active) return false;
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Text getMessage() {
        return message;
    }

    public void setMessage(Text message) {
        this.message = message;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
