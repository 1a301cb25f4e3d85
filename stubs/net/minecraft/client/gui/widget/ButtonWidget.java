// Stand-in for Minecraft's ButtonWidget: a click runs its action.
package net.minecraft.client.gui.widget;

import net.minecraft.text.Text;

public class ButtonWidget extends ClickableWidget {
    private final PressAction onPress;

    protected ButtonWidget(int x, int y, int width, int height, Text message, PressAction onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Text message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(ButtonWidget button);
    }

    public static class Builder {
        private final Text message;
        private final PressAction onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Text message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder dimensions(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * The button is built with no narration supplier. The game's builder hands its default
         * narration to the button.
         */
        public ButtonWidget build() {
            return new ButtonWidget(x, y, width, height, message, onPress);
        }
    }
}
