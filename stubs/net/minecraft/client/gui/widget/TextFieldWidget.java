// Stand-in for Minecraft's TextFieldWidget: its text, max length, placeholder, editable and
// visible flags; the changed listener runs whenever the text changes.
package net.minecraft.client.gui.widget;

import java.util.function.Consumer;

import net.minecraft.client.font.TextRenderer;
import net.minecraft.client.gui.DrawContext;
import net.minecraft.text.Text;

public class TextFieldWidget extends ClickableWidget {
    private final TextRenderer textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private Text placeholder;
    private boolean editable = true;
    private Consumer<String> changedListener;

    public TextFieldWidget(TextRenderer textRenderer, int x, int y, int width, int height, Text text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        boolean changed = !next.equals(this.text);
        this.text = next;
        setCursorToEnd(false);
        if (changed && changedListener != null) changedListener.accept(next);
    }

    /** Typing over the whole text, as selecting all and typing does; only while editable. */
    public void write(String typed) {
        if (editable) setText(typed);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) setText(text);
    }

    public void setPlaceholder(Text placeholder) {
        this.placeholder = placeholder;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCursorToEnd(boolean shiftKeyPressed) {
        this.cursor = text.length();
    }

    public void setChangedListener(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** Draws the text with the cursor as "|" while focused, or the placeholder when empty. */
    @Override
    protected void renderWidget(DrawContext context, int mouseX, int mouseY, float delta) {
        String shown = isFocused() ? text.substring(0, cursor) + "|" + text.substring(cursor) : text;
        if (text.isEmpty() && placeholder != null) shown = placeholder.getString();
        context.drawTextWithShadow(textRenderer, Text.literal(shown), getX() + 4, getY() + 6, 0xFFE0E0E0);
    }
}
