// Stand-in for Minecraft's Screen: its widgets, focus, clicks and drawing, with only the members
// this mod and the stand-in game's start call.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.MinecraftClient;
import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.DrawContext;
import net.minecraft.client.gui.widget.ClickableWidget;
import net.minecraft.text.Text;

public abstract class Screen {
    protected final Text title;
    public int width;
    public int height;
    protected TextRenderer textRenderer;
    private final List<ClickableWidget> children = new ArrayList<>();
    private ClickableWidget focused;

    protected Screen(Text title) {
        this.title = title;
    }

    public Text getTitle() {
        return title;
    }

    public final void init(MinecraftClient client, int width, int height) {
        this.width = width;
        this.height = height;
        this.textRenderer = client.textRenderer;
        this.children.clear();
        setFocused(null);
        init();
    }

    protected void init() {
    }

    protected <T extends ClickableWidget> T addDrawableChild(T child) {
        children.add(child);
        return child;
    }

    protected void remove(ClickableWidget child) {
        children.remove(child);
    }

    public List<ClickableWidget> children() {
        return children;
    }

    public ClickableWidget getFocused() {
        return focused;
    }

    public void setFocused(ClickableWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    /** The first child that takes the click takes the focus. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        for (ClickableWidget child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    /**
     * This always answers false without asking any child. The game's screen passes the scroll to
     * the widget under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void tick() {
    }

    public void close() {
        MinecraftClient.getInstance().setScreen(null);
    }

    /**
     * This draws nothing, while the game's screen paints a background behind its widgets.
     */
    public void renderBackground(DrawContext context, int mouseX, int mouseY, float delta) {
    }

    public void render(DrawContext context, int mouseX, int mouseY, float delta) {
        renderBackground(context, mouseX, mouseY, delta);
        for (ClickableWidget child : List.copyOf(children)) {
            child.render(context, mouseX, mouseY, delta);
        }
    }
}
