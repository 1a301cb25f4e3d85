// Stand-in for Minecraft's CyclingButtonWidget: shown as "Label: VALUE"; a click moves to the
// next value and calls the callback.
package net.minecraft.client.gui.widget;

import java.util.List;
import java.util.function.Function;

import net.minecraft.text.Text;

/**
 * A click always moves forward one value and wraps at the end; the game's widget steps back one
 * when Shift is held.
 */
public class CyclingButtonWidget<T> extends ClickableWidget {
    private final Text optionText;
    private final List<T> values;
    private final Function<T, Text> valueToText;
    private final UpdateCallback<T> callback;
    private T value;

    private CyclingButtonWidget(int x, int y, int width, int height, Text optionText, Builder<T> builder, UpdateCallback<T> callback) {
        super(x, y, width, height, optionText);
        this.optionText = optionText;
        this.values = builder.values;
        this.valueToText = builder.valueToText;
        this.callback = callback;
        this.value = builder.initial;
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        // ON and OFF are fixed literals here; the game uses translated option texts.
        return new Builder<>(List.of(true, false), initial, on -> Text.literal(on ? "ON" : "OFF"));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        callback.onValueChange(this, value);
    }

    private void updateMessage() {
        setMessage(Text.literal(optionText.getString() + ": " + valueToText.apply(value).getString()));
    }

    @FunctionalInterface
    public interface UpdateCallback<T> {
        void onValueChange(CyclingButtonWidget<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final T initial;
        private final Function<T, Text> valueToText;

        private Builder(List<T> values, T initial, Function<T, Text> valueToText) {
            this.values = values;
            this.initial = initial;
            this.valueToText = valueToText;
        }

        public CyclingButtonWidget<T> build(int x, int y, int width, int height, Text optionText, UpdateCallback<T> callback) {
            return new CyclingButtonWidget<>(x, y, width, height, optionText, this, callback);
        }
    }
}
